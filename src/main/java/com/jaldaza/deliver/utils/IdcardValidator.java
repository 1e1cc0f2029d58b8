/*
 * Digit-only check: true for "0123", false for null, empty or "12a".
 */
package com.jaldaza.deliver.utils;

/**
 * 校验工具（支付密码等）
 */
public class IdcardValidator {

	/** 是否全部由数字组成（至少一位） */
	public boolean isDigital(String str) {
		return str != null && str.matches("^[0-9]+$");
	}
}
