/*
 * Integer codes telling account record kinds apart: recharge, withdraw and freight.
 */
package com.jaldaza.deliver.bean;

public class AccountRecordType {
	public static final int RECORD_RECHARGR = 1;// 充值
	public static final int RECORD_WITHDRAW = 2;// 提现
	public static final int RECORD_FREIGHT = 5;// 运费
}
