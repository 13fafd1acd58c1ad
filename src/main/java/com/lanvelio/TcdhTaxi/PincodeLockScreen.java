/*
 * Lock screen that takes a pincode typed into one field and copies each new character into its own
 * box, five boxes in all. When the fifth character arrives, it sets the pincode on Main's shared
 * core and asks the core for company info. On success the screen closes and the core saves its
 * state. On failure an invalid-pincode message appears and the entry is cleared for another try.
 */
package com.lanvelio.TcdhTaxi;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

public class PincodeLockScreen extends Activity {
	private EditText _passwordField;
	private EditText _password1;
	private EditText _password2;
	private EditText _password3;
	private EditText _password4;
	private EditText _password5;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pincodelockscreen);
		
		_passwordField = (EditText) findViewById(R.id.passwordField);
		_password1 =(EditText) findViewById(R.id.password1);
		_password2 =(EditText) findViewById(R.id.password2);
		_password3 =(EditText) findViewById(R.id.password3);
		_password4 =(EditText) findViewById(R.id.password4);
		_password5 =(EditText) findViewById(R.id.password5);
		
		// The keyboard is asked to show when the window gets focus, so typing can start at once.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

		_passwordField.addTextChangedListener(new TextWatcher(){
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) { }
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
			@Override
			public void afterTextChanged(Editable s) {
				// The field's length picks the box to fill: only the newest character is written,
				// boxes after it are cleared, and earlier ones are kept. Typing "123" fills boxes
				// 1 to 3; deleting back to "12" rewrites box 2 with "2" and clears box 3.
				if(_passwordField.length() == 0) {
					_password1.setText("");
					_password2.setText("");
					_password3.setText("");
					_password4.setText("");
					_password5.setText("");
				}
		        else if(_passwordField.length() == 1) {
		        	_password1.setText(s.toString());
					_password2.setText("");
					_password3.setText("");
					_password4.setText("");
					_password5.setText("");
		        }
		        else if(_passwordField.length() == 2) {
		        	_password2.setText(s.toString().substring(1));
					_password3.setText("");
					_password4.setText("");
					_password5.setText("");
		        }
		        else if(_passwordField.length() == 3) {
		        	_password3.setText(s.toString().substring(2));
					_password4.setText("");
					_password5.setText("");
		        }
		        else if(_passwordField.length() == 4) {
		        	_password4.setText(s.toString().substring(3));
					_password5.setText("");
		        }
		        else if(_passwordField.length() == 5) {
		        	// Length five triggers the check. Lengths above five match no branch and
		        	// change nothing.
		        	_password5.setText(s.toString().substring(4));
		        	
		        	// The pincode has to be set before RequestTaxiCompanyInfo, whose boolean
		        	// result decides whether the screen closes.
		        	Main.core.setPincode( _passwordField.getText().toString() );
		        	
		        	if(Main.core.RequestTaxiCompanyInfo()) {
						// Close lockScreen
		        		finish();
		        		
		                // finish only schedules the close, so saveState still runs within this
		                // callback.
		                Main.core.saveState();
						
					} else {
						// Tell the user the pincode was invalid
						TextView titleLabel = (TextView) findViewById(R.id.titleLabel);
						titleLabel.setText(getString(R.string.lockscreen_invalid));
						
						// Clearing the field calls afterTextChanged again with length 0, which
						// blanks all five boxes.
						_passwordField.setText("");
					}
		        }				
			}			
		});		
		
	}

}
