/*
 * Holds an error code beside one Weather payload. Nothing here ties the two, so retData can be
 * null whatever errNum holds.
 */
package com.sytatro.hyg.jbean;

/**
 * Response of the weather service.
 */
public class WeatherBean {
	private int errNum;// 0 is success
	private Weather retData;

	public int getErrNum() {
		return errNum;
	}

	public void setErrNum(int errNum) {
		this.errNum = errNum;
	}

	public Weather getRetData() {
		return retData;
	}

	public void setRetData(Weather retData) {
		this.retData = retData;
	}
}
