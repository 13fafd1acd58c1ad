package com.lanvelio.TcdhTaxi;

import java.io.IOException;

import org.ksoap2.serialization.Marshal;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlSerializer;

/** Lets the envelope write Double values, which it does not write itself. */
public class KsoapMarshalDouble implements Marshal {

	public void writeInstance(XmlSerializer writer, Object obj) throws IOException {
		writer.text(obj.toString());
	}

	public void register(SoapSerializationEnvelope cm) {
		cm.addMapping(Double.class, this);
	}
}
