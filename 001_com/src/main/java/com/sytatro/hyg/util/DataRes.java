package com.sytatro.hyg.util;

/**
 * 数据资源，图片轮播图为5个
 * 
 */
public class DataRes {
	
	
	/**
	 * 轮播图图片.
	 */
	public static int[] slideImages = new int[] {
			2130837703,
			2130837703,
			2130837703,
			2130837703,
			2130837703
			};

	
	/**
	 * 描述.
	 */
	public static int[] slideTitles = new int[] {
			2131165500,
			2131165501,
			2131165502,
			2131165503,
			2131165504,
			
	};
	
	
	
}
