/*
 * Holds one contact row's index letter, name, logo and id. All four are set once in the
 * constructor and are only read afterwards.
 */
package com.obbero.hanneng.view.myview.sortlistview;

/**
 * 人脉列表的一行：首字母、昵称、头像和用户id
 */
public class Content {
	private String letter;
	private String name;
	private String logo;
	private String id;

	public Content(String letter, String name, String logo, String id) {
		this.letter = letter;
		this.name = name;
		this.logo = logo;
		this.id = id;
	}

	public String getLetter() {
		return letter;
	}

	public String getName() {
		return name;
	}

	public String getLogo() {
		return logo;
	}

	public String getId() {
		return id;
	}
}
