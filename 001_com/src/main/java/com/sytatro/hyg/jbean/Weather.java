/*
 * Plain holder for one day's weather strings: city, weather, temp, l_tmp, h_tmp and WD, all null
 * until set. FileUtil caches it as fastjson text, so these getter and setter names fix the keys in
 * the cache file, and renaming one drops that field from older caches.
 */
package com.sytatro.hyg.jbean;

import java.io.Serializable;

/**
 * Weather of the day. Cached to a file by FileUtil, so it is Serializable.
 */
public class Weather implements Serializable {
	private String city;
	private String weather;
	private String temp;
	private String l_tmp;
	private String h_tmp;
	private String WD;

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getWeather() {
		return weather;
	}

	public void setWeather(String weather) {
		this.weather = weather;
	}

	public String getTemp() {
		return temp;
	}

	public void setTemp(String temp) {
		this.temp = temp;
	}

	public String getL_tmp() {
		return l_tmp;
	}

	public void setL_tmp(String l_tmp) {
		this.l_tmp = l_tmp;
	}

	public String getH_tmp() {
		return h_tmp;
	}

	public void setH_tmp(String h_tmp) {
		this.h_tmp = h_tmp;
	}

	public String getWD() {
		return WD;
	}

	public void setWD(String WD) {
		this.WD = WD;
	}
}
