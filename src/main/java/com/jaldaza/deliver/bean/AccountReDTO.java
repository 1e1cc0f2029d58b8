/*
 * Holds one account record: an amount paid, the date it happened as text, a pay type id and the
 * balance after it, filled either by the full constructor or one setter at a time.
 */
package com.jaldaza.deliver.bean;

import java.io.Serializable;

public class AccountReDTO implements Serializable {
	private Integer payAmount;
	private String happenDate;
	private Integer payTypeId;
	private Integer balance;

	/**
	 * Leaves every field null, so callers must set the Integer fields before unboxing them, or a
	 * NullPointerException follows.
	 */
	public AccountReDTO() {

	}

	/**
	 * Arguments go in field order amount, date, type, balance; payAmount and balance are both
	 * Integer, so swapping them still compiles.
	 */
	public AccountReDTO(Integer payAmount, String happenDate, Integer payTypeId, Integer balance) {
		this.payAmount = payAmount;
		this.happenDate = happenDate;
		this.payTypeId = payTypeId;
		this.balance = balance;
	}

	public Integer getPayAmount() {
		return payAmount;
	}

	public void setPayAmount(Integer payAmount) {
		this.payAmount = payAmount;
	}

	public String getHappenDate() {
		return happenDate;
	}

	public void setHappenDate(String happenDate) {
		this.happenDate = happenDate;
	}

	public Integer getPayTypeId() {
		return payTypeId;
	}

	public void setPayTypeId(Integer payTypeId) {
		this.payTypeId = payTypeId;
	}

	public Integer getBalance() {
		return balance;
	}

	public void setBalance(Integer balance) {
		this.balance = balance;
	}

}
