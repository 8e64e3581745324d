/*
 * Stand-in for the game's servers (not reachable here): one plain HTTP server on 127.0.0.1 that keeps
 * scores and saves in memory. It answers ScoreService's /getCode.jsp and servlets (GetMarkServlet,
 * MarkServlet, DataSaveServlet), GameService's SOAP service (/services/game: GetRankList, ReportScore,
 * SaveGameData; a SOAPAction that names another operation fails) and its props order address
 * (/props/order), which always answers unpaid.
 * Start: new StandInServer(port) (0 picks a free port), then pointBackends() aims ScoreService and
 * GameService at it; or run main [port].
 */
package com.evrebex.standin;

import com.evrebex.sf.backend.GameService;
import com.evrebex.sf.backend.ScoreService;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public class StandInServer {
	/** The hret of every props order: not paid. */
	public static final String UNPAID = "1212301";

	private final HttpServer server;
	private final Map<String, Long> scores = new HashMap<String, Long>();
	private final Map<String, String> names = new HashMap<String, String>();
	private final Map<String, String> saves = new HashMap<String, String>();
	private int codes = 0;

	public StandInServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/getCode.jsp", new Handler() {
			byte[] answer(Map<String, String> q, byte[] body) {
				String stamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
				return ("<timeStamp>" + stamp + "</timeStamp><code>" + nextCode() + "</code>").getBytes();
			}
		});
		server.createContext("/servlet/GetMarkServlet", new Handler() {
			byte[] answer(Map<String, String> q, byte[] body) throws IOException {
				return lengthAndText(markList(q.get("userid"), parse(q.get("list"))));
			}
		});
		server.createContext("/servlet/MarkServlet", new Handler() {
			byte[] answer(Map<String, String> q, byte[] body) {
				record(q.get("userid"), q.get("iptvname"), parse(q.get("mark")));
				return intLE(1);
			}
		});
		server.createContext("/servlet/DataSaveServlet", new Handler() {
			byte[] answer(Map<String, String> q, byte[] body) {
				save(q.get("userid"), q.get("data1"));
				return intLE(1);
			}
		});
		server.createContext("/services/game", new Handler() {
			byte[] answer(Map<String, String> q, byte[] body) throws Exception {
				return soap(body, exchange.getRequestHeaders().getFirst("SOAPAction"));
			}
		});
		server.createContext("/props/order", new Handler() {
			byte[] answer(Map<String, String> q, byte[] body) {
				return ("<Response><hret>" + UNPAID + "</hret></Response>").getBytes();
			}
		});
		server.start();
	}

	public String getUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/** Aims ScoreService and GameService at this server. */
	public void pointBackends() {
		ScoreService.setServerUrl(getUrl());
		GameService.setServiceUrl(getUrl() + "/services/game");
		GameService.setSaveUrl(getUrl() + "/props/order");
	}

	/** The data last saved for a user, or null. */
	public synchronized byte[] getSave(String userId) {
		String data = saves.get(userId);
		return data == null ? null : Base64.getDecoder().decode(data);
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		StandInServer s = new StandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("stand-in server at " + s.getUrl() + " (services " + s.getUrl() + "/services/game, orders "
				+ s.getUrl() + "/props/order)");
	}

	private synchronized String nextCode() {
		return String.valueOf(++codes);
	}

	private synchronized void record(String user, String name, long score) {
		Long best = scores.get(user);
		if (best == null || best.longValue() < score)
			scores.put(user, Long.valueOf(score));
		if (name != null)
			names.put(user, name);
	}

	private synchronized void save(String user, String data) {
		saves.put(user, data);
	}

	/** Users by score, best first. */
	private synchronized List<String> ranked() {
		List<String> users = new ArrayList<String>(scores.keySet());
		users.sort((x, y) -> Long.compare(scores.get(y), scores.get(x)));
		return users;
	}

	private synchronized long score(String user) {
		Long s = scores.get(user);
		return s == null ? 0 : s.longValue();
	}

	/** "user, name, score, rank" records separated by "|", then "myMark:rank,score". */
	private String markList(String user, long count) {
		List<String> users = ranked();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < users.size() && i < count; i++) {
			String u = users.get(i);
			String name = names.get(u);
			sb.append(u).append(", ").append(name == null || name.length() == 0 ? "-" : name).append(", ")
					.append(score(u)).append(", ").append(i + 1).append('|');
		}
		return sb.append("myMark:").append(users.indexOf(user) + 1).append(',').append(score(user)).toString();
	}

	private byte[] soap(byte[] body, String action) throws Exception {
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true);
		XmlPullParser in = factory.newPullParser();
		in.setInput(new java.io.ByteArrayInputStream(body), "UTF-8");
		String namespace = null;
		String operation = null;
		Map<String, String> p = new HashMap<String, String>();
		int bodyDepth = -1;
		for (int ev = in.getEventType(); ev != XmlPullParser.END_DOCUMENT; ev = in.next()) {
			if (ev != XmlPullParser.START_TAG)
				continue;
			if (bodyDepth < 0 && "Body".equals(in.getName())) {
				bodyDepth = in.getDepth();
			} else if (bodyDepth >= 0 && in.getDepth() == bodyDepth + 1) {
				namespace = in.getNamespace();
				operation = in.getName();
			} else if (bodyDepth >= 0 && in.getDepth() == bodyDepth + 2) {
				p.put(in.getName(), in.nextText());
			}
		}
		if (!(namespace + "/" + operation).equals(action))
			throw new IOException("SOAPAction " + action + " is not " + operation);
		String type = p.get("msgtype");
		StringBuilder r = new StringBuilder("<Response><Result>");
		if ("GetRankList".equals(type)) {
			String user = p.get("userid");
			long page = Math.max(1, parse(p.get("pagenum")));
			long perPage = parse(p.get("pagecount"));
			List<String> users = ranked();
			r.append("0</Result><MyRankNo>").append(users.indexOf(user) + 1).append("</MyRankNo><MyScore>")
					.append(score(user)).append("</MyScore><TotalNum>").append(users.size()).append("</TotalNum><RankList>");
			for (int i = (int) ((page - 1) * perPage); i < users.size() && i < page * perPage; i++) {
				r.append("<Rank><RankNo>").append(i + 1).append("</RankNo><UserID>").append(users.get(i))
						.append("</UserID><Score>").append(score(users.get(i))).append("</Score></Rank>");
			}
			r.append("</RankList>");
		} else if ("ReportScore".equals(type)) {
			record(p.get("userid"), null, parse(p.get("score")));
			r.append("0</Result>");
		} else if ("SaveGameData".equals(type)) {
			save(p.get("userid"), p.get("datavalue"));
			r.append("0</Result>");
		} else {
			r.append("1</Result>");
		}
		r.append("</Response>");

		String env = "http://schemas.xmlsoap.org/soap/envelope/";
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		XmlSerializer s = factory.newSerializer();
		s.setOutput(out, "UTF-8");
		s.startDocument("UTF-8", null);
		s.setPrefix("soap", env);
		s.startTag(env, "Envelope");
		s.startTag(env, "Body");
		s.setPrefix("n", namespace == null ? "" : namespace);
		s.startTag(namespace, operation + "Response");
		s.startTag("", "return").text(r.toString()).endTag("", "return");
		s.endTag(namespace, operation + "Response");
		s.endTag(env, "Body");
		s.endTag(env, "Envelope");
		s.endDocument();
		return out.toByteArray();
	}

	private static long parse(String number) {
		try {
			return Long.parseLong(number);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static byte[] intLE(int v) {
		return new byte[] { (byte) v, (byte) (v >> 8), (byte) (v >> 16), (byte) (v >> 24) };
	}

	private static byte[] lengthAndText(String text) throws IOException {
		byte[] t = text.getBytes("UTF-8");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(intLE(t.length));
		out.write(t);
		return out.toByteArray();
	}

	/** Reads the query (its values decoded, as a servlet does) and the body, and writes the answer. */
	private abstract static class Handler implements HttpHandler {
		HttpExchange exchange;

		abstract byte[] answer(Map<String, String> query, byte[] body) throws Exception;

		public void handle(HttpExchange ex) throws IOException {
			exchange = ex;
			Map<String, String> q = new HashMap<String, String>();
			String raw = ex.getRequestURI().getRawQuery();
			if (raw != null) {
				for (String pair : raw.split("&")) {
					int eq = pair.indexOf('=');
					if (eq > 0)
						q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			InputStream in = ex.getRequestBody();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;)
				body.write(buf, 0, n);
			byte[] answer;
			int status = 200;
			try {
				answer = answer(q, body.toByteArray());
			} catch (Exception e) {
				status = 500;
				answer = String.valueOf(e).getBytes("UTF-8");
			}
			ex.sendResponseHeaders(status, answer.length);
			OutputStream os = ex.getResponseBody();
			os.write(answer);
			os.close();
		}
	}
}
