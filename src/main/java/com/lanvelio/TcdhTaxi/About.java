/*
 * Shows an about screen whose labels and logo are filled from the shared Main.core object, and
 * closes itself when the back button is tapped. The back button's click listener is removed on tap
 * and attached again in onResume, so the button drives both steps.
 */
package com.lanvelio.TcdhTaxi;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class About extends Activity implements View.OnClickListener {
	private Button _back_button = null;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		
		initialize();
	}

	
	public void initialize() 
	{
		DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(0, 0, 0, height);

		TextView soap_label = (TextView)findViewById(R.id.soap_label);
		// Main.core must already exist when this activity starts, because each label and the logo
		// read from it.
		soap_label.setText(Main.core.get_soapVersion());
		
		TextView version_label = (TextView)findViewById(R.id.version_label);
		version_label.setText(Main.core.get_aboutVersion());
		
		TextView company_label = (TextView)findViewById(R.id.company_label);
		company_label.setText(Main.core.get_aboutCompany());
		
		TextView extra_label = (TextView)findViewById(R.id.extra_label);
		extra_label.setText("");
		
		ImageView aboutLogo = (ImageView)findViewById(R.id.logo_image);
		aboutLogo.setImageDrawable(Main.core.getAboutImage());
		
		_back_button = (Button) findViewById(R.id.back_button);
		_back_button.setOnClickListener(this);
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) 
		{
			case R.id.back_button:
				// Detaching before finish stops further taps on the button from calling finish
				// again while the screen closes.
				_back_button.setOnClickListener(null);
				finish();
			
		}

	}

	
	@Override
	public void onResume()
	{
		super.onResume();
		// The guard skips reattaching if initialize has not yet assigned the button.
		if (_back_button != null) {
			_back_button.setOnClickListener(this);
		}
	}
}
