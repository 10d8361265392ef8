// A stand-in for the ad server, for the tests and the start (not the real service): on 127.0.0.1
// it answers AdRequest with ads from its own small inventory, serves their PNG creatives from
// stubs/adserver/ (relative to the project directory), and records the page views, ad requests
// and events it receives.
package adserver;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AdServer {
	/** Id and keywords of each ad; its creative is stubs/adserver/ID.png. */
	private static final String[][] INVENTORY = { { "red", "car,speed" }, { "green", "plane,flight" }, { "blue", "gps,map" } };

	/** The decoded query strings received, in order of arrival. */
	public final List<String> pageViews = new CopyOnWriteArrayList<>();
	public final List<String> adRequests = new CopyOnWriteArrayList<>();
	public final List<String> events = new CopyOnWriteArrayList<>();
	/** While set, every AdRequest gets an empty <ads/>. */
	public volatile boolean noAds;

	private final HttpServer server;

	/** Starts on 127.0.0.1 at a free port. */
	public AdServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String query = exchange.getRequestURI().getRawQuery();
		String decoded = exchange.getRequestURI().getQuery();
		byte[] body = "<ok/>".getBytes(UTF_8);
		String type = "text/xml";
		int status = 200;
		if (path.equals("/PageViewRequest")) {
			pageViews.add(decoded);
		} else if (path.equals("/EventRequest")) {
			events.add(decoded);
		} else if (path.equals("/AdRequest")) {
			adRequests.add(decoded);
			body = ads(query).getBytes(UTF_8);
		} else if (path.matches("/creative/\\w+\\.png") && Files.isRegularFile(Path.of("stubs/adserver", path.substring(10)))) {
			body = Files.readAllBytes(Path.of("stubs/adserver", path.substring(10)));
			type = "image/png";
		} else {
			body = new byte[0];
			status = 404;
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** Up to multiMatch (default 1) ads: those matching a requested keyword if any match, else any. */
	private String ads(String query) {
		String keyword = param(query, "keyword");
		String multiMatch = param(query, "multiMatch");
		List<String[]> found = new ArrayList<>();
		for (String[] ad : INVENTORY)
			if (keyword != null && !Collections.disjoint(Arrays.asList(keyword.split(",")), Arrays.asList(ad[1].split(","))))
				found.add(ad);
		if (found.isEmpty())
			found = Arrays.asList(INVENTORY);
		int count = noAds ? 0 : Math.min(found.size(), multiMatch == null ? 1 : Integer.parseInt(multiMatch));
		String base = "http://127.0.0.1:" + getPort();
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><ads>");
		for (String[] ad : found.subList(0, count))
			xml.append("<ad id=\"" + ad[0] + "\" creative=\"" + base + "/creative/" + ad[0] + ".png\" interaction=\"" + base
					+ "/go/" + ad[0] + "\" action=\"click\"/>");
		return xml.append("</ads>").toString();
	}

	private static String param(String query, String name) {
		for (String part : query == null ? new String[0] : query.split("&"))
			if (part.startsWith(name + "="))
				return URLDecoder.decode(part.substring(name.length() + 1), UTF_8);
		return null;
	}
}
