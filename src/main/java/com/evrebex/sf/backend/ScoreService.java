/*
 * Talks to an HTTP score server and a payment agent for the game. Static setters fill in the
 * identity values and the server address. getRanking, uploadMark and saveData append these as
 * query parameters and send a POST through request, which decodes the reply by a caller-chosen
 * function number. A missing code or time stamp is fetched from the server, so those setters may
 * block on the network. order maps a product number to one of four stored product ids and hands it
 * to PaymentAgent.
 */
package com.evrebex.sf.backend;

import com.billing.sdk.client.api.Callback;
import com.billing.sdk.client.api.PaymentAgent;
import com.evrebex.sf.log.Logger;
import com.evrebex.sf.midlet.GameMidlet;
import com.evrebex.sf.model.RankEntry;
import com.evrebex.sf.model.ServerTime;
import com.evrebex.sf.util.codec.Base64Codec;
import com.evrebex.sf.util.text.DelimitedReader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.connector.Connector;
import javax.microedition.io.HttpConnection;

public class ScoreService implements ScoreApi {
	private static ScoreService instance = null;
	/**
	 * Indexed 0 to 3. order picks one by product number, and each set...ProductId setter
	 * overwrites a single slot.
	 */
	private static String[] productIds = new String[] { "productIDa3000000000000000216897", "productIDa3000000000000000216898",
			"productIDa3000000000000000216904" ,"productIDa3000000000000000216905" };     //codes
	private static String iptvName = null;
	private static String userId = null;
	private static String gameId = null;
	private static String spId = null;
	private static String code = null;
	private static String timeStamp = null;
	/**
	 * Returned by getInfo. setInfo replaces it with a given value plus the resource directory.
	 */
	private static String info = ServerConfig.baseUrl;
	// server address set through setServerUrl or setBaseUrl
	private static String serverUrl = "http://203.0.113.10:8080/SaveGameInfo";

	private ScoreService() {
	}

	/**
	 * Builds an int from four bytes, least significant first. Adding 256 to a negative byte undoes
	 * Java's signed byte, so each piece is 0..255. For example, bytes 5, 1, 0, 0 give 5 + 256 =
	 * 261. offset+3 must lie inside the array.
	 */
	private static int readIntLE(byte[] data, int offset) {
		int t = 0;
		t |= (data[offset] < 0 ? data[offset] + 256 : data[offset]);
		t |= (data[offset + 1] < 0 ? data[offset + 1] + 256 : data[offset + 1]) << 8;
		t |= (data[offset + 2] < 0 ? data[offset + 2] + 256 : data[offset + 2]) << 16;
		t |= (data[offset + 3] < 0 ? data[offset + 3] + 256 : data[offset + 3]) << 24;
		return t;
	}

	public static ScoreService getInstance() {
		if(instance==null){
			instance = new ScoreService();
		}
		return instance;
	}

