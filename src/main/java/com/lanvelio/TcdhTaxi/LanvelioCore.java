/*
 * Holds the shared state of a taxi booking client and performs its two SOAP calls. A pin code and
 * server address are kept in the default shared preferences: the constructor loads them, and
 * saveState writes them back. RequestTaxiCompanyInfo sends the pin to the setup service, stores
 * the returned company settings, and shows the company name and logo on Main. bookTaxiCompany
 * works through Main.core. It needs the location flag set first, otherwise it opens the location
 * screen. It then turns the transport label into a code, posts a Trip built from the NewLocation
 * fields to the pin's SOAP server, and reports the result in a dialog.
 */
package com.lanvelio.TcdhTaxi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Extends Activity but is created directly with a Main, and every Context-dependent call
 * (resources, dialogs, content resolver) goes through that Main rather than this object.
 */
public class LanvelioCore extends Activity
{

	/**
	 * Static, so all instances share the last Main given to the constructor or to set_main.
	 */
	private static Main _main;
	/**
	 * Static and assigned only in the constructor, so get_Settings returns null until the first
	 * instance is built.
	 */
	private static SharedPreferences _settings;
	/**
	 * Created when the class loads; a no-argument Handler binds to the Looper of that loading
	 * thread.
	 */
	static Handler handler = new Handler();
	/**
	 * Base URL for SOAP namespaces and request URLs, which are formed by appending text directly,
	 * so it needs a trailing slash; set_serverAddress adds one, changeSOAPAddress does not.
	 */
	private String _serverAddress = "";
	private String _defaultServerAddress = "";
	private String _horecaPin = "";
	private String _pinCode = "";
	private String _pin_soap_server = "";
	private String _pin_id = "";
	private String _pin_logo_url = "";
	private String _pin_company = "";
	private String _pin_city = "";
	private String _pin_phone = "";
	private String _pin_information = "";
	/**
	 * Filled by getUniqueId in the constructor and sent as the Token parameter of each booking.
	 */
	private String _carIMEI = "";
	private Boolean _pin_allow_booking = false;
	/**
	 * The allow flags (taxi, wheelchair, bus) stay null until RequestTaxiCompanyInfo succeeds, so
	 * unboxing their getters earlier throws a NullPointerException.
	 */
	private Boolean _pin_allow_taxi;
	private Boolean _pin_allow_wheelchair;
	private Boolean _pin_allow_bus;
	private String _language = "";
	private String _aboutVersion = "";
	private String _aboutCompany;
	private String _soapVersion;
	private boolean _sniffer = false;
	private boolean _debug = false;
	private String[] _lanvelioConfirmationArray;
	private Taxi _selectedCompany;
	private Drawable _image;
	private NewLocation _newlocation;
	/**
	 * Gate for bookTaxiCompany: while false, booking opens the location screen instead of sending
	 * a request.
	 */
	private boolean _locationcorrect;
	private boolean _applicationError;
	private GPS _gps;

	public LanvelioCore(Main passedMain)
	{
		_main = passedMain;
		// Used when no server address is stored, and as the SOAPAction prefix of the setup call.
		_defaultServerAddress = "http://soap.app.example/";
		// Compares the full locale display name to one exact string, so any other locale, Dutch in
		// another country included, falls through to ENG.
		_language = _main.getResources().getConfiguration().locale
		        .getDisplayName();
		if (_language.equals("Nederlands (Nederland)"))
		{
			_language = "NL";
		}
		else
		{
			_language = "ENG";
		}
		// Settings must be assigned before loadState reads them, and _main must already be set
		// because getUniqueId uses its content resolver.
		_settings = PreferenceManager.getDefaultSharedPreferences(_main);
		_newlocation = new NewLocation();
		loadState();
		_gps = new GPS(_main);
		_carIMEI = getUniqueId();
	}

