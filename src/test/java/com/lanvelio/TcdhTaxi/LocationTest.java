package com.lanvelio.TcdhTaxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.lanvelio.TcdhTaxi.SuperSmashPicker.SuperSmashPickerView;

import java.util.Calendar;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class LocationTest extends AppTest {

	private Location openForm() {
		main.findViewById(R.id.bookButton).performClick();
		return started(main, Location.class);
	}

	private static void type(Location form, int id, String text) {
		((TextView) form.findViewById(id)).setText(text);
	}

	/** Fills and sends the form for three passengers: transport 1 is the bus, 2 the wheelchair. */
	private Location book(String name, String phone, int transport) {
		Location form = openForm();
		type(form, R.id.location_name_text, name);
		type(form, R.id.location_phone_text, phone);
		type(form, R.id.location_street_text, "Damrak");
		type(form, R.id.location_number_text, "12");
		type(form, R.id.location_postalcode_text, "1012 LG");
		type(form, R.id.location_location_text, "Amsterdam");
		((Spinner) form.findViewById(R.id.location_transport_select)).setSelection(transport);
		((Spinner) form.findViewById(R.id.location_passengers_select)).setSelection(2);
		// Runs the work queued on the main looper after the spinner selections, so the form has
		// seen transport and passenger count before OK reads them.
		shadowOf(Looper.getMainLooper()).idle();
		form.findViewById(R.id.OK_button).performClick();
		return form;
	}

	@Test
	public void filledFormBooksTheTrip() {
		// A GPS fix at known coordinates, delivered by the looper idle below, is expected to end
		// up as the pickup latitude and longitude of the trip.
		android.location.Location fix = new android.location.Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(52.3731);
		fix.setLongitude(4.8922);
		fix.setTime(System.currentTimeMillis());
		shadowOf(main.getSystemService(LocationManager.class)).simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();

		Location form = book("Jan Jansen", "0612345678", 1);
		assertTrue(form.isFinishing());
		assertEquals(100, shadowOf(form).getResultCode());
		assertEquals(1, server.trips.size());
		Map<String, String> trip = server.trips.get(0);
		assertEquals("Jan Jansen", trip.get("pla_naam_reiziger"));
		assertEquals("0612345678", trip.get("pla_telefoon"));
		assertEquals("Damrak", trip.get("pla_ophstraat"));
		assertEquals("12", trip.get("pla_ophnummer"));
		assertEquals("1012 LG", trip.get("pla_ophpostcode"));
		assertEquals("Amsterdam", trip.get("pla_ophstad"));
		// Transport index 1 is recorded as B, and passenger index 2 as three walkers.
		assertEquals("B", trip.get("pla_soortwagen"));
		assertEquals("3", trip.get("pla_lopers"));
		// Date and time are compared with whatever the form stored, since the test does not set
		// them.
		assertEquals(Main.core.get_NewLocation().newPickupDate, trip.get("pla_datum"));
		assertEquals(Main.core.get_NewLocation().newPickupTime, trip.get("pla_tijdstip"));
		assertEquals("52.3731", trip.get("pla_oph_latitude"));
		assertEquals("4.8922", trip.get("pla_oph_longitude"));
		assertEquals(Main.core.get_carIMEI(), trip.get("Token"));
		// These fields are compared as numbers, so either 0 or 0.0 in the text passes.
		for (String number : new String[] { "pla_km_sqr", "pla_odo_start", "pla_bedrag", "pla_best_latitude", "pla_best_longitude" }) {
			assertEquals(0.0, Double.parseDouble(trip.get(number)), 0.0);
		}
		assertEquals(main.getString(R.string.core_booked), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void wheelchairTripCarriesItsWheelchairAlsoWhenBookedAgain() {
		// The second click on Main's book button records another trip without the form being
		// filled again; both trips must carry the wheelchair fields.
		book("Jan Jansen", "0612345678", 2);
		main.findViewById(R.id.bookButton).performClick();
		assertEquals(2, server.trips.size());
		// Of the three passengers chosen in book, one travels in the wheelchair, so pla_lopers
		// drops to 2 while pla_rollers and pla_rolstoel are both 1.
		for (Map<String, String> trip : server.trips) {
			assertEquals("R", trip.get("pla_soortwagen"));
			assertEquals("1", trip.get("pla_rolstoel"));
			assertEquals("1", trip.get("pla_rollers"));
			assertEquals("2", trip.get("pla_lopers"));
		}
	}

	@Test
	public void tokenTellsDevicesOfOneModelApart() {
		// Only ANDROID_ID changes between the two calls, so getUniqueId must depend on it.
		Settings.Secure.putString(main.getContentResolver(), Settings.Secure.ANDROID_ID, "3f2a9c1d5e7b0a41");
		String first = Main.core.getUniqueId();
		Settings.Secure.putString(main.getContentResolver(), Settings.Secure.ANDROID_ID, "8b04e6d2c9a1f357");
		assertNotEquals(first, Main.core.getUniqueId());
	}

	@Test
	public void placeholderInARequiredFieldIsClearedAndAskedForAgain() {
		// A stored street of anyType{} must count as empty: nothing is booked, the stored street
		// becomes the empty string and Main opens the form once more.
		Main.core.get_NewLocation().newStreetName = "anyType{}";
		Location form = openForm();
		type(form, R.id.location_name_text, "Jan Jansen");
		type(form, R.id.location_phone_text, "0612345678");
		type(form, R.id.location_number_text, "12");
		type(form, R.id.location_location_text, "Amsterdam");
		form.findViewById(R.id.OK_button).performClick();
		assertEquals(0, server.trips.size());
		assertEquals("", Main.core.get_NewLocation().newStreetName);
		started(main, Location.class);
	}

	@Test
	public void emptyFieldsAreListedAndNothingIsBooked() throws InterruptedException {
		Location form = openForm();
		form.findViewById(R.id.OK_button).performClick();
		AlertDialog message = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(form.getString(R.string.emptymessage_subname) + "\nName\nPhone\nStreet\nNumber\nPlace",
				shadowOf(message).getMessage());
		assertEquals(0, server.trips.size());
		// Right after a refusal the OK button has no click listener, so a second press does
		// nothing; it must be back after 700 ms of real time and one run of the main looper.
		assertNull(shadowOf((View) form.findViewById(R.id.OK_button)).getOnClickListener());
		Thread.sleep(700);
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(shadowOf((View) form.findViewById(R.id.OK_button)).getOnClickListener());
	}

	@Test
	public void blockedPhoneIsRefused() {
		book("Jan Jansen", "0600000000", 1);
		assertEquals("Blocked", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertEquals(0, server.trips.size());
	}

	@Test
	public void nameAndPhoneAreKeptForTheNextStart() {
		book("Jan Jansen", "0612345678", 1);
		main = Robolectric.buildActivity(Main.class).setup().get();
		Location form = openForm();
		assertEquals("Jan Jansen", text(form, R.id.location_name_text));
		assertEquals("0612345678", text(form, R.id.location_phone_text));
	}

	private static SuperSmashPickerView wheel(Dialog dialog, int id) {
		return (SuperSmashPickerView) dialog.findViewById(id);
	}

	@Test
	public void dateTimeWheelsSetThePickupTimeAndKeepTheChoice() {
		Location form = openForm();
		form.findViewById(R.id.location_datetime_button).performClick();
		// Cancelling with Back and reopening must build a new dialog rather than reshow the old
		// one.
		Dialog cancelled = ShadowDialog.getLatestDialog();
		cancelled.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		form.findViewById(R.id.location_datetime_button).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotSame(cancelled, dialog);
		Calendar now = Calendar.getInstance();
		// Each chosen value differs from the present one, so the asserts prove the choice was
		// taken. Calendar months count from 0: in November MONTH is 10, so month 10 is chosen; any
		// other month gives 11.
		int day = now.get(Calendar.DAY_OF_MONTH) == 5 ? 6 : 5;
		int month = now.get(Calendar.MONTH) == 10 ? 10 : 11;
		int year = now.get(Calendar.YEAR) + 1;
		int hour = now.get(Calendar.HOUR_OF_DAY) == 7 ? 8 : 7;
		int minute = now.get(Calendar.MINUTE) == 9 ? 8 : 9;
		// Day and month labels start at 1, hence value minus 1; hour and minute labels start at 0,
		// so value equals index; year index 1 is next year.
		wheel(dialog, R.id.datepicker_day).getItem(day - 1).performClick();
		wheel(dialog, R.id.datepicker_month).getItem(month - 1).performClick();
		wheel(dialog, R.id.datepicker_year).getItem(1).performClick();
		wheel(dialog, R.id.timepicker_hours).getItem(hour).performClick();
		wheel(dialog, R.id.timepicker_minutes).getItem(minute).performClick();
		dialog.findViewById(R.id.datetimepicker_ok_button).performClick();

		// With hour 7 and minute 9 the time is 07:09:00 and the date ends in T07:09:00; the date
		// pads day and month, and the button text pads only the day.
		String time = String.format("%02d:%02d:00", hour, minute);
		assertEquals(time, Main.core.get_NewLocation().newPickupTime);
		assertEquals(String.format("%d-%02d-%02dT%s", year, month, day, time), Main.core.get_NewLocation().newPickupDate);
		assertEquals(String.format("%s %02d-%d-%d", time, day, month, year), text(form, R.id.location_datetime_button));

		form.findViewById(R.id.location_datetime_button).performClick();
		dialog = ShadowDialog.getLatestDialog();
		// getCurrentItem counts from 1: day and month equal their values, year 2 is next year, and
		// hour and minute read one above their values.
		assertEquals(day, wheel(dialog, R.id.datepicker_day).getCurrentItem());
		assertEquals(month, wheel(dialog, R.id.datepicker_month).getCurrentItem());
		assertEquals(2, wheel(dialog, R.id.datepicker_year).getCurrentItem());
		assertEquals(hour + 1, wheel(dialog, R.id.timepicker_hours).getCurrentItem());
		assertEquals(minute + 1, wheel(dialog, R.id.timepicker_minutes).getCurrentItem());
	}
}
