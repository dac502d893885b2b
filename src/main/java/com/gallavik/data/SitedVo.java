/*
 * Plain value holder pairing a city id (sited) with a city name, plus a separate id that the
 * two-argument constructor leaves at 0.
 */
package com.gallavik.data;

/**
 * 选定的历史城市类
 * 
 */
public class SitedVo {

	private int id;
	/** 城市id */
	private int sited;

	/** 城市名 */
	private String city;
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public SitedVo(int sited, String city) {
		this.sited = sited;
		this.city = city;
	}
	
	public SitedVo(){
		
	}

	public int getSited() {
		return sited;
	}

	public void setSited(int sited) {
		this.sited = sited;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}
	
}
