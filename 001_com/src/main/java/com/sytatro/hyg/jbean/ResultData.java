/*
 * Wraps one Result_Info under result_info and adds no other state.
 */
package com.sytatro.hyg.jbean;

public class ResultData {
	private Result_Info result_info;

	public Result_Info getResult_info() {
		return result_info;
	}

	public void setResult_info(Result_Info result_info) {
		this.result_info = result_info;
	}
	
}
