/*
 * Carries paging counts as ints and three link strings, and every accessor passes its field
 * straight through. The ints default to 0, so an unset page or pagecount reads as 0.
 */
package com.sytatro.hyg.jbean;

/**
 * Paging info of a comment list; filled by fastjson or read by hand from a JSON object.
 */
public class PageInfo {
	private int total;
	private int pagesize;
	/**
	 * Nothing here ties pagecount to total and pagesize. For example, 45 items at 10 per page
	 * should give 5 pages, but only whoever fills the object keeps these values consistent.
	 */
	private int pagecount;
	private int page;
	private String preurl;
	private String nexturl;
	private String tplurl;

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public int getPagesize() {
		return pagesize;
	}

	public void setPagesize(int pagesize) {
		this.pagesize = pagesize;
	}

	public int getPagecount() {
		return pagecount;
	}

	public void setPagecount(int pagecount) {
		this.pagecount = pagecount;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public String getPreurl() {
		return preurl;
	}

	public void setPreurl(String preurl) {
		this.preurl = preurl;
	}

	public String getNexturl() {
		return nexturl;
	}

	public void setNexturl(String nexturl) {
		this.nexturl = nexturl;
	}

	public String getTplurl() {
		return tplurl;
	}

	public void setTplurl(String tplurl) {
		this.tplurl = tplurl;
	}
}
