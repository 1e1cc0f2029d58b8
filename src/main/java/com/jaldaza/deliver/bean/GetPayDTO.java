/*
 * Describes one payout request: when it was asked and reached, the order code, a title, an account
 * number, an amount and a progress value.
 */
package com.jaldaza.deliver.bean;

public class GetPayDTO {
	/**
	 * The request time is a Long but the reach time is a String, so the two cannot be compared
	 * without converting one of them.
	 */
	private Long askDate;
	private String reachDate;
	private String orderCode;
	private String title;
	/**
	 * The account number is held as text, so leading zeros and non-digit characters are kept.
	 */
	private String alipayNo;
	private Integer amount;
	private Progress progress;

	public Long getAskDate() {
		return askDate;
	}

	public void setAskDate(Long askDate) {
		this.askDate = askDate;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAlipayNo() {
		return alipayNo;
	}

	public void setAlipayNo(String alipayNo) {
		this.alipayNo = alipayNo;
	}

	public Integer getAmount() {
		return amount;
	}

	public void setAmount(Integer amount) {
		this.amount = amount;
	}

	public String getReachDate() {
		return reachDate;
	}

	public void setReachDate(String reachDate) {
		this.reachDate = reachDate;
	}

	public String getOrderCode() {
		return orderCode;
	}

	public void setOrderCode(String orderCode) {
		this.orderCode = orderCode;
	}

}
