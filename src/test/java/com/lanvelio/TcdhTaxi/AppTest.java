package com.lanvelio.TcdhTaxi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.TextView;

import java.io.IOException;
import java.net.ContentHandler;
import java.net.URLConnection;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import soapserver.LanvelioSoapServer;

/** Does the host's part: starts the SOAP stand-in, points the app at it and launches Main. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected LanvelioSoapServer server;
	protected Main main;

	@Before
	public void startApp() throws IOException {
		server = new LanvelioSoapServer(0);
		try {
			// Android's URL.getContent() gives a stream for images, the JVM's an image producer.
			URLConnection.setContentHandlerFactory(type -> new ContentHandler() {
				@Override
				public Object getContent(URLConnection connection) throws IOException {
					return connection.getInputStream();
				}
			});
		} catch (Error alreadySet) {
		}
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("ServerAddress", "http://127.0.0.1:" + server.getPort() + "/").commit();
		main = Robolectric.buildActivity(Main.class).setup().get();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Starts the activity that the given one asked for, as Android resolves it through the manifest. */
	protected <T extends Activity> T started(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), from.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
		return Robolectric.buildActivity(type, intent).setup().get();
	}
}
