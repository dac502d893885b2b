/*
 * Carries one item from the content server as text fields, plus a loaded image and a cache date;
 * it only stores values and never checks or parses them.
 */
package com.gallavik;

import android.graphics.Bitmap;

import java.util.Date;

/**
 * One place, comment, news article or ad as the content server describes it.
 */
public class Page {
	private String title;
	private String hj;
	private String fw;
	private String kw;
	private String jg;
	/**
	 * Kept as the server writes it, e.g. "3.5", which the list rows show as is and also draw as
	 * three full stars, a half star and an empty one.
	 */
	private String zhdf;
	private String xqms;
	private String zyts;
	private String dz;
	private String dh;
	private String gjxl;
	private String sid;
	/**
	 * The coordinates stay text here, so the E6 integers that GeoAndName takes have to be made
	 * from them by whoever reads this page.
	 */
	private String lat;
	private String log;
	private String zjlx;
	private String zbfw;
	private String img;
	/**
	 * Counts are text as well: the tests compare getTotal with "1", not with a number.
	 */
	private String total;
	private String sum;
	private String time;
	/**
	 * The getter hands back the same Bitmap object that was set, so every holder shares that one
	 * image.
	 */
	private Bitmap bitmap;
	private Date cacheDate;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getHj() {
		return hj;
	}

	public void setHj(String hj) {
		this.hj = hj;
	}

	public String getFw() {
		return fw;
	}

	public void setFw(String fw) {
		this.fw = fw;
	}

	public String getKw() {
		return kw;
	}

	public void setKw(String kw) {
		this.kw = kw;
	}

	public String getJg() {
		return jg;
	}

	public void setJg(String jg) {
		this.jg = jg;
	}

	public String getZhdf() {
		return zhdf;
	}

	public void setZhdf(String zhdf) {
		this.zhdf = zhdf;
	}

	public String getXqms() {
		return xqms;
	}

	public void setXqms(String xqms) {
		this.xqms = xqms;
	}

	public String getZyts() {
		return zyts;
	}

	public void setZyts(String zyts) {
		this.zyts = zyts;
	}

	public String getDz() {
		return dz;
	}

	public void setDz(String dz) {
		this.dz = dz;
	}

	public String getDh() {
		return dh;
	}

	public void setDh(String dh) {
		this.dh = dh;
	}

	public String getGjxl() {
		return gjxl;
	}

	public void setGjxl(String gjxl) {
		this.gjxl = gjxl;
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLog() {
		return log;
	}

	public void setLog(String log) {
		this.log = log;
	}

	public String getZjlx() {
		return zjlx;
	}

	public void setZjlx(String zjlx) {
		this.zjlx = zjlx;
	}

	public String getZbfw() {
		return zbfw;
	}

	public void setZbfw(String zbfw) {
		this.zbfw = zbfw;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public String getSum() {
		return sum;
	}

	public void setSum(String sum) {
		this.sum = sum;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public Date getCacheDate() {
		return cacheDate;
	}

	public void setCacheDate(Date cacheDate) {
		this.cacheDate = cacheDate;
	}
}
