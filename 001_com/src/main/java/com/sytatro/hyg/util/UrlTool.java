package com.sytatro.hyg.util;

public class UrlTool {

	public static String changeUrl(String url) {
			String newUrl = url;
			// Markers are tried in order jpg, gif, png, and the first hit wins; the URL is cut at
			// the first marker and everything after it is replaced, so "a.jpg_60x60.jpg" becomes
			// "a.jpg_120x120q90.jpg".
			if (url.contains(".jpg_")) {
				newUrl = url.substring(0, url.indexOf(".jpg_"))+ ".jpg_120x120q90.jpg";
			}else if (url.contains(".gif_")) {
				newUrl = url.substring(0, url.indexOf(".gif_"))+ ".gif_120x120q90.jpg";
			}else if (url.contains(".png_")) {
				newUrl = url.substring(0, url.indexOf(".png_"))+ ".png_120x120q90.jpg";
			}else {
				// Without a marker the suffix is appended whole, so "a.png" becomes
				// "a.png_120x120q90.jpg".
				newUrl = newUrl + "_120x120q90.jpg";
			}
			
		return newUrl;
	}

	/**
	 * Same rules as changeUrl, but with the 180x180 suffix.
	 */
	public static String changeBigUrl(String url) {
			String newUrl = url;
			if (url.contains(".jpg_")) {
				newUrl = url.substring(0, url.indexOf(".jpg_"))+ ".jpg_180x180q90.jpg";
			}else if (url.contains(".gif_")) {
				newUrl = url.substring(0, url.indexOf(".gif_"))+ ".gif_180x180q90.jpg";
			}else if (url.contains(".png_")) {
				newUrl = url.substring(0, url.indexOf(".png_"))+ ".png_180x180q90.jpg";
			}else {
				newUrl = newUrl + "_180x180q90.jpg";
			}
			
		return newUrl;
	}
	
	
}
