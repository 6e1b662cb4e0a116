// Replacement for the app's backend (ytjw_server_external on port 8090), which can't be had here. A small
// working server over its own in-memory store, seeded from the data files in stubs/data: users and sessions,
// news, comments, collections, opinions, guides, car types, violations, car-moving requests, uploads and
// police reports. SMS codes are not sent: the last code per phone is printed and kept (lastCode).
// Run alone: mvn -q test-compile && java -cp target/test-classes backend.Backend
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class Backend {
	private static final String COOKIE = "JSESSIONID";
	private final HttpServer server;
	private final File dataDir;
	private final File uploadDir;
	private final Map<String, List<Map<String, String>>> tables = new HashMap<String, List<Map<String, String>>>();
	private final Map<String, String> sessions = new ConcurrentHashMap<String, String>();
	private final Map<String, String> codes = new ConcurrentHashMap<String, String>();
	private final Random random = new Random();

	public Backend(int port, File dataDir) throws IOException {
		this.dataDir = dataDir;
		uploadDir = Files.createTempDirectory("uploads").toFile();
		reset();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.setExecutor(java.util.concurrent.Executors.newFixedThreadPool(8));
		server.start();
	}

	public static void main(String[] args) throws IOException {
		new Backend(8090, new File("stubs/data"));
		System.out.println("backend listening on 127.0.0.1:8090");
	}

	public void stop() {
		server.stop(0);
	}

	/** Back to the seeded store, with no sessions or codes. */
	public synchronized void reset() throws IOException {
		for (String name : new String[] { "users", "news", "comments", "collections", "opinions", "guides",
				"violations", "movecars", "alarms" }) {
			tables.put(name, load(name));
		}
		sessions.clear();
		codes.clear();
	}

	/** The last SMS code sent to a phone. */
	public String lastCode(String phone) {
		return codes.get(phone);
	}

	/** The rows of a table, as the server keeps them. */
	public synchronized List<Map<String, String>> table(String name) {
		return tables.get(name);
	}

	private List<Map<String, String>> load(String name) throws IOException {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		File file = new File(dataDir, name + ".tsv");
		if (!file.exists()) {
			return rows;
		}
		List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
		String[] keys = lines.get(0).split("\t");
		for (String line : lines.subList(1, lines.size())) {
			if (line.isEmpty()) {
				continue;
			}
			String[] values = line.split("\t", -1);
			Map<String, String> row = new LinkedHashMap<String, String>();
			for (int i = 0; i < keys.length; i++) {
				row.put(keys[i], i < values.length ? values[i] : "");
			}
			rows.add(row);
		}
		return rows;
	}

	private List<String> lines(String name) throws IOException {
		return Files.readAllLines(new File(dataDir, name + ".txt").toPath(), StandardCharsets.UTF_8);
	}

	// ---- HTTP plumbing

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath().replaceAll("/+", "/");
			byte[] body = readAll(ex.getRequestBody());
			Map<String, String> p = new HashMap<String, String>();
			parseForm(ex.getRequestURI().getRawQuery(), p);
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("multipart/form-data")) {
				reply(ex, 200, "application/json", upload(ex, path, type, body).getBytes(StandardCharsets.UTF_8));
				return;
			}
			parseForm(new String(body, StandardCharsets.UTF_8), p);
			if (path.startsWith("/attach/")) {
				File file = new File(uploadDir, path.substring(path.lastIndexOf('/') + 1));
				if (!file.exists()) {
					file = new File(dataDir, path.substring(1));
				}
				if (file.isFile()) {
					reply(ex, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
				} else {
					reply(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
				}
				return;
			}
			String name = path.substring(path.lastIndexOf('/') + 1).replace(".do", "");
			String answer;
			synchronized (this) {
				answer = route(ex, name, p);
			}
			if (answer == null) {
				reply(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			} else {
				reply(ex, 200, answer.startsWith("<") ? "text/html; charset=utf-8" : "application/json; charset=utf-8",
						answer.getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			reply(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static void parseForm(String form, Map<String, String> into) throws IOException {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				String key = URLDecoder.decode(pair.substring(0, eq), "UTF-8");
				into.put(key.startsWith("property.") ? key.substring(9) : key,
						URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
	}

	private static void reply(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, bytes.length);
		OutputStream out = ex.getResponseBody();
		out.write(bytes);
		out.close();
	}

	/** Saves the multipart's file part under a new name and answers with that name. */
	private String upload(HttpExchange ex, String path, String type, byte[] body) throws IOException {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
		int header = text.indexOf("filename=\"");
		if (header < 0) {
			return json(map("status", "0", "msg", "no file"));
		}
		String original = text.substring(header + 10, text.indexOf('"', header + 10));
		int start = text.indexOf("\r\n\r\n", header) + 4;
		int end = text.indexOf("\r\n" + boundary, start);
		String stored = UUID.randomUUID().toString().replace("-", "")
				+ (original.contains(".") ? original.substring(original.lastIndexOf('.')) : "");
		Files.write(new File(uploadDir, stored).toPath(), java.util.Arrays.copyOfRange(body, start, end));
		if (path.endsWith("/fileUpload.do")) {
			return json(map("status", "1", "object",
					map("picture", address(ex) + "/attach/movecar/" + stored)));
		}
		return json(map("status", "1", "picurl", stored));
	}

	// ---- JSON

	/** Keys and values in turn; the values' common type is the map's. */
	@SafeVarargs
	static <V> Map<String, V> map(V... keysAndValues) {
		Map<String, V> m = new LinkedHashMap<String, V>();
		for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
			m.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return m;
	}

	static String json(Object value) {
		if (value instanceof Map) {
			StringBuilder sb = new StringBuilder("{");
			for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
				sb.append(sb.length() > 1 ? "," : "").append(json(e.getKey())).append(':').append(json(e.getValue()));
			}
			return sb.append('}').toString();
		}
		if (value instanceof List) {
			StringBuilder sb = new StringBuilder("[");
			for (Object o : (List<?>) value) {
				sb.append(sb.length() > 1 ? "," : "").append(json(o));
			}
			return sb.append(']').toString();
		}
		if (value instanceof Number || value instanceof Boolean) {
			return value.toString();
		}
		StringBuilder sb = new StringBuilder("\"");
		for (char c : String.valueOf(value).toCharArray()) {
			if (c == '"' || c == '\\') {
				sb.append('\\').append(c);
			} else if (c < 0x20 || c > 0x7e) {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.append('"').toString();
	}

	private static String msg(boolean ok, String text) {
		return json(map("status", ok ? "1" : "0", "msg", text));
	}

	/** One page of rows, with the page count. */
	private static String page(List<Map<String, String>> rows, Map<String, String> p) {
		int size = Integer.parseInt(p.getOrDefault("pageSize", "10"));
		int current = Integer.parseInt(p.getOrDefault("currentPage", "1"));
		List<Map<String, String>> slice = new ArrayList<Map<String, String>>();
		for (int i = (current - 1) * size; i >= 0 && i < rows.size() && i < current * size; i++) {
			slice.add(rows.get(i));
		}
		int pages = Math.max(1, (rows.size() + size - 1) / size);
		return json(map("status", "1", "allPageNum", pages, "object", slice));
	}

	private List<Map<String, String>> where(String table, String... keysAndValues) {
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		for (Map<String, String> row : tables.get(table)) {
			boolean match = true;
			for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
				match &= keysAndValues[i + 1].equals(row.get(keysAndValues[i]));
			}
			if (match) {
				found.add(row);
			}
		}
		return found;
	}

	private Map<String, String> first(String table, String... keysAndValues) {
		List<Map<String, String>> found = where(table, keysAndValues);
		return found.isEmpty() ? null : found.get(0);
	}

	/** One more than the highest id in a table, whatever order its rows are kept in. */
	private String nextId(String table, String key) {
		long max = 0;
		for (Map<String, String> row : tables.get(table)) {
			max = Math.max(max, Long.parseLong(row.get(key)));
		}
		return String.valueOf(max + 1);
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + ".0";
	}

	/** This server as the request named it, for full picture addresses. */
	private static String address(HttpExchange ex) {
		return "http://" + ex.getRequestHeaders().getFirst("Host");
	}

	/** The session named by the request's cookie, or null. */
	private static String sessionId(HttpExchange ex) {
		String cookies = ex.getRequestHeaders().getFirst("Cookie");
		for (String cookie : cookies == null ? new String[0] : cookies.split(";\\s*")) {
			if (cookie.startsWith(COOKIE + "=")) {
				return cookie.substring(COOKIE.length() + 1);
			}
		}
		return null;
	}

	private Map<String, String> sessionUser(HttpExchange ex) {
		String userId = sessions.get(String.valueOf(sessionId(ex)));
		return userId == null ? null : first("users", "userId", userId);
	}

	private String newCode(String phone) {
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(phone, code);
		System.out.println("SMS to " + phone + ": " + code);
		return code;
	}

	private static Map<String, Object> publicUser(Map<String, String> user) {
		Map<String, Object> m = new LinkedHashMap<String, Object>(user);
		m.remove("password");
		m.put("userId", Long.parseLong(user.get("userId")));
		return m;
	}

	// ---- the calls

	private String route(HttpExchange ex, String name, Map<String, String> p) throws IOException {
		switch (name) {
		case "login": {
			Map<String, String> user = first("users", "telphone", p.getOrDefault("telphone", ""));
			if (user == null || !"1".equals(user.get("status"))) {
				return msg(false, "不存在此用户或未审核通过，请重新注册");
			}
			if (!user.get("password").equals(p.get("password"))) {
				return msg(false, "密码错误");
			}
			String session = UUID.randomUUID().toString();
			sessions.put(session, user.get("userId"));
			ex.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + session + "; Path=/");
			return json(map("status", "1", "msg", "登录成功", "object", publicUser(user)));
		}
		case "logout": {
			sessions.remove(String.valueOf(sessionId(ex)));
			return msg(true, "退出成功");
		}
		case "sendRegisterCode": {
			String phone = p.getOrDefault("telphone", "");
			if (first("users", "telphone", phone) != null) {
				return msg(false, "手机号已经注册");
			}
			newCode(phone);
			return msg(true, "验证码已发送");
		}
		case "register": {
			String phone = p.getOrDefault("telphone", "");
			if (first("users", "telphone", phone) != null) {
				return msg(false, "手机号已经注册");
			}
			if (!p.getOrDefault("code", "").equals(codes.get(phone))) {
				return msg(false, "验证码错误");
			}
			codes.remove(phone);
			String id = nextId("users", "userId");
			tables.get("users").add(map("userId", id, "telphone", phone, "password", p.getOrDefault("password", ""),
					"nickname", p.getOrDefault("nickname", ""), "realname", p.getOrDefault("realname", ""),
					"idcard", p.getOrDefault("idcard", ""), "icon", "", "alias", "u" + id, "status", "1"));
			return msg(true, "注册成功");
		}
		case "sendPasswordCode": {
			String phone = p.getOrDefault("telphone", "");
			Map<String, String> user = first("users", "telphone", phone);
			if (user == null || !"1".equals(user.get("status"))) {
				return msg(false, "手机号未注册或审核不通过");
			}
			newCode(phone);
			return msg(true, "验证码已发送");
		}
		case "changePassword": {
			String phone = p.getOrDefault("telphone", "");
			Map<String, String> user = first("users", "telphone", phone);
			if (user == null || !p.getOrDefault("code", "").equals(codes.get(phone))) {
				return msg(false, "验证码错误");
			}
			codes.remove(phone);
			user.put("password", p.getOrDefault("password", ""));
			return msg(true, "更改密码成功");
		}
		case "modifyUser": {
			Map<String, String> user = sessionUser(ex);
			if (user == null) {
				return msg(false, "session超时");
			}
			user.put("nickname", p.getOrDefault("nickname", user.get("nickname")));
			user.put("password", p.getOrDefault("password", user.get("password")));
			user.put("icon", p.getOrDefault("icon", user.get("icon")));
			return msg(true, "修改资料成功");
		}
		case "queryGuide":
			return page(where("guides", "parentId", p.getOrDefault("parentId", "root")), p);
		case "queryGuideByGuideName": {
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (Map<String, String> guide : tables.get("guides")) {
				if (guide.get("guideName").contains(p.getOrDefault("guideName", ""))) {
					rows.add(guide);
				}
			}
			return page(rows, p);
		}
		case "selectCarType":
			return json(map("status", "1", "object", numbered(lines("cartypes"))));
		case "queryViolation":
			return json(map("status", "1", "object", where("violations", "carNumber", p.getOrDefault("carNumber", ""),
					"frameNumber", p.getOrDefault("frameNumber", ""), "carType", p.getOrDefault("carType", ""))));
		case "findMovecarByUserId":
			return page(withPictureHost(ex, where("movecars", "userId", p.getOrDefault("userId", ""))), p);
		case "queryByMoveId":
			return json(map("status", "1", "object", withPictureHost(ex, where("movecars", "moveId", p.getOrDefault("moveId", "")))));
		case "addMovecar": {
			Map<String, String> user = sessionUser(ex);
			if (user == null) {
				return json(map("status", "2", "msg", "session超时"));
			}
			String number = p.getOrDefault("number", "");
			String picture = p.getOrDefault("picAttaches[0].picurl", "");
			if (number.isEmpty() || picture.isEmpty()) {
				return msg(false, "移车请求上传失败");
			}
			// newest first, as the list shows them
			tables.get("movecars").add(0, map("moveId", nextId("movecars", "moveId"), "userId", user.get("userId"),
					"carNumber", number, "title", p.getOrDefault("remark", ""), "picture", picture, "status", "0",
					"requireTimeStr", now().substring(0, 16)));
			return msg(true, "移车请求上传成功");
		}
		case "areaEnum":
			return json(map("status", "1", "object", numbered(lines("areas"))));
		case "serviceEnum":
			return json(map("status", "1", "object", numbered(lines("services"))));
		case "addOpinion": {
			Map<String, String> user = sessionUser(ex);
			if (user == null) {
				return msg(false, "session超时");
			}
			String type = p.getOrDefault("type", "");
			String kind = "1".equals(type) ? "举报" : "2".equals(type) ? "建议" : "3".equals(type) ? "咨询" : null;
			if (kind == null || p.getOrDefault("title", "").isEmpty() || p.getOrDefault("content", "").isEmpty()) {
				return msg(false, (kind == null ? "提交" : kind) + "失败");
			}
			tables.get("opinions").add(map("opinionId", nextId("opinions", "opinionId"),
					"userId", user.get("userId"), "type", type, "title", p.get("title"), "content", p.get("content"),
					"area", p.getOrDefault("area", ""), "serviceCategory", p.getOrDefault("serviceCategory", ""),
					"reply", "", "replytimeStr", "", "status", "0", "isRead", "0", "pubtimeStr", now()));
			return msg(true, kind + "成功");
		}
		case "myOpinion":
			return page(where("opinions", "userId", p.getOrDefault("userId", ""), "type", p.getOrDefault("type", "")), p);
		case "oneOpinion": {
			Map<String, String> opinion = first("opinions", "opinionId", p.getOrDefault("opinionId", ""));
			if (opinion == null) {
				return msg(false, "此信息不存在");
			}
			if ("1".equals(opinion.get("status"))) {
				opinion.put("isRead", "1");
			}
			Map<String, String> shown = new LinkedHashMap<String, String>(opinion);
			shown.put("areaStr", named(lines("areas"), opinion.get("area")));
			shown.put("serviceCategoryStr", named(lines("services"), opinion.get("serviceCategory")));
			return json(map("status", "1", "object", shown));
		}
		case "addAlarm": {
			Map<String, String> user = sessionUser(ex);
			if (user == null) {
				return msg(false, "session超时");
			}
			if (p.getOrDefault("content", "").isEmpty()) {
				return msg(false, "报警失败");
			}
			tables.get("alarms").add(map("alarmId", nextId("alarms", "alarmId"), "userId", user.get("userId"),
					"content", p.get("content"), "pics", p.getOrDefault("pics", ""),
					"voices", p.getOrDefault("voices", ""), "time", now()));
			return msg(true, "报警成功");
		}
		case "findNewOpinion":
			return json(map("status", "1", "flag",
					where("opinions", "userId", p.getOrDefault("userId", ""), "status", "1", "isRead", "0").isEmpty() ? "no" : "yes"));
		case "queryNews": {
			List<Map<String, String>> rows = where("news", "type", p.getOrDefault("type", ""));
			return page(rows, p);
		}
		case "detail": {
			Map<String, String> news = first("news", "newsId", p.getOrDefault("newsid", ""));
			if (news == null) {
				return "<html><body>此信息不存在</body></html>";
			}
			news.put("hit", String.valueOf(Integer.parseInt(news.get("hit")) + 1));
			return "<html><head><meta charset=\"utf-8\"></head><body><h3>" + news.get("maintitle") + "</h3><p>"
					+ news.get("pubtimeStr") + " 阅读 " + news.get("hit") + "</p><p>" + news.get("content")
					+ "</p></body></html>";
		}
		case "queryComments": {
			List<Map<String, String>> rows = where("comments", "newsId", p.getOrDefault("newsId", ""));
			java.util.Collections.reverse(rows);
			return page(rows, p);
		}
		case "addComment": {
			Map<String, String> user = first("users", "userId", p.getOrDefault("userId", ""));
			String content = p.getOrDefault("commentContent", "").trim();
			if (user == null || content.isEmpty() || first("news", "newsId", p.getOrDefault("newsId", "")) == null) {
				return msg(false, "评论失败");
			}
			tables.get("comments").add(map("commentId", nextId("comments", "commentId"),
					"newsId", p.get("newsId"), "userId", user.get("userId"), "nickname", user.get("nickname"),
					"commentContent", content, "commentTimeStr", now()));
			return msg(true, "评论成功");
		}
		case "queryCollection": {
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (Map<String, String> c : where("collections", "userId", p.getOrDefault("userId", ""))) {
				Map<String, String> news = new LinkedHashMap<String, String>(first("news", "newsId", c.get("newsId")));
				news.put("newstype", news.get("newsType"));
				news.put("picurl", address(ex) + news.get("picurl"));
				rows.add(news);
			}
			return page(rows, p);
		}
		default:
			return null;
		}
	}

	/** A list as the object the app reads back by index: {"0": first, "1": second, ...}. */
	private static Map<String, Object> numbered(List<String> items) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < items.size(); i++) {
			m.put(String.valueOf(i), items.get(i));
		}
		return m;
	}

	/** The item at a position given as text, or "" for none. */
	private static String named(List<String> items, String position) {
		try {
			return items.get(Integer.parseInt(position));
		} catch (RuntimeException e) {
			return "";
		}
	}

	/** Rows whose picture is a path on this server, given as a full address. */
	private static List<Map<String, String>> withPictureHost(HttpExchange ex, List<Map<String, String>> rows) {
		List<Map<String, String>> out = new ArrayList<Map<String, String>>();
		for (Map<String, String> row : rows) {
			Map<String, String> copy = new LinkedHashMap<String, String>(row);
			if (copy.get("picture").startsWith("/")) {
				copy.put("picture", address(ex) + copy.get("picture"));
			}
			out.add(copy);
		}
		return out;
	}
}
