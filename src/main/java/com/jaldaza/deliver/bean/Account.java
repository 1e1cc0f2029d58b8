/*
 * Serializable type with no fields; its fixed serialVersionUID lets stored instances deserialize.
 */
package com.jaldaza.deliver.bean;

import java.io.Serializable;

/**
 * 账号（AppContext.getAccount从文件"account"读取）；没有被读取的成员
 */
public class Account implements Serializable {

	private static final long serialVersionUID = 1L;
}