	/**
	 * Builds "99", then 14 single digits, then ANDROID_ID. Because the left operand is already a
	 * String, each length % 10 is appended as a digit rather than added. Example: BRAND "google"
	 * (length 6) adds "6", and a 12-character HOST adds "2". A null ANDROID_ID is appended as the
	 * text "null".
	 */
	public String getUniqueId()
	{
		return "99" + Build.BOARD.length() % 10
		        + Build.BRAND.length() % 10 + Build.CPU_ABI.length() % 10
		        + Build.DEVICE.length() % 10
		        + Build.DISPLAY.length() % 10 + Build.HOST.length() % 10
		        + Build.ID.length() % 10
		        + Build.MANUFACTURER.length() % 10
		        + Build.MODEL.length() % 10 + Build.PRODUCT.length() % 10
		        + Build.TAGS.length() % 10
		        + Build.TYPE.length() % 10 + Build.USER.length() % 10
		        + Build.HARDWARE.length() % 10
		        + Settings.Secure.getString(_main.getContentResolver(),
		                Settings.Secure.ANDROID_ID);
	}

	/**
	 * Shows a non-cancelable dialog whose single button only dismisses it; uicontext_ must be able
	 * to host a dialog, which is why callers pass _main.
	 */
	public void MessageBox(String title, String message, String button,
	        Context uicontext_)
	{
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
		        uicontext_);
		alertDialogBuilder.setTitle(title);
		alertDialogBuilder
		        .setMessage(message)
		        .setCancelable(false)
		        .setPositiveButton(button,
		                new DialogInterface.OnClickListener()
		                {
			                public void onClick(DialogInterface dialog, int id)
			                {
				                dialog.cancel();
			                }
		                });
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

	/**
	 * The title argument is not shown; only the message appears, as a long toast.
	 */
	public void MessageToast(String title, String message, Context c)
	{
		Toast.makeText(c, message, Toast.LENGTH_LONG).show();
	}

	/**
	 * An empty stored string counts as unset: an empty Pincode leaves _pinCode as it is, and an
	 * empty ServerAddress falls back to the default address.
	 */
	private void loadState()
	{
		// If nothing is set, this will be empty
		// A pincode cannot be made if nothing is entered at the First run.
		// For further usages, we dont change the hpin
		if (_pinCode == null)
			_pinCode = "";
		if (_serverAddress == null)
			_serverAddress = "";
		if (!_settings.getString("Pincode", "").equals(""))
			this._pinCode = _settings.getString("Pincode", _pinCode);
		else
			this._horecaPin = "";
		if (!_settings.getString("ServerAddress", "").equals(""))
			this._serverAddress = _settings
			        .getString("ServerAddress", _serverAddress);
		else
		// no stored server address, use the default one
		{
			this._serverAddress = _defaultServerAddress;
		}
		// Re-assigns the address just chosen through the same setter used elsewhere, without
		// adding a slash.
		changeSOAPAddress(this._serverAddress);
	}

	public void saveState()
	{
		// Uses the static settings, so saveState requires that a constructor has already run;
		// commit writes synchronously.
		SharedPreferences settings = get_Settings();
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("Pincode", this._pinCode);
		editor.putString("ServerAddress", this._serverAddress);
		editor.commit();
	}

	public void changeSOAPAddress(String soapAddress)
	{
		this._serverAddress = soapAddress;
	}

	/**
	 * Returns the text between the index-th startMark (counting from 1) and the next endMark.
	 * Example: s "<a>1</a><a>2</a>" with "<a>", "</a>" and index 2 yields "1" on the first pass,
	 * then resumes at offset 4 and yields "2". If fewer occurrences exist, the last one found is
	 * returned; an index of 0 or less returns "".
	 */
	public String BetweenString(String s, String startMark, String endMark,
	        int index)
	{
		String results = "";
		int count = 0;
		int offset = 0;
		while (s.indexOf(startMark, offset) != -1 && count < index)
		{
			int start = s.indexOf(startMark, offset) + startMark.length();
			int end = s.indexOf(endMark, start);
			if (end < 0)
				break;
			// The next search resumes at the end mark, so a segment is never read twice.
			offset = end;
			results = s.substring(start, end);
			count++;
		}
		return results;
	}

