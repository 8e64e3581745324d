/*
 * Stand-in for the ksoap2 SOAP client library (not available from a public registry), part of a
 * small SOAP-over-HTTP client with SoapObject and SoapSerializationEnvelope: the HTTP transport.
 * call(action, envelope) posts the envelope to the service address and reads the answer into it.
 */
package org.ksoap2.transport;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public class HttpTransportSE {
	private final String url;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	public void call(String soapAction, SoapSerializationEnvelope envelope) throws IOException, XmlPullParserException {
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true);
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		XmlSerializer out = factory.newSerializer();
		out.setOutput(body, "UTF-8");
		envelope.write(out);

		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		try {
			con.setDoOutput(true);
			con.setRequestMethod("POST");
			con.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			con.setRequestProperty("SOAPAction", soapAction);
			OutputStream os = con.getOutputStream();
			os.write(body.toByteArray());
			os.close();
			InputStream in = con.getResponseCode() < 400 ? con.getInputStream() : con.getErrorStream();
			if (in == null)
				throw new IOException("HTTP " + con.getResponseCode());
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(in, "UTF-8");
			envelope.read(parser);
			in.close();
		} finally {
			con.disconnect();
		}
	}
}
