// Stand-in for the ksoap2 SOAP client, which no registry reached here serves: only what the app calls.
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

/** A SOAP element: its named properties are leaf values or nested objects, in order. */
public class SoapObject {
	private final String _namespace;
	private final String _name;
	final List<String> names = new ArrayList<String>();
	final List<Object> values = new ArrayList<Object>();

	public SoapObject(String namespace, String name) {
		_namespace = namespace;
		_name = name;
	}

	public String getNamespace() {
		return _namespace;
	}

	public String getName() {
		return _name;
	}

	public SoapObject addProperty(String name, Object value) {
		names.add(name);
		values.add(value);
		return this;
	}

	public SoapObject addSoapObject(SoapObject object) {
		return addProperty(object.getName(), object);
	}

	public Object getProperty(String name) {
		int index = names.indexOf(name);
		if (index < 0) {
			throw new RuntimeException("illegal property: " + name);
		}
		return values.get(index);
	}
}
