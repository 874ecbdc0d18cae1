/*
 * Bundles a list of goods previews with a total page count.
 */
package com.sytatro.hyg.jbean;

import java.util.List;

public class DataListWapper {

	public int totalPage;
	
	public Object object;
	public List<GoodsPreview> dataList;
	
}
