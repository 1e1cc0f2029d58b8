/*
 * Mutable holder for the profile entered at registration: phone, password, name, plate, ID card,
 * alipay and load capacity. Every field has a plain getter and setter with no checks. capacity is
 * a nullable Integer, so an unset value stays null rather than zero.
 */
package com.jaldaza.deliver.bean;

/**
 * 注册时填写的用户资料
 */
public class LoginUser {

	private String phone;
	private String passWord;
	private String userName;
	private String carNo;
	private String idCard;
	private String alipay;
	/** 载重 */
	private Integer capacity;

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPassWord() {
		return passWord;
	}

	public void setPassWord(String passWord) {
		this.passWord = passWord;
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

	public String getIdCard() {
		return idCard;
	}

	public void setIdCard(String idCard) {
		this.idCard = idCard;
	}

	public String getAlipay() {
		return alipay;
	}

	public void setAlipay(String alipay) {
		this.alipay = alipay;
	}

	public Integer getCapacity() {
		return capacity;
	}

	public void setCapacity(Integer capacity) {
		this.capacity = capacity;
	}
}
