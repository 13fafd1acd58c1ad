// Stand-in for the ksoap2 SOAP client, which no registry reached here serves: only what the app calls.
package org.ksoap2.serialization;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

/** Writes the values of a type that the envelope does not write itself. */
public interface Marshal {
	void writeInstance(XmlSerializer writer, Object instance) throws IOException;
}
