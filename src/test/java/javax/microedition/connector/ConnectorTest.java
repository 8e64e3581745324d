/*
 * Runs a JDK HttpServer on a free local port around each test. Its handler echoes the request
 * method, the Content-Type header and the query as the reply body, so a test sees what the
 * connection actually sent. It answers 500 on /fail and 200 elsewhere.
 */
package javax.microedition.connector;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;

import javax.microedition.io.HttpConnection;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Connector opens http connections; other protocols fail; AsciiBytes. */
public class ConnectorTest {

	private HttpServer server;

	private String base;

	@Before
	public void start() throws IOException {
		// Port 0 lets the system pick a free port, and base is built from the bound port after
		// start.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				String type = ex.getRequestHeaders().getFirst("Content-Type");
				byte[] body = (ex.getRequestMethod() + " " + type + " "
						+ ex.getRequestURI().getQuery()).getBytes("UTF-8");
				ex.sendResponseHeaders(ex.getRequestURI().getPath().equals("/fail") ? 500 : 200,
						body.length);
				ex.getResponseBody().write(body);
				ex.close();
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stop() {
		server.stop(0);
	}

	/**
	 * Used by both tests. The headers and the method are set right after open, before any stream
	 * is opened.
	 */
	private static HttpConnection post(String url) throws IOException {
		HttpConnection con = (HttpConnection) Connector.open(url);
		con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		con.setRequestMethod("POST");
		return con;
	}

	@Test
	public void postsOverHttpAndReadsTheReply() throws IOException {
		HttpConnection con = post(base + "/servlet/MarkServlet?id=7");
		InputStream in = con.openInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int r; (r = in.read()) != -1;) {
			out.write(r);
		}
		in.close();
		con.close();
		assertEquals("POST application/x-www-form-urlencoded id=7", out.toString("UTF-8"));
	}

	@Test
	public void serverErrorsAndOtherProtocolsFail() throws IOException {
		HttpConnection con = post(base + "/fail");
		try {
			// The server answers 500 for /fail, so opening the input stream must throw rather than
			// return the error body.
			con.openInputStream();
			fail();
		} catch (IOException expected) {
		}
		try {
			Connector.open("socket://127.0.0.1:1");
			fail();
		} catch (ConnectionException e) {
			assertEquals("The requested protocol does not exist socket://127.0.0.1:1", e.getMessage());
		}
	}

	@Test
	public void asciiBytesKeepTheLowByteAndEndInZero() {
		// Each char keeps only its low byte: U+00E9 gives 0xe9 and U+0141 gives 0x41, and a zero
		// byte is appended at the end.
		assertArrayEquals(new byte[] {'O', 'K', (byte) 0xe9, 0x41, 0}, AsciiBytes.toBytes("OK\u00e9\u0141"));
	}
}
