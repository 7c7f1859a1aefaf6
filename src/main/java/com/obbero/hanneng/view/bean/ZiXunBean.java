/*
 * A plain serializable holder for one consultation message about a goods item; every value is kept
 * as a string and there is no logic of its own.
 */
package com.obbero.hanneng.view.bean;

import java.io.Serializable;

/**
 * 商品咨询消息。from_type "0" 是自己发的，"1" 是客服发的
 */
public class ZiXunBean implements Serializable {
	/**
	 * pic and picPath exist side by side with separate accessors; nothing here links one to the
	 * other.
	 */
	private String logo, nickname, id, user_id, service_id, from_type, goods_id, goods_type, content, pic, picPath, add_time, time, photo;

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

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public void setService_id(String service_id) {
		this.service_id = service_id;
	}

	/**
	 * The value is a String, so compare it with "0".equals(...) rather than ==, which tests
	 * identity.
	 */
	public String getFrom_type() {
		return from_type;
	}

	public void setFrom_type(String from_type) {
		this.from_type = from_type;
	}

	public String getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	public void setGoods_type(String goods_type) {
		this.goods_type = goods_type;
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

	public String getPicPath() {
		return picPath;
	}

	public void setPicPath(String picPath) {
		this.picPath = picPath;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	/**
	 * time and add_time are two separate fields; setting one leaves the other untouched.
	 */
	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}
}
