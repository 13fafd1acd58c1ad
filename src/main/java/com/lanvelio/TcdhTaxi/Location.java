/*
 * Lets the user edit a pickup location and pickup time, checks the entries, then starts the taxi
 * booking. Every value lives in the shared object returned by Main.core.get_NewLocation().
 * initialize copies its stored values into the views, and text watchers and spinner listeners
 * write each edit straight back, so the views and that object stay in step while the screen is
 * open. The OK button fills in defaults, runs _checkfields on the stored values and then
 * _checklocationfields on the view text. It then saves state, calls bookTaxiCompany and finishes
 * with result code 100. Each button removes its own click listener when tapped, and gets it back
 * from onResume, from the date dialog's OK or cancel, or from a delayed task after a failed check.
 */
package com.lanvelio.TcdhTaxi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.lanvelio.TcdhTaxi.SuperSmashPicker.SuperSmashPickerView;
import com.lanvelio.TcdhTaxi.SuperSmashPickerTemplates.DateTimePicker;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity is its own click listener for the back, OK and date-time buttons; onClick tells
 * them apart by view id.
 */
public class Location extends Activity implements View.OnClickListener {
	
	Button back_button = null;
	Button ok_button = null;
	TextView location_datetime_button;
	TextView location_name_text;
	TextView location_phone_text;
	TextView location_street_text;
	TextView location_number_text;
	TextView location_number_add_text;
	TextView location_postalcode_text;
	TextView location_location_text;
	TextView location_areaname_text;
	TextView location_country_text;
	Spinner transportSpinner;
	Spinner passengersSpinner;
	/**
	 * Recreated on every call of showDateTimeDialog and dismissed by its own OK button.
	 */
	Dialog dialog;
	/**
	 * These five fields hold the wheel positions from the last confirmed date-time choice, saved
	 * as current item minus one. All stay zero until the first confirmation.
	 */
	int oldHours;
	int oldMinutes;
	int oldDay;
	int oldMonth;
	int oldYear;
	/**
	 * Created once in onCreate and replayed each time the date-time dialog opens.
	 */
	MediaPlayer popupSound;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.location);
        
        popupSound = MediaPlayer.create(this, R.raw.message);
        
        
        // initialize needs the layout set above, since it finds every view by id in it.
        initialize();
	}

	
	/**
	 * Binds the views and fills them from the stored location. It sets the pickup date and time to
	 * now when they are missing, fills both spinners, and only then attaches the listeners that
	 * write edits back.
	 */
	public void initialize(){
		back_button = (Button) findViewById(R.id.back_button);
		back_button.setOnClickListener(this);
		
		LinearLayout text_layout  = (LinearLayout) findViewById(R.id.text_layout);
		// Tapping the area around the fields hides the soft keyboard for this window.
		text_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
		
		location_name_text = (TextView) findViewById(R.id.location_name_text);
		location_phone_text = (TextView) findViewById(R.id.location_phone_text);
		location_street_text = (TextView) findViewById(R.id.location_street_text);
		location_number_text = (TextView) findViewById(R.id.location_number_text);
		location_number_add_text = (TextView) findViewById(R.id.location_number_add_text);
		location_postalcode_text = (TextView) findViewById(R.id.location_postalcode_text);
		location_location_text = (TextView) findViewById(R.id.location_location_text);
		location_areaname_text = (TextView) findViewById(R.id.location_areaname_text);
		location_country_text = (TextView) findViewById(R.id.location_country_text);
		transportSpinner = (Spinner) findViewById(R.id.location_transport_select);
		passengersSpinner = (Spinner) findViewById(R.id.location_passengers_select);
		ok_button = (Button) findViewById(R.id.OK_button);
		ok_button.setOnClickListener(this);
		location_datetime_button = (Button) findViewById(R.id.location_datetime_button);
		location_datetime_button.setOnClickListener(this);
		
		// A stored value is copied into its view only when it is not null; a null leaves the view
		// as it was laid out.
		if(Main.core.get_NewLocation().newName != "" && Main.core.get_NewLocation().newName != null){
			location_name_text.setText(Main.core.get_NewLocation().newName);
		}
		
		
		if(Main.core.get_NewLocation().newTelephone != "" && Main.core.get_NewLocation().newTelephone != null){
			location_phone_text.setText(Main.core.get_NewLocation().newTelephone);
		}
		
		if(Main.core.get_NewLocation().newStreetName != "" && Main.core.get_NewLocation().newStreetName != null){
			location_street_text.setText(Main.core.get_NewLocation().newStreetName);
			// A stored value equal to anyType{} (ignoring case) is shown as a blank field, but the
			// stored value is left as it is. _checkfields therefore sees it as filled, and only
			// _checklocationfields, which reads the view, clears it.
			if(Main.core.get_NewLocation().newStreetName.equalsIgnoreCase("anyType{}")){
				location_street_text.setText("");
			}
		}
		
		if(Main.core.get_NewLocation().newStreetNumber != "" && Main.core.get_NewLocation().newStreetNumber != null){
			location_number_text.setText(Main.core.get_NewLocation().newStreetNumber);
			if(Main.core.get_NewLocation().newStreetNumber.equalsIgnoreCase("anyType{}")){
				location_number_text.setText("");
			}
		}
		
		if(Main.core.get_NewLocation().newStreetNumberAdd != "" && Main.core.get_NewLocation().newStreetNumberAdd != null){
			location_number_add_text.setText(Main.core.get_NewLocation().newStreetNumberAdd);
			if(Main.core.get_NewLocation().newStreetNumberAdd.equalsIgnoreCase("anyType{}")){
				location_number_add_text.setText("");
			}
		}
		
		if(Main.core.get_NewLocation().newPostalCode != "" && Main.core.get_NewLocation().newPostalCode != null){
			location_postalcode_text.setText(Main.core.get_NewLocation().newPostalCode);
			if(Main.core.get_NewLocation().newPostalCode.equalsIgnoreCase("anyType{}")){
				location_postalcode_text.setText("");
			}

		}
		
		if(Main.core.get_NewLocation().newLocation != "" && Main.core.get_NewLocation().newLocation != null){
			location_location_text.setText(Main.core.get_NewLocation().newLocation);
			if(Main.core.get_NewLocation().newLocation.equalsIgnoreCase("anyType{}")){
				location_location_text.setText("");
			}
		}
		
		// With no stored pickup date, the current moment is stored as yyyy-MM-dd, a T, then
		// HH:mm:ss. The button instead shows the time first, then a space and the date.
		if(Main.core.get_NewLocation().newPickupDate != "" && Main.core.get_NewLocation().newPickupDate != null){
			location_datetime_button.setText(Main.core.get_NewLocation().newPickupDate);
		} else {
			Date date = new Date();
			Format dateformat = new SimpleDateFormat("yyyy-MM-dd");
			String dateString = dateformat.format(date);
			Format timeformat = new SimpleDateFormat("HH:mm:ss");
			String timeString = timeformat.format(date);
			Main.core.get_NewLocation().newPickupDate = dateString + "T" + timeString;
			location_datetime_button.setText(timeString + " " + dateString);
		}
		
		// The pickup time gets its own default of the current HH:mm:ss, whether or not the date
		// above came from storage.
		if(Main.core.get_NewLocation().newPickupTime == "" || Main.core.get_NewLocation().newPickupTime == null){
			Date date = new Date();
			Format timeformat = new SimpleDateFormat("HH:mm:ss");
			String timeString = timeformat.format(date);
			Main.core.get_NewLocation().newPickupTime = timeString;
		}
		
		if(Main.core.get_NewLocation().newAreaName != "" && Main.core.get_NewLocation().newAreaName != null){
			location_areaname_text.setText(Main.core.get_NewLocation().newAreaName);
		}
		
		if(Main.core.get_NewLocation().newCountry != "" && Main.core.get_NewLocation().newCountry != null){
			location_country_text.setText(Main.core.get_NewLocation().newCountry);
		}
		
		
		// The transport labels come from string resources, so the stored newTransport becomes the
		// shown label and not the one-letter code T that the OK handler uses as a fallback.
		String[] transportItems = {getApplicationContext().getResources().getString(R.string.transport_taxi),getApplicationContext().getResources().getString(R.string.transport_bus),getApplicationContext().getResources().getString(R.string.transport_wheelchair)};
	    ArrayAdapter<String> transportAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, transportItems);
	    transportAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    transportSpinner.setAdapter(transportAdapter);
	    
	    // These labels 1 to 8 match the range the OK handler enforces, and all of them parse as
	    // integers in the listener below.
	    String[] passengersItems = {"1","2","3","4","5","6","7","8"};
	    ArrayAdapter<String> passengersAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, passengersItems);
	    passengersAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    passengersSpinner.setAdapter(passengersAdapter);
		
		
		// Set listeners
	    location_name_text.addTextChangedListener(new TextWatcher(){
            // Each watcher copies the whole field text into the stored location after every edit.
            // They are attached only after the prefill above, so those setText calls write nothing
            // back.
            public void afterTextChanged(Editable s) {
            	Main.core.get_NewLocation().newName = location_name_text.getText().toString();
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
        });
	    location_phone_text.addTextChangedListener(new TextWatcher(){
            public void afterTextChanged(Editable s) {
            	Main.core.get_NewLocation().newTelephone = location_phone_text.getText().toString();
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
        });
	    location_street_text.addTextChangedListener(new TextWatcher(){
            public void afterTextChanged(Editable s) {
            	Main.core.get_NewLocation().newStreetName = location_street_text.getText().toString();
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
        });
	    location_number_text.addTextChangedListener(new TextWatcher(){
            public void afterTextChanged(Editable s) {
            	Main.core.get_NewLocation().newStreetNumber = location_number_text.getText().toString();
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
        });
	    location_number_add_text.addTextChangedListener(new TextWatcher(){
            public void afterTextChanged(Editable s) {
            	Main.core.get_NewLocation().newStreetNumberAdd = location_number_add_text.getText().toString();
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
        });
	    location_postalcode_text.addTextChangedListener(new TextWatcher(){
            public void afterTextChanged(Editable s) {
            	Main.core.get_NewLocation().newPostalCode = location_postalcode_text.getText().toString();
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
        });
	    location_areaname_text.addTextChangedListener(new TextWatcher(){
            public void afterTextChanged(Editable s) {
            	Main.core.get_NewLocation().newAreaName = location_areaname_text.getText().toString();
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
        });
	    location_country_text.addTextChangedListener(new TextWatcher(){
            public void afterTextChanged(Editable s) {
            	Main.core.get_NewLocation().newCountry = location_country_text.getText().toString();
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
        });
	    location_location_text.addTextChangedListener(new TextWatcher(){
            public void afterTextChanged(Editable s) {
            	// Any edit of the place field also sets the stored country to NL, whatever the
            	// country field shows.
            	Main.core.get_NewLocation().newCountry = "NL";
            	Main.core.get_NewLocation().newLocation = location_location_text.getText().toString();
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
        });
	    transportSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	    	public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
            	// Stores the label text of the chosen item, not its position.
            	Main.core.get_NewLocation().newTransport = transportSpinner.getSelectedItem().toString();
            }

            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });
	    passengersSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	    	public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
	    		// The selected label is parsed back into the passenger count, giving 1 to 8.
	    		Main.core.get_NewLocation().newPassengers = Integer.parseInt(passengersSpinner.getSelectedItem().toString());
            }

            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });
	    
	}
	
	/**
	 * Each case first removes the tapped button's listener, so a second tap does nothing before
	 * the screen finishes or the dialog closes.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_button: {
			back_button.setOnClickListener(null);
			finish();
			break;
		}
		case R.id.OK_button: {	
			// After this, OK gets its listener back only from the delayed task in _checkfields
			// when the check fails, or from onResume.
			ok_button.setOnClickListener(null);
			// Setting check field fixes (if needed)
			if( Main.core.get_NewLocation().newTransport == "" || Main.core.get_NewLocation().newTransport == null){
				// Always set newTransport to T(axi)
				Main.core.get_NewLocation().newTransport = "T";
			}
			
			// A passenger count outside 1 to 8 falls back to 1; for example 0 or 9 becomes 1, and
			// 4 stays 4.
			if(Main.core.get_NewLocation().newPassengers < 1 || Main.core.get_NewLocation().newPassengers > 8){
				Main.core.get_NewLocation().newPassengers = 1;
			}
			
			// In debug mode the required fields are overwritten with fixed values, so the check
			// below passes whatever was typed.
			if(Main.core.get_debug() == true){
				Main.core.get_NewLocation().newName = "android";
				Main.core.get_NewLocation().newTelephone = "1234567";
				Main.core.get_NewLocation().newStreetName = "android";
				Main.core.get_NewLocation().newStreetNumber = "1";
				Main.core.get_NewLocation().newPostalCode = "1234 FF";
				Main.core.get_NewLocation().newLocation = "android";
				Main.core.get_NewLocation().newTransport = "Taxi";
				Main.core.get_NewLocation().newPassengers = 1;
				Main.core.get_NewLocation().newCountry = "NL";
				Main.core.get_NewLocation().newAreaName = "android";
			}
			
			// _checkfields reads the stored values, not the views. On failure it shows its own
			// message and re-enables OK itself.
			boolean result = _checkfields();
			if(result == true){
				Main.core.set_locationBoolean(true);
				// Final check of the fields, every empty field is reset to ""
				_checklocationfields();
				
				// The check value senderdetails is used up here and reset to empty. Any other
				// value leaves check as it is and sets soap to what getPinSoapServer returns.
				if(Main.core.get_NewLocation().check.equals("senderdetails")){
					Main.core.get_NewLocation().check = "";
				} else {
					Main.core.get_NewLocation().soap = Main.core.getPinSoapServer();
				}
				
				// Both the location state and core state are saved before bookTaxiCompany runs.
				Main.core.get_NewLocation().saveState();
				Main.core.saveState();
				Main.core.bookTaxiCompany();
				
				// Result code 100 is set only on this successful path; the back button finishes
				// without setting a result.
				setResult(100);
				finish();
			} else {
				Main.core.set_locationBoolean(false);
			}
			
			break;
		}
		case R.id.location_datetime_button: {
			// The date-time button stays without a listener while the dialog is open; the dialog's
			// OK button or cancelling the dialog attaches it again.
			location_datetime_button.setOnClickListener(null);
			showDateTimeDialog();
			break;
		}
		}
	}
	

	/**
	 * Builds a fresh dialog with day, month, year, hour and minute wheels, plays the popup sound,
	 * and hands the wheels to DateTimePicker. It restores the last confirmed positions if there
	 * are any, then shows the dialog. Confirming writes the pickup time and date into the stored
	 * location and onto the date-time button.
	 */
	private void showDateTimeDialog() {
		dialog = new Dialog(this);
		dialog.setContentView(R.layout.datetimepicker);
		dialog.setTitle(getApplicationContext().getResources().getString(R.string.location_pickuptime_label));
		dialog.setCancelable(true);
		// Cancelling with back gives the date-time button its listener back, as OK does.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface cancelled) {
				location_datetime_button.setOnClickListener(Location.this);
			}
		});
		

		// Find the SuperSmashPickerViews in our layout
		final SuperSmashPickerView day = (SuperSmashPickerView) dialog.findViewById(R.id.datepicker_day);
		final SuperSmashPickerView month = (SuperSmashPickerView) dialog.findViewById(R.id.datepicker_month);
		final SuperSmashPickerView year = (SuperSmashPickerView) dialog.findViewById(R.id.datepicker_year);
		final SuperSmashPickerView hours = (SuperSmashPickerView) dialog.findViewById(R.id.timepicker_hours);
		final SuperSmashPickerView minutes = (SuperSmashPickerView) dialog.findViewById(R.id.timepicker_minutes);
		
		// Looked up in the activity rather than the dialog, because this button belongs to the
		// location layout.
		final Button datetime = (Button) findViewById(R.id.location_datetime_button);
		
		Button button = (Button) dialog.findViewById(R.id.datetimepicker_ok_button);
		button.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				
				// Seconds are always written as 00; the dialog offers no seconds wheel.
				String seconds = "00";
				
				// Each wheel's selected label is read at its current item minus one.
				TextView tempMinutes = (TextView) minutes.getItem(minutes.getCurrentItem() - 1);
				TextView tempHours = (TextView) hours.getItem(hours.getCurrentItem() - 1);
				TextView tempDay = (TextView) day.getItem(day.getCurrentItem() - 1);
				TextView tempMonth = (TextView) month.getItem(month.getCurrentItem() - 1);
				TextView tempYear = (TextView) year.getItem(year.getCurrentItem() - 1);
				
				// Single-digit minute, hour and day labels are zero-padded in place on the wheel's
				// item view; for example 5 becomes 05. The month label is not padded.
				if( tempMinutes.getText().toString().length() < 2){
					tempMinutes.setText("0" + tempMinutes.getText().toString());
				}
				
				if( tempHours.getText().toString().length() < 2){
					tempHours.setText("0" + tempHours.getText().toString());
				}
				
				if( tempDay.getText().toString().length() < 2){
					tempDay.setText("0" + tempDay.getText().toString());
				}
				
				String monthdate = "";
				
				// The month written into the date comes from the wheel position, not its label.
				// Position 3 gives 03 and 11 gives 11, while the button text below uses the month
				// label.
				if( month.getCurrentItem() < 10){
					monthdate = "0" + Integer.toString( month.getCurrentItem() );
				} else {
					monthdate = Integer.toString( month.getCurrentItem() );
				}
				
				// For example, hours 9 and minutes 5 give 09:05:00. The date then becomes the
				// year, the padded month and the day joined by hyphens, followed by T and this
				// time, the same shape initialize stores.
				Main.core.get_NewLocation().newPickupTime = tempHours.getText() + ":" + tempMinutes.getText() + ":" + seconds;
				Main.core.get_NewLocation().newPickupDate = tempYear.getText().toString() + "-" + monthdate + "-" + tempDay.getText() + "T" + Main.core.get_NewLocation().newPickupTime;
				// The button shows the time, then day-month-year using the month label, which is a
				// different order from the stored date.
				datetime.setText(Main.core.get_NewLocation().newPickupTime + " " + tempDay.getText() + "-" + tempMonth.getText() + "-" + tempYear.getText());
				
				// These saved positions are read back by showDateTimeDialog the next time the
				// dialog opens.
				oldHours = hours.getCurrentItem()-1;
				oldMinutes = minutes.getCurrentItem()-1;
				oldDay = day.getCurrentItem() - 1;
				oldMonth = month.getCurrentItem() - 1;
				oldYear = year.getCurrentItem() - 1;
				
				dialog.dismiss();
				// Gives the date-time button back its listener, which was removed when the dialog
				// was opened.
				location_datetime_button.setOnClickListener(Location.this);
			}
		});
		
		
		// popupSound is reused, so each opening restarts the same player.
		popupSound.start();
		
		new DateTimePicker(this, day, month, year, hours, minutes);
		
		// Restore the previously chosen value if set
		if(oldMinutes > 0){
			// The restore runs only when oldMinutes is above zero, so a saved minute position of
			// zero counts as nothing saved.
			year.setCurrentItem(oldYear);
			month.setCurrentItem(oldMonth);
			day.setCurrentItem(oldDay);
			hours.setCurrentItem(oldHours);
			minutes.setCurrentItem(oldMinutes);
		}
		
		
		dialog.show();
	}
	
	/**
	 * Runs only after _checkfields has passed, from the OK handler. It works from the view text
	 * rather than the stored values. The number addition, postal code, area name and country
	 * fields are cleared when empty but do not change set_locationBoolean.
	 */
	private void _checklocationfields() {
		/*
		 * Every field the user left empty is set to "". An empty required
		 * field also marks the location as incomplete.
		 */
		if(Main.core.get_debug() == true){
			Log.d("Information","Locationfield check skipped cause debugmode is turned on");
		} else {
			if (location_name_text.getText().equals("") || location_name_text.getText().length() == 0) {
				Main.core.get_NewLocation().newName = "";
				Main.core.set_locationBoolean(false);
			}
			if (location_phone_text.getText().equals("") || location_phone_text.getText().length() == 0) {
				Main.core.get_NewLocation().newTelephone = "";
				Main.core.set_locationBoolean(false);
			}
			if (location_street_text.getText().equals("") || location_street_text.getText().length() == 0) {
				Main.core.get_NewLocation().newStreetName = "";
				Main.core.set_locationBoolean(false);
			}
			if (location_number_text.getText().equals("") || location_number_text.getText().length() == 0) {
				Main.core.get_NewLocation().newStreetNumber = "";
				Main.core.set_locationBoolean(false);
			}
			if (location_number_add_text.getText().equals("") || location_number_add_text.getText().length() == 0) {
				Main.core.get_NewLocation().newStreetNumberAdd = "";
			}
			if (location_postalcode_text.getText().equals("") || location_postalcode_text.getText().length() == 0) {
				Main.core.get_NewLocation().newPostalCode = "";
			}
			if (location_location_text.getText().equals("") || location_location_text.getText().length() == 0) {
				Main.core.get_NewLocation().newLocation = "";
				Main.core.set_locationBoolean(false);
			}
			if (location_areaname_text.getText().equals("") || location_areaname_text.getText().length() == 0) {
				Main.core.get_NewLocation().newAreaName = "";
			}
			if (location_country_text.getText().equals("") || location_country_text.getText().length() == 0) {
				Main.core.get_NewLocation().newCountry = "";
			}
		}
	}
	
	/**
	 * Builds one message that starts with the emptymessage_subname string and adds a line for each
	 * missing required value: name, phone, street, number and place. It also turns a passenger
	 * count of -1 into 1 and an empty transport into T. It returns true when no line was added.
	 */
	private boolean _checkfields() {
		/*
		 * If the user didn't fill in all the required fields the check fails
		 * and one error message lists all the required fields to fill in.
		 */
		String emptymessage = getApplicationContext().getResources().getString(R.string.emptymessage_subname);
		boolean returncheck = true;
		
		if (Main.core.get_NewLocation().newName == null || Main.core.get_NewLocation().newName.length() == 0) {
			emptymessage += "\n"+getApplicationContext().getResources().getString(R.string.emptymessage_name);
		}
		
		if (Main.core.get_NewLocation().newTelephone == null || Main.core.get_NewLocation().newTelephone.length() == 0) {
			emptymessage += "\n"+getApplicationContext().getResources().getString(R.string.emptymessage_phone);
		}
		
		if (Main.core.get_NewLocation().newPassengers == -1) {
			Main.core.get_NewLocation().newPassengers = 1;
		}
		
		if (Main.core.get_NewLocation().newTransport == null || Main.core.get_NewLocation().newTransport.length() == 0) {
			// Always set newTransport to T(axi)
			Main.core.get_NewLocation().newTransport = "T";
		}
		
		if (Main.core.get_NewLocation().newStreetName == null || Main.core.get_NewLocation().newStreetName.length() == 0) {
			emptymessage += "\n"+getApplicationContext().getResources().getString(R.string.emptymessage_street);
		}
		
		if (Main.core.get_NewLocation().newStreetNumber == null || Main.core.get_NewLocation().newStreetNumber.length() == 0) {
			emptymessage += "\n"+getApplicationContext().getResources().getString(R.string.emptymessage_number);
		}
		
		if (Main.core.get_NewLocation().newLocation == null || Main.core.get_NewLocation().newLocation.length() == 0) {
			emptymessage += "\n"+getApplicationContext().getResources().getString(R.string.emptymessage_city);
		}
		
		// The message differs from its starting text only if at least one line was added; for
		// example, a missing name and phone add two lines.
		if (!emptymessage.equals(getApplicationContext().getResources().getString(R.string.emptymessage_subname))) {
			
			// Created here on the UI thread, so the Timer thread below can post the listener
			// change back to that thread.
			final Handler handler = new Handler();
			
			// Plays through a new MediaPlayer on each failure, separate from popupSound.
			MediaPlayer.create(Location.this, R.raw.message).start();

			Main.core.MessageBox(getApplicationContext().getResources().getString(R.string.emptymessage_title),
					emptymessage, "OK", Location.this);
			returncheck = false;
			
			// Re-enable the ok button after a short delay
			Timer t = new Timer();
			// The OK listener is attached again after 500 ms, so taps during that time do nothing.
			t.schedule(new TimerTask() {
			    public void run() {
			    	handler.post(new Runnable(){
						@Override
						public void run() {
							ok_button.setOnClickListener(Location.this);
						}
	    	    	});
			    	t.cancel();
			    }
			}, 500);
		}

		return returncheck;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (popupSound != null) {
			popupSound.release();
		}
	}

	/**
	 * Gives all three buttons their listeners back every time the screen returns to the
	 * foreground, undoing any removal made by an earlier tap.
	 */
	public void onResume() {
		super.onResume();	
		if( ok_button != null){
			ok_button.setOnClickListener(this);
		}
		if( location_datetime_button != null){
			location_datetime_button.setOnClickListener(this);
		}
		if( back_button != null){
			back_button.setOnClickListener(this);
		}
	}

}
