package com.lanvelio.TcdhTaxi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class MainTest extends AppTest {

	@Test
	public void startShowsTheCompanyOfPin00000() {
		assertEquals("Central Taxi", text(main, R.id.titlebar));
		assertEquals("020-1234567", text(main, R.id.phoneText));
		assertEquals("Amsterdam", text(main, R.id.cityText));
		assertEquals(View.VISIBLE, main.findViewById(R.id.bookButton).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.callButton).getVisibility());
	}

	@Test
	public void startWithoutAnAnswerOffersNoBooking() {
		// With the server stopped the fresh Main gets no answer: booking is hidden but calling
		// stays offered.
		server.stop();
		main = Robolectric.buildActivity(Main.class).setup().get();
		assertEquals(View.INVISIBLE, main.findViewById(R.id.bookButton).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.callButton).getVisibility());
	}

	@Test
	public void callDialsTheCompanysPhone() {
		main.findViewById(R.id.callButton).performClick();
		// Calling starts an ACTION_CALL intent with a tel: URI of the shown phone, which places
		// the call rather than opening the dialer.
		Intent call = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:020-1234567", call.getDataString());
	}

	@Test
	public void aboutShowsVersionsMakerAndLogoUntilBack() {
		main.findViewById(R.id.aboutButton).performClick();
		About about = started(main, About.class);
		assertEquals("Soap server v" + soapserver.LanvelioSoapServer.VERSION, text(about, R.id.soap_label));
		assertEquals("Sample Cabs v1.0", text(about, R.id.version_label));
		assertEquals("Example Software Ltd.", text(about, R.id.company_label));
		assertNotNull(((ImageView) about.findViewById(R.id.logo_image)).getDrawable());
		about.findViewById(R.id.back_button).performClick();
		assertTrue(about.isFinishing());
	}

	private PincodeLockScreen typePin(String pin) {
		main.ShowPincodeLockScreen();
		PincodeLockScreen lock = started(main, PincodeLockScreen.class);
		EditText field = (EditText) lock.findViewById(R.id.passwordField);
		// Digits go in one at a time as typed, and no button is pressed, so the lock screen is
		// expected to check the pin as the text changes.
		for (char digit : pin.toCharArray()) {
			field.append(String.valueOf(digit));
		}
		return lock;
	}

	@Test
	public void validPinLoadsItsCompanyAndIsSaved() {
		PincodeLockScreen lock = typePin("12345");
		assertTrue(lock.isFinishing());
		assertEquals("Harbour Taxi", text(main, R.id.titlebar));
		assertEquals("010-7654321", text(main, R.id.phoneText));
		assertEquals("12345", LanvelioCore.get_Settings().getString("Pincode", ""));
	}

	@Test
	public void invalidPinIsRefusedAndCleared() {
		PincodeLockScreen lock = typePin("99999");
		assertFalse(lock.isFinishing());
		assertEquals(lock.getString(R.string.lockscreen_invalid), text(lock, R.id.titleLabel));
		assertEquals("", text(lock, R.id.passwordField));
		assertEquals("Central Taxi", text(main, R.id.titlebar));
	}

	@Test
	public void helpersReadMarkedValues() {
		// Worked example: the index in BetweenString counts from 1, so 1 gives one and 2 gives
		// two; anyType{} between marks reads as an empty string; with no marks BetweenString gives
		// an empty string, BetweenStringArray null and BetweenStringAmount, which counts the
		// opening marks, 0.
		String soap = "<a>one</a><b>anyType{}</b><a>two</a>";
		assertEquals("one", Main.core.BetweenString(soap, "<a>", "</a>", 1));
		assertEquals("two", Main.core.BetweenString(soap, "<a>", "</a>", 2));
		assertArrayEquals(new String[] { "one", "two" }, Main.core.BetweenStringArray(soap, "<a>", "</a>"));
		assertArrayEquals(new String[] { "" }, Main.core.BetweenStringArray(soap, "<b>", "</b>"));
		assertEquals(2, Main.core.BetweenStringAmount(soap, "<a>"));
		assertEquals("", Main.core.BetweenString("no marks", "<a>", "</a>", 1));
		assertNull(Main.core.BetweenStringArray("no marks", "<a>", "</a>"));
		assertEquals(0, Main.core.BetweenStringAmount("no marks", "<a>"));
		// MessageToast shows the message, not the title, as the toast text.
		Main.core.MessageToast("Note", "Taxi on its way", main);
		assertEquals("Taxi on its way", ShadowToast.getTextOfLatestToast());
	}
}