	/**
	 * Returns the buffered reply as a string shaped by func. Functions 2 and 4 read
	 * length-prefixed UTF-8 text, 5 returns raw text, 9 picks two delimited fields, and any other
	 * value gives the leading int. "-10" signals a missing stream or a reply under four bytes. An
	 * IOException yields its message instead.
	 */
	private static String request(int func, String url) {
		HttpConnection con = null;
		InputStream is = null;
		ByteArrayOutputStream outbuffer = null;
		try {

			con = (HttpConnection) Connector.open(url);
			if (con == null) {
				return "-10";
			}
			con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			// 此处是发出使用post对该服务器进行请求的代码
			con.setRequestMethod("POST");
			is = con.openInputStream();
			if (is == null) {
				return "-10";
			}
			outbuffer = new ByteArrayOutputStream();
			if (outbuffer == null) {
				return "-10";
			}
			int r;
			while ((r = is.read()) != -1) {
				outbuffer.write(r);
			}
			byte[] resultData = outbuffer.toByteArray();
			Logger.info("outbufferLength=" + resultData.length);
			switch (func) {
			case 2:
			case 4:
				if (resultData.length < 4) {
					return "-10";
				}
				int textLength = readIntLE(resultData, 0);
				String re = textLength + "";
				// Text is decoded only when the prefix is positive and fits after it. A 10-byte
				// reply holds at most 6 text bytes, so a prefix of 7 leaves re as "7".
				if (textLength > 0 && textLength <= resultData.length - 4) {
					try {
						re = new String(resultData, 4, textLength, "UTF-8");
					} catch (Exception ex) {
						// the length value is returned when the text cannot be decoded
					}
				}
				return re;
			case 5:
				return new String(resultData);

			case 9:
				// the reply keeps the wanted values in its second and fifth fields
				DelimitedReader reader = new DelimitedReader(new String(resultData), ":<>");
				reader.next();
				String stamp = reader.next();
				reader.next();
				reader.next();
				// Joined with a colon so setCode and setTimeStamp can split it back into time
				// stamp and code.
				return stamp + ":" + reader.next();
			default:
				if (resultData.length < 4) {
					return "-10";
				}
				// This covers 1 from uploadMark and 3 from saveData.
				return readIntLE(resultData, 0) + "";
			}

		} catch (IOException e) {
			e.printStackTrace();
			return e.getMessage();
		} finally {
			try {
				if (outbuffer != null) {
					outbuffer.close();
				}
				if (is != null) {
					is.close();
				}
				if (con != null) {
					con.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * A non-null argument is stored as is. With null, code and time stamp are fetched together,
	 * but only while no time stamp is known, so a later null keeps the current values.
	 */
	public static void setCode(String pCode) {
		if (pCode != null) {
			code = pCode;
		} else if(timeStamp == null) {
			String codeInfo = fetchCode();
			DelimitedReader dr = new DelimitedReader(codeInfo, ":");
			timeStamp = dr.next();
			code = dr.next();
		}
	}

	public static void setGameId(String pGameId) {
		if (pGameId != null) {
			gameId = pGameId;
		} else {
			gameId = "1016";
		}
	}

	public static void setServerUrl(String pServerUrl) {
		if (pServerUrl != null) {
			serverUrl = pServerUrl;
		} else {
			serverUrl = "http://203.0.113.10:8080/SaveGameInfo";
		}
	}

	public static void setSpId(String pSpId) {
		if (pSpId != null) {
			spId = pSpId;
		} else {
			spId = "100004";
		}
	}

	/**
	 * Mirrors setCode: null triggers one fetch that fills both time stamp and code.
	 */
	public static void setTimeStamp(String pTimeStamp) {
		if (pTimeStamp != null) {
			timeStamp = pTimeStamp;
		} else if(timeStamp == null){
			String codeInfo = fetchCode();
			DelimitedReader dr = new DelimitedReader(codeInfo, ":");
			timeStamp = dr.next();
			code = dr.next();
		}
	}

	public static void setUserId(String pUserId) {
		if (pUserId != null) {
			userId = pUserId;
		} else {
			userId = "99999";
		}
	}

	public static void setFirstProductId(String productId) {
		if (productId != null) {
			productIds[0] = productId;
		}
	}
	
	public static void setSecondProductId(String productId) {
		if (productId != null) {
			productIds[1] = productId;
		}
	}

	/**
	 * With function 9 the result is "stamp:code" on success, or "-10" or an exception message
	 * otherwise; callers split it on colons.
	 */
	private static String fetchCode() {
		String url = serverUrl + "/getCode.jsp?spid=100004";
		String codeInfo = ScoreService.request(9, url);
		Logger.info("getCode result = " + codeInfo);
		return codeInfo;
	}

	public static void setThirdProductId(String productId) {
		if (productId != null) {
			productIds[2] = productId;
		}
	}
	
	public static void setFourthProductId(String productId) {
		if (productId != null) {
			productIds[3] = productId;
		}
	}
	
	public static void setIptvName(String pIptvName) {
		if (pIptvName != null) {
			iptvName = pIptvName;
		} else {
			iptvName = "test0001";
		}
	}

	public static void setBaseUrl(String baseUrl) {
		if (baseUrl != null) {
			if (baseUrl.startsWith("http://")) {
				serverUrl = baseUrl;
			} else {
				serverUrl = "http://" + baseUrl;
			}
		} else {
			serverUrl = "http://203.0.113.10:8080";
		}
	}

	public int verify(int mark, String userid, int level) {
		return 0;
	}

	/**
	 * Product numbers 1, 2, 5 and 10 map to slots 0 to 3, and any other number leaves code null.
	 * The purchase outcome arrives through callback.
	 */
	public String order(int productId, int amount, String userId, Callback callback) {
		String code = null;
		switch (productId) {
		case 1:
			code = productIds[0];
			break;
		case 2:
			code = productIds[1];
			break;
		case 5:
			code = productIds[2];
			break;
		case 10:
			code = productIds[3];
			break;
		}
		PaymentAgent.order(code, "2", callback);
		return "waitting...";
	}

	/**
	 * Asks for onePageNumber*page records, so 10 per page on page 3 asks for 30, then skips the
	 * first (page-1)*onePageNumber. Returns null unless the "|"-split count minus one exceeds that
	 * skip.
	 */
	public Vector getRanking(int onePageNumber, int page) {
		String u = serverUrl + "/servlet/GetMarkServlet?" + "iptvname=" + iptvName + "&userid=" + userId + "&gameid=" + gameId + "&spid=" + spId
				+ "&code=" + code + "&timeStmp=" + timeStamp + "&list=" + (onePageNumber * page) + "&queryType=2";
		String strResult = request(2, u);
		DelimitedReader dlr = new DelimitedReader(strResult, "|");
		if ((page - 1) * onePageNumber < dlr.count() - 1) {
			String record = null;
			int i = 0;
			Vector vecRank = new Vector();
			while (dlr.hasMore()) {
				record = dlr.next();
				++i;
				// The player's own record is moved to the front and ends the reading.
				if (record.startsWith("myMark")) {
					DelimitedReader drl = new DelimitedReader(record, ":, ");
					drl.next();
					// Split on colon, comma or space into label, rank and score; the rank doubles
					// as the id.
					int rank = Integer.parseInt(drl.next());
					long score = Long.parseLong(drl.next());
					RankEntry rankEntry = new RankEntry(rank, String.valueOf(rank), "", score);
					vecRank.insertElementAt(rankEntry, 0);
					break;
				} else {
					if (i <= (page - 1) * onePageNumber)
						continue;
					DelimitedReader drl = new DelimitedReader(record, ", ");
					// Other records read as user id, an ignored field, score, then rank.
					String userId = drl.next();
					drl.next();
					long score = Long.parseLong(drl.next());
					int rank = Integer.parseInt(drl.next());
					RankEntry rankEntry = new RankEntry(rank, userId, "", score);
					vecRank.addElement(rankEntry);
				}
			}
			Logger.info("get rank = " + strResult);
			return vecRank;
		}
		return null;
	}

	public void uploadMark(int mark) {
		String u = serverUrl + "/servlet/MarkServlet?" + "iptvname=" + iptvName + "&userid=" + userId + "&gameid=" + gameId + 
				"&spid=" + spId + "&code=" + code + "&timeStmp=" + timeStamp + "&mark=" + mark;
		String strResult = request(1, u);
		Logger.info(strResult);
		if ("-10".equals(strResult)) {
			Logger.info("System error!!");
		}
	}

	/**
	 * Percent-escapes +, / and = in the Base64 text so it survives as a query value. dataId is not
	 * sent.
	 */
	public void saveData(int dataId, byte[] data) {
		String u = serverUrl + "/servlet/DataSaveServlet?" + "iptvname=" + iptvName + "&userid=" + 
				userId + "&gameid=" + gameId + "&spid=" + spId + "&code=" + code + "&timeStmp=" + timeStamp + "&data1="
				+ Base64Codec.encode(data).replace("+", "%2B").replace("/", "%2F").replace("=", "%3D");
		String strResult = ScoreService.request(3, u);
		Logger.info("save data = " + Base64Codec.encode(data));
		Logger.info("save result = " + strResult);
		int resultCode = -10;
		try {
			resultCode = Integer.parseInt(strResult);
		} catch (NumberFormatException e) {
			// a failed request returns its exception's message, which is reported below
		}
		// Any value but 1 is logged, including "-10" and an unparsable exception message.
		if (resultCode != 1) {
			Logger.error("保存数据出错！" + strResult);
		}
	}

	public void onPause() {
		// Nothing to do
	}

	public void onDestroy() {
		// Nothing to do
	}

	public void initSdk(GameMidlet gm) {
		// order later hands purchases to PaymentAgent.
		PaymentAgent.init(gm);
	}

	public void showMessage(String s) {
		// Nothing to do
	}

	public void reset() {
		// Nothing to do
	}

	public int getStatus() {
		return 0;
	}

	public int getMaxRank() {
		return 0;
	}

	public ServerTime getServerTime() {
		// Uses the device clock, not the server.
		return new ServerTime(System.currentTimeMillis());
	}

	public String getInfo() {
		return info;
	}

	public String getUserId() {
		return userId;
	}

	public int isEnabled() {
		return 0;
	}
	
	public void setInfo(String info) {
		if (info != null) {
			ScoreService.info = info + ServerConfig.resourceDir;
		} else {
			ScoreService.info = ServerConfig.baseUrl;
		}
	}

}
