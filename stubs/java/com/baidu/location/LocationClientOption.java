/* Stand-in for the Baidu location SDK (not served by any registry): only the members this app calls. */
package com.baidu.location;

/** The options are kept but do not change what the stand-in reports. */
public class LocationClientOption {

	public enum LocationMode {
		Battery_Saving
	}

	private LocationMode locationMode;
	private String coorType;
	private int scanSpan;
	private boolean needAddress;
	private boolean needDeviceDirect;

	public void setLocationMode(LocationMode mode) {
		this.locationMode = mode;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setIsNeedAddress(boolean needAddress) {
		this.needAddress = needAddress;
	}

	public void setNeedDeviceDirect(boolean needDeviceDirect) {
		this.needDeviceDirect = needDeviceDirect;
	}
}
