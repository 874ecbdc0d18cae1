/*
 * One comment on an item detail page: id, author nick and photo, text, creation time and floor
 * count, all held as Strings.
 */
package com.sytatro.hyg.jbean;

/**
 * 评论
 */
public class ItemDetailComment {

	private String id;
	private String nick;
	private String comments;
	private String createtime;
	private String photo;
	/**
	 * floor_count is text, so Integer.parseInt("3") gives 3, while a null value throws
	 * NumberFormatException.
	 */
	private String floor_count;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getFloor_count() {
		return floor_count;
	}

	public void setFloor_count(String floor_count) {
		this.floor_count = floor_count;
	}
}
