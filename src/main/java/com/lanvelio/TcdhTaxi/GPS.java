/*
 * Tracks the device location through Android's LocationManager and keeps the latest fix as
 * formatted strings for callers to read through getters. The constructor picks a provider,
 * registers this object for updates and seeds the fields from the last known location. Each later
 * fix arrives through onLocationChanged and overwrites every field. The active flag starts as
 * whether a last known location existed and becomes true once any fix is stored.
 */
package com.lanvelio.TcdhTaxi;

import android.content.Context;
import android.location.Criteria;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class GPS implements LocationListener 
{
	private Context _main = null;
	private String _gpsLongitude = null;
	private String _gpsLatitude = null;
	private String _gpsAltitude = null;
	private String _gpsSpeed = null;
	private String _gpsTime= null;
	private String _gpsAccuracy = null;
	private String _gpsProvider = null;
	private boolean _gpsActive = false;
	
	private LocationManager _locationManager = null;

	
	// constructor
	public GPS(Context main)
	{
		// The context must be stored before createGPSManager runs, since that method uses it to
		// get the location service.
		_main = main;
		// requestLocationUpdates without a Looper argument delivers callbacks on the calling
		// thread's Looper, so construct this on a thread that has one, such as the main thread.
		_gpsActive = createGPSManager();
	}

	
	// LocationListener methods
	public void onProviderDisabled(String provider) { }
	public void onProviderEnabled(String provider) { }
	public void onStatusChanged(String provider, int status, 
			Bundle extras) { }

	
	public void onLocationChanged(android.location.Location location) 
	{
		changeGPSLocationSettings(location);
	}
	
	
	/** change location stored data based on the location parameter provided */
	private void changeGPSLocationSettings(android.location.Location location)
	{
		// The default-locale formatter may use a comma as the decimal separator, so the strings
		// are display text and not always parseable numbers.
		NumberFormat nf = NumberFormat.getInstance();
		nf.setGroupingUsed(false);
		// A latitude of 52.1234567 becomes "52.123457", rounded to six digits.
		nf.setMaximumFractionDigits(6);

		_gpsLatitude = nf.format(location.getLatitude());
		_gpsLongitude = nf.format(location.getLongitude());
		set_gpsAltitude(nf.format(location.getAltitude()));
		
		// Speed is in metres per second and is rounded to a whole number, so 12.6 gives "13".
		nf.setMaximumFractionDigits(0);
		set_gpsSpeed(nf.format(location.getSpeed()));
		
		Date date = new Date(location.getTime());
		// The fix time, in milliseconds since the epoch, is shown as a 24-hour clock time in the
		// device's default time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		set_gpsTime(sdf.format(date));
		
		// Accuracy in metres keeps two digits, so 7.456 gives "7.46".
		nf.setMaximumFractionDigits(2);
		set_gpsAccuracy(nf.format(location.getAccuracy()));

		// Both strings were just assigned from format results, so each fix that reaches here sets
		// the flag to true.
		if (_gpsLatitude != null && _gpsLongitude != null)
		{
			set_gpsActive(true);
		}
		else
		{
			set_gpsActive(false);
		}
		
	}

	

	
	/** gets the most appropriate gps provider and asks to update any changes only every 35 seconds */
	private boolean createGPSManager()
	{
		boolean returnValue = false;

		// GPS Manager gives us access to GPS functionality in Android
        _locationManager = (LocationManager) _main.getSystemService(Context.LOCATION_SERVICE);
    	
        // specify criteria we wish in the provider
        Criteria criteria = new Criteria();
        // With an empty Criteria and enabledOnly set to false, the chosen provider may be one that
        // is currently disabled.
        _gpsProvider = _locationManager.getBestProvider(criteria, false);
        // This may be null when the provider has no cached fix.
        android.location.Location location = _locationManager.getLastKnownLocation(_gpsProvider);

        // this sets the listener (this) to fire every 35s or if 10 meters changes
        _locationManager.requestLocationUpdates(_gpsProvider, 35000, 10, this);
        
        // use the last known location if there is one
		if (location != null) 
		{
			System.out.println("Provider " + _gpsProvider + " has been selected.");
			
			changeGPSLocationSettings(location);
			// Without a cached fix, the flag stays false until the first update arrives.
			returnValue = true;
		}
        
        return returnValue;
	}

	
		
	
	
	
	// getter and setters to access instance variables	
	public void set_gpsLongitude(String _gpsLongitude) {
		this._gpsLongitude = _gpsLongitude;
	}


	public String get_gpsLongitude() {
		return _gpsLongitude;
	}


	public void set_gpsLatitude(String _gpsLatitude) {
		this._gpsLatitude = _gpsLatitude;
	}


	public String get_gpsLatitude() {
		return _gpsLatitude;
	}


	public void set_gpsAltitude(String _gpsAltitude) {
		this._gpsAltitude = _gpsAltitude;
	}


	public String get_gpsAltitude() {
		return _gpsAltitude;
	}


	public void set_gpsSpeed(String _gpsSpeed) {
		this._gpsSpeed = _gpsSpeed;
	}


	public String get_gpsSpeed() {
		return _gpsSpeed;
	}


	public void set_gpsTime(String _gpsTime) {
		this._gpsTime = _gpsTime;
	}


	public String get_gpsTime() {
		return _gpsTime;
	}


	public void set_gpsAccuracy(String _gpsAccuracy) {
		this._gpsAccuracy = _gpsAccuracy;
	}


	public String get_gpsAccuracy() {
		return _gpsAccuracy;
	}


	public void set_gpsActive(boolean _gps_active) {
		this._gpsActive = _gps_active;
	}


	public boolean get_gpsActive() {
		return _gpsActive;
	}


	public String get_gpsProvider() {
		return _gpsProvider;
	}


	/**
	 * Gives callers the manager this object is registered with as a listener.
	 */
	public LocationManager get_gpsManager() {
		return _locationManager;
	}

	
}
