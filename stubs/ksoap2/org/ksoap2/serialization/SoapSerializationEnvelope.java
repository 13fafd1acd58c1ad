// Stand-in for the ksoap2 SOAP client, which no registry reached here serves: only what the app calls.
package org.ksoap2.serialization;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * Writes bodyOut as a SOAP 1.1 envelope, nested objects as nested elements in the object's
 * namespace, and reads the answer's Body into bodyIn: an element with children becomes a
 * SoapObject, a leaf its text.
 */
public class SoapSerializationEnvelope extends SoapEnvelope {
	public boolean dotNet;
	public boolean implicitTypes;
	private final Map<Class<?>, Marshal> _marshals = new HashMap<Class<?>, Marshal>();

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	// The stand-in writes no id or root adornments, whatever is asked.
	public void setAddAdornments(boolean addAdornments) {
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	public void addMapping(Class<?> type, Marshal marshal) {
		_marshals.put(type, marshal);
	}

	public void write(XmlSerializer writer) throws IOException {
		writer.setPrefix("v", ENV);
		writer.startTag(ENV, "Envelope");
		writer.startTag(ENV, "Body");
		writeObject(writer, (SoapObject) bodyOut);
		writer.endTag(ENV, "Body");
		writer.endTag(ENV, "Envelope");
		writer.flush();
	}

	private void writeObject(XmlSerializer writer, SoapObject object) throws IOException {
		String namespace = object.getNamespace();
		writer.startTag(namespace, object.getName());
		for (int i = 0; i < object.names.size(); i++) {
			Object value = object.values.get(i);
			if (value instanceof SoapObject) {
				writeObject(writer, (SoapObject) value);
				continue;
			}
			writer.startTag(namespace, object.names.get(i));
			if (value instanceof String || value instanceof Integer || value instanceof Long
					|| value instanceof Boolean) {
				writer.text(value.toString());
			} else if (value != null && _marshals.containsKey(value.getClass())) {
				_marshals.get(value.getClass()).writeInstance(writer, value);
			} else {
				throw new RuntimeException("Cannot serialize: " + value);
			}
			writer.endTag(namespace, object.names.get(i));
		}
		writer.endTag(namespace, object.getName());
	}

	public void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
		while (parser.next() != XmlPullParser.END_DOCUMENT) {
			if (parser.getEventType() == XmlPullParser.START_TAG && parser.getName().equals("Body")) {
				parser.nextTag();
				bodyIn = readElement(parser);
				return;
			}
		}
		throw new XmlPullParserException("No SOAP Body in the answer");
	}

	private static Object readElement(XmlPullParser parser) throws IOException, XmlPullParserException {
		SoapObject object = new SoapObject(parser.getNamespace(), parser.getName());
		StringBuilder text = new StringBuilder();
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() == XmlPullParser.START_TAG) {
				object.addProperty(parser.getName(), readElement(parser));
			} else if (parser.getEventType() == XmlPullParser.TEXT) {
				text.append(parser.getText());
			}
		}
		return object.names.isEmpty() ? text.toString() : object;
	}
}
