/*
 * Carries one delivery order: its code, status, send and take sites and cities, freight cost and
 * amount, weight, dates as text, coordinates of both ends, and distance and time figures. Every
 * field is read and written only through its getter and setter, and none of them is validated or
 * derived from another.
 */
package com.jaldaza.deliver.bean;

import java.io.Serializable;

/**
 * With no declared serialVersionUID, Java computes one from the class shape, so adding or removing
 * a field makes older serialized instances unreadable.
 */
public class OrderDTO implements Serializable {
	private String orderCode;
	/**
	 * The take and send dates are plain text, and no format is enforced here.
	 */
	private String takeDate;
	/**
	 * Boxed Integer, so status is null until set; compare it with equals or check for null before
	 * unboxing.
	 */
	private Integer status;
	private String sendSite;
	private String takeSite;
	private String sendCity;
	private String takeCity;
	/**
	 * Freight cost and amount are separate boxed values, and each may be null on its own.
	 */
	private Integer yunCost;
	private Integer amount;
	private Integer weight;
	private String dtSendDate;
	private Integer tostdistance;
	private String attention;
	/**
	 * Coordinates are primitive doubles, so an unset one reads 0.0 rather than null and looks the
	 * same as a real zero coordinate.
	 */
	private double sendLongitude;
	private double sendLatitude;
	private double takeLongitude;
	private double takeLatitude;
	/**
	 * Distance, time and distanceStart are boxed and default to null, unlike the coordinates.
	 */
	private Integer distance;
	private Integer time;
	private Integer distanceStart;// 与起始点距离

	public String getDtSendDate() {
		return dtSendDate;
	}

	public void setDtSendDate(String dtSendDate) {
		this.dtSendDate = dtSendDate;
	}

	public Integer getTostdistance() {
		return tostdistance;
	}

	public void setTostdistance(Integer tostdistance) {
		this.tostdistance = tostdistance;
	}

	public Integer getAmount() {
		return amount;
	}

	public void setAmount(Integer amount) {
		this.amount = amount;
	}

	public String getOrderCode() {
		return orderCode;
	}

	public void setOrderCode(String orderCode) {
		this.orderCode = orderCode;
	}

	public String getTakeDate() {
		return takeDate;
	}

	public void setTakeDate(String takeDate) {
		this.takeDate = takeDate;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public String getSendSite() {
		return sendSite;
	}

	public void setSendSite(String sendSite) {
		this.sendSite = sendSite;
	}

	public String getTakeSite() {
		return takeSite;
	}

	public void setTakeSite(String takeSite) {
		this.takeSite = takeSite;
	}

	public String getSendCity() {
		return sendCity;
	}

	public void setSendCity(String sendCity) {
		this.sendCity = sendCity;
	}

	public String getTakeCity() {
		return takeCity;
	}

	public void setTakeCity(String takeCity) {
		this.takeCity = takeCity;
	}

	public Integer getYunCost() {
		return yunCost;
	}

	public void setYunCost(Integer yunCost) {
		this.yunCost = yunCost;
	}

	public Integer getWeight() {
		return weight;
	}

	public void setWeight(Integer weight) {
		this.weight = weight;
	}

	public String getAttention() {
		return attention;
	}

	public void setAttention(String attention) {
		this.attention = attention;
	}

	public double getSendLongitude() {
		return sendLongitude;
	}

	public void setSendLongitude(double sendLongitude) {
		this.sendLongitude = sendLongitude;
	}

	public double getSendLatitude() {
		return sendLatitude;
	}

	public void setSendLatitude(double sendLatitude) {
		this.sendLatitude = sendLatitude;
	}

	public double getTakeLongitude() {
		return takeLongitude;
	}

	public void setTakeLongitude(double takeLongitude) {
		this.takeLongitude = takeLongitude;
	}

	public double getTakeLatitude() {
		return takeLatitude;
	}

	public void setTakeLatitude(double takeLatitude) {
		this.takeLatitude = takeLatitude;
	}

	public Integer getDistance() {
		return distance;
	}

	public void setDistance(Integer distance) {
		this.distance = distance;
	}

	public Integer getTime() {
		return time;
	}

	public void setTime(Integer time) {
		this.time = time;
	}

	public Integer getDistanceStart() {
		return distanceStart;
	}

	public void setDistanceStart(Integer distanceStart) {
		this.distanceStart = distanceStart;
	}

}
