/*
 * Stand-in for the app's content server (www.farmstay.example, www.scenic-data.example, the search
 * service at 203.0.113.20:8090 and the image hosts), which can't be had here. It answers from a
 * data file (stubs/content.xml, or the one named on the command line) in the XML that
 * com.gallavik.data.XmlParse reads, with every child element on a line of its own. The app reaches
 * it through http.proxyHost and http.proxyPort, so each request line holds the whole URL.
 *
 *   java -cp target/classes contentserver.ContentServer PORT [DATA_FILE]
 */
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ContentServer {
	private static final int PAGE_SIZE = 10;
	private static final String IMAGE_HOST = "http://img.farmlife.example/static/images/";
	private final Element data;

	private ContentServer(File file) throws Exception {
		data = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
	}

	public static void main(String[] args) throws Exception {
		HttpServer server = start(Integer.parseInt(args[0]), args.length > 1 ? new File(args[1]) : null);
		System.out.println("content server on port " + server.getAddress().getPort());
	}

	/** Starts the server on the port (0 for a free one) with the data file, or stubs/content.xml. */
	public static HttpServer start(int port, File file) throws Exception {
		final ContentServer content = new ContentServer(file != null ? file : new File("stubs/content.xml"));
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			try {
				content.answer(exchange);
			} catch (RuntimeException e) {
				e.printStackTrace();
				send(exchange, 500, "text/plain", new byte[0]);
			}
		});
		server.start();
		return server;
	}

	private void answer(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
		String act = String.valueOf(query.get("act"));
		String xml = null;
		if (path.endsWith("/item.php") && act.equals("list")) {
			xml = list(query);
		} else if (path.endsWith("/item.php") && act.equals("getrep")) {
			xml = comments(query);
		} else if (path.endsWith("/search/search.do")) {
			xml = search(query);
		} else if (path.endsWith("/index.php") && act.equals("map_xml")) {
			xml = box(query);
		} else if (path.endsWith("/article.php") && act.equals("adv")) {
			Element ad = (Element) data.getElementsByTagName("ad").item(0);
			xml = "<ads>\n<ad>\n" + tag("title", ad.getAttribute("title")) + tag("content", ad.getAttribute("link"))
					+ "</ad>\n</ads>";
		} else if (path.endsWith("/article.php") && act.equals("list")) {
			xml = news(query);
		} else if (path.endsWith("/shangnongversion.txt")) {
			send(exchange, 200, "text/plain", data.getAttribute("version").getBytes(StandardCharsets.UTF_8));
			return;
		} else {
			byte[] png = image(path.substring(path.lastIndexOf('/') + 1));
			if (png != null) {
				send(exchange, 200, "image/png", png);
				return;
			}
		}
		if (xml == null) {
			send(exchange, 404, "text/plain", new byte[0]);
		} else {
			send(exchange, 200, "text/xml; charset=utf-8",
					("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + xml).getBytes(StandardCharsets.UTF_8));
		}
	}

	/** item.php?act=list&siteid=S&catid=C[&page=N]: a page of the places of one category of one province. */
	private String list(Map<String, String> query) {
		List<Element> found = new ArrayList<Element>();
		for (Element place : elements("place")) {
			if (place.getAttribute("site").equals(query.get("siteid"))
					&& place.getAttribute("cat").equals(query.get("catid"))) {
				found.add(place);
			}
		}
		int from = (page(query) - 1) * PAGE_SIZE;
		StringBuilder xml = new StringBuilder("<items>\n");
		for (int i = from; i < Math.min(found.size(), from + PAGE_SIZE); i++) {
			String first = i == from ? tag("total", found.size()) + tag("sum", found.size()) : "";
			xml.append(item("item", found.get(i), first, "subtitle", image(found.get(i), IMAGE_HOST)));
		}
		return xml.append("</items>").toString();
	}

	/** search.do?q=WORDS[ sheng:S]&start=X&limit=L: the places whose name holds every word. */
	private String search(Map<String, String> query) {
		String site = null;
		List<String> words = new ArrayList<String>();
		for (String word : String.valueOf(query.get("q")).trim().split("\\s+")) {
			if (word.startsWith("sheng:")) {
				site = word.substring("sheng:".length());
			} else if (!word.isEmpty()) {
				words.add(word);
			}
		}
		List<Element> found = new ArrayList<Element>();
		for (Element place : elements("place")) {
			boolean match = site == null || place.getAttribute("site").equals(site);
			for (String word : words) {
				match &= place.getAttribute("name").contains(word);
			}
			if (match) {
				found.add(place);
			}
		}
		int start = Integer.parseInt(query.getOrDefault("start", "0"));
		int limit = Integer.parseInt(query.getOrDefault("limit", String.valueOf(PAGE_SIZE)));
		StringBuilder xml = new StringBuilder("<Results>\n" + tag("TotalResults", found.size()));
		for (int i = start; i < Math.min(found.size(), start + limit); i++) {
			xml.append(item("Item", found.get(i), "", "name", image(found.get(i), "")));
		}
		return xml.append("</Results>").toString();
	}

	/** index.php?act=map_xml&lng=W,E&lat=S,N: the places inside the box. */
	private String box(Map<String, String> query) {
		String[] lng = query.get("lng").split(",");
		String[] lat = query.get("lat").split(",");
		StringBuilder xml = new StringBuilder("<items>\n");
		for (Element place : elements("place")) {
			if (!place.hasAttribute("lat")) {
				continue;
			}
			double y = Double.parseDouble(place.getAttribute("lat"));
			double x = Double.parseDouble(place.getAttribute("lng"));
			if (y >= Double.parseDouble(lat[0]) && y <= Double.parseDouble(lat[1])
					&& x >= Double.parseDouble(lng[0]) && x <= Double.parseDouble(lng[1])) {
				xml.append(item("item", place, "", "subtitle", image(place, IMAGE_HOST)));
			}
		}
		return xml.append("</items>").toString();
	}

	/** item.php?act=getrep&sid=X[&page=N]: a page of one place's comments. */
	private String comments(Map<String, String> query) {
		List<Element> found = new ArrayList<Element>();
		for (Element comment : elements("comment")) {
			if (comment.getAttribute("sid").equals(query.get("sid"))) {
				found.add(comment);
			}
		}
		int from = (page(query) - 1) * PAGE_SIZE;
		StringBuilder xml = new StringBuilder("<reps>\n" + tag("total", found.size()));
		for (int i = from; i < Math.min(found.size(), from + PAGE_SIZE); i++) {
			Element comment = found.get(i);
			xml.append("<item>\n").append(tag("content", comment.getTextContent()))
					.append(tag("username", comment.getAttribute("user")))
					.append(tag("addtime", comment.getAttribute("time"))).append("</item>\n");
		}
		return xml.append("</reps>").toString();
	}

	/** article.php?act=list[&page=N]: a page of the news. */
	private String news(Map<String, String> query) {
		List<Element> found = elements("news");
		int from = (page(query) - 1) * PAGE_SIZE;
		StringBuilder xml = new StringBuilder("<items>\n");
		for (int i = from; i < Math.min(found.size(), from + PAGE_SIZE); i++) {
			Element news = found.get(i);
			xml.append("<item>\n").append(tag("articleid", news.getAttribute("id")))
					.append(tag("subject", news.getTextContent()))
					.append(tag("timer", news.getAttribute("timer")))
					.append(i == from ? tag("total", found.size()) : "").append("</item>\n");
		}
		return xml.append("</items>").toString();
	}

	private static final String[][] FIELDS = { { "sid", "sid" }, { "flag", "flag" },
			{ "sort1", "sort1" }, { "sort2", "sort2" }, { "sort3", "sort3" }, { "sort4", "sort4" },
			{ "map_lat", "lat" }, { "map_lng", "lng" }, { "c_address", "address" },
			{ "c_lxr_tel", "tel" }, { "c_tese", "tese" }, { "c_path_gj", "gj" },
			{ "c_path_zj", "zj" }, { "c_zhoubian", "zhoubian" } };

	private String item(String element, Element place, String first, String nameTag, String img) {
		StringBuilder xml = new StringBuilder("<" + element + ">\n" + first);
		xml.append(tag(nameTag, place.getAttribute("name"))).append(tag("img", img));
		for (String[] field : FIELDS) {
			if (place.hasAttribute(field[1])) {
				xml.append(tag(field[0], place.getAttribute(field[1])));
			}
		}
		if (!place.getTextContent().trim().isEmpty()) {
			xml.append(tag("content", place.getTextContent().trim()));
		}
		return xml.append("</" + element + ">\n").toString();
	}

	private static String image(Element place, String host) {
		return place.hasAttribute("img") ? host + place.getAttribute("img") : host + "noimg.gif";
	}

	/** A small PNG for an image that the data file names, in a colour of its own; else null. */
	private byte[] image(String name) throws IOException {
		for (Element place : elements("place")) {
			if (place.getAttribute("img").equals(name) && !name.isEmpty()) {
				// Each image comes back here as a plain 80 by 60 PNG in one colour picked from the
				// name's hash, whatever the name's extension, whereas an image host returns the
				// stored picture itself.
				BufferedImage image = new BufferedImage(80, 60, BufferedImage.TYPE_INT_RGB);
				Color color = Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.6f, 0.8f);
				for (int x = 0; x < 80; x++) {
					for (int y = 0; y < 60; y++) {
						image.setRGB(x, y, color.getRGB());
					}
				}
				ByteArrayOutputStream png = new ByteArrayOutputStream();
				ImageIO.write(image, "png", png);
				return png.toByteArray();
			}
		}
		return null;
	}

	private List<Element> elements(String name) {
		NodeList nodes = data.getElementsByTagName(name);
		List<Element> list = new ArrayList<Element>();
		for (int i = 0; i < nodes.getLength(); i++) {
			list.add((Element) nodes.item(i));
		}
		return list;
	}

	private static int page(Map<String, String> query) {
		return Integer.parseInt(query.getOrDefault("page", "1"));
	}

	private static String tag(String name, Object value) {
		String text = String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
		return "<" + name + ">" + text + "</" + name + ">\n";
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> query = new HashMap<String, String>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					query.put(pair.substring(0, eq),
							URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return query;
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
