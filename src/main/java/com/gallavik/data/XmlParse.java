/*
 * Fetches XML over HTTP and turns repeated elements into Page or GeoAndName objects for list,
 * news, comment, advert and map screens. Each public list method follows the same path: connect
 * opens the stream, newFactory builds the parser factory, the reply is parsed, every element with
 * the requested tag goes to a per-item reader, and the results fill an array sized to the match
 * count. The per-item readers map child tag names to Page setters. They use getShowText to pull
 * the text and getFormedString to break long text into lines. A failure to connect, configure the
 * parser or parse the reply makes these methods return null instead of throwing. getData also
 * merges map items that share exact coordinates, so each point appears once.
 */
package com.gallavik.data;

import com.baidu.mapapi.GeoPoint;
import com.gallavik.GeoAndName;
import com.gallavik.Page;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class XmlParse {
	/**
	 * Returns the response body only for a 200 reply; a malformed URL, an I/O error or any other
	 * status gives null, so every caller treats null as a failed fetch. The stream is returned
	 * open for the parser to read.
	 */
	public static InputStream connect(String url) {
		InputStream inputStream = null;
		try {
			URL myUrl = new URL(url);
			HttpURLConnection httpConn = (HttpURLConnection) myUrl
					.openConnection();
			// 设置连接超时时间
			httpConn.setConnectTimeout(6000);
			// 设置读数据超时时间
			httpConn.setReadTimeout(3000);
			httpConn.connect();
			inputStream = httpConn.getInputStream();
			// The status is read after getInputStream, which already throws for most error codes
			// into the IOException branch; any other non-200 code still closes the stream and
			// disconnects here.
			int responseCode = httpConn.getResponseCode();
			if (responseCode != HttpURLConnection.HTTP_OK) {
				inputStream.close();
				httpConn.disconnect();
				inputStream = null;
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return inputStream;
	}

	// 禁止 DOCTYPE 声明，防止外部实体注入
	private static DocumentBuilderFactory newFactory() {
		DocumentBuilderFactory builderFactory = DocumentBuilderFactory
				.newInstance();
		// A parser that does not know this feature throws, and entity expansion is switched off
		// instead, so a factory is returned either way.
		try {
			builderFactory.setFeature(
					"http://apache.org/xml/features/disallow-doctype-decl",
					true);
		} catch (ParserConfigurationException e) {
			builderFactory.setExpandEntityReferences(false);
		}
		return builderFactory;
	}

	/**
	 * Returns the text of the first element with the given tag, or "0" when that element is empty.
	 * Returns null when the page cannot be fetched or parsed, or has no such element.
	 */
	public static String getTotalResult(String url, String element) {
		InputStream inputStream = connect(url);
		String total = null;
		if (inputStream == null) {
			return total;
		}
		DocumentBuilderFactory builderFactory = newFactory();
		DocumentBuilder builder = null;
		try {
			builder = builderFactory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			return total;
		}
		if (builder == null) {
			return total;
		}
		Document document = null;

		try {
			document = builder.parse(inputStream);
		} catch (SAXException e) {
			return total;
		} catch (IOException e) {
			return total;
		} catch (Exception e) {
			return total;
		}
		if (document == null) {
			return total;
		}
		// getElementsByTagName searches the whole document in document order, nested elements
		// included.
		NodeList results = document.getElementsByTagName(element);
		if (results == null || results.getLength() == 0) {
			return total;
		}
		total = "0";
		if (results.item(0) instanceof Node && results.item(0).getFirstChild() != null) {
			// Only the first child's value is taken, so mixed content such as
			// <total>1<b/>2</total> yields "1".
			total = results.item(0).getFirstChild().getNodeValue();
		}
		return total;
	}

	/**
	 * Builds one Page per matching element through ziXunPage. isGetTotal turns true at the first
	 * element and nothing resets it, so every item receives true; ziXunPage reads a total child
	 * from whichever item has one regardless of the flag.
	 */
	public static Page[] getZiXunPage(String url, String element) {
		InputStream inputStream = connect(url);
		boolean isGetTotal = false;
		Page[] page = null;
		DocumentBuilderFactory builderFactory = newFactory();
		DocumentBuilder builder = null;
		try {
			builder = builderFactory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			return page;
		}
		if (builder == null) {
			return page;
		}
		Document document = null;

		try {
			// A null stream from a failed connect makes parse throw, and the generic catch turns
			// that into a null result.
			document = builder.parse(inputStream);
		} catch (SAXException e) {
			return page;
		} catch (IOException e) {
			return page;
		} catch (Exception e) {
			return page;
		}
		if (document == null) {
			return page;
		}
		NodeList results = document.getElementsByTagName(element);
		if (results == null || results.getLength() == 0) {
			return page;
		}
		// Slots follow document order, each match filling its own index.
		page = new Page[results.getLength()];
		for (int i = 0; i < results.getLength(); i++) {
			if (results.item(i) instanceof Node) {
				if (page[0] == null) {
					isGetTotal = true;
				}
				Page pages = ziXunPage(results.item(i), isGetTotal);
				page[i] = pages;
			}
		}
		return page;
	}

	/**
	 * Reads each matching element with getComment(Node) and copies the text of the document's
	 * first total element onto the first Page only, so callers read the overall count from
	 * page[0].
	 */
	public static Page[] getComment(String url, String element) {
		InputStream inputStream = connect(url);
		Page[] page = null;
		DocumentBuilderFactory builderFactory = newFactory();
		DocumentBuilder builder = null;
		try {
			builder = builderFactory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			return page;
		}
		if (builder == null) {
			return page;
		}
		Document document = null;
		try {
			document = builder.parse(inputStream);
		} catch (SAXException e) {
			e.printStackTrace();
			return page;
		} catch (IOException e) {
			return page;
		} catch (Exception e) {
			return page;
		}
		if (document == null) {
			return page;
		}
		NodeList results = document.getElementsByTagName(element);
		if (results == null || results.getLength() == 0) {
			return page;
		}
		page = new Page[results.getLength()];
		for (int i = 0; i < results.getLength(); i++) {
			if (results.item(i) instanceof Node) {
				Page pages = getComment(results.item(i));
				// page[0] is still null only while the first item is being built, so this block
				// runs once.
				if (page[0] == null) {
					NodeList totalresult = document
							.getElementsByTagName("total");
					if (totalresult.item(0) != null) {
						pages.setTotal(totalresult.item(0).getFirstChild()
								.getNodeValue());
					}
				}
				page[i] = pages;
			}
		}
		return page;
	}

	/**
	 * Same fetch-and-parse path as the other list methods, with getAd reading each element.
	 */
	public static Page[] getAD(String url, String element) {
		InputStream inputStream = connect(url);
		Page[] page = null;
		DocumentBuilderFactory builderFactory = newFactory();
		DocumentBuilder builder = null;
		try {
			builder = builderFactory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			return page;
		}
		if (builder == null) {
			return page;
		}
		Document document = null;
		try {
			document = builder.parse(inputStream);
		} catch (SAXException e) {
			e.printStackTrace();
			return page;
		} catch (IOException e) {
			return page;
		} catch (Exception e) {
			return page;
		}
		if (document == null) {
			return page;
		}
		NodeList results = document.getElementsByTagName(element);
		if (results == null || results.getLength() == 0) {
			return page;
		}
		page = new Page[results.getLength()];
		for (int i = 0; i < results.getLength(); i++) {
			if (results.item(i) instanceof Node) {
				Page pages = getAd(results.item(i));
				page[i] = pages;
			}
		}
		return page;
	}

	/**
	 * Title goes to the title field and content to the Hj field. Children without children of
	 * their own, such as whitespace text between tags or empty elements, are skipped.
	 */
	public static Page getAd(Node node) {
		Page page = new Page();
		NodeList nodelists = node.getChildNodes();
		for (int i = 0; i < nodelists.getLength(); i++) {
			if (!(nodelists.item(i) instanceof Node)) {
				continue;
			}
			if (!nodelists.item(i).hasChildNodes()) {
				continue;
			}
			Node childnode = nodelists.item(i);
			if (childnode.getNodeName().equalsIgnoreCase("title")) {
				page.setTitle(getShowText(childnode));
			} else if (childnode.getNodeName().equalsIgnoreCase("content")) {
				page.setHj(getShowText(childnode));
			}

		}
		return page;
	}

	/**
	 * Only odd child indexes below 14 are visited. When tags are separated by whitespace text, the
	 * children alternate text, element, text, so the odd positions are the elements and at most
	 * seven fields are read. For example, with children [text, articleid, text, subject],
	 * articleid is read at 1 and subject at 3. Past the end, item returns null, which fails the
	 * instanceof test and is skipped.
	 */
	public static Page ziXunPage(Node node, boolean isSaveTotal) {
		Page page = new Page();
		NodeList nodelists = node.getChildNodes();
		for (int i = 0; i < 14; i++) {
			if (i % 2 == 0) {
				continue;
			}
			if (!(nodelists.item(i) instanceof Node)) {
				continue;
			}
			if (!nodelists.item(i).hasChildNodes()) {
				continue;
			}
			Node childnode = nodelists.item(i);
			if (childnode.getNodeName().equalsIgnoreCase("articleid")) {
				page.setSid(getShowText(childnode));
			} else if (childnode.getNodeName().equalsIgnoreCase("subject")) {
				String sub = getShowText(childnode);
				// The subject is wrapped into lines of 14 characters.
				sub = getFormedString(sub, 14);
				page.setTitle(sub);
			} else if (childnode.getNodeName().equalsIgnoreCase("timer")) {
				page.setTime(getShowText(childnode));
			} else if (childnode.getNodeName().equalsIgnoreCase("total")) {
				page.setTotal(getShowText(childnode));
			}
		}
		return page;
	}

	/**
	 * type selects the item reader. With 1, getPage(Node, boolean) is used, which takes the title
	 * from subtitle. With 2, getPage(Node) takes it from name, prefixes the image path and copies
	 * the first TotalResults text onto page[0]. Any other type returns an array of the right
	 * length with every slot null.
	 */
	public static Page[] getPages(String url, String element, int type) {
		InputStream inputStream = connect(url);
		boolean isGetTotal = false;
		Page[] page = null;
		DocumentBuilderFactory builderFactory = newFactory();
		DocumentBuilder builder = null;
		try {
			builder = builderFactory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			return page;
		}
		if (builder == null) {
			return page;
		}
		Document document = null;
		try {
			document = builder.parse(inputStream);
		} catch (SAXException e) {
			e.printStackTrace();
			return page;
		} catch (IOException e) {
			e.printStackTrace();
			return page;
		} catch (Exception e) {
			e.printStackTrace();
			return page;
		}
		if (document == null) {
			return page;
		}
		NodeList results = document.getElementsByTagName(element);
		if (results == null || results.getLength() == 0) {
			return page;
		}
		page = new Page[results.getLength()];
		// Both branches use the page[0] == null test to act on the first item only.
		if (type == 1) {
			for (int i = 0; i < results.getLength(); i++) {
				if (results.item(i) instanceof Node) {
					if (page[0] == null) {
						isGetTotal = true;
					}
					Page pages = getPage(results.item(i), isGetTotal);
					page[i] = pages;
				}
			}
		} else if (type == 2) { 
			for (int i = 0; i < results.getLength(); i++) {
				if (results.item(i) instanceof Node) {
					Page pages = getPage(results.item(i));
					if (page[0] == null) {
						NodeList nodelt = document
								.getElementsByTagName("TotalResults");
						if (nodelt.item(0)!=null) {
							pages.setTotal(nodelt.item(0).getFirstChild()
									.getNodeValue());
						}
					}
					page[i] = pages;
				}
			}
		}
		return page;
	}

	/**
	 * Parses map items, then collapses those with identical E6 coordinates into one GeoAndName per
	 * point. Each item is run through isExistGeo against the items before it, so the latest item
	 * at a point carries the earlier names and Pages. findNoRepeat then lists the distinct points,
	 * and for each point the last matching entry in datas is kept.
	 */
	public static GeoAndName[] getData(String url, String element) {
		InputStream inputStream = connect(url);
		GeoAndName[] datas = null;
		DocumentBuilderFactory builderFactory = newFactory();
		DocumentBuilder builder = null;
		try {
			builder = builderFactory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			return datas;
		}
		if (builder == null) {
			return datas;
		}
		Document document = null;
		try {
			document = builder.parse(inputStream);
		} catch (SAXException e) {
			e.printStackTrace();
			return datas;
		} catch (IOException e) {
			return datas;
		} catch (Exception e) {
			return datas;
		}
		NodeList results = document.getElementsByTagName(element);
		if (results == null) {
			return datas;
		}
		// With no matches, datas and geoList are empty and an empty array is returned rather than
		// null.
		List<GeoAndName> list = new ArrayList<GeoAndName>();
		datas = new GeoAndName[results.getLength()];
		int tal = results.getLength();
		// sub counts processed items, so sub - 1 is this item's own index and isExistGeo scans
		// only slots already filled.
		int sub = 0;
		boolean isSaveTotal = false;
		List<GeoAndName> totalList = new ArrayList<GeoAndName>();
		for (int i = 0; i < results.getLength(); i++) {
			if (results.item(i) instanceof Node) {
				sub++;
				if (datas[0] == null) {
					isSaveTotal = true;
				}
				GeoAndName data = getValue(results.item(i), isSaveTotal);
				// isExistGeo returns the same object it was given, after merging the nearest
				// earlier entry at the same point into it.
				datas[i] = isExistGeo(datas, data, sub - 1);
				list.add(datas[i]);
			}

		}
		// findNoRepeat removes entries from list as it works; datas still holds every item for the
		// lookup below.
		List<GeoPoint> geoList = findNoRepeat(list);

		int size = geoList.size();
		GeoAndName[] points = new GeoAndName[size];

		for (int i = 0; i < size; i++) {
			GeoPoint geop = geoList.get(i);
			List<GeoAndName> childList = new ArrayList<GeoAndName>();
			for (int j = 0; j < tal; j++) {
				GeoAndName gn = datas[j];
				if (geop.getLatitudeE6() == gn.getGeopoint().getLatitudeE6()
						&& geop.getLongitudeE6() == gn.getGeopoint()
								.getLongitudeE6()) {
					childList.add(gn);
				}
			}
			// The last entry at a point carries the most through isExistGeo. For items A, B and C
			// at one point, B absorbs A, then C absorbs B, so C holds all three names and Pages
			// and the highest count.
			points[i] = childList.get(childList.size() - 1);
		}
		return points;
	}

	/**
	 * currentpros is data's own index in datas; slots 0 to currentpros - 1 must be filled, because
	 * each one's geopoint is read.
	 */
	public static GeoAndName isExistGeo(GeoAndName[] datas, GeoAndName data,
			int currentpros) {
		GeoAndName way = data;
		// With no earlier match, detail stays empty and the name becomes just the header plus the
		// item's own name.
		String detail = "";
		// Scanning backwards finds the nearest earlier entry. That entry already holds everything
		// merged before it, so taking its name and Pages is enough, and the loop breaks.
		for (int i = currentpros - 1; i >= 0; i--) {
			GeoAndName existing = datas[i];
			if (existing.getGeopoint().getLatitudeE6() == data.getGeopoint()
					.getLatitudeE6()
					&& existing.getGeopoint().getLongitudeE6() == data.getGeopoint()
							.getLongitudeE6()) {
				String othername = removeTitle(existing.getName());
				detail = detail + othername;
				for (Page p : existing.getSingle()) {
					data.getSingle().add(p);
				}
				break;
			}
		}
		for (int i = currentpros - 1; i >= 0; i--) {
			GeoAndName existing = datas[i];
			if (existing.getGeopoint().getLatitudeE6() == data.getGeopoint()
					.getLatitudeE6()
					&& existing.getGeopoint().getLongitudeE6() == data.getGeopoint()
							.getLongitudeE6()) {
				// Every earlier entry at the point is counted, not only the nearest, so with two
				// earlier matches the count rises by two. The static flag is set on any match.
				sign = true;
				way.total = way.total + 1;
			}
		}
		// The header is rebuilt on each merge, and removeTitle has stripped it from the earlier
		// name, so only one header stays at the top.
		String begin = "此处有" + way.total + "个景点" + "\n";
		// The order is the header, then this item's own name, then the merged names of the earlier
		// entries.
		detail = data.getName() + detail;
		detail = begin + detail;
		data.setName(detail);

		data.setTotal(way.total);
		return way;
	}

	/**
	 * Static, so one value is shared by every caller; isExistGeo sets it on a coordinate match and
	 * nothing here resets it.
	 */
	public static boolean sign = false;

	/**
	 * The pattern takes one character followed by digits, so counts of any length match; for 12,
	 * the dot takes "1" and the digits "2". Only the header text is removed and its trailing
	 * newline stays, so a name of header plus "\nB" becomes "\nB".
	 */
	public static String removeTitle(String detail) {
		String opp = detail;
		Pattern p = Pattern.compile("此处有(.[0-9]*)个景点");
		Matcher m = p.matcher(detail);
		if (m.find()) {
			String m1 = m.group();
			opp = opp.replaceAll(m1, "");
		}
		return opp;
	}

	/**
	 * getMapPage reads the item, and the decimal coordinates are scaled by one million and
	 * truncated to int E6 values, e.g. 39.5 becomes 39500000. A missing or non-numeric lat, lng or
	 * sid makes the parsing calls throw.
	 */
	public static GeoAndName getValue(Node node, boolean isSaveTotal) {
		Page page = getMapPage(node, isSaveTotal);
		double latitude = Double.valueOf(page.getLat());
		double longitude = Double.valueOf(page.getLog());
		String id = page.getSid();
		String t = page.getTitle();
		int ids = Integer.parseInt(id);
		GeoAndName gn = new GeoAndName((int) (latitude * 1E6),
				(int) (longitude * 1E6), t, 1, ids, page);
		return gn;
	}

	/**
	 * Reads one list item, visiting only odd child indexes from 1, which are the element positions
	 * when tags are separated by whitespace text. The subtitle becomes the title in 11-character
	 * lines and the address is wrapped at 13. Whichever of c_lxr_tel and c_lxr_mob comes first
	 * fills Dh, and the later one is ignored once Dh has a value. Tags with empty branches are
	 * matched and dropped.
	 */
	public static Page getPage(Node node, boolean isSaveTotal) {
		Page page = new Page();
		NodeList nodelists = node.getChildNodes();
		for (int i = 1; i < nodelists.getLength(); i++) {
			if (!(nodelists.item(i) instanceof Node)) {
				continue;
			}
			if (!nodelists.item(i).hasChildNodes()) {
				continue;
			}
			if (i % 2 == 0) {
				continue;
			}
			Node childnode = nodelists.item(i);

			if (childnode.getNodeName().equalsIgnoreCase("total")) {
				page.setTotal(getShowText(childnode));
			} else if (childnode.getNodeName().equalsIgnoreCase("sum")) {
				page.setSum(getShowText(childnode));
			} else if (childnode.getNodeName().equalsIgnoreCase("sid")) {
				page.setSid(getShowText(childnode));
			} else if (childnode.getNodeName().equalsIgnoreCase("img")) {
				page.setImg(getShowText(childnode));
			} else if (childnode.getNodeName().equalsIgnoreCase("subtitle")) {
				String sub = getShowText(childnode);
				sub = getFormedString(sub, 11);
				page.setTitle(sub);
			} else if (childnode.getNodeName().equalsIgnoreCase("flag")) {
				page.setZhdf(getShowText(childnode));
			} else if (childnode.getNodeName().equalsIgnoreCase("sort1")) {
				page.setHj(getShowText(childnode));
			} else if (childnode.getNodeName().equalsIgnoreCase("sort2")) {
				page.setFw(getShowText(childnode));
			} else if (childnode.getNodeName().equalsIgnoreCase("sort3")) {
				page.setKw(getShowText(childnode));
			} else if (childnode.getNodeName().equalsIgnoreCase("sort4")) {
				page.setJg(getShowText(childnode));
			} else if (childnode.getNodeName().equalsIgnoreCase("reviews")) {

			} else if (childnode.getNodeName().equalsIgnoreCase("pictures")) {

			} else if (childnode.getNodeName().equalsIgnoreCase("map_lat")) {
				page.setLat(getShowText(childnode));
			} else if (childnode.getNodeName().equalsIgnoreCase("map_lng")) {
				page.setLog(getShowText(childnode));
			} else if (childnode.getNodeName().equalsIgnoreCase("c_address")) {
				String dz = getShowText(childnode);
				dz = getFormedString(dz, 13);
				page.setDz(dz);
			} else if (childnode.getNodeName().equalsIgnoreCase("content")) {
				page.setXqms(getShowText(childnode));
			} else if (childnode.getNodeName().equalsIgnoreCase("mappoint")) {

			} else if (childnode.getNodeName().equalsIgnoreCase("c_lxr")) {

			} else if (childnode.getNodeName().equalsIgnoreCase("c_lxr_tel")) {
				if (page.getDh() == null) {
					page.setDh(getShowText(childnode));
				}
			} else if (childnode.getNodeName().equalsIgnoreCase("c_lxr_mob")) {
				if (page.getDh() == null) {
					page.setDh(getShowText(childnode));
				}
			} else if (childnode.getNodeName().equalsIgnoreCase("c_email")) {

			} else if (childnode.getNodeName().equalsIgnoreCase("c_jylx")) {

			} else if (childnode.getNodeName().equalsIgnoreCase("c_tese")) {
				page.setZyts(getShowText(childnode));
			} else if (childnode.getNodeName().equalsIgnoreCase("c_jijie")) {

			} else if (childnode.getNodeName().equalsIgnoreCase("c_baojia")) {

			} else if (childnode.getNodeName().equalsIgnoreCase("c_path_gj")) {
				page.setGjxl(getShowText(childnode));
			} else if (childnode.getNodeName().equalsIgnoreCase("c_path_zj")) {
				page.setZjlx(getShowText(childnode));
			} else if (childnode.getNodeName().equalsIgnoreCase("c_zhoubian")) {
				page.setZbfw(getShowText(childnode));
			} else if (childnode.getNodeName().equalsIgnoreCase("c_guimo")) {

			} else if (childnode.getNodeName().equalsIgnoreCase("c_rongyu")) {

			} else if (childnode.getNodeName().equalsIgnoreCase("c_quwei")) {

			}
		}
		return page;
	}

	/**
	 * Uses the same tag mapping as getPage(Node, boolean) but visits every child index. It relies
	 * on the hasChildNodes test to skip whitespace text, so it does not depend on text and element
	 * nodes alternating.
	 */
	public static Page getMapPage(Node node, boolean isSaveTotal) {
		Page page = new Page();
		NodeList nodelists = node.getChildNodes();
		for (int i = 0; i < nodelists.getLength(); i++) {
			if (!(nodelists.item(i) instanceof Node)) {
				continue;
			}
			if (!nodelists.item(i).hasChildNodes()) {
				continue;
			}
			Node childnode = nodelists.item(i);
			if (childnode.getNodeName().equalsIgnoreCase("total")) {
				page.setTotal(getShowText(childnode));
			} else if (childnode.getNodeName().equalsIgnoreCase("sum")) {
				page.setSum(getShowText(childnode));
			} else if (childnode.getNodeName().equalsIgnoreCase("sid")) {
				page.setSid(getShowText(childnode));
			} else if (childnode.getNodeName().equalsIgnoreCase("img")) {
				page.setImg(getShowText(childnode));
			} else if (childnode.getNodeName().equalsIgnoreCase("subtitle")) {
				String sub = getShowText(childnode);
				sub = getFormedString(sub, 11);
				page.setTitle(sub);
			} else if (childnode.getNodeName().equalsIgnoreCase("flag")) {
				page.setZhdf(getShowText(childnode));
			} else if (childnode.getNodeName().equalsIgnoreCase("sort1")) {
				page.setHj(getShowText(childnode));
			} else if (childnode.getNodeName().equalsIgnoreCase("sort2")) {
				page.setFw(getShowText(childnode));
			} else if (childnode.getNodeName().equalsIgnoreCase("sort3")) {
				page.setKw(getShowText(childnode));
			} else if (childnode.getNodeName().equalsIgnoreCase("sort4")) {
				page.setJg(getShowText(childnode));
			} else if (childnode.getNodeName().equalsIgnoreCase("reviews")) {

			} else if (childnode.getNodeName().equalsIgnoreCase("pictures")) {

			} else if (childnode.getNodeName().equalsIgnoreCase("map_lat")) {
				page.setLat(getShowText(childnode));
			} else if (childnode.getNodeName().equalsIgnoreCase("map_lng")) {
				page.setLog(getShowText(childnode));
			} else if (childnode.getNodeName().equalsIgnoreCase("c_address")) {
				String dz = getShowText(childnode);
				dz = getFormedString(dz, 13);
				page.setDz(dz);
			} else if (childnode.getNodeName().equalsIgnoreCase("content")) {
				page.setXqms(getShowText(childnode));
			} else if (childnode.getNodeName().equalsIgnoreCase("mappoint")) {

			} else if (childnode.getNodeName().equalsIgnoreCase("c_lxr")) {

			} else if (childnode.getNodeName().equalsIgnoreCase("c_lxr_tel")) {
				if (page.getDh() == null) {
					page.setDh(getShowText(childnode));
				}
			} else if (childnode.getNodeName().equalsIgnoreCase("c_lxr_mob")) {
				if (page.getDh() == null) {
					page.setDh(getShowText(childnode));
				}
			} else if (childnode.getNodeName().equalsIgnoreCase("c_email")) {

			} else if (childnode.getNodeName().equalsIgnoreCase("c_jylx")) {

			} else if (childnode.getNodeName().equalsIgnoreCase("c_tese")) {
				page.setZyts(getShowText(childnode));
			} else if (childnode.getNodeName().equalsIgnoreCase("c_jijie")) {

			} else if (childnode.getNodeName().equalsIgnoreCase("c_baojia")) {

			} else if (childnode.getNodeName().equalsIgnoreCase("c_path_gj")) {
				page.setGjxl(getShowText(childnode));
			} else if (childnode.getNodeName().equalsIgnoreCase("c_path_zj")) {
				page.setZjlx(getShowText(childnode));
			} else if (childnode.getNodeName().equalsIgnoreCase("c_zhoubian")) {
				page.setZbfw(getShowText(childnode));
			} else if (childnode.getNodeName().equalsIgnoreCase("c_guimo")) {

			} else if (childnode.getNodeName().equalsIgnoreCase("c_rongyu")) {

			} else if (childnode.getNodeName().equalsIgnoreCase("c_quwei")) {

			}
		}
		return page;
	}

	/**
	 * Returns the distinct points in first-seen order. It repeatedly takes the head of the list,
	 * removes every other entry at the same coordinates, then removes the head. The j-- keeps j at
	 * 0, so the loop ends when the list is empty, which leaves the passed list emptied. For
	 * example, points P, Q, P give [P, Q].
	 */
	public static List<GeoPoint> findNoRepeat(List<GeoAndName> list) {
		List<GeoAndName> rootList = list;
		List<GeoPoint> datas = new ArrayList<GeoPoint>();
		for (int j = 0; j < rootList.size(); j++) {
			GeoAndName ga = rootList.get(j);
			for (int i = 0; i < rootList.size(); i++) {
				if (i != j) {
					GeoAndName gn = rootList.get(i);
					if (gn.getGeopoint().getLatitudeE6() == ga.getGeopoint()
							.getLatitudeE6()
							&& gn.getGeopoint().getLongitudeE6() == ga
									.getGeopoint().getLongitudeE6()) {
						rootList.remove(gn);
						// i-- compensates for the shift after removal, so the element that moved
						// into slot i is not skipped.
						i--;
					}
				}
			}
			datas.add(ga.getGeopoint());
			rootList.remove(ga);
			j--;
		}
		return datas;
	}

	/**
	 * A single child gives that node's value directly. Several children, such as text split by
	 * CDATA sections or inline elements, are joined through getContent. The node must have at
	 * least one child; every caller here checks hasChildNodes first.
	 */
	public static String getShowText(Node node) {
		String name = node.getFirstChild().getNodeValue();
		if (node.getChildNodes().getLength() > 1) {
			NodeList nodeLists = node.getChildNodes();
			name = getContent(nodeLists);
		}
		return name;
	}

	/**
	 * Text-like nodes contribute their own value, elements contribute only their first child's
	 * value, and nulls become empty. For example, children "a", <b>x</b>, "c" give "axc".
	 */
	public static String getContent(NodeList nodeLists) {
		StringBuffer content = new StringBuffer();
		for (int i = 0; i < nodeLists.getLength(); i++) {
			if (nodeLists.item(i) instanceof Node) {
				Node node = nodeLists.item(i);
				String value = node.getNodeValue();
				if (node.hasChildNodes()) {
					value = node.getFirstChild().getNodeValue();
				}
				if (value == null) {
					value = "";
				}
				content.append(value);
			}
		}
		return content.toString();
	}
	/**
	 * Puts a newline after every type-th character: "abcdefg" with type 3 gives "abc\ndef\ng".
	 */
	public static String getFormedString(String opp, int type) {
		StringBuffer sb = new StringBuffer("");
		for (int i = 1; i <= opp.length(); i++) {
			sb.append(opp.charAt(i - 1));
			// type must be positive. A length that is a multiple of type ends with a newline, e.g.
			// "abcdef" with 3 gives "abc\ndef\n".
			if (i % type == 0) {
				sb.append("\n");
			}
		}
		return sb.toString();
	}

	/**
	 * Visits odd child indexes from 1, as getPage does. The username is stored in Hj and addtime
	 * in the time field.
	 */
	public static Page getComment(Node node) {
		Page page = new Page();
		NodeList nodelists = node.getChildNodes();
		for (int i = 1; i < nodelists.getLength(); i++) {
			if (!(nodelists.item(i) instanceof Node)) {
				continue;
			}
			if (i % 2 == 0) {
				continue;
			}
			if (!nodelists.item(i).hasChildNodes()) {
				continue;
			}
			Node childnode = nodelists.item(i);
			if (childnode.getNodeName().equalsIgnoreCase("content")) {
				String comments=getShowText(childnode);
				// Line breaks from the reply are removed before wrapping at 21 characters, so they
				// do not mix with the inserted ones.
				comments=comments.replaceAll("\n", "");
				comments=getFormedString(comments, 21);
				page.setTitle(comments);
			} else if (childnode.getNodeName().equalsIgnoreCase("username")) {
				page.setHj(getShowText(childnode));
			} else if (childnode.getNodeName().equalsIgnoreCase("addtime")) {
				page.setTime(getShowText(childnode));
			}
		}
		return page;
	}

	/**
	 * Uses the same mapping as getPage(Node, boolean), except that name rather than subtitle
	 * supplies the title.
	 */
	public static Page getPage(Node node) {
		Page page = new Page();
		NodeList nodelists = node.getChildNodes();
		for (int i = 1; i < nodelists.getLength(); i++) {
			if (!(nodelists.item(i) instanceof Node)) {
				continue;
			}
			if (i % 2 == 0) {
				continue;
			}
			if (!nodelists.item(i).hasChildNodes()) {
				continue;
			}
			Node childnode = nodelists.item(i);

			if (childnode.getNodeName().equalsIgnoreCase("total")) {
				page.setTotal(getShowText(childnode));
			} else if (childnode.getNodeName().equalsIgnoreCase("sum")) {
				page.setSum(getShowText(childnode));
			} else if (childnode.getNodeName().equalsIgnoreCase("sid")) {
				page.setSid(getShowText(childnode));
			} else if (childnode.getNodeName().equalsIgnoreCase("img")) {
				page.setImg(getShowText(childnode));
			} else if (childnode.getNodeName().equalsIgnoreCase("name")) {
				String sub = getShowText(childnode);
				sub = getFormedString(sub, 11);
				page.setTitle(sub);
			} else if (childnode.getNodeName().equalsIgnoreCase("flag")) {
				page.setZhdf(getShowText(childnode));
			} else if (childnode.getNodeName().equalsIgnoreCase("sort1")) {
				page.setHj(getShowText(childnode));
			} else if (childnode.getNodeName().equalsIgnoreCase("sort2")) {
				page.setFw(getShowText(childnode));
			} else if (childnode.getNodeName().equalsIgnoreCase("sort3")) {
				page.setKw(getShowText(childnode));
			} else if (childnode.getNodeName().equalsIgnoreCase("sort4")) {
				page.setJg(getShowText(childnode));
			} else if (childnode.getNodeName().equalsIgnoreCase("reviews")) {

			} else if (childnode.getNodeName().equalsIgnoreCase("pictures")) {

			} else if (childnode.getNodeName().equalsIgnoreCase("map_lat")) {
				page.setLat(getShowText(childnode));
			} else if (childnode.getNodeName().equalsIgnoreCase("map_lng")) {
				page.setLog(getShowText(childnode));
			} else if (childnode.getNodeName().equalsIgnoreCase("c_address")) {
				String dz = getShowText(childnode);
				dz = getFormedString(dz, 13);
				page.setDz(dz);
			} else if (childnode.getNodeName().equalsIgnoreCase("content")) {
				page.setXqms(getShowText(childnode));
			} else if (childnode.getNodeName().equalsIgnoreCase("mappoint")) {

			} else if (childnode.getNodeName().equalsIgnoreCase("c_lxr")) {

			} else if (childnode.getNodeName().equalsIgnoreCase("c_lxr_tel")) {
				if (page.getDh() == null) {
					page.setDh(getShowText(childnode));
				}
			} else if (childnode.getNodeName().equalsIgnoreCase("c_lxr_mob")) {
				if (page.getDh() == null) {
					page.setDh(getShowText(childnode));
				}
			} else if (childnode.getNodeName().equalsIgnoreCase("c_email")) {

			} else if (childnode.getNodeName().equalsIgnoreCase("c_jylx")) {

			} else if (childnode.getNodeName().equalsIgnoreCase("c_tese")) {
				page.setZyts(getShowText(childnode));
			} else if (childnode.getNodeName().equalsIgnoreCase("c_jijie")) {

			} else if (childnode.getNodeName().equalsIgnoreCase("c_baojia")) {

			} else if (childnode.getNodeName().equalsIgnoreCase("c_path_gj")) {
				page.setGjxl(getShowText(childnode));
			} else if (childnode.getNodeName().equalsIgnoreCase("c_path_zj")) {
				page.setZjlx(getShowText(childnode));
			} else if (childnode.getNodeName().equalsIgnoreCase("c_zhoubian")) {
				page.setZbfw(getShowText(childnode));
			} else if (childnode.getNodeName().equalsIgnoreCase("c_guimo")) {

			} else if (childnode.getNodeName().equalsIgnoreCase("c_rongyu")) {

			} else if (childnode.getNodeName().equalsIgnoreCase("c_quwei")) {

			}
		}
		// After the loop, a non-null img value is turned into a full address by prefixing a fixed
		// base; an absent img stays null.
		String img = page.getImg();
		if (img != null) {
			img = "http://images.example/" + img;
			page.setImg(img);
		}
		return page;
	}

}
