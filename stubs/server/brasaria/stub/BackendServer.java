/*
 * Stand-in for the SDK's backend (init, account, billing, statistics, push, notice and
 * customer-service servers): one small HTTP server on the loopback port that
 * src/main/assets/brasaria.cfg names. It answers from what each request carries, keeping its
 * state in memory. Encrypted requests are "jsonStr=<hex DES(json, session key)>&dk=<hex DES(session
 * key, publicKey)>"; their replies are hex DES(reply json, session key). Run it by itself with
 * "java brasaria.stub.BackendServer", or start it in-process with start().
 */
package brasaria.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.net.URLDecoder;
import java.util.Map;
import java.util.Properties;
import java.util.List;
import java.util.Set;
import java.util.Base64;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

public class BackendServer {

	public static final String CFG = "src/main/assets/brasaria.cfg";

	private final Properties cfg = new Properties();
	private final String base;
	private final int port;
	private HttpServer server;
	/** Every statistics log received, in order ({"id","key","val"}). */
	public final List<JSONObject> statisticsLogs = new CopyOnWriteArrayList<JSONObject>();
	/** How many logs each statistics upload carried, in order. */
	public final List<Integer> statisticsUploadSizes = new CopyOnWriteArrayList<Integer>();
	/** The upload settings the statistics server answers with; validLogs null leaves the SDK's own list. */
	public volatile int statisticsPagesize = 20;
	public volatile String statisticsPeriod = "5", statisticsType = "0";
	public volatile JSONArray statisticsValidLogs;
	/** While set, the statistics server and the log monitor refuse every upload and keep nothing. */
	public volatile boolean statisticsDown;
	/** Every debug log the log monitor took ({"logid", "log": the logStr JSON}). */
	public final List<JSONObject> debugLogs = new CopyOnWriteArrayList<JSONObject>();
	/** The push token of each device, by its deviceUniqueID header. */
	public final Map<String, String> pushTokens = new ConcurrentHashMap<String, String>();
	/** The session key learnt from the last request that carried a dk. */
	private volatile String sessionKey;
	/** Accounts by key: "name:<user name>", "device:<device id>" (a guest), "<platform id>:<platform user id>", "token:<token>". */
	private final Map<String, JSONObject> accounts = new ConcurrentHashMap<String, JSONObject>();
	/** The customer-service questions of each account id: {qid, qStatus, image, unread, replyList:[{name, content}]}. */
	public final Map<String, List<JSONObject>> questions = new ConcurrentHashMap<String, List<JSONObject>>();
	/** The lowest game version the servers still serve (the demo's by default); the update check (0081) forces an update below it. */
	public volatile String lowestGameVersion = "1.0.0";
	/** When the activity notice was last published (ms), which the notice interface 1001 answers as latestTime. */
	public volatile long noticeLatestTime = System.currentTimeMillis();
	/** User names of closed accounts: their logins answer status 1, reset 1200. */
	public final Set<String> closedAccounts = ConcurrentHashMap.newKeySet();
	/** The game role each user last bound (interface 0082), by user id. */
	public final Map<String, JSONObject> boundGames = new ConcurrentHashMap<String, JSONObject>();
	/** The catalogue: props sold through Google Play, by propId, with their Google product id. Any other prop is paid on the web-pay page. */
	public final Map<String, String> googleProducts = new ConcurrentHashMap<String, String>(Map.of("1", "brasaria_gem_99"));
	/** Orders by ssid: the charge request with "ssid", "googleProductId" and "status" ("unpaid" or "paid"). */
	public final Map<String, JSONObject> orders = new ConcurrentHashMap<String, JSONObject>();
	/** Gift codes and the package each gives; a user may use each code once. */
	public final Map<String, String> giftCodes = new ConcurrentHashMap<String, String>(Map.of("WELCOME100", "P100"));
	private final Set<String> usedGiftCodes = ConcurrentHashMap.newKeySet();

	public BackendServer() throws Exception {
		try (InputStream in = new FileInputStream(CFG)) {
			cfg.load(in);
		}
		URI user = URI.create(cfg.getProperty("initUserUrl"));
		port = user.getPort();
		base = "http://" + user.getHost() + ":" + port;
	}

	public static void main(String[] args) throws Exception {
		BackendServer s = new BackendServer().start();
		System.out.println("backend stand-in listening on " + s.base);
	}

