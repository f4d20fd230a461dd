/*
 * Stand-in for the app's remote backend, which can't be had here: a small HTTPS server on
 * 127.0.0.1:443 that answers every URL the app fetches, computed from the data file servers.txt.
 * The hosts file beside it points the app's host names at this machine.
 *
 * Run: java Backend.java <data file> <PKCS12 keystore> <keystore password>
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Backend {

	static final String ERROR_LINE = "> Error<br /><strong>";

	static class Server {
		int id;
		String name;
		String address;
		String port;
		boolean online;
		int maxClients;
		List<String> visible = new ArrayList<>();
		List<String> hidden = new ArrayList<>();
		String[] stats;
		int[] history;
	}

	static final List<Server> servers = new ArrayList<>();
	static String[] message = { "false", "", "" };

	public static void main(String[] args) throws Exception {
		System.setProperty("java.awt.headless", "true");
		load(args[0]);

		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(args[1])) {
			keyStore.load(in, args[2].toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keyStore, args[2].toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);

		HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/", Backend::handle);
		server.start();
		System.out.println("Backend stand-in listening on https://127.0.0.1:443 with " + servers.size() + " servers");
	}

	static void load(String file) throws IOException {
		for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
			if (line.trim().isEmpty() || line.startsWith("#")) {
				continue;
			}
			String[] f = line.split("\\|", -1);
			if (f[0].equals("message")) {
				message = new String[] { f[1], f[3], f[2] };
				continue;
			}
			Server s = new Server();
			s.id = Integer.parseInt(f[1]);
			s.name = f[2];
			s.address = f[3];
			s.port = f[4];
			s.online = f[5].equals("1");
			s.maxClients = Integer.parseInt(f[6]);
			for (String client : f[7].split(",")) {
				if (client.isEmpty()) {
					continue;
				}
				String[] c = client.split(":");
				(c[1].equals("1") ? s.hidden : s.visible).add(c[0]);
			}
			s.stats = f[8].split(",");
			String[] h = f[9].split(",");
			s.history = new int[h.length];
			for (int i = 0; i < h.length; i++) {
				s.history[i] = Integer.parseInt(h[i]);
			}
			servers.add(s);
		}
	}

	static Map<String, String> query(HttpExchange exchange) {
		Map<String, String> q = new HashMap<>();
		String raw = exchange.getRequestURI().getRawQuery();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return q;
	}

	static Server find(String id) {
		for (Server s : servers) {
			if (String.valueOf(s.id).equals(id)) {
				return s;
			}
		}
		return null;
	}

	static void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			Map<String, String> q = query(exchange);
			String page = path.substring(path.lastIndexOf('/') + 1);
			Server s = find(q.get("id"));
			String type = q.getOrDefault("type", "0");

			switch (page) {
			case "tsv_message.php":
				text(exchange, 200, message[Integer.parseInt(type)]);
				return;
			case "tsv_ip.php":
				int id = 0;
				for (Server each : servers) {
					if (each.address.equalsIgnoreCase(q.getOrDefault("ip", ""))) {
						id = each.id;
					}
				}
				text(exchange, 200, String.valueOf(id));
				return;
			case "no_tsv.php":
				html(exchange, "<p>No server chosen yet. Open the list on the left and add one.</p>");
				return;
			case "tsv_offline.php":
				text(exchange, 200, s != null && s.online ? "> Online<br /><strong>" : ERROR_LINE);
				return;
			default:
				break;
			}

			if (s == null) {
				text(exchange, 404, ERROR_LINE);
				return;
			}
			int visible = s.online ? s.visible.size() : 0;
			switch (page) {
			case "tsv_clients.php":
				text(exchange, 200, String.valueOf(type.equals("1") ? s.maxClients : visible));
				break;
			case "tsv_hidden.php":
				text(exchange, 200, String.valueOf(s.online ? s.hidden.size() : 0));
				break;
			case "tsv_address.php":
				text(exchange, 200, type.equals("1") ? s.port : s.address);
				break;
			case "tsv_stats.php":
				if ("1".equals(q.get("graph"))) {
					text(exchange, 200, "https://stats.example/android/tsviewer/tsv_graph.php?id=" + s.id);
				} else {
					text(exchange, 200, visible + "_" + String.join("_", s.stats));
				}
				break;
			case "tsv_graph.php":
				send(exchange, 200, "image/png", graph(s));
				break;
			case "tsv.php":
				String background = "ts2".equals(q.get("ee")) ? "#a3a3cb" : "#ffffff";
				html(exchange, "<body style='background:" + background + "'><h1>" + s.name + "</h1><p>"
						+ (s.online ? "Online" : "Offline") + ", " + visible + "/" + s.maxClients
						+ " clients</p></body>");
				break;
			default:
				text(exchange, 404, ERROR_LINE);
				break;
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			text(exchange, 400, ERROR_LINE);
		}
	}

	// A bar chart of the client-count history, scaled to the server's max clients.
	static byte[] graph(Server s) throws IOException {
		int bar = 40;
		int width = bar * s.history.length + 20;
		int height = 200;
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, width, height);
		g.setColor(new Color(0x42, 0x85, 0xF4));
		for (int i = 0; i < s.history.length; i++) {
			int h = (height - 20) * s.history[i] / Math.max(1, s.maxClients);
			g.fillRect(10 + i * bar + 4, height - 10 - h, bar - 8, h);
		}
		g.setColor(Color.DARK_GRAY);
		g.drawLine(10, height - 10, width - 10, height - 10);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	static void html(HttpExchange exchange, String body) throws IOException {
		send(exchange, 200, "text/html; charset=utf-8",
				("<html><head></head>" + body + "</html>").getBytes(StandardCharsets.UTF_8));
	}

	static void text(HttpExchange exchange, int status, String line) throws IOException {
		send(exchange, status, "text/plain; charset=utf-8", (line + "\n").getBytes(StandardCharsets.UTF_8));
	}

	static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
