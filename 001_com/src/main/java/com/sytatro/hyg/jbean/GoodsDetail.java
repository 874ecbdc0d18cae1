/*
 * Holds one private Id field that no method reads or writes.
 */
package com.sytatro.hyg.jbean;

public class GoodsDetail {
	private String Id;
}
