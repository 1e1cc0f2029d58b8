/*
 * Serializable snapshot of the logged-in user, kept on disk. Only sex and menuList have setters,
 * so only those two can change after loading. roleId is a primitive int and is 0 when no value is
 * set, while sex is a nullable Integer.
 */
package com.jaldaza.deliver.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 登录用户信息：由登录接口返回的message解析（Gson，键名与字段名相同），
 * 序列化保存在文件"loginUser"中。
 */
public class LoginUserDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String phone;
	private String userName;
	private String carNo;
	/** 0 = 男，其它 = 女 */
	private Integer sex;
	private String cityCode;
	private List<MenuList> menuList;
	private String userPic;
	private String alipay;
	/** 1 = 管理员 */
	private int roleId;

	public String getPhone() {
		return phone;
	}

	public String getUserName() {
		return userName;
	}

	public String getCarNo() {
		return carNo;
	}

	public Integer getSex() {
		return sex;
	}

	public void setSex(Integer sex) {
		this.sex = sex;
	}

	public String getCityCode() {
		return cityCode;
	}

	public List<MenuList> getMenuList() {
		return menuList;
	}

	public void setMenuList(List<MenuList> menuList) {
		this.menuList = menuList;
	}

	public String getUserPic() {
		return userPic;
	}

	public String getAlipay() {
		return alipay;
	}

	public int getRoleId() {
		return roleId;
	}
}
