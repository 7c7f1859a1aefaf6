/*
 * Holds one conversation's fields as strings, filled through setters, and derives from the unread
 * count whether anything is unread.
 */
package com.obbero.hanneng.view.bean;

import java.io.Serializable;

/**
 * 消息列表中的一个会话
 */
public class ConversationBean implements Serializable {
	/**
	 * Every field stays null until set; only no_read_number feeds any logic here.
	 */
	private String friend_id, friend_name, friend_logo, no_read_number, add_time, content, pic;

	public String getFriend_id() {
		return friend_id;
	}

	public void setFriend_id(String friend_id) {
		this.friend_id = friend_id;
	}

	public String getFriend_name() {
		return friend_name;
	}

	public void setFriend_name(String friend_name) {
		this.friend_name = friend_name;
	}

	public String getFriend_logo() {
		return friend_logo;
	}

	public void setFriend_logo(String friend_logo) {
		this.friend_logo = friend_logo;
	}

	public String getNo_read_number() {
		return no_read_number;
	}

	public void setNo_read_number(String no_read_number) {
		this.no_read_number = no_read_number;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	/**
	 * 有未读消息
	 */
	public boolean hasUnreadNum() {
		try {
			// Null, blank or non-numeric counts all land in the catch and count as nothing unread.
			// For example, " 3 " trims to 3 and gives true, while "0" or "abc" gives false.
			return Integer.parseInt(no_read_number.trim()) > 0;
		} catch (Exception e) {
			return false;
		}
	}
}
