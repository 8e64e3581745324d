/*
 * Stand-in for the ksoap2 SOAP client library (not available from a public registry), part of a
 * small SOAP-over-HTTP client with SoapSerializationEnvelope and HttpTransportSE: a request, the
 * operation name and its parameters.
 */
package org.ksoap2.serialization;

import java.util.Vector;

public class SoapObject {
	final String namespace;
	final String name;
	final Vector names = new Vector();
	final Vector values = new Vector();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	/** Adds a parameter. */
	public void addProperty(String paramName, Object value) {
		names.addElement(paramName);
		values.addElement(value);
	}

	public String toString() {
		StringBuffer sb = new StringBuffer(name).append('{');
		for (int i = 0; i < names.size(); i++)
			sb.append(names.elementAt(i)).append('=').append(values.elementAt(i)).append("; ");
		return sb.append('}').toString();
	}
}
