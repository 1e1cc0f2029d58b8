/*
 * Integer order states running from no order through received, printed, in transit, arrived and
 * signed, plus a cancelled-waybill state.
 */
package com.jaldaza.deliver.bean;

public class OrderType {
	public static final int ORDER_TYPE_NO = 0;// 无订单
	public static final int ORDER_TYPE_RECEIVE = 1;// 接单
	public static final int ORDER_TYPE_PRINT = 2;// 打印
	public static final int ORDER_TYPE_PROGRESS = 3;// 运送中
	public static final int ORDER_TYPE_ARRIVE = 4;// 已到达
	public static final int ORDER_TYPE_SIGN = 5;// 签收
	/**
	 * Cancellation is 10, outside the 0 to 5 run of the normal flow, so a range check over that
	 * flow leaves it out.
	 */
	public static final int ORDER_TYPE_MANS_CANCEL = 10;// 取消面单
}
