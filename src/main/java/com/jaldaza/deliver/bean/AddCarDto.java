/*
 * Carries the details of a vehicle being added: name, plate number, type, picture, weight, in-use
 * value, owner phone and a numeric status, all read and written through plain getters and setters.
 */
package com.jaldaza.deliver.bean;

import java.io.Serializable;

public class AddCarDto implements Serializable {
	/**
	 * A fixed serialization version keeps serialized instances readable while the field layout
	 * stays compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String carName;
	private String carNo;
	private String cartype;
	private String carPic;
	/**
	 * Weight is kept as text, not a number, so any arithmetic needs parsing by the caller.
	 */
	private String weight;
	/**
	 * Stored as a String rather than a boolean, and its values are not checked here.
	 */
	private String usingCar;
	private String userPhone;
	/**
	 * Boxed Integer, so status is null until set and unboxing it then throws.
	 */
	private Integer status;

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public String getUsingCar() {
		return usingCar;
	}

	public void setUsingCar(String usingCar) {
		this.usingCar = usingCar;
	}

	public String getUserPhone() {
		return userPhone;
	}

	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}

	public String getCarNo() {
		return carNo;
	}

	public void setCarNo(String carNo) {
		this.carNo = carNo;
	}

	public String getCartype() {
		return cartype;
	}

	public void setCartype(String cartype) {
		this.cartype = cartype;
	}

	public String getCarPic() {
		return carPic;
	}

	public void setCarPic(String carPic) {
		this.carPic = carPic;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public String getCarName() {
		return carName;
	}

	public void setCarName(String carName) {
		this.carName = carName;
	}

}
