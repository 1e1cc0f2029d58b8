/*
 * String codes for message categories and settlement subtypes, and int codes for the order kinds
 * that messages refer to.
 */
package com.jaldaza.deliver.bean;

public class MessageType {
	public static final String MESSAGE_SYSTEM = "X001";
	public static final String MESSAGE_ORDER = "D001";
	public static final String MESSAGE_SETTLEMENT = "D002";
	public static final String MESSAGE_SETTLEMENT_YUNCOST = "1";
	public static final String MESSAGE_SETTLEMENT_WITHDRAW = "2";
	/**
	 * Recharge is 3 here but 1 in MESSAGE_ORDERTYPE__RECHARGE; these belong to different numbering
	 * schemes and are not interchangeable.
	 */
	public static final int ORDERTYPE__RECHARGE = 3;
	public static final int MESSAGE_ORDERTYPE__RECHARGE = 1;
	public static final int MESSAGE_ORDERTYPE__WITHDRAW = 2;

}
