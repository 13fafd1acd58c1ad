/*
 * Holds the details of a pickup location being entered, with strings starting empty, passengers at
 * 1 and wheel at 0. Only the name and telephone outlive the object: the constructor and loadState
 * read them from the core's shared preferences under "locationName" and "locationTelephone", and
 * saveState writes them back. resetState clears every field except the pickup time and date.
 */
package com.lanvelio.TcdhTaxi;

import android.content.SharedPreferences;

public class NewLocation {
	public String newName = "";
	public String newTelephone = "";
	public String newPostalCode = "";
	public String newAreaName = "";
	public String newCountry = "";
	public String newLocation = "";
	public int newPassengers = 1;
	public String newTransport = "";
	public String newStreetName = "";
	public String newStreetNumber = "";
	public String newStreetNumberAdd = "";
	public int newWheel = 0;
	/**
	 * The pickup time and date start as null, unlike the other strings, and resetState leaves them
	 * unchanged.
	 */
	public String newPickupTime;
	public String newPickupDate;
	public String soap = "";
	public String subCentral = "";
	public String check = "";
	
	// -- Loading saved state --
	public NewLocation() {
		
		// -- Get name --
		if (!LanvelioCore.get_Settings().getString("locationName", "").equals("")) {
			// A stored empty string and a missing key both leave the name empty.
			newName = LanvelioCore.get_Settings().getString("locationName", "");
		}
		else {
			newName = "";
		}
		
		// --  Get phone number --
		if (!LanvelioCore.get_Settings().getString("locationTelephone", "").equals("")) {
			newTelephone = LanvelioCore.get_Settings().getString("locationTelephone", "");
		}
		else {
			newTelephone = "";
		}		
	}
	
	public void resetState()
	{
		newName = "";
		newTelephone = "";
		newPostalCode = "";
		newAreaName = "";
		newCountry = "";
		newLocation = "";
		newPassengers = 1;
		newTransport = "";
		newStreetName = "";
		newStreetNumber = "";
		newStreetNumberAdd = "";
		newWheel = 0;
		soap = "";
		subCentral = "";
		check = "";
	}	

	public void saveState() {

		SharedPreferences settings = LanvelioCore.get_Settings();
		SharedPreferences.Editor editor = settings.edit();

		editor.putString("locationName", newName);
		editor.putString("locationTelephone", newTelephone);
	
		// commit writes synchronously before returning. Saving an empty name stores "", which the
		// loaders treat as absent.
		editor.commit();
	}	
	
	public void loadState() {
		SharedPreferences settings = LanvelioCore.get_Settings();
		
		if (!settings.getString("locationName", "").equals("")) {
			// Because of the non-empty check, an empty stored value keeps the current in-memory
			// name instead of blanking it. For example, a current "home" with a stored "" stays
			// "home".
			newName = settings.getString("locationName", newName);
		}
		
		if (!settings.getString("locationTelephone", "").equals("")) {
			newTelephone = settings.getString("locationTelephone", newTelephone);
		}
		
	}	
}
