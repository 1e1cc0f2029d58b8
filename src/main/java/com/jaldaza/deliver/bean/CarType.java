/*
 * Read-only vehicle type record: a numeric id and its type name.
 */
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

	public String getCarType() {
		return carType;
	}
}
