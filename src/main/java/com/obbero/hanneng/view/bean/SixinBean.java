/*
 * Carries one private message's fields as strings and derives two things from them: whether it is
 * a picture or text message, and whether it came from someone other than the logged-in user.
 */
package com.obbero.hanneng.view.bean;

import android.content.Context;
import android.text.TextUtils;

import java.io.Serializable;

/**
 * 私信
 */
public class SixinBean implements Serializable {
	private String logo, nickname, id, from_id, to_id, content, pic, add_time, no_read_number, time;

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setFrom_id(String from_id) {
		this.from_id = from_id;
	}

	public String getTo_id() {
		return to_id;
	}

	public void setTo_id(String to_id) {
		this.to_id = to_id;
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

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public String getNo_read_number() {
		return no_read_number;
	}

	public void setNo_read_number(String no_read_number) {
		this.no_read_number = no_read_number;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	/**
	 * 1 图片，2 文字
	 */
	public int getType() {
		// TextUtils.isEmpty treats null and "" alike, so a message with no pic value is text (2)
		// and any non-empty pic makes it a picture (1).
		return TextUtils.isEmpty(pic) ? 2 : 1;
	}

	/**
	 * 不是自己发出的私信即为收到的
	 */
	public boolean isComingMessage(Context context) {
		// TextUtils.equals is null-safe, so if both from_id and the stored user id are null, the
		// message counts as sent, not incoming.
		return !TextUtils.equals(from_id, UserInfoBean.getUserInfo(context).getId());
	}
}
