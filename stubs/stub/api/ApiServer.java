// Stand-in for the app's API server, which can't be had here: a small HTTP server on loopback, at
// the port of api.host in the app's config (src/main/res/raw/config), serving the routes of
// HttpHelper.Host_URL from its own data file stubs/stub/api/guides.json. Likes, dislikes,
// favorites and uploaded log lines are kept in memory only.
package stub.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import javax.imageio.ImageIO;

public final class ApiServer {
	record App(String id, String packName, Object[] icon, Object[] banner) {}
	record Tag(int id, String name, int belong) {}
	record Category(int id, String name, List<Tag> tags) {}
	record Rule(int count, String newest, int stepMinutes, List<String> subjects, String title, String summary, String body) {}
	record Data(App app, List<Category> categories, Rule guides) {}
	record Guide(int id, String title, String summary, long updatedAt) {}

	static final String CONFIG = "src/main/res/raw/config", DATA = "stubs/stub/api/guides.json";
	static final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	static Data data;
	static String host;
	/** Newest first. */
	static final List<Guide> guides = new ArrayList<>();
	static final Map<Integer, List<Tag>> guideTags = new LinkedHashMap<>();
	static final Map<Integer, String> bodies = new LinkedHashMap<>();
	/** "guideId action" to the users who took that action on that guide. */
	static final Map<String, Set<String>> actions = new ConcurrentHashMap<>();
	static final Map<String, List<String>> logs = new ConcurrentHashMap<>();

	public static void main(String[] args) {
		HttpServer s = start();
		System.out.println("API stub server on http://" + s.getAddress().getHostString() + ":" + s.getAddress().getPort());
	}

	/**
	 * Starts the server once and returns it on every later call. It is kept in the system properties,
	 * so a copy of this class in another class loader (a test sandbox) gets the same server.
	 */
	public static HttpServer start() {
		synchronized (System.getProperties()) {
			Object s = System.getProperties().get(DATA);
			if (s == null) {
				try {
					s = create();
				} catch (IOException e) {
					throw new IllegalStateException("API stub server failed to start", e);
				}
				System.getProperties().put(DATA, s);
			}
			return (HttpServer) s;
		}
	}

	/** Stops the server, as when it is down; the next start() serves again. */
	public static void stop() {
		synchronized (System.getProperties()) {
			HttpServer s = (HttpServer) System.getProperties().remove(DATA);
			if (s != null)
				s.stop(0);
		}
	}

	static HttpServer create() throws IOException {
		Properties p = new Properties();
		try (Reader r = new FileReader(CONFIG, StandardCharsets.UTF_8)) {
			p.load(r);
		}
		host = p.getProperty("api.host");
		if (data == null)
			load();
		HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", URI.create(host).getPort()), 0);
		s.createContext("/", ApiServer::handle);
		s.start();
		return s;
	}

