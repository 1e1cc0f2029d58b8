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
	private String idCard;
	private Integer capacity;

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getCarNo() {
		return carNo;
	}

	public void setCarNo(String carNo) {
		this.carNo = carNo;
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

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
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

	public void setUserPic(String userPic) {
		this.userPic = userPic;
	}

	public String getAlipay() {
		return alipay;
	}

	public void setAlipay(String alipay) {
		this.alipay = alipay;
	}

	public int getRoleId() {
		return roleId;
	}

	public void setRoleId(int roleId) {
		this.roleId = roleId;
	}

	public String getIdCard() {
		return idCard;
	}

	public void setIdCard(String idCard) {
		this.idCard = idCard;
	}

	public Integer getCapacity() {
		return capacity;
	}

	public void setCapacity(Integer capacity) {
		this.capacity = capacity;
	}
}
