// Stand-in for the app's PHP backend: answers index.php?s=... from stubs/backend.json and serves stubs/public files.
package backend;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class BackendStub {

	private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
	private static final int PAGE = 5;
	private static JsonObject data;
	private static HttpServer server;
	/** While set, every request is answered 503, as when the server can't be reached (tests set it). */
	private static volatile boolean down;

	public static synchronized void start() {
		if (server != null) {
			return;
		}
		try {
			data = JsonParser.parseString(new String(Files.readAllBytes(new File("stubs/backend.json").toPath()),
					StandardCharsets.UTF_8)).getAsJsonObject();
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
			server.createContext("/", BackendStub::handle);
			server.setExecutor(Executors.newSingleThreadExecutor(r -> {
				Thread t = new Thread(r, "backend-stub");
				t.setDaemon(true);
				return t;
			}));
			// the server's dispatcher thread takes the daemon flag of the thread that starts it
			Thread starter = new Thread(server::start);
			starter.setDaemon(true);
			starter.start();
			starter.join();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}

	public static void down(boolean d) {
		down = d;
	}

	public static JsonObject data() {
		return data;
	}

	private static void handle(HttpExchange ex) throws IOException {
		try {
			if (down) {
				send(ex, 503, "text/plain; charset=utf-8", "down".getBytes(StandardCharsets.UTF_8));
				return;
			}
			String path = ex.getRequestURI().getRawPath();
			int pub = path.toLowerCase().indexOf("/public/");
			if (pub >= 0) {
				file(ex, new File("stubs/public/" + decode(path.substring(pub + 8))));
			} else if (path.endsWith("index.php")) {
				route(ex);
			} else {
				notFound(ex);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private static void route(HttpExchange ex) throws IOException {
		Map<String, String> q = new HashMap<>();
		String s = parse(ex.getRequestURI().getRawQuery(), q);
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if ("POST".equals(ex.getRequestMethod()) && type != null && type.startsWith("application/x-www-form-urlencoded")) {
			parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), q);
		}
		// s is /module/action followed by /name/value pairs
		String[] seg = s.replaceFirst("^/", "").split("/");
		for (int i = 2; i < seg.length; i += 2) {
			q.put(seg[i], i + 1 < seg.length ? decode(seg[i + 1].replace("+", "%2B")) : "");
		}
		String name = seg.length > 1 ? seg[0] + "/" + seg[1] : s;
		switch (name) {
		case "java/javaConfig":
			json(ex, data.get("config"));
			break;
		case "java/javaCityMenu":
			json(ex, data.get("cities"));
			break;
		case "java/javaProType":
			json(ex, data.get("protypes"));
			break;
		case "xun/setTel": {
			JsonObject t = new JsonObject();
			t.addProperty("tel", q.get("tel"));
			t.addProperty("ip", q.get("ip"));
			data.getAsJsonArray("tels").add(t);
			json(ex, tip(1, "提交成功"));
			break;
		}
		case "java/javaPro": {
			boolean byBrand = q.containsKey("brandid");
			int id = num(q, byBrand ? "brandid" : "protypeid", -1);
			List<JsonElement> list = new ArrayList<>();
			for (JsonElement p : data.getAsJsonArray("products")) {
				int v = p.getAsJsonObject().get(byBrand ? "brandid" : "protypeid").getAsInt();
				if (v == id || (!byBrand && id == -1)) {
					list.add(p);
				}
			}
			json(ex, page(list, num(q, "p", 1), "productList"));
			break;
		}
		case "java/javaProSearch":
			json(ex, search(data.getAsJsonArray("products"), q.getOrDefault("keywords", ""), "title", "description", "qname"));
			break;
		case "java/javaProViewInfo": {
			JsonObject p = find("products", "id", num(q, "id", 0));
			if (p != null) {
				p.addProperty("hits", p.get("hits").getAsInt() + 1);
			}
			json(ex, p == null ? JsonNull.INSTANCE : p);
			break;
		}
		case "product/view": {
			JsonObject p = find("products", "id", num(q, "id", 0));
			if (p == null) {
				notFound(ex);
				break;
			}
			StringBuilder h = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
					.append(p.get("title").getAsString()).append("</title></head><body><h3>")
					.append(p.get("title").getAsString()).append("</h3><p>价格：")
					.append(p.get("price").getAsDouble() == 0 ? "面议" : "￥" + p.get("price").getAsString())
					.append("</p><p>").append(p.get("description").getAsString()).append("</p>");
			for (String pic : p.get("pic").getAsString().split("#")) {
				h.append("<img src=\"").append(pic).append("\"><br>");
			}
			h.append("</body></html>");
			send(ex, 200, "text/html; charset=utf-8", h.toString().getBytes(StandardCharsets.UTF_8));
			break;
		}
		case "index/checkDownload": {
			JsonObject app = find("apps", "id", num(q, "id", 0));
			JsonObject v = new JsonObject();
			v.addProperty("url", "http://" + ex.getRequestHeaders().getFirst("Host")
					+ "/apk/index.php?s=index/appDownload/id/" + app.get("id").getAsInt());
			v.addProperty("version", app.get("version").getAsString());
			json(ex, v);
			break;
		}
		case "index/appDownload": {
			JsonObject app = find("apps", "id", num(q, "id", 0));
			file(ex, new File("stubs/apk/" + app.get("apk").getAsString()));
			break;
		}
		case "java/javaNewsMenu":
			json(ex, data.get("newstypes"));
			break;
		case "java/javaNews": {
			int typeid = num(q, "typeid", 0);
			List<JsonElement> list = new ArrayList<>();
			for (JsonElement a : data.getAsJsonArray("articles")) {
				if (a.getAsJsonObject().get("typeid").getAsInt() == typeid) {
					list.add(a);
				}
			}
			json(ex, page(list, num(q, "p", 1), "articleList"));
			break;
		}
		case "java/javaNewsView": {
			JsonObject a = find("articles", "aid", num(q, "aid", 0));
			if (a == null) {
				notFound(ex);
				break;
			}
			StringBuilder h = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
					.append(a.get("title").getAsString()).append("</title></head><body><h3>")
					.append(a.get("title").getAsString()).append("</h3><p>").append(a.get("author").getAsString())
					.append(" · ").append(a.get("copyfrom").getAsString()).append(" · ").append(a.get("date").getAsString())
					.append("</p>");
			if (!a.get("imgurl").getAsString().isEmpty()) {
				h.append("<img src=\"public/images/").append(a.get("imgurl").getAsString()).append("\"><br>");
			}
			h.append(a.get("content").getAsString()).append("</body></html>");
			send(ex, 200, "text/html; charset=utf-8", h.toString().getBytes(StandardCharsets.UTF_8));
			break;
		}
		case "java/javaGetReplyByAid": {
			int aid = num(q, "aid", 0);
			JsonArray all = data.getAsJsonArray("replies");
			List<JsonElement> list = new ArrayList<>();
			for (int i = all.size() - 1; i >= 0; i--) {
				if (all.get(i).getAsJsonObject().get("aid").getAsInt() == aid) {
					list.add(all.get(i));
				}
			}
			// newest first, 10 a page: the app numbers the floors that way
			json(ex, page(list, num(q, "p", 1), "replyList", 10));
			break;
		}
		case "java/javaReply": {
			JsonObject r = new JsonObject();
			r.addProperty("aid", num(q, "aid", 0));
			r.addProperty("author", q.get("author"));
			r.addProperty("ptime", now());
			r.addProperty("content", q.get("content"));
			data.getAsJsonArray("replies").add(r);
			json(ex, tip(1, "评论成功"));
			break;
		}
		case "java/javaLogin": {
			JsonObject m = member(q.get("mname"));
			boolean ok = m != null && m.get("mpass").getAsString().equals(q.get("mpass"));
			JsonObject login = ok ? tip(1, "登录成功") : tip(0, "用户名或密码错误");
			JsonObject member = null;
			if (ok) {
				member = new JsonObject();
				member.add("mid", m.get("mid"));
				member.add("mname", m.get("mname"));
			}
			login.add("member", member);
			login.add("mqiye", ok ? find("qiye", "qid", m.get("qid").getAsInt()) : null);
			json(ex, login);
			break;
		}
		case "java/javaReg": {
			if (member(q.get("mname")) != null) {
				json(ex, tip(0, "该手机号已注册"));
				break;
			}
			JsonObject m = new JsonObject();
			m.addProperty("mid", nextId("members", "mid"));
			m.addProperty("mname", q.get("mname"));
			m.addProperty("mpass", q.get("mpass"));
			m.addProperty("qid", 0);
			data.getAsJsonArray("members").add(m);
			json(ex, tip(1, "注册成功"));
			break;
		}
		case "java/javaPost": {
			JsonObject o = new JsonObject();
			for (String k : new String[] { "tradeno", "paytype", "receivetime", "nickname", "sname", "stel", "saddress", "title",
					"productids", "price", "remark" }) {
				o.addProperty(k, q.get(k));
			}
			o.addProperty("addtime", now());
			o.addProperty("isfinished", 0);
			o.addProperty("orderid", "");
			data.getAsJsonArray("orders").add(o);
			json(ex, tip(1, "订单提交成功"));
			break;
		}
		case "java/javaGetPost": {
			// the member's orders, newest first (the later posted first at the same time)
			List<JsonElement> list = new ArrayList<>();
			for (JsonElement o : data.getAsJsonArray("orders")) {
				if (o.getAsJsonObject().get("nickname").getAsString().equals(q.get("nickname"))) {
					list.add(0, o);
				}
			}
			list.sort(Comparator.comparing((JsonElement o) -> o.getAsJsonObject().get("addtime").getAsString()).reversed());
			JsonArray found = new JsonArray();
			list.forEach(found::add);
			json(ex, found.size() == 0 ? JsonNull.INSTANCE : found);
			break;
		}
		case "java/javaBrand":
			json(ex, page(data.getAsJsonArray("brands").asList(), num(q, "p", 1), "brandList"));
			break;
		case "java/javaProByHuodong": {
			// the promotional products (running, to come or over) of a brand, -1 = every brand
			int brandid = num(q, "brandid", -1);
			List<JsonElement> list = new ArrayList<>();
			for (JsonElement p : data.getAsJsonArray("products")) {
				JsonObject o = p.getAsJsonObject();
				if (o.get("ishuodong").getAsInt() == 1 && (brandid == -1 || o.get("brandid").getAsInt() == brandid)) {
					list.add(p);
				}
			}
			json(ex, page(list, num(q, "p", 1), "productList"));
			break;
		}
		case "java/javaPicture":
			json(ex, page(data.getAsJsonArray("pictures").asList(), num(q, "p", 1), "pictureList"));
			break;
		case "java/javaGongqiu": {
			int style = num(q, "style", 1);
			List<JsonElement> list = new ArrayList<>();
			for (JsonElement p : newestFirst("gongqiu")) {
				if (p.getAsJsonObject().get("style").getAsInt() == style) {
					list.add(p);
				}
			}
			json(ex, page(list, num(q, "p", 1), "productList"));
			break;
		}
		case "java/javaGongqiuSearch":
			json(ex, search(newestFirst("gongqiu"), q.getOrDefault("keywords", ""), "title", "description", "qname"));
			break;
		case "java/javaGongqiuHits": {
			JsonObject p = find("gongqiu", "id", num(q, "id", 0));
			if (p == null) {
				notFound(ex);
				break;
			}
			p.addProperty("hits", p.get("hits").getAsInt() + 1);
			JsonObject h = new JsonObject();
			h.add("hits", p.get("hits"));
			json(ex, h);
			break;
		}
		case "java/javaGongqiuRelease": {
			JsonObject qiye = find("qiye", "qid", num(q, "comefrom", -1));
			if (qiye == null) {
				json(ex, tip(0, "请先认证企业"));
				break;
			}
			JsonObject p = new JsonObject();
			p.addProperty("id", nextId("gongqiu", "id"));
			p.addProperty("style", num(q, "style", 2));
			p.add("comefrom", qiye.get("qid"));
			p.addProperty("title", q.get("title"));
			p.addProperty("cover", q.get("pic"));
			p.addProperty("pic", q.get("pic"));
			p.add("tel", qiye.get("tel"));
			p.addProperty("description", q.get("description"));
			p.add("qname", qiye.get("title"));
			p.add("qlogo", qiye.get("logo"));
			p.addProperty("addtime", now());
			p.addProperty("hits", 0);
			data.getAsJsonArray("gongqiu").add(p);
			json(ex, tip(1, "发布成功"));
			break;
		}
		case "java/javaAddImage": {
			String pic = upload(ex, "pictrues");
			// the Q&A screens show the uploaded picture from public/images/
			Files.copy(new File("stubs/public/pictrues/" + pic).toPath(), new File("stubs/public/images/" + pic).toPath());
			json(ex, tip(1, pic));
			break;
		}
		case "java/javaNewsViewForActivity": {
			JsonObject a = find("articles", "aid", num(q, "aid", 0));
			JsonObject v = new JsonObject();
			v.addProperty("aid", a == null ? -1 : a.get("aid").getAsInt());
			if (a != null) {
				for (String f : new String[] { "title", "author", "content", "imgurl", "copyfrom", "description" }) {
					v.add(f, a.get(f));
				}
				v.add("addtime", a.get("date"));
			}
			json(ex, v);
			break;
		}
		case "java/javaReleaseNews": {
			JsonObject a = new JsonObject();
			a.addProperty("aid", nextId("articles", "aid"));
			a.addProperty("typeid", num(q, "typeid", 0));
			for (String f : new String[] { "title", "description", "imgurl", "author", "copyfrom", "content" }) {
				a.addProperty(f, q.getOrDefault(f, ""));
			}
			a.addProperty("date", now());
			data.getAsJsonArray("articles").add(a);
			json(ex, tip(1, "发布成功"));
			break;
		}
		case "java/javaQiye": {
			int typeid = num(q, "typeid", -1);
			List<JsonElement> list = new ArrayList<>();
			for (JsonElement e : data.getAsJsonArray("qiye")) {
				JsonElement t = e.getAsJsonObject().get("typeid");
				if (typeid == -1 || t != null && t.getAsInt() == typeid) {
					list.add(e);
				}
			}
			json(ex, page(list, num(q, "p", 1), "qiyeList"));
			break;
		}
		case "java/javaProByQiye": {
			JsonObject c = find("qiye", "qid", num(q, "comefrom", 0));
			List<JsonElement> list = new ArrayList<>();
			for (JsonElement p : data.getAsJsonArray("products")) {
				if (c != null && p.getAsJsonObject().get("qname").getAsString().equals(c.get("title").getAsString())) {
					list.add(p);
				}
			}
			// the company page asks once and shows all of them
			json(ex, page(list, 1, "productList", Math.max(1, list.size())));
			break;
		}
		case "java/javaQiyeSearch": {
			String kw = q.getOrDefault("keywords", "").toLowerCase();
			int cityid = num(q, "cityid", 0);
			JsonArray found = new JsonArray();
			for (JsonElement e : data.getAsJsonArray("qiye")) {
				JsonObject o = e.getAsJsonObject();
				String text = (o.get("title").getAsString() + "\n" + o.get("content").getAsString() + "\n"
						+ o.get("copyfrom").getAsString()).toLowerCase();
				if ((kw.length() > 0 || cityid > 0) && text.contains(kw) && (cityid == 0 || o.get("cityid").getAsInt() == cityid)) {
					found.add(o);
				}
			}
			json(ex, found.size() == 0 ? JsonNull.INSTANCE : found);
			break;
		}
		case "java/javaQiyeView": {
			JsonObject c = find("qiye", "qid", num(q, "qid", 0));
			if (c == null) {
				notFound(ex);
				break;
			}
			String url = c.get("url").getAsString();
			String h = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + c.get("title").getAsString()
					+ "</title></head><body><h3>" + c.get("title").getAsString() + "</h3><img src=\"public/images/"
					+ c.get("logo").getAsString() + "\"><p>电话：" + c.get("tel").getAsString() + "</p><p>地址："
					+ c.get("copyfrom").getAsString() + "</p>" + c.get("content").getAsString()
					+ (url.isEmpty() ? "" : "<p><a href=\"" + url + "\">" + url + "</a></p>") + "</body></html>";
			send(ex, 200, "text/html; charset=utf-8", h.getBytes(StandardCharsets.UTF_8));
			break;
		}
		case "java/javaServeMenu":
			json(ex, data.get("servetypes"));
			break;
		case "java/javaQiyeMenu":
			json(ex, data.get("qiyetypes"));
			break;
		case "java/javaQiyeRelease": {
			JsonObject m = find("members", "mid", num(q, "vipid", 0));
			boolean add = "add".equals(q.get("style"));
			JsonObject c = add ? new JsonObject() : find("qiye", "qid", num(q, "qid", 0));
			if (m == null) {
				json(ex, tip(0, "请先登录"));
				break;
			} else if (add ? m.get("qid").getAsInt() > 0 : c == null || c.get("qid").getAsInt() != m.get("qid").getAsInt()) {
				json(ex, tip(0, add ? "您已认证过企业" : "没有找到您的企业"));
				break;
			}
			if (add) {
				int qid = nextId("qiye", "qid");
				c.addProperty("qid", qid);
				c.addProperty("logo", "");
				c.addProperty("url", "");
				c.addProperty("status", 0);
				c.addProperty("cityid", 0);
				data.getAsJsonArray("qiye").add(c);
				m.addProperty("qid", qid);
			}
			c.addProperty("title", q.get("title"));
			c.addProperty("tel", q.get("tel"));
			c.addProperty("copyfrom", q.get("comefrom"));
			c.addProperty("content", q.get("content"));
			if (q.containsKey("logo")) {
				c.addProperty("logo", q.get("logo"));
			}
			json(ex, tip(1, add ? "提交成功，等待审核" : "修改成功"));
			break;
		}
		case "java/javaAddImageII":
			json(ex, tip(1, upload(ex, "images")));
			break;
		case "java/javaPostToEmail": {
			// an appointment request, kept as sent
			JsonObject r = new JsonObject();
			for (String k : new String[] { "nickname", "sname", "stel", "saddress", "ssize", "stype", "remark" }) {
				r.addProperty(k, q.get(k));
			}
			r.addProperty("addtime", now());
			data.getAsJsonArray("appointments").add(r);
			json(ex, tip(1, "预约已提交，客服会尽快与您联系"));
			break;
		}
		case "java/javaJishuMenu":
			json(ex, data.get("jishutypes"));
			break;
		case "java/javaNewsAndReply": {
			int typeid = num(q, "typeid", 0);
			JsonArray list = new JsonArray();
			for (JsonElement e : newestFirst("articles")) {
				JsonObject a = e.getAsJsonObject();
				if (a.get("typeid").getAsInt() == typeid) {
					int replies = 0;
					for (JsonElement r : data.getAsJsonArray("replies")) {
						if (r.getAsJsonObject().get("aid").getAsInt() == a.get("aid").getAsInt()) {
							replies++;
						}
					}
					JsonObject v = new JsonObject();
					v.add("aid", a.get("aid"));
					v.add("title", a.get("title"));
					v.add("author", a.get("author"));
					v.add("addtime", a.get("date"));
					v.addProperty("replycount", replies);
					list.add(v);
				}
			}
			json(ex, list);
			break;
		}
		case "xun/javaHits": {
			// the app's hit count, one more each time it is asked for
			data.addProperty("apphits", data.get("apphits").getAsInt() + 1);
			JsonObject h = new JsonObject();
			h.add("hits", data.get("apphits"));
			json(ex, h);
			break;
		}
		case "java/javaGuest": {
			JsonObject g = new JsonObject();
			for (String k : new String[] { "author", "contact", "content" }) {
				g.addProperty(k, q.get(k));
			}
			g.addProperty("addtime", now());
			data.getAsJsonArray("guestbook").add(g);
			json(ex, tip(1, "留言成功，感谢您的反馈"));
			break;
		}
		case "java/javaRegEdit": {
			JsonObject m = find("members", "mid", num(q, "mid", 0));
			if (m == null) {
				json(ex, tip(0, "请先登录"));
				break;
			}
			m.addProperty("mpass", q.get("mpass"));
			json(ex, tip(1, "修改成功"));
			break;
		}
		default:
			notFound(ex);
		}
	}

	// puts the name=value pairs of a query or form into q (the last one wins) and returns s
	private static String parse(String raw, Map<String, String> q) {
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					String k = decode(pair.substring(0, eq));
					q.put(k, k.equals("s") ? pair.substring(eq + 1) : decode(pair.substring(eq + 1)));
				}
			}
		}
		return q.getOrDefault("s", "");
	}

	private static String decode(String s) {
		return URLDecoder.decode(s, StandardCharsets.UTF_8);
	}

	private static int num(Map<String, String> q, String key, int def) {
		String v = q.get(key);
		return v == null || v.isEmpty() ? def : Integer.parseInt(v.trim());
	}

	private static JsonObject find(String list, String key, int id) {
		for (JsonElement e : data.getAsJsonArray(list)) {
			if (e.getAsJsonObject().get(key).getAsInt() == id) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private static JsonObject page(List<JsonElement> list, int p, String field) {
		return page(list, p, field, PAGE);
	}

	private static JsonObject page(List<JsonElement> list, int p, String field, int size) {
		JsonObject o = new JsonObject();
		o.addProperty("count", list.size());
		o.addProperty("pageSize", Math.max(1, (list.size() + size - 1) / size));
		JsonArray a = new JsonArray();
		for (int i = (p - 1) * size; i < Math.min(list.size(), p * size); i++) {
			a.add(list.get(i));
		}
		o.add(field, list.isEmpty() ? JsonNull.INSTANCE : a);
		return o;
	}

	private static JsonObject member(String mname) {
		for (JsonElement e : data.getAsJsonArray("members")) {
			if (e.getAsJsonObject().get("mname").getAsString().equals(mname)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	// the items whose fields hold the keyword (any case); null when none does
	private static JsonElement search(Iterable<JsonElement> items, String kw, String... fields) {
		JsonArray found = new JsonArray();
		for (JsonElement e : items) {
			StringBuilder text = new StringBuilder();
			for (String f : fields) {
				text.append(e.getAsJsonObject().get(f).getAsString()).append('\n');
			}
			if (kw.length() > 0 && text.toString().toLowerCase().contains(kw.toLowerCase())) {
				found.add(e);
			}
		}
		return found.size() == 0 ? JsonNull.INSTANCE : found;
	}

	// newest (last added) first
	private static List<JsonElement> newestFirst(String list) {
		List<JsonElement> all = new ArrayList<>();
		data.getAsJsonArray(list).forEach(all::add);
		Collections.reverse(all);
		return all;
	}

	private static int nextId(String list, String key) {
		int id = 0;
		for (JsonElement e : data.getAsJsonArray(list)) {
			id = Math.max(id, e.getAsJsonObject().get(key).getAsInt());
		}
		return id + 1;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	// stores the file part of a multipart/form-data post under stubs/public/{dir}/ and returns its new name
	private static String upload(HttpExchange ex, String dir) throws IOException {
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		byte[] body = ex.getRequestBody().readAllBytes();
		// one char per byte, so the indexes hold in body too
		String text = new String(body, StandardCharsets.ISO_8859_1);
		int part = text.indexOf("filename=\"") + 10;
		String filename = text.substring(part, text.indexOf('"', part));
		int start = text.indexOf("\r\n\r\n", part) + 4;
		int end = text.indexOf("\r\n--" + type.substring(type.indexOf("boundary=") + 9), start);
		String name = "upload_" + System.nanoTime() + (filename.contains(".") ? filename.substring(filename.lastIndexOf('.')) : "");
		Files.write(new File("stubs/public/" + dir + "/" + name).toPath(), Arrays.copyOfRange(body, start, end));
		return name;
	}

	private static JsonObject tip(int status, String message) {
		JsonObject t = new JsonObject();
		t.addProperty("status", status);
		t.addProperty("message", message);
		return t;
	}

	private static void json(HttpExchange ex, JsonElement e) throws IOException {
		send(ex, 200, "application/json; charset=utf-8", GSON.toJson(e).getBytes(StandardCharsets.UTF_8));
	}

	private static void file(HttpExchange ex, File f) throws IOException {
		if (!f.isFile()) {
			notFound(ex);
			return;
		}
		String n = f.getName();
		String type = n.endsWith(".png") ? "image/png" : n.endsWith(".jpg") ? "image/jpeg" : n.endsWith(".gif") ? "image/gif"
				: n.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
		send(ex, 200, type, Files.readAllBytes(f.toPath()));
	}

	private static void notFound(HttpExchange ex) throws IOException {
		send(ex, 404, "text/plain; charset=utf-8", "404 Not Found".getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length > 0 ? body.length : -1);
		ex.getResponseBody().write(body);
	}
}
