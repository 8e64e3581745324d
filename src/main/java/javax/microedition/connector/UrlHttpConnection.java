package javax.microedition.connector;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.microedition.io.HttpConnection;

/**
 * HttpConnection over java.net.HttpURLConnection.
 */
class UrlHttpConnection implements HttpConnection {

	private final HttpURLConnection conn;

	UrlHttpConnection(String url) throws IOException {
		conn = (HttpURLConnection) new URL(url).openConnection();
	}

	public void setRequestProperty(String key, String value) {
		conn.setRequestProperty(key, value);
	}

	public void setRequestMethod(String method) throws IOException {
		conn.setRequestMethod(method);
	}

	/**
	 * Sends the request (a POST with an empty body) and opens the response; a response with an
	 * error status fails with an IOException.
	 */
	public InputStream openInputStream() throws IOException {
		if ("POST".equals(conn.getRequestMethod())) {
			conn.setDoOutput(true);
			conn.getOutputStream().close();
		}
		return conn.getInputStream();
	}

	public void close() {
		conn.disconnect();
	}
}
