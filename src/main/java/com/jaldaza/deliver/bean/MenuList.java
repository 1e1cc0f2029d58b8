/*
 * Serializable side-menu entry with an id and a display name; its fixed serialVersionUID lets it
 * be stored inside LoginUserDTO.
 */
package com.jaldaza.deliver.bean;

import java.io.Serializable;

/**
 * 侧边菜单项（登录返回的menuList）：id 1..6 = 首页、余额、行程、消息、设置、关于
 */
public class MenuList implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String menuName;

	public int getId() {
		return id;
	}

	public String getMenuName() {
		return menuName;
	}
}
