// Stand-in for the ksoap2 SOAP client, which no registry reached here serves: only what the app calls.
package org.ksoap2.transport;

import android.util.Xml;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/** POSTs an envelope to the URL with its SOAPAction and reads the answer into the envelope. */
public class HttpTransportSE {
	public boolean debug;
	private final String _url;
	private String _xmlVersionTag = "";

	public HttpTransportSE(String url) {
		_url = url;
	}

	public void setXmlVersionTag(String tag) {
		_xmlVersionTag = tag;
	}

	public void call(String soapAction, SoapSerializationEnvelope envelope)
			throws IOException, XmlPullParserException {
		ByteArrayOutputStream request = new ByteArrayOutputStream();
		request.write(_xmlVersionTag.getBytes(StandardCharsets.UTF_8));
		XmlSerializer writer = Xml.newSerializer();
		writer.setOutput(request, "UTF-8");
		envelope.write(writer);
		// With debug set this stub prints the request to standard output; ksoap2 instead keeps the
		// request and response text in requestDump and responseDump.
		if (debug) {
			System.out.println(request.toString("UTF-8"));
		}

		HttpURLConnection connection = (HttpURLConnection) new URL(_url).openConnection();
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
		connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
		try (OutputStream out = connection.getOutputStream()) {
			request.writeTo(out);
		}
		try (InputStream in = connection.getInputStream()) {
			XmlPullParser parser = Xml.newPullParser();
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
			parser.setInput(in, null);
			envelope.parse(parser);
		} finally {
			connection.disconnect();
		}
	}
}