	/** Reads the data file by path, or from the class path when run elsewhere, and makes the guides. */
	static void load() throws IOException {
		Path f = Path.of(DATA);
		InputStream in = Files.exists(f) ? Files.newInputStream(f) : ApiServer.class.getResourceAsStream("guides.json");
		try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
			data = gson.fromJson(r, Data.class);
		}
		List<Tag> all = new ArrayList<>();
		for (Category c : data.categories())
			for (Tag t : c.tags())
				all.add(new Tag(t.id(), t.name(), c.id()));
		Rule g = data.guides();
		long newest = Instant.parse(g.newest()).toEpochMilli();
		for (int n = 1; n <= g.count(); n++) {
			Tag a = all.get(n % all.size()), b = all.get((3 * n + 1) % all.size());
			String[] v = {"{n}", "" + n, "{subject}", g.subjects().get(n % g.subjects().size()), "{tag}", a.name(), "{tag2}", b.name(), "{title}", "", "{summary}", ""};
			v[9] = fill(g.title(), v);
			v[11] = fill(g.summary(), v);
			guides.add(new Guide(n, v[9], v[11], newest - (long) (g.count() - n) * g.stepMinutes() * 60000));
			guideTags.put(n, a == b ? List.of(a) : List.of(a, b));
			bodies.put(n, fill(g.body(), v));
		}
		guides.sort(Comparator.comparingLong(Guide::updatedAt).reversed());
	}

	static String fill(String s, String[] v) {
		for (int i = 0; i < v.length; i += 2)
			s = s.replace(v[i], v[i + 1]);
		return s;
	}

	static final Pattern ROUTE = Pattern.compile("/(apps|users|share)/([^/]+)(?:/(guides|log|categories|icon\\.png|banner\\.png))?(?:/(\\d+))?(/recommend)?/?");

	static void handle(HttpExchange ex) throws IOException {
		try {
			String method = ex.getRequestMethod();
			Map<String, String> q = query(ex.getRequestURI().getRawQuery());
			Matcher m = ROUTE.matcher(ex.getRequestURI().getPath());
			if (!m.matches()) {
				send(ex, 404, "text/plain", "no such route");
				return;
			}
			String root = m.group(1), key = m.group(2), what = m.group(3), rec = m.group(5);
			Integer id = m.group(4) == null ? null : Integer.valueOf(m.group(4));
			if (root.equals("apps") && !key.equals(data.app().id()) || id != null && !bodies.containsKey(id)) {
				send(ex, 404, "text/plain", "not found");
			} else if (root.equals("share") && key.equals("guides") && what == null && id != null && rec == null) {
				Guide g = guide(id);
				send(ex, 200, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + g.title()
						+ "</title></head><body><p>Updated " + Instant.ofEpochMilli(g.updatedAt()) + "</p>" + bodies.get(id) + "</body></html>");
			} else if (root.equals("apps") && method.equals("GET")) {
				apps(ex, what, id, rec != null, q);
			} else if (root.equals("users") && "log".equals(what) && id == null) {
				List<String> kept = logs.computeIfAbsent(key, k -> new ArrayList<>());
				synchronized (kept) {
					if (method.equals("POST")) {
						String lines = query(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).get("__log");
						if (lines != null)
							kept.addAll(Arrays.asList(lines.split("\n")));
					}
					send(ex, 200, "text/plain; charset=utf-8", String.join("\n", kept));
				}
			} else if (root.equals("users") && "guides".equals(what) && id != null && rec == null) {
				String act = q.get("action");
				if (!(act == null ? method.equals("GET") : method.matches("POST|DELETE") && act.matches("like|dislike|favorite"))) {
					send(ex, 400, "text/plain", "bad action");
					return;
				}
				if (act != null) {
					boolean add = method.equals("POST");
					if (add)
						act(id, act).add(key);
					else
						act(id, act).remove(key);
					if (add && !act.equals("favorite"))
						act(id, act.equals("like") ? "dislike" : "like").remove(key);
				}
				Map<String, Object> r = new LinkedHashMap<>();
				r.put("userBehavior", behavior(id, key));
				r.put("like", act(id, "like").size());
				r.put("dislike", act(id, "dislike").size());
				json(ex, r);
			} else {
				send(ex, 404, "text/plain", "no such route");
			}
		} catch (IllegalArgumentException e) {
			send(ex, 400, "text/plain", "bad request: " + e.getMessage());
		}
	}

	static void apps(HttpExchange ex, String what, Integer id, boolean recommend, Map<String, String> q) throws IOException {
		if (recommend && id == null || id != null && !"guides".equals(what) || "log".equals(what)) {
			send(ex, 404, "text/plain", "no such route");
		} else if (what == null) {
			String base = host + "/apps/" + data.app().id();
			json(ex, Map.of("startupUrl", base + "/banner.png", "iconUrl", base + "/icon.png", "packName", data.app().packName()));
		} else if (what.endsWith(".png")) {
			Object[] spec = what.startsWith("icon") ? data.app().icon() : data.app().banner();
			send(ex, 200, "image/png", png(spec));
		} else if (what.equals("categories")) {
			List<Object> cats = new ArrayList<>();
			for (Category c : data.categories())
				cats.add(Map.of("category", Map.of("id", c.id(), "name", c.name()),
						"tags", c.tags().stream().map(t -> new Tag(t.id(), t.name(), c.id())).collect(Collectors.toList())));
			json(ex, Map.of("categories", cats));
		} else if (id == null) {
			// A page of the guides updated after updatedAt, of one tag when tagId is given.
			int offset = Integer.parseInt(q.getOrDefault("offset", "0")), size = Integer.parseInt(q.getOrDefault("size", "30"));
			long after = Long.parseLong(q.getOrDefault("updatedAt", "0"));
			String tid = q.get("tagId");
			if (offset < 0 || size <= 0)
				throw new IllegalArgumentException("offset or size");
			json(ex, page(guides.stream().filter(g -> g.updatedAt() > after
					&& (tid == null || guideTags.get(g.id()).stream().anyMatch(t -> tid.equals("" + t.id())))).collect(Collectors.toList()), offset, size));
		} else if (recommend) {
			// Other guides sharing a tag with this one, newest first, at most ten.
			Set<Tag> mine = new HashSet<>(guideTags.get(id));
			json(ex, page(guides.stream().filter(g -> g.id() != id
					&& guideTags.get(g.id()).stream().anyMatch(mine::contains)).collect(Collectors.toList()), 0, 10));
		} else {
			Map<String, Object> r = new LinkedHashMap<>();
			r.put("guide", guide(id));
			r.put("guideHtml", bodies.get(id));
			r.put("tags", guideTags.get(id));
			// Summed over all users: a flag is set when anyone has taken that action.
			r.put("sumBehavior", Map.of("guideId", id, "like", !act(id, "like").isEmpty(),
					"dislike", !act(id, "dislike").isEmpty(), "favorite", !act(id, "favorite").isEmpty()));
			json(ex, r);
		}
	}

	static Map<String, Object> page(List<Guide> all, int offset, int size) {
		List<Guide> list = all.subList(Math.min(offset, all.size()), Math.min(offset + size, all.size()));
		Map<String, Object> r = new LinkedHashMap<>();
		r.put("list", list);
		r.put("size", list.size());
		r.put("total", all.size());
		r.put("offset", offset);
		r.put("hasData", !list.isEmpty());
		r.put("totalPage", (all.size() + size - 1) / size);
		return r;
	}

	static Guide guide(int id) {
		return guides.stream().filter(g -> g.id() == id).findFirst().get();
	}

	static Set<String> act(int id, String action) {
		return actions.computeIfAbsent(id + " " + action, k -> ConcurrentHashMap.newKeySet());
	}

	static Map<String, Object> behavior(int id, String user) {
		return Map.of("guideId", id, "like", act(id, "like").contains(user),
				"dislike", act(id, "dislike").contains(user), "favorite", act(id, "favorite").contains(user));
	}

	/** A solid-colour PNG from [width, height, "#RRGGBB"]. */
	static byte[] png(Object[] spec) throws IOException {
		BufferedImage img = new BufferedImage(((Number) spec[0]).intValue(), ((Number) spec[1]).intValue(), BufferedImage.TYPE_INT_RGB);
		int rgb = Color.decode((String) spec[2]).getRGB();
		for (int y = 0; y < img.getHeight(); y++)
			for (int x = 0; x < img.getWidth(); x++)
				img.setRGB(x, y, rgb);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	static Map<String, String> query(String raw) {
		Map<String, String> r = new LinkedHashMap<>();
		if (raw != null && !raw.isEmpty())
			for (String kv : raw.split("&")) {
				String[] p = kv.split("=", 2);
				r.put(URLDecoder.decode(p[0], StandardCharsets.UTF_8), p.length > 1 ? URLDecoder.decode(p[1], StandardCharsets.UTF_8) : "");
			}
		return r;
	}

	static void json(HttpExchange ex, Object body) throws IOException {
		send(ex, 200, "application/json; charset=utf-8", gson.toJson(body));
	}

	static void send(HttpExchange ex, int code, String type, Object body) throws IOException {
		byte[] b = body instanceof byte[] ? (byte[]) body : body.toString().getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, b.length);
		ex.getResponseBody().write(b);
		ex.close();
	}
}
