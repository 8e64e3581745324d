package com.evrebex.sf.backend;

import static org.junit.Assert.*;

import com.billing.sdk.client.api.Callback;
import com.evrebex.sf.model.RankEntry;
import com.evrebex.standin.StandInServer;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import javax.microedition.J2meTestRunner;

/** ScoreService and GameService against the stand-in server, and without it. */
@RunWith(J2meTestRunner.class)
public class ServerBackendsTest {
	/**
	 * Null once a test has stopped the server itself.
	 */
	private StandInServer server;

	@Before
	public void start() throws Exception {
		// Port 0 lets the system choose a free port.
		server = new StandInServer(0);
		server.pointBackends();
	}

	@After
	public void stop() {
		// The failure test stops the server and clears the field, so teardown skips it.
		if (server != null)
			server.stop();
	}

	/**
	 * The ranking is a raw Vector, so each element is cast to RankEntry.
	 */
	private static RankEntry at(Vector v, int i) {
		return (RankEntry) v.elementAt(i);
	}

	@Test
	public void scoreServiceRanksUploadsSavesAndOrders() {
		ScoreService s = ScoreService.getInstance();
		ScoreService.setServerUrl("http://127.0.0.1:1"); // nothing listens there
		ScoreService.setBaseUrl(server.getUrl().substring("http://".length()));
		ScoreService.setCode(null); // fetched from /getCode.jsp
		ScoreService.setIptvName("tv");
		ScoreService.setUserId("bob");
		s.uploadMark(900);
		ScoreService.setUserId("ann");
		s.uploadMark(500);
		// Ann's lower second score does not replace her 500.
		s.uploadMark(300); // the best score stays

		// Three rows come back: ann's own row first (id 2, score 500), then bob with 900, then
		// ann's ranked row, again with id 2.
		Vector v = s.getRanking(10, 1);
		assertEquals(3, v.size());
		assertEquals(2, at(v, 0).getId()); // own row first
		assertEquals(500, at(v, 0).getScore());
		assertEquals("bob", at(v, 1).getRank());
		assertEquals(900, at(v, 1).getScore());
		assertEquals(2, at(v, 2).getId());

		byte[] data = { (byte) 0xfb, (byte) 0xef, (byte) 0xbe, (byte) 0xff, (byte) 0xff }; // "++++//8="
		s.saveData(1, data);
		assertArrayEquals(data, server.getSave("ann"));

		// A one-element array lets the anonymous callback write its result; -1 shows whether it
		// was called.
		final int[] result = { -1 };
		assertEquals("waitting...", s.order(1, 0, "ann", new Callback() {
			public void onResult(int r) {
				result[0] = r;
			}
		}));
		// The callback has already run with 0 by the time order returns its waiting text.
		assertEquals(0, result[0]); // billing answers unpaid
	}

	@Test
	public void gameServiceRanksUploadsSavesAndOrders() {
		GameService g = GameService.getInstance();
		GameService.setGameId("g");
		// The long id comes back masked as "play**0001" in the rank field.
		GameService.setUserId("player0001");
		g.uploadMark(700);
		GameService.setUserId("me");
		g.uploadMark(400);

		Vector v = g.getRanking(10, 1);
		assertEquals(3, v.size());
		assertEquals(2, at(v, 0).getId());
		// In GameService's own row, the rank field holds the total count of ranked players.
		assertEquals("2", at(v, 0).getRank()); // total
		assertEquals(400, at(v, 0).getScore());
		assertEquals("play**0001", at(v, 1).getRank());
		assertEquals(1, at(v, 1).getId());
		assertEquals(700, at(v, 1).getScore());

		g.saveData(2, new byte[] { 9, 8, 7 });
		assertArrayEquals(new byte[] { 9, 8, 7 }, server.getSave("me"));
		assertEquals(StandInServer.UNPAID, g.order(0, 1, "prop", null));
	}

	@Test
	public void failedRequestsGiveNullRankListsAndReportSaves() throws Exception {
		// With the server gone, both rankings fail and return null, and a save only logs its
		// failure.
		server.stop();
		server = null;
		ScoreService.setUserId("ann");
		assertNull(ScoreService.getInstance().getRanking(10, 1));
		assertNull(GameService.getInstance().getRanking(10, 1));
		ScoreService.getInstance().saveData(1, new byte[] { 1 }); // the failure is logged

		// a SOAP answer whose result text is not well formed
		HttpServer malformed = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		malformed.createContext("/", ex -> {
			// The escaped result text closes Response without ever closing Result, so parsing it
			// fails.
			byte[] r = "<Envelope><Body><r><return>&lt;Response&gt;&lt;Result&gt;0&lt;/Response&gt;</return></r></Body></Envelope>".getBytes();
			ex.sendResponseHeaders(200, r.length);
			ex.getResponseBody().write(r);
			ex.close();
		});
		malformed.start();
		GameService.setServiceUrl("http://127.0.0.1:" + malformed.getAddress().getPort());
		// The finally block stops the extra server even when the assertion fails.
		try {
			assertNull(GameService.getInstance().getRanking(10, 1));
		} finally {
			malformed.stop(0);
		}
	}
}