	/**
	 * Collects every startMark…endMark segment in order, turning a segment equal to "anyType{}"
	 * (any case) into "". It returns null when an argument is null or no segment is found, and an
	 * empty array for an empty s. Example: "[a][anyType{}]" with "[" and "]" gives {"a", ""}.
	 */
	public String[] BetweenStringArray(String s, String startMark,
	        String endMark)
	{
		String[] results = null;
		if ((s != null) && (startMark != null) && (startMark != "")
		        && (endMark != null) && (endMark != ""))
		{
			int length = s.length();
			if (length == 0)
			{
				results = new String[0];
			}
			else
			{
				int endMarkLength = endMark.length();
				int startMarkLength = startMark.length();
				ArrayList<String> tempResults = new ArrayList<String>();
				// The loop stops once fewer than endMarkLength characters remain past index, since
				// no closing mark could fit there.
				for (int index = 0; index < (length - endMarkLength);)
				{
					int start = s.indexOf(startMark, index);
					if (start < 0)
					{
						break;
					}
					start += startMarkLength;
					int end = s.indexOf(endMark, start);
					if (end < 0)
					{
						break;
					}
					if (s.substring(start, end).equalsIgnoreCase("anyType{}"))
					{
						tempResults.add("");
					}
					else
					{
						tempResults.add(s.substring(start, end));
					}
					// Skipping past the whole end mark keeps segments from overlapping.
					index = end + endMarkLength;
				}
				if (tempResults.isEmpty())
				{
					return null;
				}
				results = new String[tempResults.size()];
				tempResults.toArray(results);
				// Do some additional checking
				if (results.equals("anyType{}"))
				{
					results = null;
				}
			}
		}
		return results;
	}

	/**
	 * Counts non-overlapping occurrences of sub from how much shorter s becomes when they are
	 * removed. Example: "a,b,c" with "," gives (5 − 3) / 1 = 2. An empty sub divides by zero and
	 * throws ArithmeticException.
	 */
	public int BetweenStringAmount(String s, String sub)
	{
		int length = s.length();
		int changedlength = s.replace(sub, "").length();
		return (length - changedlength) / sub.length();
	}

	public void log(String tag, String message)
	{
		Log.v(tag, message);
	}