	public BackendServer start() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
		return this;
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange ex) throws java.io.IOException {
		String path = ex.getRequestURI().getPath();
		String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
		String reply;
		try {
			if (path.startsWith("/palmBilling/")) {
				// The Google purchase check answers in plain JSON.
				reply = purchaseCheck(new JSONObject(des(Cipher.DECRYPT_MODE, field(body, "jsonStr"), sessionKeyOf(body)))).toString();
			} else if (body.startsWith("jsonStr=")) {
				String key = sessionKeyOf(body);
				JSONObject request = new JSONObject(des(Cipher.DECRYPT_MODE, field(body, "jsonStr"), key));
				reply = des(Cipher.ENCRYPT_MODE, answer(path, request, ex).toString(), key);
			} else if (path.startsWith("/push/")) {
				// The push server's body is the bare hex DES(json, session key).
				JSONObject request = new JSONObject(des(Cipher.DECRYPT_MODE, body, sessionKey));
				reply = des(Cipher.ENCRYPT_MODE, pushToken(request, ex).toString(), sessionKey);
			} else if (path.startsWith("/statistics/")) {
				reply = statisticsReply(new JSONObject(body)).toString();
			} else if (path.equals("/logmonitor/sdk/stat/ac")) {
				reply = debugLog(body).toString();
			} else if (path.startsWith("/sdk/") || path.startsWith("/customerservice/sdk/") || path.startsWith("/gsc/")) {
				reply = page(path, ex.getRequestURI().getRawQuery());
				ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
			} else {
				reply = "{}";
			}
		} catch (Exception e) {
			reply = "{\"status\":\"1\",\"reset\":\"9999\",\"desc\":\"bad request\"}";
		}
		byte[] out = reply.getBytes(StandardCharsets.UTF_8);
		ex.sendResponseHeaders(200, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	/** The reply JSON of one decrypted request. */
	private JSONObject answer(String path, JSONObject request, HttpExchange ex) throws Exception {
		if (path.startsWith("/gsc/") && "1001".equals(request.optString("interfaceId"))) // the activity notice
			return ok().put("notice", new JSONObject().put("noticeUrl", base + "/gsc/notice.do").put("latestTime", String.valueOf(noticeLatestTime)));
		if (path.endsWith("/init.do"))
			return initReply();
		if (path.endsWith("/uMember/userLoginMgr.do"))
			return account(request, ex);
		if (path.endsWith("/uMember/heartbeat.do"))
			return ok();
		if (path.endsWith("/gameClient/main.do"))
			return gameClient(request, ex);
		return fail("9999", "unknown interface");
	}

	/** The account server, by interfaceId. */
	private JSONObject account(JSONObject request, HttpExchange ex) throws Exception {
		switch (request.optString("interfaceId")) {
		case "0052": // the device's unique id, derived from the device's Android id
			String androidId = String.valueOf(ex.getRequestHeaders().getFirst("deviceAndroidId"));
			return ok().put("deviceUniqueId", "DU" + UUID.nameUUIDFromBytes(androidId.getBytes(StandardCharsets.UTF_8)));
		case "0081": // update check: a game version below the lowest served must be updated
			return ok().put("forceUpdate", lower(request.optString("gameVersion"), lowestGameVersion) ? "1" : "0");
		case "0082": // bind game: the role is noted
			boundGames.put(request.optString("userId"), request);
			return ok();
		case "0003": // loginFlag 0 login, 9 register, 10 guest (quick) login by device id
			return login(request);
		case "0040": // the same, with an e-mail address too (the own-account screens)
		case "0006": // bind a guest to a new user name and password
			return bind(request);
		case "0002": // third-party login: one account per platform and the user its token names
			return thirdPartyLogin(request);
		case "0084": // which Facebook friends have an account of that platform
			return friendsWithAccounts(request);
		case "0801": // customer service: "1" when an answer waits unread
		case "0802": // a new question
		case "0803": // one question's conversation, which reads its answers
		case "0804": // a follow-up to a question
			return customerService(request);
		default:
			return fail("9999", "unknown interface");
		}
	}

	/** Whether version a is lower than b, comparing their dot-separated numbers in turn. */
	private static boolean lower(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int c = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
			if (c != 0)
				return c < 0;
		}
		return false;
	}

	private static JSONObject ok() throws Exception {
		return new JSONObject().put("status", "0").put("reset", "1000").put("desc", "ok");
	}

	private static JSONObject fail(String reset, String desc) throws Exception {
		return new JSONObject().put("status", "1").put("reset", reset).put("desc", desc);
	}

	private JSONObject initReply() throws Exception {
		return ok()
				.put("initBilling", new JSONObject().put("url", base))
				.put("initStatistics", new JSONObject().put("url", base + "/statistics/log.do"))
				.put("initUser", new JSONObject().put("url", base).put("initHeartbeat", "300")
						.put("heartbeatUrl", base + "/uMember/heartbeat.do").put("emailSwitch", "1")
						.put("mobileSwitch", "1"))
				.put("initGscFront", new JSONObject().put("url", base + "/gsc"))
				.put("initLoginAndRegistType", new JSONObject().put("type", "0"))
				.put("initLogOPen", new JSONObject().put("logOpen", "0"));
	}

	/** The statistics server takes the uploaded logs and answers with its upload settings. */
	private JSONObject statisticsReply(JSONObject upload) throws Exception {
		if (statisticsDown)
			return fail("9999", "statistics server down");
		JSONArray logs = upload.optJSONArray("logs");
		for (int i = 0; logs != null && i < logs.length(); i++)
			statisticsLogs.add(logs.getJSONObject(i));
		statisticsUploadSizes.add(logs == null ? 0 : logs.length());
		return new JSONObject().put("pagesize", statisticsPagesize).put("period", statisticsPeriod).put("type", statisticsType)
				.put("url", base + "/statistics/log.do").put("version", upload.optString("version", "1.0")).putOpt("validLogs", statisticsValidLogs);
	}

	private String sessionKeyOf(String body) throws Exception {
		String dk = field(body, "dk");
		if (dk != null && !dk.isEmpty())
			sessionKey = des(Cipher.DECRYPT_MODE, dk, cfg.getProperty("publicKey"));
		return sessionKey;
	}

	private static String field(String body, String name) {
		for (String part : body.split("&")) {
			if (part.startsWith(name + "="))
				return part.substring(name.length() + 1);
		}
		return null;
	}

	/** DES/ECB/PKCS5Padding, key = the first 8 UTF-8 bytes of the key text, cipher text in upper-case hex. */
	public static String des(int mode, String text, String key) throws Exception {
		byte[] k = new byte[8];
		byte[] kb = key.getBytes(StandardCharsets.UTF_8);
		System.arraycopy(kb, 0, k, 0, Math.min(8, kb.length));
		Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
		c.init(mode, new SecretKeySpec(k, "DES"));
		if (mode == Cipher.ENCRYPT_MODE) {
			StringBuilder sb = new StringBuilder();
			for (byte b : c.doFinal(text.getBytes(StandardCharsets.UTF_8)))
				sb.append(String.format("%02X", b));
			return sb.toString();
		}
		byte[] in = new byte[text.length() / 2];
		for (int i = 0; i < in.length; i++)
			in[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
		return new String(c.doFinal(in), StandardCharsets.UTF_8);
	}

	private static byte[] readAll(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		in.transferTo(bos);
		return bos.toByteArray();
	}

	/** Account-server replies: 1001 wrong password, 1002 unknown account, 1003 user name taken, 1004 unknown guest token, 1005 invalid platform token. */
	private JSONObject login(JSONObject request) throws Exception {
		JSONObject user = request.getJSONObject("userInfo");
		String name = user.optString("userName");
		JSONObject account = accounts.get("name:" + name);
		switch (request.optString("loginFlag")) {
		case "9":
			if (account != null)
				return fail("1003", "user name taken");
			account = newAccount("name:" + name).put("userName", name).put("password", user.optString("userPwd"));
			return session(account, "1");
		case "10":
			String device = "device:" + user.optString("deviceUniqueID");
			boolean known = accounts.containsKey(device);
			return session(known ? accounts.get(device) : newAccount(device).put("device", device), known ? "11" : "2");
		default:
			if (account == null)
				return fail("1002", "unknown account");
			if (closedAccounts.contains(name))
				return new JSONObject().put("status", "1").put("reset", "1200").put("desc", "This account is closed");
			if (!account.getString("password").equals(user.optString("userPwd")))
				return fail("1001", "wrong password");
			return session(account, "10");
		}
	}

	private JSONObject bind(JSONObject request) throws Exception {
		JSONObject user = request.getJSONObject("userInfo");
		String name = user.optString("username");
		JSONObject guest = accounts.get("token:" + request.optString("tokenId"));
		if (guest == null || guest.has("userName"))
			return fail("1004", "not a guest");
		if (accounts.putIfAbsent("name:" + name, guest) != null)
			return fail("1003", "user name taken");
		accounts.remove(guest.optString("device")); // no longer the device's guest
		guest.remove("device");
		guest.put("userName", name).put("password", user.optString("password")).put("email", user.optString("email"));
		return ok().put("bindingMode", "1");
	}

	private JSONObject thirdPartyLogin(JSONObject request) throws Exception {
		JSONObject params = request.getJSONObject("sdkParams");
		String token = params.optString("idToken", params.optString("accessToken"));
		if (token.lastIndexOf(':') <= 0)
			return fail("1005", "invalid platform token");
		String key = request.optString("userPlatformId") + ":" + token.substring(0, token.lastIndexOf(':'));
		boolean known = accounts.containsKey(key);
		return session(known ? accounts.get(key) : newAccount(key), known ? "9" : "0").put("userPlatformId", request.optString("userPlatformId"));
	}

	private JSONObject friendsWithAccounts(JSONObject request) throws Exception {
		JSONArray friends = request.optJSONArray("friendList");
		JSONArray found = new JSONArray();
		for (int i = 0; friends != null && i < friends.length(); i++) {
			JSONObject account = accounts.get(request.optString("userPlatformId") + ":" + friends.getJSONObject(i).optString("id"));
			if (account != null)
				found.put(new JSONObject(friends.getJSONObject(i).toString()).put("userId", account.getString("id")));
		}
		return ok().put("friendList", found);
	}

	private JSONObject newAccount(String key) throws Exception {
		JSONObject account = new JSONObject().put("id", "U" + (1000 + accounts.size()));
		accounts.put(key, account);
		return account;
	}

	/** A login's success reply: a new token for the account. */
	private JSONObject session(JSONObject account, String loginType) throws Exception {
		String token = UUID.randomUUID().toString();
		accounts.put("token:" + token, account);
		JSONObject userInfo = new JSONObject().put("id", account.getString("id")).put("userName", account.optString("userName"))
				.put("returnJson", new JSONObject()).put("binddingInfo", new JSONArray());
		return ok().put("tokenId", token).put("loginType", loginType).put("bindingMode", account.has("device") ? "2" : "1")
				.put("userInfo", userInfo).put("binddingInfo", new JSONArray());
	}

	/** The web pages (account, pay, customer service, notice); their links carry the markers the SDK's web views act on. */
	private String page(String path, String query) throws Exception {
		String json = query == null || !query.startsWith("jsonStr=") ? "{}" : URLDecoder.decode(query.substring(8), "UTF-8");
		String body;
		if (path.equals("/sdk/index.do")) {
			JSONObject account = accounts.get("token:" + new JSONObject(json).optString("tokenId"));
			body = account == null ? "<p>Please log in first.</p>"
					: "<h1>User centre</h1><p>Account " + account.getString("id") + " " + account.optString("userName")
							+ "</p><p><a href=\"" + path + "?event=logout\">Log out</a></p>";
		} else if (path.equals("/sdk/toProtocol.do")) {
			body = "<h1>User agreement</h1><p>By playing you agree to the terms of service and the privacy policy.</p>";
		} else if (path.equals("/sdk/orderList.do")) {
			body = orderList(accounts.get("token:" + new JSONObject(json).optString("tokenId")));
		} else if (path.equals("/sdk/webPay.do")) {
			body = webPay(field(query, "ssid"), field(query, "page"));
		} else if (path.equals("/customerservice/sdk/index.do")) {
			body = serviceQuestions(path, query);
		} else if (path.equals("/gsc/notice.do")) {
			body = "<h1>Activity notice</h1><p>Published " + new java.util.Date(noticeLatestTime) + "</p>";
		} else if (path.equals("/sdk/forgetPwd.do")) {
			body = "<h1>Forgot password</h1><p>Customer service resets the password of the account you name.</p>";
		} else {
			return "<html><body><p>Not found.</p></body></html>";
		}
		return "<html><body>" + body + "<p><a href=\"" + path + "?event=close\">Close</a></p></body></html>";
	}

	/** The push server keeps the token the device uploads. */
	private JSONObject pushToken(JSONObject request, HttpExchange ex) throws Exception {
		pushTokens.put(String.valueOf(ex.getRequestHeaders().getFirst("deviceUniqueID")), request.getString("deviceToken"));
		return new JSONObject().put("status", "1").put("errorCode", "0").put("errorDesc", "ok");
	}

	/** The customer-service interfaces, for the account the token names. A question's status: "0" waiting, "1" answered. */
	private JSONObject customerService(JSONObject request) throws Exception {
		JSONObject account = accounts.get("token:" + request.optString("tokenId"));
		if (account == null)
			return fail("1002", "unknown account");
		List<JSONObject> mine = questions.computeIfAbsent(account.getString("id"), k -> new CopyOnWriteArrayList<JSONObject>());
		String id = request.optString("interfaceId");
		if (id.equals("0801"))
			return ok().put("myStatus", mine.stream().anyMatch(q -> q.optBoolean("unread")) ? "1" : "0");
		JSONObject question = null;
		for (JSONObject q : mine)
			if (q.getString("qid").equals(request.optString("qid")))
				question = q;
		if (id.equals("0802")) {
			question = new JSONObject().put("qid", "Q" + (1 + questions.values().stream().mapToInt(List::size).sum()))
					.put("image", request.optString("image")).put("replyList", new JSONArray());
			mine.add(question);
		} else if (question == null) {
			return fail("1006", "unknown question");
		} else if (id.equals("0803")) {
			return ok().put("replyList", question.put("unread", false).getJSONArray("replyList"));
		}
		question.put("qStatus", "0").getJSONArray("replyList").put(new JSONObject().put("name", "You").put("content", request.optString("content")));
		return ok().put("qid", question.getString("qid"));
	}

	/** Customer service's answer to a question (the agent's part): the player sees it as unread. */
	public void answerQuestion(String qid, String content) throws Exception {
		for (List<JSONObject> mine : questions.values())
			for (JSONObject q : mine)
				if (q.getString("qid").equals(qid))
					q.put("qStatus", "1").put("unread", true).getJSONArray("replyList").put(new JSONObject().put("name", "Customer service").put("content", content));
	}

	/** The customer-service page of the account the query's token names: each question links to its conversation. */
	private String serviceQuestions(String path, String query) throws Exception {
		String self = path + "?" + query, token = field(String.valueOf(query), "tokenId");
		JSONObject account = accounts.get("token:" + (token == null ? "" : URLDecoder.decode(token, "UTF-8")));
		if (account == null)
			return "<p>Please log in first.</p>";
		String body = "<h1>Customer service</h1><p><a href=\"" + self + "#event=openquestionsdkpage\">Ask a question</a></p>";
		for (JSONObject q : questions.getOrDefault(account.getString("id"), List.of()))
			body += "<p><a href=\"" + self + "#event=openmyquestionsdkpage&qid=" + q.getString("qid") + "&qStatus=" + q.getString("qStatus") + "\">"
					+ q.getJSONArray("replyList").getJSONObject(0).getString("content") + (q.getString("image").isEmpty() ? "" : " [picture]") + "</a></p>";
		return body;
	}

	/** The charge server (requestType 1 an order, 2 a gift code), for the user logged in with the oToken header's token. */
	private JSONObject gameClient(JSONObject request, HttpExchange ex) throws Exception {
		String token = new String(Base64.getDecoder().decode(URLDecoder.decode(ex.getRequestHeaders().getFirst("oToken"), "UTF-8")), StandardCharsets.UTF_8);
		JSONObject account = accounts.get("token:" + token);
		if (account == null || !account.getString("id").equals(request.optString("userId")))
			return new JSONObject().put("resultCode", "21001").put("desc", "not logged in");
		if (request.optString("requestType").equals("2"))
			return gift(account, request.optString("giftCode"));
		String product = googleProducts.get(request.optString("propId"));
		String ssid = "O" + (1000 + orders.size());
		// A web-paid prop may still be paid through Google Play, as the product of its price.
		orders.put(ssid, new JSONObject(request.toString()).put("ssid", ssid).put("status", "unpaid")
				.put("googleProductId", product != null ? product : "brasaria_price_" + request.optString("chargeCash")));
		JSONObject channelData = product != null ? new JSONObject().put("google_product_id", product)
				: new JSONObject().put("driver_url", base + "/sdk/webPay.do?ssid=" + ssid);
		return new JSONObject().put("resultCode", "21000").put("ssid", ssid).put("chargeType", product != null ? "1" : "2").put("channelData", channelData);
	}

	/** Gift codes: 21101 an unknown code, 21102 a code this user used already. */
	private JSONObject gift(JSONObject account, String code) throws Exception {
		String packageId = giftCodes.get(code);
		if (packageId == null)
			return new JSONObject().put("resultCode", "21101").put("desc", "unknown gift code");
		if (!usedGiftCodes.add(account.getString("id") + ":" + code))
			return new JSONObject().put("resultCode", "21102").put("desc", "gift code used");
		return new JSONObject().put("resultCode", "21000").put("packageId", packageId);
	}

	/** The Google purchase check: the order exists, is for that product and the sign over the purchase matches; then it is paid. */
	private JSONObject purchaseCheck(JSONObject check) throws Exception {
		JSONObject order = orders.get(check.optString("ssid"));
		String signed = check.optString("ssid") + "|" + check.optString("other_ssid") + "|" + check.optString("result") + "|" + check.optString("goodid") + "|null";
		StringBuilder sign = new StringBuilder();
		for (byte b : java.security.MessageDigest.getInstance("MD5").digest(signed.getBytes(StandardCharsets.UTF_8)))
			sign.append(String.format("%02x", b));
		boolean ok = order != null && order.getString("googleProductId").equals(check.optString("goodid")) && sign.toString().equals(check.optString("sign"));
		if (ok)
			order.put("status", "paid");
		return new JSONObject().put("result", ok ? "OK" : "fail");
	}

	/** The web-pay page of an order: its links end the payment with the markers the SDK's pay dialog acts on. */
	private String webPay(String ssid, String page) throws Exception {
		JSONObject order = orders.get(String.valueOf(ssid));
		String link = "/sdk/webPay.do?ssid=" + ssid;
		if (order == null || order.getString("status").equals("paid"))
			return "<p>This order cannot be paid.</p><p><a href=\"" + link + "&page=fail&event=close\">Back to the game</a></p>";
		if ("success".equals(page)) {
			order.put("status", "paid");
			return "<p>Paid.</p>";
		}
		String google = new JSONObject().put("driverid", "2103390000140123")
				.put("data", new JSONObject().put("google_product_id", order.getString("googleProductId"))).toString();
		return "<h1>Order " + ssid + "</h1><p>" + order.optString("propName") + " x" + order.optString("propCount") + ": " + order.optString("chargeCash")
				+ "</p><p><a href=\"" + link + "&page=success&event=close\">Pay now</a></p><p><a href=\"" + link
				+ "&page=ordersuccess&event=close\">Pay by bank transfer</a></p><p><a href=\"" + link + "#&data="
				+ des(Cipher.ENCRYPT_MODE, google, sessionKey) + "\">Google Play</a></p>";
	}

	/** The payment record: the orders of the user logged in with that token. */
	private String orderList(JSONObject account) throws Exception {
		if (account == null)
			return "<p>Please log in first.</p>";
		StringBuilder rows = new StringBuilder("<h1>Payment record</h1><table>");
		for (JSONObject order : new java.util.TreeMap<String, JSONObject>(orders).values()) {
			if (order.optString("userId").equals(account.getString("id")))
				rows.append("<tr><td>").append(order.getString("ssid")).append("</td><td>").append(order.optString("propName")).append("</td><td>")
						.append(order.optString("chargeCash")).append("</td><td>").append(order.getString("status")).append("</td></tr>");
		}
		return rows.append("</table>").toString();
	}

	/** The log monitor on the statistics host takes a debug log (a form: logid, logStr, ...) and answers code 200. */
	private JSONObject debugLog(String body) throws Exception {
		if (statisticsDown)
			return new JSONObject().put("code", 503);
		debugLogs.add(new JSONObject().put("logid", field(body, "logid")).put("log", new JSONObject(URLDecoder.decode(field(body, "logStr"), "UTF-8"))));
		return new JSONObject().put("code", 200);
	}
}
