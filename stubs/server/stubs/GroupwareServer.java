/*
 * Stand-in for the groupware server the scanner app talks to: the login-screen OpenAPI (JSON), the old
 * XML API, the session-checked upload and the file box download, all answered from the data file.
 * The build starts it (process-test-classes); to run it alone, see the README.
 * Arguments: data file, PKCS12 keystore (password "changeit"), uploads folder, port.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.bouncycastle.crypto.engines.SEEDEngine;
import org.bouncycastle.crypto.paddings.PKCS7Padding;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.json.JSONArray;
import org.json.JSONObject;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class GroupwareServer {
	static final String API = "/ekp/service/openapi/";
	static final String JSON = "application/json; charset=UTF-8", XML = "text/xml; charset=UTF-8";
	static final char[] STORE_PASSWORD = "changeit".toCharArray();

	static JSONObject data;
	static Path uploads;
	static final Map<String, String> sessions = new ConcurrentHashMap<>();
	static final SecureRandom random = new SecureRandom();

	public static void main(String[] args) throws Exception {
		data = new JSONObject(Files.readString(Path.of(args[0]), UTF_8));
		uploads = Files.createDirectories(Path.of(args[2]));
		int port = Integer.parseInt(args[3]);
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = Files.newInputStream(Path.of(args[1]))) {
			ks.load(in, STORE_PASSWORD);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, STORE_PASSWORD);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(kmf.getKeyManagers(), null, null);
		HttpsServer server;
		try {
			server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		} catch (BindException e) {
			System.out.println("GroupwareServer: port " + port + " is already in use; another instance is serving");
			System.exit(0);
			return;
		}
		server.setHttpsConfigurator(new HttpsConfigurator(tls));
		server.setExecutor(Executors.newFixedThreadPool(16));
		server.createContext("/", GroupwareServer::handle);
		server.start();
		System.out.println("GroupwareServer listening on https://127.0.0.1:" + port + " (uploads in " + uploads + ")");
	}

	static void handle(HttpExchange ex) {
		try {
			String method = ex.getRequestMethod(), path = ex.getRequestURI().getPath();
			byte[] body = ex.getRequestBody().readAllBytes();
			String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
			Map<String, String> form = form(ex.getRequestURI().getRawQuery());
			if (method.equals("POST") && !type.startsWith("multipart/")) form.putAll(form(new String(body, UTF_8)));

			String key = method + " " + path;
			if (path.startsWith(API + "IF_HAPP_001_getLogin&")) key = method + " appVersion";
			else if (path.startsWith("/filebox/")) key = method + " filebox";
			else if (path.endsWith(".do")) key += "?cmd=" + form.getOrDefault("cmd", "");

			switch (key) {
				case "GET /ekp/docs/iosApp/appinfo_android.json" -> send(ex, 200, JSON, data.getJSONArray("appInfo").toString());
				case "GET " + API + "IF_HAPP_007_getLangList" -> send(ex, 200, JSON, langList().toString());
				case "POST /ekp/mobile/apps.do?cmd=getLangList" -> send(ex, 200, XML, xml(langList()));
				case "POST " + API + "IF_HAPP_005_mobileAdditionalCheck" -> send(ex, 200, JSON, affiliates(form).toString());
				case "POST /ekp/login.do?cmd=mobileAdditionalCheck" -> send(ex, 200, XML, xml(affiliates(form)));
				case "POST " + API + "IF_HAPP_002_mobileAppsLogin" -> send(ex, 200, JSON, login(ex, form).toString());
				case "POST /ekp/user.do?cmd=mobileAppsLogin" -> send(ex, 200, XML, xml(login(ex, form)));
				case "GET " + API + "IF_HAPP_003_mobileAppsLogout" -> send(ex, 200, JSON, logout(ex).toString());
				case "GET /ekp/user.do?cmd=mobileAppsLogout" -> send(ex, 200, XML, xml(logout(ex)));
				case "GET " + API + "IF_HAPP_008_openApiCheck", "GET " + API + "IF_HAPP_001_getLogin" ->
						send(ex, 200, JSON, result("00", "").toString());
				case "GET appVersion", "GET /ekp/mobile/apps.do?cmd=getAppVer" -> send(ex, 200, XML, xml(result("00", "")
						.put("appVer", data.getString("appVer")).put("updateYn", data.getString("updateYn"))));
				case "POST /ekp/service/file/moblAppsUpload", "POST /ekp/nfuUpload" -> send(ex, 200, XML, xml(upload(ex, type, body)));
				case "GET filebox" -> {
					Path file = uploads.resolve(Path.of(path).getFileName().toString());
					if (!Files.isRegularFile(file)) send(ex, 404, "text/plain", "Not Found");
					else {
						String mime = Files.probeContentType(file);
						send(ex, 200, mime == null ? "application/octet-stream" : mime, Files.readAllBytes(file));
					}
				}
				default -> send(ex, 404, "text/plain", "Not Found");
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				send(ex, 500, "text/plain", String.valueOf(e));
			} catch (IOException ignored) {
			}
		} finally {
			ex.close();
		}
	}

	// ---- replies, as JSON objects; xml() turns one into the old API's XML

	static JSONObject result(String code, String msg) throws Exception {
		return new JSONObject().put("result", code).put("resultMsg", msg);
	}

	static String msg(String name) throws Exception {
		return data.getJSONObject("messages").getString(name);
	}

	static JSONObject langList() throws Exception {
		JSONArray langs = new JSONArray();
		JSONArray all = data.getJSONArray("languages");
		for (int i = 0; i < all.length(); i++) {
			JSONObject l = all.getJSONObject(i);
			langs.put(new JSONObject().put("name", l.getString("name")).put("code", l.getString("code")));
		}
		return result("00", "").put("lang", langs);
	}

	static JSONObject affiliates(Map<String, String> form) throws Exception {
		String id = "";
		try {
			id = new String(Base64.getMimeDecoder().decode(form.getOrDefault("id", "")), UTF_8);
		} catch (IllegalArgumentException ignored) {
		}
		JSONObject user = user(id);
		JSONObject r = user == null ? result("01", msg("noUser")) : result("00", "");
		copy(r, data, "deviceCertYN", "autoLoginYN");
		JSONArray depts = new JSONArray();
		JSONArray own = user == null ? new JSONArray() : user.getJSONArray("depts");
		for (int i = 0; i < own.length(); i++) {
			JSONObject d = own.getJSONObject(i), e = new JSONObject();
			copy(e, d, "cmpId", "cmpName", "deptId", "deptName");
			e.put("userId", user.getString("id"));
			copy(e, user, "empId", "empName");
			depts.put(copy(e, d, "additionValue", "additionText"));
		}
		return r.put("dept", depts);
	}

	static JSONObject login(HttpExchange ex, Map<String, String> form) throws Exception {
		JSONObject user = user(form.get("id"));
		String code = user == null ? "01" : user.getString("password").equals(decrypt(form.get("password"))) ? "00" : "99";
		boolean ok = code.equals("00");
		JSONObject r = result(code, ok ? "" : msg(user == null ? "noUser" : "badPassword"));
		copy(r, data, "mobileDomain", "mobileMailDomain", "mobilePushDomain");
		copy(r, ok ? user : null, "empId", "empName", "posName");
		copy(r, data, "msgUseYN", "scannerUseYN", "GWVer", "pushMode", "gwHomeUrl", "shortcutMainUrl");
		JSONArray depts = new JSONArray();
		if (ok) {
			JSONArray own = user.getJSONArray("depts");
			String want = form.getOrDefault("loginDeptId", "").trim();
			int selected = 0;
			for (int i = 0; i < own.length(); i++) if (own.getJSONObject(i).getString("deptId").equals(want)) selected = i;
			for (int i = 0; i < own.length(); i++) depts.put(new JSONObject().put("id", own.getJSONObject(i).getString("deptId"))
					.put("name", own.getJSONObject(i).getString("deptName")).put("selectYN", i == selected ? "Y" : "N"));
			byte[] id = new byte[16];
			random.nextBytes(id);
			String sid = HexFormat.of().withUpperCase().formatHex(id);
			sessions.put(sid, user.getString("id"));
			ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + sid + "; Path=/");
		}
		return r.put("department", depts);
	}

	static JSONObject logout(HttpExchange ex) throws Exception {
		String sid = session(ex);
		if (sid != null) sessions.remove(sid);
		return result("00", "");
	}

	static JSONObject upload(HttpExchange ex, String type, byte[] body) throws Exception {
		if (session(ex) == null) return result("99", msg("noSession"));
		Map<String, String> fields = new HashMap<>();
		String name = null;
		byte[] content = null;
		Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
		byte[] delim = b.find() ? ("\r\n--" + b.group(1)).getBytes(ISO_8859_1) : null;
		int pos = delim == null ? -1 : indexOf(body, Arrays.copyOfRange(delim, 2, delim.length), 0);
		while (pos >= 0 && pos + delim.length < body.length && body[pos + delim.length - 2] != '-') {
			int start = pos + delim.length, headEnd = indexOf(body, "\r\n\r\n".getBytes(ISO_8859_1), start);
			int end = headEnd < 0 ? -1 : indexOf(body, delim, headEnd + 4);
			if (end < 0) break;
			String head = new String(body, start, headEnd - start, UTF_8);
			byte[] part = Arrays.copyOfRange(body, headEnd + 4, end);
			pos = end + 2;
			Matcher n = Pattern.compile("\\bname=\"([^\"]*)\"").matcher(head), f = Pattern.compile("\\bfilename=\"([^\"]*)\"").matcher(head);
			if (!n.find()) continue;
			if (n.group(1).equals("file") && f.find()) {
				name = Path.of(f.group(1)).getFileName().toString();
				content = part;
			} else fields.put(n.group(1), new String(part, UTF_8));
		}
		if (name == null) return result("99", msg("noFile"));
		Files.write(uploads.resolve(name), content);
		return result("00", "/filebox/" + fields.getOrDefault("folderId", "") + "/" + name);
	}

	// ---- helpers

	static JSONObject user(String id) throws Exception {
		JSONArray users = data.getJSONArray("users");
		for (int i = 0; i < users.length(); i++) if (users.getJSONObject(i).getString("id").equals(id)) return users.getJSONObject(i);
		return null;
	}

	/** Copies the named keys as strings; "" where from is null. */
	static JSONObject copy(JSONObject to, JSONObject from, String... keys) throws Exception {
		for (String k : keys) to.put(k, from == null ? "" : from.getString(k));
		return to;
	}

	/** The app's password: SEED/ECB/PKCS7 under the data's key, Base64. Null when it does not decrypt. */
	static String decrypt(String base64) {
		try {
			byte[] in = Base64.getMimeDecoder().decode(base64);
			PaddedBufferedBlockCipher c = new PaddedBufferedBlockCipher(new SEEDEngine(), new PKCS7Padding());
			c.init(false, new KeyParameter(data.getString("seedKey").getBytes(UTF_8)));
			byte[] out = new byte[c.getOutputSize(in.length)];
			int n = c.processBytes(in, 0, in.length, out, 0);
			n += c.doFinal(out, n);
			return new String(out, 0, n, UTF_8);
		} catch (Exception e) {
			return null;
		}
	}

	/** The live session named by a JSESSIONID in the Cookie headers, read leniently. */
	static String session(HttpExchange ex) {
		for (String h : ex.getRequestHeaders().getOrDefault("Cookie", List.of()))
			for (String p : h.split(";")) {
				p = p.trim();
				if (p.startsWith("JSESSIONID=") && sessions.containsKey(p.substring(11))) return p.substring(11);
			}
		return null;
	}

	static Map<String, String> form(String s) {
		Map<String, String> m = new LinkedHashMap<>();
		if (s != null) for (String p : s.split("&")) {
			if (p.isEmpty()) continue;
			int i = p.indexOf('=');
			m.put(URLDecoder.decode(i < 0 ? p : p.substring(0, i), UTF_8), i < 0 ? "" : URLDecoder.decode(p.substring(i + 1), UTF_8));
		}
		return m;
	}

	/** <response> with one element per key; an array's items become elements named after the key. */
	static String xml(JSONObject o) throws Exception {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<response>" + children(o) + "</response>";
	}

	static String children(JSONObject o) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (Iterator<String> it = o.keys(); it.hasNext(); ) {
			String k = it.next();
			Object v = o.get(k);
			if (v instanceof JSONArray a) for (int i = 0; i < a.length(); i++)
				sb.append('<').append(k).append('>').append(children(a.getJSONObject(i))).append("</").append(k).append('>');
			else {
				String t = String.valueOf(v);
				if (t.isEmpty()) sb.append('<').append(k).append("/>");
				else sb.append('<').append(k).append('>')
						.append(t.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"))
						.append("</").append(k).append('>');
			}
		}
		return sb.toString();
	}

	static int indexOf(byte[] a, byte[] b, int from) {
		outer:
		for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
			return i;
		}
		return -1;
	}

	static void send(HttpExchange ex, int status, String type, String text) throws IOException {
		send(ex, status, type, text.getBytes(UTF_8));
	}

	static void send(HttpExchange ex, int status, String type, byte[] b) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
		ex.getResponseBody().write(b);
	}
}