	/**
	 * Reads and writes state through Main.core rather than this. Returns false only when the
	 * location is not yet confirmed. Otherwise it returns true whatever the server answered,
	 * because the outcome is shown to the user in a dialog.
	 */
	public boolean bookTaxiCompany()
	{
		if (_locationcorrect == false)
		{
			// Hands the pin's SOAP server to the location screen before it starts.
			Main.core.get_NewLocation().soap = Main.core.getPinSoapServer();
			_main.startActivity(new Intent("com.lanvelio.TcdhTaxi.LOCATION"));
			return false;
		}
		// With the wheelchair label, one passenger is counted as a wheelchair rider: 3 passengers
		// become 2 walkers and 1 rider. Once the label has been mapped to "R", this test no longer
		// matches, and the else-if keeps newWheel for "R", so a repeated call does not decrement
		// again.
		if (Main.core.get_NewLocation().newTransport.equals(_main
		        .getApplicationContext().getResources()
		        .getString(R.string.transport_wheelchair)))
		{
			Main.core.get_NewLocation().newPassengers = Main.core
			        .get_NewLocation().newPassengers - 1;
			Main.core.get_NewLocation().newWheel = 1;
		}
		else if (!Main.core.get_NewLocation().newTransport.equals("R"))
		{
			Main.core.get_NewLocation().newWheel = 0;
		}
		// Replaces the shared base address with the pin's server. Later calls that read
		// get_serverAddress, including the setup request, also use it.
		Main.core.changeSOAPAddress(Main.core.getPinSoapServer() + "/");
		// ************** PERFORM BOOKING ****************
		int taxiSwitch = -1;
		// Set the type of Taxi
		if (Main.core.get_NewLocation().newTransport.equals(_main
		        .getApplicationContext().getResources()
		        .getString(R.string.transport_taxi)))
			taxiSwitch = 0;
		else if (Main.core.get_NewLocation().newTransport.equals(_main
		        .getApplicationContext().getResources()
		        .getString(R.string.transport_bus)))
			taxiSwitch = 1;
		else if (Main.core.get_NewLocation().newTransport.equals(_main
		        .getApplicationContext().getResources()
		        .getString(R.string.transport_wheelchair)))
			taxiSwitch = 2;
		// Maps the localized labels to the codes T, B and R. An unmatched value that is already
		// "B" or "R" is kept and anything else becomes "T", so calling again on converted data
		// gives the same code.
		switch (taxiSwitch)
		{
			case 0:
				Main.core.get_NewLocation().newTransport = "T";
				break;
			case 1:
				Main.core.get_NewLocation().newTransport = "B";
				break;
			case 2:
				Main.core.get_NewLocation().newTransport = "R";
				break;
			default:
				if (!Main.core.get_NewLocation().newTransport.equals("B")
				        && !Main.core.get_NewLocation().newTransport.equals("R"))
					Main.core.get_NewLocation().newTransport = "T";
				break;
		}
		// build the webservice request
		SoapObject soapObject = new SoapObject(
		        Main.core.get_serverAddress(),
		        "InsertLanvelioTripToCentraleConnect");
		// ************* TRIP PUBLIC PROPERTY STRUCT *******************
		SoapObject tripObject = new SoapObject(
		        Main.core.get_serverAddress(), "Trip");
		// Apart from the pickup address, names, phone, passenger counts, vehicle code and GPS
		// position taken from NewLocation, every field is a fixed value. Destination fields are
		// blank, and the pickup time also fills all the other time fields.
		tripObject.addProperty("pla_id", 0);
		tripObject.addProperty("pla_bdr_id", 1);
		tripObject.addProperty("pla_datum",
		        Main.core.get_NewLocation().newPickupDate);
		tripObject.addProperty("pla_tijdstip",
		        Main.core.get_NewLocation().newPickupTime);
		tripObject.addProperty("pla_tijdstip_locatie",
		        Main.core.get_NewLocation().newPickupTime);
		tripObject.addProperty("pla_extern", 0);
		tripObject.addProperty("pla_taxis", 0);
		tripObject.addProperty("pla_ophstraat",
		        Main.core.get_NewLocation().newStreetName);
		tripObject.addProperty("pla_ophnummer",
		        Main.core.get_NewLocation().newStreetNumber);
		tripObject.addProperty("pla_ophnummertoe",
		        Main.core.get_NewLocation().newStreetNumberAdd);
		tripObject.addProperty("pla_ophpostcode",
		        Main.core.get_NewLocation().newPostalCode);
		tripObject.addProperty("pla_ophstad",
		        Main.core.get_NewLocation().newLocation);
		tripObject.addProperty("pla_oph_land",
		        Main.core.get_NewLocation().newCountry);
		tripObject.addProperty("pla_besstraat", "");
		tripObject.addProperty("pla_bestnummer", "");
		tripObject.addProperty("pla_bestnummertoe", "");
		tripObject.addProperty("pla_bestpostcode", "");
		tripObject.addProperty("pla_beststad", "");
		tripObject.addProperty("pla_best_land", "");
		tripObject.addProperty("pla_opmerking", "android-aanvraag");
		// newWheel is sent twice, as pla_rolstoel and as pla_rollers.
		tripObject.addProperty("pla_rolstoel",
		        Main.core.get_NewLocation().newWheel);
		tripObject.addProperty("pla_combineren", 0);
		tripObject.addProperty("pla_lopers",
		        Main.core.get_NewLocation().newPassengers);
		tripObject.addProperty("pla_rollers",
		        Main.core.get_NewLocation().newWheel);
		tripObject.addProperty("pla_reiziger", 0);
		tripObject.addProperty("pla_wagen", 0);
		tripObject.addProperty("pla_chauffeur", 0);
		tripObject.addProperty("pla_route", 0);
		tripObject.addProperty("pla_van", 0);
		tripObject.addProperty("pla_naar", 0);
		tripObject.addProperty("pla_km_sqr", 0.00);
		tripObject.addProperty("pla_soortvervoer", "P");
		tripObject.addProperty("pla_soortwagen",
		        Main.core.get_NewLocation().newTransport);
		tripObject.addProperty("pla_soortrit", "S");
		tripObject.addProperty("pla_filter", "I");
		tripObject.addProperty("pla_bedrag", 0.00);
		tripObject.addProperty("pla_naam_reiziger",
		        Main.core.get_NewLocation().newName);
		tripObject.addProperty("pla_status", "W");
		tripObject.addProperty("pla_telefoon",
		        Main.core.get_NewLocation().newTelephone);
		tripObject.addProperty("pla_bellen", 0);
		tripObject.addProperty("pla_voorin", 0);
		tripObject.addProperty("pla_verwijzer", 0);
		tripObject.addProperty("pla_reden", 0);
		tripObject.addProperty("pla_machtiging", "0");
		tripObject.addProperty("pla_begeleiding", 0);
		tripObject.addProperty("pla_tekst", "0");
		tripObject.addProperty("pla_rc", 0);
		tripObject.addProperty("pla_tijdstip_toewijzen",
		        Main.core.get_NewLocation().newPickupTime);
		tripObject.addProperty("pla_tijdstip_bestemmen",
		        Main.core.get_NewLocation().newPickupTime);
		tripObject.addProperty("pla_tijdstip_vrijmelden",
		        Main.core.get_NewLocation().newPickupTime);
		tripObject.addProperty("pla_uzovi", 0);
		tripObject.addProperty("pla_vlucht", "AMS");
		tripObject.addProperty("pla_iata", "0");
		tripObject.addProperty("pla_vluchttijd",
		        Main.core.get_NewLocation().newPickupTime);
		tripObject.addProperty("pla_planning", "0");
		tripObject.addProperty("pla_aankomst",
		        Main.core.get_NewLocation().newPickupTime);
		tripObject.addProperty("pla_pasnummer", "0");
		tripObject.addProperty("pla_start_straat", "0");
		tripObject.addProperty("pla_start_stad", "0");
		tripObject.addProperty("pla_eind_straat", "0");
		tripObject.addProperty("pla_eind_stad", "0");
		tripObject.addProperty("pla_odo_start", 0.0);
		tripObject.addProperty("pla_odo_stop", 0.0);
		tripObject.addProperty("pla_txtext_opmerking", "0");
		tripObject.addProperty("pla_txtext_ontvanger", "0");
		tripObject.addProperty("pla_txtext_vanaf",
		        Main.core.get_NewLocation().newPickupTime);
		tripObject.addProperty("pla_txtext_actief", "0");
		tripObject.addProperty("pla_tvtext_verwacht",
		        Main.core.get_NewLocation().newPickupTime);
		tripObject.addProperty("pla_soap_status", "0");
		tripObject.addProperty("pla_extern_ritnummer", "0");
		// Coordinates are sent as strings with commas replaced by dots, or "0.0" when GPS has no
		// value.
		tripObject.addProperty("pla_oph_longitude",
		        Main.core.get_gpsLongitude());
		tripObject.addProperty("pla_oph_latitude",
		        Main.core.get_gpsLatitude());
		tripObject.addProperty("pla_best_latitude", 0.0);
		tripObject.addProperty("pla_best_longitude", 0.0);
		// ************** ADD TRIP OBJECT AS SOAPOBJECT CHILD *****************
		soapObject.addSoapObject(tripObject);
		// ************** ADD OTHER PARAMETERS OF FUNCTION *****************
		soapObject.addProperty("Token", Main.core.get_carIMEI());
		// make the soap envelop for transport
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
		        SoapSerializationEnvelope.VER11);
		// Envelope settings for a .NET-style service: implicitTypes leaves out the xsi:type
		// attributes, and no adornments are written.
		envelope.dotNet = true;
		envelope.implicitTypes = true;
		envelope.setAddAdornments(false);
		envelope.setOutputSoapObject(soapObject);
		// Register marshalling for double values
		KsoapMarshalDouble kmd = new KsoapMarshalDouble();
		// Registers the double marshaller on this envelope so the double-valued Trip fields
		// (pla_km_sqr, pla_bedrag, the odometer and destination coordinates) go through it.
		kmd.register(envelope);
		// The endpoint is the base address plus the asmx path; the SOAPAction below is the base
		// address plus the method name.
		HttpTransportSE androidHttpTransport = new HttpTransportSE(
		        Main.core.get_serverAddress() + "LanvelioSoap.asmx?WSDL");
		try
		{
			// With the sniffer flag set, ksoap2 keeps request and response dumps on the transport.
			androidHttpTransport.debug = Main.core.get_sniffer();
			androidHttpTransport
			        .setXmlVersionTag("<?xml version=\"1.0\" encoding= \"UTF-8\"?>");
			androidHttpTransport.call(
			        Main.core.get_serverAddress()
			                + "InsertLanvelioTripToCentraleConnect",
			        envelope);
		}
		catch (Exception ex)
		{
			// A failed call is only logged here; the result parsing below still runs and shows its
			// own dialog if the response cannot be read.
			log("Taxisnet", "LanvelioCore -- Trip insertion => : "
			        + ex.toString());
		}
		if (envelope != null)
		{
			// get the data
			try
			{
				// Outcome rules: ResultCode "1" means booked, a ResultMessage of "BLOCKED" means
				// blocked, and any other message longer than one character is shown as an error.
				SoapObject result = (SoapObject) envelope.bodyIn;
				SoapObject soapResult = (SoapObject) result
				        .getProperty("InsertLanvelioTripToCentraleConnectResult");
				if (soapResult.getProperty("ResultCode").toString()
				        .equals("1"))
				{
					MediaPlayer.create(_main, R.raw.booked).start();
					MessageBox(_main.getString(R.string.core_update),
					        _main.getString(R.string.core_booked), "OK",
					        _main);
				}
				else if (soapResult.getProperty("ResultMessage").toString()
				        .equals("BLOCKED"))
				{
					MediaPlayer.create(_main, R.raw.blocked).start();
					MessageBox("Blocked", soapResult.getProperty(
					        "ResultMessage").toString(), "OK", _main);
				}
				else
				{
					// An empty or one-character ResultMessage produces no dialog at all.
					if (soapResult.getProperty("ResultMessage").toString()
					        .length() > 1)
					{
						MessageBox("Error", soapResult.getProperty(
						        "ResultMessage").toString(), "OK", _main);
					}
				}
			}
			catch (Exception e2)
			{
				// Any exception while reading the response, such as a missing body or property,
				// shows this fixed message.
				MessageBox("Failed to send request to centrale",
				        "Failed to connect to SOAP server", "OK", _main);
				log("Taxisnet", "LanvelioCore -- Changing SOAP Failed => : "
				        + e2.toString());
			}
		}
		return true;
	}

	/**
	 * Returns true only when the server answers "VALID PIN". Namespace and endpoint come from
	 * get_serverAddress, but the SOAPAction is built on the default server. _main.checkButtons
	 * runs after every attempt, so Main can refresh its buttons from whatever state results.
	 */
	public boolean RequestTaxiCompanyInfo()
	{
		boolean returnState = false;
		// Default SOAP call without userid and password
		SoapObject soapObject = new SoapObject(get_serverAddress(),
		        "RequestLanvelioSetupConnectByPin");
		// Pass the pin code in the request
		soapObject.addProperty("Pincode", getPincode());
		// make the soap envelop for transport
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
		        SoapSerializationEnvelope.VER11);
		envelope.dotNet = true;
		envelope.implicitTypes = true;
		envelope.setAddAdornments(false);
		envelope.setOutputSoapObject(soapObject);
		HttpTransportSE androidHttpTransport = new HttpTransportSE(
		        get_serverAddress() + "LanvelioSoap.asmx?WSDL");
		try
		{
			androidHttpTransport.debug = get_sniffer();
			androidHttpTransport
			        .setXmlVersionTag("<?xml version=\"1.0\" encoding= \"UTF-8\"?>");
			androidHttpTransport.call(
			        getDefaultSoapServer() + "RequestLanvelioSetupConnectByPin",
			        envelope);
		}
		catch (Exception ex)
		{
			Main.core.log("TcdhTaxi",
			        "Main -- About information => : " + ex.toString());
		}
		if (envelope != null)
		{
			try
			{
				SoapObject result = (SoapObject) envelope.bodyIn;
				SoapObject soapResult = (SoapObject) result
				        .getProperty("RequestLanvelioSetupConnectByPinResult");
				// On any other message nothing is stored, and earlier company settings stay as
				// they were.
				if (soapResult.getProperty("ResultMessage").toString()
				        .equalsIgnoreCase("VALID PIN"))
				{
					// store the returned pin information
					setPinID(soapResult.getProperty("pin_id").toString());
					// The server's pin_code replaces the local one; it is persisted only when
					// saveState is called later.
					setPincode(soapResult.getProperty("pin_code").toString());
					setPinSoapServer(soapResult.getProperty("pin_soap_server")
					        .toString());
					setPinLogoURL(soapResult.getProperty("pin_logo_url")
					        .toString());
					setPinCompany(soapResult.getProperty("pin_company")
					        .toString());
					setPinCity(soapResult.getProperty("pin_city").toString());
					setPinPhone(soapResult.getProperty("pin_phone").toString());
					// Each allow flag is true only for the text "true" in any case; any other
					// value stores false.
					setBookingBoolean(soapResult
					        .getProperty("pin_allow_booking").toString()
					        .equalsIgnoreCase("true"));
					setTaxiBoolean(soapResult.getProperty("pin_allow_taxi")
					        .toString().equalsIgnoreCase("true"));
					setWheelchairBoolean(soapResult
					        .getProperty("pin_allow_wheelchair").toString()
					        .equalsIgnoreCase("true"));
					setBusBoolean(soapResult.getProperty("pin_allow_bus")
					        .toString().equalsIgnoreCase("true"));
					setPinInformation(soapResult.getProperty("pin_information")
					        .toString());
					// These view updates touch Main's layout, so they rely on the caller running
					// where Main's views may be changed.
					TextView titlebar = (TextView) _main
					        .findViewById(R.id.titlebar);
					titlebar.setText(getPinCompany());
					ImageView imageview = (ImageView) _main
					        .findViewById(R.id.companyLogo);
					// ImageOperations returns null when the logo cannot be loaded, and passing
					// null clears the logo view.
					_image = ImageOperations(this, getPinLogoURL(),
					        "image.jpg");
					imageview.setImageDrawable(_image);
					returnState = true;
				}
			}
			catch (Exception e2)
			{
				Main.core.log("TcdhTaxi",
				        "Main -- Changing SOAP Failed => : " + e2.toString());
			}
		}
		_main.checkButtons();
		return returnState;
	}

	/**
	 * Reads the URL's content as an InputStream and decodes it into a Drawable. It returns null on
	 * a malformed URL or I/O error; other exceptions, for example a content object that is not a
	 * stream, go to the caller, whose catch-all handles them in RequestTaxiCompanyInfo.
	 */
	private Drawable ImageOperations(Context ctx, String url,
	        String saveFilename)
	{
		Drawable outputdrawable = null;
		try
		{
			InputStream bmpStream = (InputStream) fetch(url);
			outputdrawable = Drawable.createFromStream(bmpStream, "src");
			bmpStream.close();
			return outputdrawable;
		}
		catch (MalformedURLException possibleMalformedException)
		{
			return null;
		}
		catch (IOException possibleIOException)
		{
			return null;
		}
	}

	/**
	 * Opens a connection and returns whatever object URL.getContent produces for the content type.
	 */
	public Object fetch(String address) throws MalformedURLException,
	        IOException
	{
		URL url = new URL(address);
		return url.getContent();
	}

	public Boolean get_sniffer()
	{
		return _sniffer;
	}

	public String get_serverAddress()
	{
		return _serverAddress;
	}

	public String getDefaultSoapServer()
	{
		return _defaultServerAddress;
	}

	public void set_serverAddress(String _serveraddress)
	{
		this._serverAddress = _serveraddress + "/";
	}

	public String getHorecaPincode()
	{
		return _horecaPin;
	}

	public void setHorecaPincode(String pincode)
	{
		this._horecaPin = pincode;
	}

	public String getPincode()
	{
		return _pinCode;
	}

	public void setPincode(String pincode)
	{
		this._pinCode = pincode;
	}

	public String getPinSoapServer()
	{
		return this._pin_soap_server;
	}

	public void setPinSoapServer(String soapserver)
	{
		this._pin_soap_server = soapserver;
	}

	public String getPinLogoURL()
	{
		return this._pin_logo_url;
	}

	public void setPinLogoURL(String logoURL)
	{
		this._pin_logo_url = logoURL;
	}

	public String getPinCompany()
	{
		return this._pin_company;
	}

	public void setPinCompany(String company)
	{
		this._pin_company = company;
	}

	public String getPinCity()
	{
		return this._pin_city;
	}

	public void setPinCity(String city)
	{
		this._pin_city = city;
	}

	public String getPinPhone()
	{
		return this._pin_phone;
	}

	public void setPinPhone(String phone)
	{
		this._pin_phone = phone;
	}

	public Boolean getBookingBoolean()
	{
		return this._pin_allow_booking;
	}

	public void setBookingBoolean(Boolean state)
	{
		this._pin_allow_booking = state;
	}

	public Boolean getTaxiBoolean()
	{
		return this._pin_allow_taxi;
	}

	public void setTaxiBoolean(Boolean state)
	{
		this._pin_allow_taxi = state;
	}

	public Boolean getWheelchairBoolean()
	{
		return this._pin_allow_wheelchair;
	}

	public void setWheelchairBoolean(Boolean state)
	{
		this._pin_allow_wheelchair = state;
	}

	public Boolean getBusBoolean()
	{
		return this._pin_allow_bus;
	}

	public void setBusBoolean(Boolean state)
	{
		this._pin_allow_bus = state;
	}

	public String getPinInformation()
	{
		return this._pin_information;
	}

	public void setPinID(String ID)
	{
		this._pin_id = ID;
	}

	public String getPinID()
	{
		return this._pin_id;
	}

	public void setPinInformation(String information)
	{
		this._pin_information = information;
	}

	public String get_carIMEI()
	{
		return _carIMEI;
	}

	public void set_carIMEI(String _carIMEI)
	{
		this._carIMEI = _carIMEI;
	}

	public Drawable getAboutImage()
	{
		return _image;
	}

	public String get_language()
	{
		return _language;
	}

	public void set_language(String _language)
	{
		this._language = _language;
	}

	public Main get_main()
	{
		return _main;
	}

	public void set_main(Main _main)
	{
		LanvelioCore._main = _main;
	}

	public String[] get_lanvelioConfirmationArray()
	{
		return _lanvelioConfirmationArray;
	}

	public void set_lanvelioConfirmationArray(String[] _lanvelioConfirmationArray)
	{
		this._lanvelioConfirmationArray = _lanvelioConfirmationArray;
	}

	public String get_soapVersion()
	{
		return _soapVersion;
	}

	public String get_aboutVersion()
	{
		return this._aboutVersion;
	}

	public void set_soapVersion(String soapVersion)
	{
		this._soapVersion = soapVersion;
	}

	public void set_aboutVersion(String aboutVersion)
	{
		this._aboutVersion = aboutVersion;
	}

	public void set_aboutCompany(String aboutCompany)
	{
		this._aboutCompany = aboutCompany;
	}

	public String get_aboutCompany()
	{
		return this._aboutCompany;
	}

	public Taxi get_selectedCompany()
	{
		return _selectedCompany;
	}

	public void set_selectedCompany(Taxi selectedCompany)
	{
		this._selectedCompany = selectedCompany;
	}

	public NewLocation get_NewLocation()
	{
		return _newlocation;
	}

	public boolean get_locationBoolean()
	{
		return _locationcorrect;
	}

	/**
	 * The Boolean is unboxed on assignment, so passing null throws a NullPointerException.
	 */
	public void set_locationBoolean(Boolean state)
	{
		_locationcorrect = state;
	}

	/**
	 * Delegates to the GPS object made in the constructor.
	 */
	public boolean get_gpsState()
	{
		return this._gps.get_gpsActive();
	}

	public void set_gpsState(boolean gpsstate)
	{
		this._gps.set_gpsActive(gpsstate);
	}

	/**
	 * The GPS value may be null. The replace then throws, the exception is caught and logged, and
	 * "0.0" is returned. A value such as "4,8952" becomes "4.8952".
	 */
	public String get_gpsLongitude()
	{
		String result = this._gps.get_gpsLongitude();
		try
		{
			result = result.replace(',', '.');
		}
		catch (NullPointerException e)
		{
			log("TcdhTaxi",
			        "LanvelioCore -- No GPS longitude found => : running in simulator?");
		}
		if (result == null)
		{
			result = "0.0";
		}
		return result;
	}

	/**
	 * Same conversion as get_gpsLongitude. The "0.0" fallback sits in the catch, which is the only
	 * path on which result can still be null.
	 */
	public String get_gpsLatitude()
	{
		String result = this._gps.get_gpsLatitude();
		try
		{
			result = result.replace(',', '.');
		}
		catch (NullPointerException e)
		{
			log("TcdhTaxi",
			        "LanvelioCore -- No GPS latitude found => : running in simulator?");
			if (result == null)
			{
				result = "0.0";
			}
		}
		return result;
	}

	/**
	 * Static access to the preferences, which are null until the first constructor call.
	 */
	public static SharedPreferences get_Settings()
	{
		return _settings;
	}

	public boolean get_debug()
	{
		return _debug;
	}
}
