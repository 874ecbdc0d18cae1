/*
 * Common contract giving a selectable option a name, id and image.
 */
package com.sytatro.hyg.util;

/**
 * 类――枚举封装
 */
public interface EnumInterface {
	public String getName();
	public String getId();
	public int getImgId();
}
