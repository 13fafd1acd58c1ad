/*
 * Main screen of the taxi app: it goes full screen, creates the static core that other screens
 * reach as Main.core, wires up three buttons and three text views, and on each start either opens
 * the pincode lock screen or asks the core for taxi company info. checkButtons copies the core's
 * phone, city and message into the views and sets button visibility. The about button first
 * queries the SOAP server for version details through CheckLanvelioSoap and then opens the about
 * screen.
 */
package com.lanvelio.TcdhTaxi;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import java.util.Locale;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class Main extends Activity implements View.OnClickListener {
	private Button _bookButton = null;
	private Button _callButton = null;
	private Button _aboutButton = null;

	private TextView _messageText = null;
	private TextView _phoneText = null;
	private TextView _cityText = null;
	
	/** Use allways LanvelioCore class */
	public static LanvelioCore core;	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, or Android throws when the title
		// feature is changed after the content is added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// The core is created before the layout and stored statically, so PincodeLockScreen can
		// reach it as Main.core; each new onCreate replaces the previous instance.
		core = new LanvelioCore(this);
		
		setContentView(R.layout.main);

		// initialize relies on findViewById, which only finds the views once setContentView has
		// inflated the layout above.
		initialize();
	}	
	
	@Override
	public void onStart() {
		super.onStart();

		core.setPincode("00000");
		
		// An empty pincode sends the user to the lock screen, which collects one and requests the
		// company info itself; otherwise the request is made here straight away.
		if (core.getPincode().length() == 0) {
			ShowPincodeLockScreen();
		}
		else {
			core.RequestTaxiCompanyInfo();
		}
	}
	
	public void ShowPincodeLockScreen() {
		Intent showPincode = new Intent("com.lanvelio.TcdhTaxi.PINCODELOCKSCREEN");
		startActivity(showPincode);
	}
	
	/**
	 * The book button's visibility changes only when booking is enabled, following the taxi flag;
	 * with booking disabled it keeps whatever visibility it had. It needs initialize to have run
	 * first, or the view fields are still null.
	 */
	public void checkButtons() {
		if(core.getBookingBoolean()) {
			if(core.getTaxiBoolean())
				_bookButton.setVisibility(View.VISIBLE);
			else
				_bookButton.setVisibility(View.INVISIBLE);
			
		}
		
		_phoneText.setText( core.getPinPhone() );
		_cityText.setText( core.getPinCity() );
		_messageText.setText( core.getPinInformation() );
		
		_callButton.setVisibility(View.VISIBLE);
		
	}
	
	/**
	 * Main is the listener for all three buttons, and onClick tells them apart by view id.
	 */
	public void initialize() {
		_bookButton = (Button) findViewById(R.id.bookButton);
		_bookButton.setOnClickListener(this);

		_callButton = (Button) findViewById(R.id.callButton);
		_callButton.setOnClickListener(this);

	    _aboutButton = (Button) findViewById(R.id.aboutButton);
	    _aboutButton.setOnClickListener(this);
	    
	    _phoneText = (TextView) findViewById(R.id.phoneText);
	    _cityText = (TextView) findViewById(R.id.cityText);
	    _messageText = (TextView) findViewById(R.id.messageText);
	}

	/**
	 * Sets the soap server version, the company that created this software and
	 * the version of this taxi application.
	 */
	public void CheckLanvelioSoap() {
		// The core's server address serves both as the namespace here and, joined directly to the
		// method name with no separator, as the SOAPAction in the call below.
		SoapObject request = new SoapObject(core.get_serverAddress(),
				"CheckLanvelioSoap");

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		// dotNet qualifies parameters in the way ASP.NET services expect, implicitTypes leaves out
		// xsi:type attributes, and turning adornments off drops the id and root attributes.
		envelope.dotNet = true;
		envelope.implicitTypes = true;
		envelope.setAddAdornments(false);

		envelope.setOutputSoapObject(request);

		HttpTransportSE androidHttpTransport = new HttpTransportSE(
				core.get_serverAddress() + "LanvelioSoap.asmx?WSDL");

		try {
			// When the core's sniffer flag is on, ksoap2 keeps dumps of the request and response.
			androidHttpTransport.debug = core.get_sniffer();
			androidHttpTransport
					.setXmlVersionTag("<?xml version=\"1.0\" encoding= \"UTF-8\"?>");

			androidHttpTransport.call(core.get_serverAddress()
					+ "CheckLanvelioSoap", envelope);
		} catch (Exception eOtherError) {
			core.log("TcdhTaxi", "Main -- About information => : "
					+ eOtherError.toString());
		}

		if (envelope != null) {
			try {
				SoapObject result = (SoapObject) envelope.bodyIn;
				result = (SoapObject) result
						.getProperty("CheckLanvelioSoapResult");
				// Only ResultCode "0" sets the about values. Any other code leaves them as they
				// were.
				if (result.getProperty("ResultCode").toString().equals("0")) {
					
					// -- Setting version of soap server --
					core.set_soapVersion("Soap server v"
							+ result.getProperty("ResultMessage").toString());

					// -- Setting version of taxi-application --
					PackageManager manager = this.getPackageManager();
					PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
					core.set_aboutVersion("Sample Cabs v"
							+ info.versionName);

					// -- Setting company informatie --
					core.set_aboutCompany("Example Software Ltd.");
				}
			} catch (Exception eOtherError) {
				// Any parsing failure switches the core to a fallback SOAP address. This includes
				// a missing body, a missing property, or a result that is not a SoapObject.
				core.changeSOAPAddress("http://global.soapservice.example/");
				core.log("TcdhTaxi", "Main -- Changing SOAP Failed => : "
						+ eOtherError.toString());
			}
		}
	}

	/**
	 * Returns the name of current language.
	 * 
	 * @return language name (e.g. English)
	 */
	public String getLanguage() {
		Locale locale = Locale.getDefault();
		// getDisplayName usually adds the country as well, for example "English (United States)"
		// for en_US, shown in the default locale's language.
		return locale.getDisplayName();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.aboutButton: {
			// onResume attaches the listener again once Main comes back to the front.
			_aboutButton.setOnClickListener(null); // Don't spam the button..
			// The SOAP check runs to completion before the about screen starts, so the about
			// values, or the fallback address, are in place first.
			CheckLanvelioSoap();
			Intent aboutIntent = new Intent("com.lanvelio.TcdhTaxi.ABOUT");
			startActivity(aboutIntent);
			break;
		}
		case R.id.callButton: {
			// ACTION_CALL dials at once rather than opening the dialer, and it needs the
			// CALL_PHONE permission.
			Intent callIntent = new Intent(Intent.ACTION_CALL);
			callIntent.setData(Uri.parse("tel:" + core.getPinPhone()));
			callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(callIntent);
			break;
		}
		case R.id.bookButton: {
			core.bookTaxiCompany();
			break;
		}
		}
	}

	@Override
	public void onResume() {
		// This attaches all three listeners again, undoing the detach done by the about button.
		super.onResume();
		if (_bookButton != null)
			_bookButton.setOnClickListener(this);
		if (_callButton != null)
			_callButton.setOnClickListener(this);
		if (_aboutButton != null)
			_aboutButton.setOnClickListener(this);
	}
}
