/*
 * Stand-in for the ksoap2 SOAP client library (not available from a public registry), part of a
 * small SOAP-over-HTTP client with SoapObject and HttpTransportSE: the envelope. bodyOut is the
 * request sent in the body; dotNet writes its parameters in the request's namespace; getResponse()
 * is the response's first value (its text), or null when no response was read.
 */
package org.ksoap2.serialization;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class SoapSerializationEnvelope {
	public Object bodyOut;
	public boolean dotNet;
	private final String envelopeNs;
	private Object response;

	/** version 110 is SOAP 1.1, 120 SOAP 1.2. */
	public SoapSerializationEnvelope(int version) {
		envelopeNs = version >= 120 ? "http://www.w3.org/2003/05/soap-envelope" : "http://schemas.xmlsoap.org/soap/envelope/";
	}

	/** Sets the request to send and forgets an earlier response. */
	public void setOutputSoapObject(SoapObject request) {
		bodyOut = request;
		response = null;
	}

	public Object getResponse() {
		return response;
	}

	public void write(XmlSerializer out) throws IOException {
		SoapObject request = (SoapObject) bodyOut;
		String paramNs = dotNet ? request.namespace : "";
		out.startDocument("UTF-8", null);
		out.setPrefix("soap", envelopeNs);
		out.startTag(envelopeNs, "Envelope");
		out.startTag(envelopeNs, "Body");
		out.setPrefix("n", request.namespace);
		out.startTag(request.namespace, request.name);
		for (int i = 0; i < request.names.size(); i++) {
			String name = (String) request.names.elementAt(i);
			Object value = request.values.elementAt(i);
			out.startTag(paramNs, name);
			if (value != null)
				out.text(value.toString());
			out.endTag(paramNs, name);
		}
		out.endTag(request.namespace, request.name);
		out.endTag(envelopeNs, "Body");
		out.endTag(envelopeNs, "Envelope");
		out.endDocument();
	}

	/** Reads a response envelope (namespace-aware parser); a Fault becomes an IOException. */
	public void read(XmlPullParser in) throws IOException, XmlPullParserException {
		response = null;
		int depth = -1;
		for (int ev = in.getEventType(); ev != XmlPullParser.END_DOCUMENT; ev = in.next()) {
			if (ev != XmlPullParser.START_TAG)
				continue;
			if (depth < 0) {
				if ("Body".equals(in.getName()))
					depth = in.getDepth();
			} else if (in.getDepth() == depth + 1 && "Fault".equals(in.getName())) {
				throw new IOException("SOAP fault");
			} else if (in.getDepth() == depth + 2) {
				response = in.nextText();
				return;
			}
		}
	}
}
