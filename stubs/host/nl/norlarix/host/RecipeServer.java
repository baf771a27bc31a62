/*
 * Stand-in for the app's servers (stubs/): one small HTTP server on 127.0.0.1:80, and HTTPS on 443
 * with the key that the build makes in target/stub-tls.p12, for the hosts that stubs/hosts points
 * at this machine. It answers from the data files in stubs/data:
 * - the recipe feed: the recipe of the day, the last days' recipes newest first, one by slug;
 * - the video feed, and the redirect from a video's content url to its media url;
 * - the newsletter, over HTTPS only: subscribes a name and e-mail once, refuses an e-mail given
 *   before;
 * - the privacy page, and a placeholder image for every image url of the feed.
 */
package nl.norlarix.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.conscrypt.Conscrypt;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class RecipeServer implements HttpHandler {

	private static final File DATA = new File("stubs/data");
	private static HttpServer server;
	private static HttpsServer secureServer;

	private final NodeList recipes;
	private final Properties videos = new Properties();
	/**
	 * Subscriptions live only in this set, and each start() builds a new handler. A stop and
	 * start, or a new JVM, therefore forgets every e-mail, unlike a real newsletter service.
	 */
	private final Set<String> subscribers = new HashSet<String>();

	private RecipeServer() throws Exception {
		recipes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(DATA, "recipes.xml"))
				.getElementsByTagName("recipe");
		try (InputStream in = new FileInputStream(new File(DATA, "videos.properties"))) {
			videos.load(in);
		}
	}

	/** Starts the server, unless it runs already. */
	public static synchronized void start() throws Exception {
		if (server != null) return;
		RecipeServer handler = new RecipeServer();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 16);
		server.createContext("/", handler);
		server.start();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream("target/stub-tls.p12")) {
			keys.load(in, "stubpass".toCharArray());
		}
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keys, "stubpass".toCharArray());
		// Conscrypt's TLS: Robolectric puts Conscrypt first among the JVM's providers, and the JDK's
		// own TLS then fails to set up.
		SSLContext tls = SSLContext.getInstance("TLS", Conscrypt.newProvider());
		tls.init(keyManagers.getKeyManagers(), null, null);
		secureServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 16);
		secureServer.setHttpsConfigurator(new HttpsConfigurator(tls));
		secureServer.createContext("/", handler);
		secureServer.start();
	}

	public static synchronized void stop() {
		if (server == null) return;
		server.stop(0);
		server = null;
		secureServer.stop(0);
		secureServer = null;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		try {
			String host = exchange.getRequestHeaders().getFirst("Host").replaceAll(":\\d+$", "");
			String path = exchange.getRequestURI().getPath();
			Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
			// Any path on an images. host gets the same placeholder file, so the app never
			// receives the real picture behind an image url.
			if (host.startsWith("images.")) {
				send(exchange, 200, "image/png", Files.readAllBytes(new File(DATA, "placeholder.png").toPath()));
			} else if (path.equals("/channel_nl_nl")) {
				send(exchange, 200, "text/xml", recipeFeed(query));
			} else if (path.startsWith("/f/")) {
				videoFeed(exchange, path.substring(path.lastIndexOf('/') + 1));
			} else if (path.startsWith("/content/") && videos.containsKey(path.substring(9))) {
				exchange.getResponseHeaders().add("Location", videos.getProperty(path.substring(9)).split(" ")[1]);
				send(exchange, 302, "text/plain", new byte[0]);
			} else if (path.equals("/mobile/webview/newsletter") && exchange instanceof HttpsExchange) {
				send(exchange, 200, "application/json", subscribe(exchange).getBytes(StandardCharsets.UTF_8));
			} else if (path.equals("/privacy")) {
				send(exchange, 200, "text/html", Files.readAllBytes(new File(DATA, "privacy.html").toPath()));
			} else {
				send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	/** The recipe of a day: recipes take turns, one a day. */
	private Element recipeOf(LocalDate day) {
		return (Element) recipes.item((int) Math.floorMod(day.toEpochDay(), (long) recipes.getLength()));
	}

	private byte[] recipeFeed(Map<String, String> query) throws Exception {
		StringBuilder feed = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><recipes>");
		LocalDate today = LocalDate.now();
		if ("recipes".equals(query.get("sector"))) {
			int limit = query.containsKey("limit") ? Integer.parseInt(query.get("limit")) : 6;
			for (int i = 0; i < limit; i++) feed.append(toXml(recipeOf(today.minusDays(i))));
		} else if (query.containsKey("recipeSlug")) {
			for (int i = 0; i < recipes.getLength(); i++) {
				Element recipe = (Element) recipes.item(i);
				if (recipe.getElementsByTagName("slug").item(0).getTextContent().equals(query.get("recipeSlug"))) {
					feed.append(toXml(recipe));
				}
			}
		} else {
			feed.append(toXml(recipeOf(today)));
		}
		return feed.append("</recipes>").toString().getBytes(StandardCharsets.UTF_8);
	}

	private void videoFeed(HttpExchange exchange, String videoId) throws IOException {
		if (!videos.containsKey(videoId)) {
			send(exchange, 404, "text/plain", "no such video".getBytes(StandardCharsets.UTF_8));
			return;
		}
		// The content url always points at this fixed host. stubs/hosts sends that host back here,
		// where the /content/ branch of handle redirects it to the media url from
		// videos.properties.
		String content = "http://feed.theplatform.com/content/" + videoId;
		String feed = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><feed><entry><content url=\"" + content
				+ "\" duration=\"" + videos.getProperty(videoId).split(" ")[0] + "\"/></entry></feed>";
		send(exchange, 200, "text/xml", feed.getBytes(StandardCharsets.UTF_8));
	}

	private synchronized String subscribe(HttpExchange exchange) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		exchange.getRequestBody().transferTo(body);
		Map<String, String> form = parse(body.toString(StandardCharsets.UTF_8.name()));
		String name = form.get("name"), email = form.get("email");
		if (name == null || name.isEmpty() || email == null || !email.contains("@")) {
			return "{\"result\":\"error\",\"message\":\"Please give your name and e-mail address.\"}";
		}
		if (!subscribers.add(email.toLowerCase())) {
			return "{\"result\":\"error\",\"message\":\"" + email + " is already subscribed.\"}";
		}
		return "{\"result\":\"success\",\"message\":\"Thank you, " + name + ", " + email + " is subscribed.\"}";
	}

	private static String toXml(Element recipe) throws Exception {
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
		StreamResult result = new StreamResult(new java.io.StringWriter());
		transformer.transform(new DOMSource(recipe), result);
		return result.getWriter().toString();
	}

	private static Map<String, String> parse(String encoded) throws IOException {
		Map<String, String> values = new HashMap<String, String>();
		if (encoded == null) return values;
		for (String pair : encoded.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) values.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return values;
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().add("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
