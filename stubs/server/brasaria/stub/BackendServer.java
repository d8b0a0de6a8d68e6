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
import java.util.Properties;
import java.util.List;
import java.util.Map;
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
	/** The push token of each device, by its deviceUniqueID header. */
	public final Map<String, String> pushTokens = new ConcurrentHashMap<String, String>();
	/** The session key learnt from the last request that carried a dk. */
	private volatile String sessionKey;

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
			if (body.startsWith("jsonStr=")) {
				String key = sessionKeyOf(body);
				JSONObject request = new JSONObject(des(Cipher.DECRYPT_MODE, field(body, "jsonStr"), key));
				reply = des(Cipher.ENCRYPT_MODE, answer(path, request, ex).toString(), key);
			} else if (path.startsWith("/push/")) {
				// The push server's body is the bare hex DES(json, session key).
				JSONObject request = new JSONObject(des(Cipher.DECRYPT_MODE, body, sessionKey));
				reply = des(Cipher.ENCRYPT_MODE, pushToken(request, ex).toString(), sessionKey);
			} else if (path.startsWith("/statistics/")) {
				reply = statisticsReply(new JSONObject(body)).toString();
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
		if (path.endsWith("/init.do"))
			return initReply();
		if (path.endsWith("/uMember/userLoginMgr.do"))
			return account(request, ex);
		if (path.endsWith("/uMember/heartbeat.do"))
			return ok();
		return fail("9999", "unknown interface");
	}

	/** The account server, by interfaceId. */
	private JSONObject account(JSONObject request, HttpExchange ex) throws Exception {
		switch (request.optString("interfaceId")) {
		case "0052": // the device's unique id, derived from the device's Android id
			String androidId = String.valueOf(ex.getRequestHeaders().getFirst("deviceAndroidId"));
			return ok().put("deviceUniqueId", "DU" + UUID.nameUUIDFromBytes(androidId.getBytes(StandardCharsets.UTF_8)));
		case "0081": // update check: this build is the newest
			return ok().put("forceUpdate", "0");
		case "0082": // bind game: the role is noted
			return ok();
		default:
			return fail("9999", "unknown interface");
		}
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
		JSONArray logs = upload.optJSONArray("logs");
		for (int i = 0; logs != null && i < logs.length(); i++)
			statisticsLogs.add(logs.getJSONObject(i));
		return new JSONObject().put("pagesize", 20).put("period", "300").put("type", "0")
				.put("url", base + "/statistics/log.do").put("version", upload.optString("version", "1.0"));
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

	/** The push server keeps the token the device uploads. */
	private JSONObject pushToken(JSONObject request, HttpExchange ex) throws Exception {
		pushTokens.put(String.valueOf(ex.getRequestHeaders().getFirst("deviceUniqueID")), request.getString("deviceToken"));
		return new JSONObject().put("status", "1").put("errorCode", "0").put("errorDesc", "ok");
	}
}
