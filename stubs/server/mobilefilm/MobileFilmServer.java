// A small working replacement for the app's backend ("mobilefilm"), which can't be had here:
// the HTTP side. It listens on 127.0.0.1:8080 (another loopback address by -Dfilm.server) under /mobilefilm/, answers the app's calls (see
// Backend) in JSON, serves placeholder images under /mobilefilm/img/<name>.png, and has a few
// control endpoints for tests under /mobilefilm/test/ (tests share no state with it but HTTP):
//   test/sms?phone=P        the SMS messages kept for P, oldest first (a JSON array of strings)
//   test/feedback?phone=P   the feedback kept from P, oldest first (a JSON array of strings)
//   test/paid?service=S     the next answer of billing service S (ivr_debit, ivr_credit, alipay,
//                           rytpay) is paid, and that payment is then settled for real
//   test/version?verNo=V    the version the backend offers
//   test/reset              reads the data file again and forgets all that happened since start
// Standalone: java -cp <classes> mobilefilm.MobileFilmServer [data file]
// The data file is stubs/server/mobilefilm-data.txt, found from the working directory (or its
// parents), or named by the system property mobilefilm.data or the first argument.
package mobilefilm;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class MobileFilmServer {
	public static final int PORT = 8080;
	public static final String HOST = System.getProperty("film.server", "127.0.0.1");
	static final String DATA = "stubs/server/mobilefilm-data.txt";

	private static HttpServer server;
	private static Path dataFile;
	private static Backend backend;
	private static final Map<String, byte[]> images = new HashMap<>();

	private MobileFilmServer() {
	}

	public static void main(String[] args) {
		if (args.length > 0) {
			dataFile = Paths.get(args[0]);
		}
		start();
		System.out.println(server != null
				? "mobilefilm backend on http://" + HOST + ":" + PORT + "/mobilefilm/ (data " + dataFile + ")"
				: "port " + PORT + " is taken: a mobilefilm backend already runs there");
	}

	/**
	 * Starts the backend once. Harmless when it already runs on the port (started by another
	 * classloader or process): the bind fails and that one goes on serving.
	 */
	public static synchronized void start() {
		if (server != null) {
			return;
		}
		try {
			HttpServer s = HttpServer.create(new InetSocketAddress(HOST, PORT), 0);
			Path file;
			Backend b;
			try {
				file = dataFile != null ? dataFile : findData();
				b = new Backend(file);
			} catch (IOException | RuntimeException e) {
				s.stop(0);
				throw e;
			}
			s.createContext("/mobilefilm/", MobileFilmServer::handle);
			s.setExecutor(Executors.newFixedThreadPool(4, r -> {
				Thread t = new Thread(r, "mobilefilm");
				t.setDaemon(true);
				return t;
			}));
			s.start();
			dataFile = file;
			backend = b;
			server = s;
		} catch (BindException e) {
			// already running on 8080
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	static Path findData() {
		String named = System.getProperty("mobilefilm.data");
		if (named != null) {
			return Paths.get(named);
		}
		for (Path dir = Paths.get("").toAbsolutePath(); dir != null; dir = dir.getParent()) {
			for (Path p : List.of(dir.resolve(DATA), dir.resolve("mobilefilm-data.txt"))) {
				if (Files.isRegularFile(p)) {
					return p;
				}
			}
		}
		throw new IllegalStateException("data file " + DATA + " not found from " + Paths.get("").toAbsolutePath());
	}

	static void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getRawPath().substring("/mobilefilm/".length());
			Map<String, String> q = query(ex.getRequestURI().getRawQuery());
			if (path.startsWith("img/") && path.endsWith(".png")) {
				send(ex, 200, "image/png", image(path.substring(4, path.length() - 4)));
				return;
			}
			Object answer;
			synchronized (MobileFilmServer.class) {
				answer = route(path, q);
			}
			if (answer == null) {
				send(ex, 404, "application/json;charset=utf-8",
						Json.write(Json.map("RESCODE", "0404", "RESMSG", "无此接口")).getBytes(StandardCharsets.UTF_8));
			} else {
				send(ex, 200, "application/json;charset=utf-8", Json.write(answer).getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "application/json;charset=utf-8",
					Json.write(Json.map("RESCODE", "0500", "RESMSG", "服务器错误")).getBytes(StandardCharsets.UTF_8));
		}
	}

	static Object route(String path, Map<String, String> q) throws IOException {
		Backend b = backend;
		b.expire();
		switch (path) {
		case "ip":
			return Json.map("ip", HOST);
		case "film":
			return b.film(q);
		case "genorder":
			return b.genOrder(q);
		case "user":
			return b.user(q);
		case "task":
			return b.task(q);
		case "user1.1.0":
			return b.user110(q);
		case "account":
			return b.account(q);
		case "pay":
			return b.pay(q);
		case "alipay":
			return b.alipay(q);
		case "rytpay":
			return b.rytpay(q);
		case "about":
			return b.about(q);
		case "privateServlet":
			return b.activity(q);
		case "test/sms":
			return b.sms.getOrDefault(q.get("phone"), List.of());
		case "test/feedback":
			return b.feedback.getOrDefault(q.get("phone"), List.of());
		case "test/paid": {
			String service = q.getOrDefault("service", "");
			if (!List.of("ivr_debit", "ivr_credit", "alipay", "rytpay").contains(service)) {
				return Json.map("result", "unknown service: " + service);
			}
			b.paidNext.add(service);
			return Json.map("result", "ok");
		}
		case "test/version":
			b.verNo = q.getOrDefault("verNo", b.verNo);
			return Json.map("result", "ok", "verNo", b.verNo);
		case "test/reset":
			backend = new Backend(dataFile);
			return Json.map("result", "ok");
		default:
			return null;
		}
	}

	/** Query values, URL-decoded twice (some arrive encoded twice; a second decoding of a plain value changes nothing). */
	static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<>();
		if (raw == null) {
			return q;
		}
		for (String part : raw.split("&")) {
			int i = part.indexOf('=');
			if (part.isEmpty() || i == 0) {
				continue;
			}
			String key = i < 0 ? part : part.substring(0, i);
			String value = i < 0 ? "" : part.substring(i + 1);
			q.put(decode(key), decode(decode(value)));
		}
		return q;
	}

	/** Percent-decoding to UTF-8; characters that came raw (as bytes read one to a char) are kept as bytes. */
	static String decode(String s) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '%' && i + 2 < s.length() && isHex(s.charAt(i + 1)) && isHex(s.charAt(i + 2))) {
				out.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
				i += 2;
			} else if (c == '+') {
				out.write(' ');
			} else if (c < 0x100) {
				out.write(c);
			} else {
				out.writeBytes(String.valueOf(c).getBytes(StandardCharsets.UTF_8));
			}
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	static boolean isHex(char c) {
		return Character.digit(c, 16) >= 0;
	}

	/** A solid rectangle, its colour from the name: posters 120x160, offer pictures 300x90, bank logos 48x48. */
	static synchronized byte[] image(String name) throws IOException {
		byte[] png = images.get(name);
		if (png == null) {
			int w = 120, h = 120;
			if (name.startsWith("poster")) {
				h = 160;
			} else if (name.startsWith("offer")) {
				w = 300;
				h = 90;
			} else if (name.startsWith("bank")) {
				w = 48;
				h = 48;
			}
			BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
			int rgb = Color.HSBtoRGB(((name.hashCode() * 0x9E3779B9) >>> 16) / 65536f, 0.5f, 0.8f);
			for (int y = 0; y < h; y++) {
				for (int x = 0; x < w; x++) {
					img.setRGB(x, y, rgb);
				}
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			png = out.toByteArray();
			images.put(name, png);
		}
		return png;
	}

	static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
