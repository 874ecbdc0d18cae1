/*
 * One page of an author's posts, as DiscoveryBean entries, together with that author's profile:
 * name, picture, main photo, description, sex, and follow counts. Paging uses pagecount, while
 * total gives the overall size as text.
 */
package com.sytatro.hyg.jbean;

/**
 * 作者发布列表
 */
public class AuthorDetailList {

	private int pagecount;
	/**
	 * total is a String while pagecount is an int, so callers parse total before any arithmetic.
	 */
	private String total;
	private DiscoveryBean[] list;
	/**
	 * Kept as text, so callers compare its string value rather than a boolean.
	 */
	private String is_associated;
	private String main_photo;
	private String author_picurl;
	private int author_sex; // 1 男
	/**
	 * attention_count is a String but fans_count is an int, so the two counts are read in
	 * different ways.
	 */
	private String attention_count;
	private String author_name;
	private String description;
	private int fans_count;

	public int getPagecount() {
		return pagecount;
	}

	public void setPagecount(int pagecount) {
		this.pagecount = pagecount;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public DiscoveryBean[] getList() {
		return list;
	}

	public void setList(DiscoveryBean[] list) {
		this.list = list;
	}

	public String getIs_associated() {
		return is_associated;
	}

	public void setIs_associated(String is_associated) {
		this.is_associated = is_associated;
	}

	public String getMain_photo() {
		return main_photo;
	}

	public void setMain_photo(String main_photo) {
		this.main_photo = main_photo;
	}

	public String getAuthor_picurl() {
		return author_picurl;
	}

	public void setAuthor_picurl(String author_picurl) {
		this.author_picurl = author_picurl;
	}

	public int getAuthor_sex() {
		return author_sex;
	}

	public void setAuthor_sex(int author_sex) {
		this.author_sex = author_sex;
	}

	public String getAttention_count() {
		return attention_count;
	}

	public void setAttention_count(String attention_count) {
		this.attention_count = attention_count;
	}

	public String getAuthor_name() {
		return author_name;
	}

	public void setAuthor_name(String author_name) {
		this.author_name = author_name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getFans_count() {
		return fans_count;
	}

	public void setFans_count(int fans_count) {
		this.fans_count = fans_count;
	}
}
