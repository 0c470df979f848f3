/*
 * Stand-in for the app's servers, which can't be had here: the tax web services
 * (/mobile/app*Service, action in the POST body), the staff pages under damgtUrl, the mail service
 * (/mobileService/...), and the picture, upload and APK files their data names. Plain JDK: it loads
 * stubs/data.json at start, keeps it in memory, computes every reply from that state and the request,
 * and lets writes change the state. Each area's actions are in its own file (Base, Remind, ...).
 * Run alone: java -cp target/test-classes stubserver.StubServer  (listens on 127.0.0.1:8070)
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class StubServer {

	public static final int PORT = 8070;
	public static final String DATA = "stubs/data.json";

	/** One server action: returns a String (sent as it is) or a Map/List (sent as JSON). */
	public interface Action {
		Object handle(Request r) throws Exception;
	}

	/** A file part of a multipart request. */
	public static class Upload {
		public final String fileName;
		public final byte[] bytes;

		Upload(String fileName, byte[] bytes) {
			this.fileName = fileName;
			this.bytes = bytes;
		}
	}

	public class Request {
		public final String path;
		public final Map<String, String> params = new LinkedHashMap<>();
		public final List<Upload> uploads = new ArrayList<>();

		Request(String path) {
			this.path = path;
		}

		/** A parameter, "" when absent. */
		public String p(String key) {
			String v = params.get(key);
			return v == null ? "" : v;
		}

		/** The page number asked for (page, pageNum or page_offset), 1 when absent. */
		public int page() {
			for (String k : new String[] {"page", "pageNum", "page_offset"}) {
				if (!p(k).isEmpty()) return Integer.parseInt(p(k).trim());
			}
			return 1;
		}

		/** The tax-app user named by the request's userId, or null. */
		public Map<String, Object> user() {
			return find(list("users"), "userId", p("userId"));
		}
	}

	public Map<String, Object> data;
	/** Uploaded files, served under /files/<name>. */
	public final Map<String, byte[]> files = new HashMap<>();
	private final Map<String, Action> actions = new HashMap<>();
	private final Map<String, Action> paths = new HashMap<>();
	private HttpServer http;
	private static StubServer shared;
	private long ids = 100000;

	public StubServer() {
		Base.register(this);
		Remind.register(this);
		Info.register(this);
		Serv.register(this);
		Inte.register(this);
		Profile.register(this);
		Staff.register(this);
		Mail.register(this);
		reset();
	}

	/** The server of this JVM, started on first use. */
	public static synchronized StubServer shared() throws IOException {
		if (shared == null) {
			shared = new StubServer();
			shared.start(PORT);
		}
		return shared;
	}

	public static void main(String[] args) throws IOException {
		shared();
		System.out.println("stand-in server on http://127.0.0.1:" + PORT);
	}

	@SuppressWarnings("unchecked")
	public synchronized void reset() {
		try {
			data = (Map<String, Object>) Json.parse(new String(Files.readAllBytes(Paths.get(DATA)), StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		files.clear();
	}

	public void start(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::serve);
		http.start();
	}

	/** Registers an action of the /mobile/app*Service paths. */
	public void action(String name, Action a) {
		actions.put(name, a);
	}

	/** Registers the handler of one path (staff pages, mail service). */
	public void path(String path, Action a) {
		paths.put(path, a);
	}

	public synchronized String newId() {
		return String.valueOf(++ids);
	}

	// ------------------------------------------------------------ data helpers

	/** The list under the given keys of the data (created when absent), e.g. list("remind", "items"). */
	@SuppressWarnings("unchecked")
	public List<Map<String, Object>> list(String... keys) {
		Map<String, Object> m = data;
		for (int k = 0; k < keys.length - 1; k++) {
			m = (Map<String, Object>) m.computeIfAbsent(keys[k], x -> new LinkedHashMap<String, Object>());
		}
		return (List<Map<String, Object>>) m.computeIfAbsent(keys[keys.length - 1], x -> new ArrayList<Object>());
	}

	/** The first row whose key has the value (compared as text), or null. */
	public static Map<String, Object> find(List<Map<String, Object>> rows, String key, String value) {
		for (Map<String, Object> row : rows) {
			if (value.equals(String.valueOf(row.get(key)))) return row;
		}
		return null;
	}

	/** The list under a key of a row, empty (and not stored) when absent. */
	@SuppressWarnings("unchecked")
	public static List<Map<String, Object>> list(Map<String, Object> row, String key) {
		return row.get(key) == null ? new ArrayList<>() : (List<Map<String, Object>>) row.get(key);
	}

	/** One page (1-based) of the rows. */
	public static <T> List<T> page(List<T> rows, int page, int size) {
		int from = Math.min(rows.size(), Math.max(0, (page - 1) * size));
		return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size)));
	}

	/** A copy of the row holding only the keys given. */
	public static Map<String, Object> pick(Map<String, Object> row, String... keys) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (String k : keys) m.put(k, row.get(k) == null ? "" : row.get(k));
		return m;
	}

	/** The time now, yyyy-MM-dd HH:mm. */
	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	// ------------------------------------------------------------ HTTP

	private void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		byte[] body = readAll(ex.getRequestBody());
		String type = "application/json; charset=UTF-8";
		byte[] out;
		int status = 200;
		try {
			Object reply;
			synchronized (this) {
				Request r = new Request(path);
				parseForm(ex.getRequestURI().getRawQuery(), r.params);
				String ct = ex.getRequestHeaders().getFirst("Content-Type");
				if (ct != null && ct.startsWith("multipart/form-data")) {
					parseMultipart(body, ct.substring(ct.indexOf("boundary=") + 9), r);
				} else {
					parseForm(new String(body, StandardCharsets.UTF_8), r.params);
				}
				reply = dispatch(path, r);
			}
			if (reply instanceof byte[]) {
				out = (byte[]) reply;
				type = path.endsWith(".png") ? "image/png" : "application/octet-stream";
			} else if (reply == null) {
				status = 404;
				out = "not found".getBytes(StandardCharsets.UTF_8);
			} else {
				if (reply instanceof String && ((String) reply).startsWith("<")) type = "text/html; charset=UTF-8";
				out = (reply instanceof String ? (String) reply : Json.write(reply)).getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			out = ("err|" + e).getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	private Object dispatch(String path, Request r) throws Exception {
		if (path.startsWith("/mobile/app")) {
			Action a = actions.get(r.p("action"));
			return a == null ? "err|unknown action " + r.p("action") : a.handle(r);
		}
		Action a = paths.get(path);
		if (a != null) return a.handle(r);
		if (path.startsWith("/files/")) return files.get(path.substring(7));
		if (path.startsWith("/pic/")) return picture(path);
		// Any /apk/ path gets a short line of text rather than the package file the app's servers
		// serve, so nothing fetched here can be installed.
		if (path.startsWith("/apk/")) return ("stand-in package " + path).getBytes(StandardCharsets.UTF_8);
		return null;
	}

	/** A plain placeholder picture: one solid colour, chosen by the file name. */
	private static byte[] picture(String path) throws IOException {
		BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
		Color c = Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.5f, 0.85f);
		for (int x = 0; x < 48; x++) for (int y = 0; y < 48; y++) img.setRGB(x, y, c.getRGB());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toByteArray();
	}

	/** k=v&k=v, values URL-decoded where they are encoded and taken as they are where not. */
	private static void parseForm(String text, Map<String, String> into) {
		if (text == null || text.isEmpty()) return;
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq <= 0) continue;
			String v = pair.substring(eq + 1);
			try {
				v = URLDecoder.decode(v, "UTF-8");
			} catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
				// sent unencoded: keep it as it is
			}
			into.put(pair.substring(0, eq), v);
		}
	}

	private static void parseMultipart(byte[] body, String boundary, Request r) {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : text.split("--" + boundary)) {
			int head = part.indexOf("\r\n\r\n");
			if (head < 0) continue;
			String headers = part.substring(0, head);
			String content = part.substring(head + 4);
			if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
			String name = attr(headers, "name");
			String fileName = attr(headers, "filename");
			byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
			if (fileName != null) {
				r.uploads.add(new Upload(fileName, bytes));
			} else if (name != null) {
				r.params.put(name, new String(bytes, StandardCharsets.UTF_8));
			}
		}
	}

	private static String attr(String headers, String key) {
		int at = headers.indexOf(" " + key + "=\"");
		if (at < 0) at = headers.indexOf(";" + key + "=\"");
		if (at < 0) return null;
		int from = at + key.length() + 3;
		return new String(headers.substring(from, headers.indexOf('"', from)).getBytes(StandardCharsets.ISO_8859_1),
				StandardCharsets.UTF_8);
	}
}
