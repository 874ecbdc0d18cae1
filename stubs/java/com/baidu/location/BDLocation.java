/* Stand-in for the Baidu location SDK (not served by any registry): only the members this app calls. */
package com.baidu.location;

public class BDLocation {

	/** Location type of a network fix. */
	static final int TYPE_NETWORK_LOCATION = 161;

	private final int locType;
	private final String city;

	BDLocation(int locType, String city) {
		this.locType = locType;
		this.city = city;
	}

	public int getLocType() {
		return locType;
	}

	public String getCity() {
		return city;
	}
}
