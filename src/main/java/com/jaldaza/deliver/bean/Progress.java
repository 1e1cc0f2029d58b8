/*
 * Serializable type with no fields; its fixed serialVersionUID lets stored instances deserialize.
 */
package com.jaldaza.deliver.bean;

import java.io.Serializable;

/**
 * 提现申请的进度（GetPayDTO.progress）；没有被读取的成员
 */
public class Progress implements Serializable {

	private static final long serialVersionUID = 1L;
}
