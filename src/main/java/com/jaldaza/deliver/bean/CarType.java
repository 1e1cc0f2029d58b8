package com.jaldaza.deliver.bean;

/**
 * 车辆类型
 */
public class CarType {

	private int id;
	private String carType;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCarType() {
		return carType;
	}

	public void setCarType(String carType) {
		this.carType = carType;
	}
}
