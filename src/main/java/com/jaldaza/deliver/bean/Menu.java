/*
 * Constants naming menu entries and screen actions: string codes for waybill, withdrawal,
 * pay-password and recharge operations, and int codes for the main menu items plus a page-jump
 * request and a refresh result.
 */
package com.jaldaza.deliver.bean;

public class Menu {
	public static final String MENU_CODE_FLAG_SING = "m00013";// 标记面单
	public static final String MENU_CODE_MANS_DETAILS = "m00006";// 面单详情

	public static final String MENU_CODE__WITHDRAW = "m00007";// 提现
	public static final String MENU_CODE__SETTINGPAY = "m00008";// 支付密码
	public static final String MENU_CODE__UPDATE_PAY = "m00009";// 修改密码
	public static final String MENU_CODE__UPDATE_REMEMBER = "m00010";// 记住密码
	public static final String MENU_CODE__SENDCHECK = "m00011";// 申请复核
	public static final String MENU_CODE__UPDATE_FORGET = "m00012";// 重置密码
	/**
	 * The main-menu codes run from 1 to 6 as ints, apart from the string codes above.
	 */
	public static final int MENU_CODE_RECEIVE_ORDER = 1;// 接单
	public static final int MENU_CODE_BLANCE = 2;// 余额
	public static final int MENU_CODE_STROKE = 3;// 行驶轨记
	public static final int MENU_CODE_MESSAGE = 4;// 消息
	public static final int MENU_CODE_SETTING = 5;// 设置
	public static final int MENU_CODE_ABOUT = 6;// 关于
	/**
	 * This shares the value 1 with MENU_CODE_RECEIVE_ORDER, so the two cannot be told apart in one
	 * switch.
	 */
	public static final int SKIP_ACTIVITY_CODE = 1;// 跳转页面
	/**
	 * The negative value keeps the refresh result apart from every positive code in this class.
	 */
	public static final int RESULT_REFERSH_CODE = -2;// 刷新页面

	/**
	 * Recharge codes use an r prefix while the others use m.
	 */
	public static final String MENU_CODE__RECHARGE = "r00001";// 充值
	public static final String MENU_CODE__RECHARGE_PAY = "r00002";// 充值支付
	public static final String MENU_CODE__RECHARGE_SUCCESS = "r00003";// 充值成功
}
