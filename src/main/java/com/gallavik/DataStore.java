/*
 * Static helpers that build request URLs on one fixed host and pass them to XmlParse, plus a table
 * mapping province names to site ids.
 */
package com.gallavik;

import com.gallavik.data.XmlParse;

public class DataStore {
	public static Page[] obtainPages(String url, int sign) {
		Page[] mPages = null;
		// sign picks the parser and element name: 1 reads "item" elements, 2 reads "Item", and 3
		// uses getZiXunPage; any other value returns null.
		switch (sign) {
		case 1:
			mPages = XmlParse.getPages(url, "item", sign);
			break;
		case 2:
			mPages = XmlParse.getPages(url, "Item", sign);
			break;
		case 3:
			mPages = XmlParse.getZiXunPage(url, "item");
			break;
		}
		return mPages;
	}

	public static GeoAndName[] getGeoAndNames(double x1, double x2, double y1,
			double y2) {
		// y1 and y2 go into the lng range and x1 and x2 into the lat range.
		GeoAndName[] geoAndNames = XmlParse.getData(
				"http://www.scenic-data.example/index.php?act=map_xml&lng=" + y1 + ","
						+ y2 + "&lat=" + x1 + ","
						+ x2, "item");
		return geoAndNames;
	}

	public static GeoAndName[] initGeoAndName() {
		return XmlParse
				.getData(
						"http://www.scenic-data.example/index.php?act=map_xml&lng=116.342254,116.45211599999999&lat=39.857209,39.976186999999996",
						"item");
	}

	/** 广告 **/
	public static Page[] getAD() {
		Page[] ad = XmlParse.getAD("http://www.scenic-data.example/article.php?act=adv",
				"ad");
		return ad;
	}

	/** 根据城市名称获得siteid **/
	public static int getSitedIdByName(String name) {
		int sited = 0;
		// The loop does not stop at a match, so a later equal name would win; a name with no match
		// returns 0.
		for (int i = 0; i < DataStore.citys.length; i++) {
			City city = citys[i];
			if (city.getName().equals(name)) {
				sited = city.getSited();
			}
		}
		return sited;
	}

	public static City[] citys = { new City("北京", 2), new City("重庆", 147),
			new City("辽宁", 1833), new City("江苏", 1532), new City("浙江", 3223),
			new City("安徽", 20), new City("福建", 188), new City("江西", 1652),
			new City("山东", 2260), new City("河南", 958), new City("湖北", 1278),
			new City("湖南", 1395), new City("广西", 530), new City("四川", 2570),
			new City("云南", 3077), new City("陕西", 2142) };

}
