/*
 * One discovery post: author fields, timing, counters, status flags and an array of DiscoveryItem
 * entries. Each value is a private field behind a getter/setter pair, with no checks or derived
 * logic.
 */
package com.sytatro.hyg.jbean;

/**
 * 发现
 */
public class DiscoveryBean {

	private String id;
	private String type;
	private String recommendation;
	/**
	 * createtime is text, unlike the long second-based times in Index_Item, so it cannot be used
	 * for arithmetic without parsing.
	 */
	private String createtime;
	private String author_id;
	private String createip;
	private String main_img;
	private String nick;
	private String photo;
	private String author_name;
	/**
	 * totalcount is an int, but totalcomment, totalliked, totalshare and totalview are Strings.
	 * Those four must be parsed before arithmetic: Integer.parseInt("12") + 1 gives 13, and
	 * parsing null throws NumberFormatException.
	 */
	private int totalcount;
	/**
	 * is_liked is an int while is_associated is a String. The first is compared as a number and
	 * the second with String.equals; using == on the String compares references.
	 */
	private int is_liked;
	private String is_associated;
	private String sn;
	private String totalcomment;
	private String totalliked;
	private String totalshare;
	private String totalview;
	private String d_status;
	/**
	 * source is an int and stays 0 when never set.
	 */
	private int source;
	/**
	 * list is a plain array. setList stores the reference it is given and getList returns that
	 * same array, so edits through either alter this bean.
	 */
	private DiscoveryItem[] list;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getRecommendation() {
		return recommendation;
	}

	public void setRecommendation(String recommendation) {
		this.recommendation = recommendation;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getAuthor_id() {
		return author_id;
	}

	public void setAuthor_id(String author_id) {
		this.author_id = author_id;
	}

	public String getCreateip() {
		return createip;
	}

	public void setCreateip(String createip) {
		this.createip = createip;
	}

	public String getMain_img() {
		return main_img;
	}

	public void setMain_img(String main_img) {
		this.main_img = main_img;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getAuthor_name() {
		return author_name;
	}

	public void setAuthor_name(String author_name) {
		this.author_name = author_name;
	}

	public int getTotalcount() {
		return totalcount;
	}

	public void setTotalcount(int totalcount) {
		this.totalcount = totalcount;
	}

	public int getIs_liked() {
		return is_liked;
	}

	public void setIs_liked(int is_liked) {
		this.is_liked = is_liked;
	}

	public String getIs_associated() {
		return is_associated;
	}

	public void setIs_associated(String is_associated) {
		this.is_associated = is_associated;
	}

	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public String getTotalcomment() {
		return totalcomment;
	}

	public void setTotalcomment(String totalcomment) {
		this.totalcomment = totalcomment;
	}

	public String getTotalliked() {
		return totalliked;
	}

	public void setTotalliked(String totalliked) {
		this.totalliked = totalliked;
	}

	public String getTotalshare() {
		return totalshare;
	}

	public void setTotalshare(String totalshare) {
		this.totalshare = totalshare;
	}

	public String getTotalview() {
		return totalview;
	}

	public void setTotalview(String totalview) {
		this.totalview = totalview;
	}

	public String getD_status() {
		return d_status;
	}

	public void setD_status(String d_status) {
		this.d_status = d_status;
	}

	public int getSource() {
		return source;
	}

	public void setSource(int source) {
		this.source = source;
	}

	public DiscoveryItem[] getList() {
		return list;
	}

	public void setList(DiscoveryItem[] list) {
		this.list = list;
	}
}
