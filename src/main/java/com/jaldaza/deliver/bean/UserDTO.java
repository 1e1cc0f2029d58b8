/*
 * Holds a user's city address, sex as an Integer code, picture and plate number.
 */
package com.jaldaza.deliver.bean;

public class UserDTO {
	private String cityaddress;
	private Integer sex;
	private String userPic;
	/**
	 * The field is named CarNo with a capital C, so the setter assigns it without this, which
	 * works only while its parameter is spelled carNo.
	 */
	private String CarNo;
	

	public String getCarNo() {
		return CarNo;
	}

	public void setCarNo(String carNo) {
		CarNo = carNo;
	}

	public String getCityaddress() {
		return cityaddress;
	}

	public void setCityaddress(String cityaddress) {
		this.cityaddress = cityaddress;
	}

	public Integer getSex() {
		return sex;
	}

	public void setSex(Integer sex) {
		this.sex = sex;
	}

	public String getUserPic() {
		return userPic;
	}

	public void setUserPic(String userPic) {
		this.userPic = userPic;
	}

	/**
	 * This constructor leaves CarNo null, so the plate number must be set separately.
	 */
	public UserDTO(String cityaddress, Integer sex, String userPic) {
		this.cityaddress = cityaddress;
		this.sex = sex;
		this.userPic = userPic;
	}

	/**
	 * Leaves every field null.
	 */
	public UserDTO() {
		super();
	}

}
