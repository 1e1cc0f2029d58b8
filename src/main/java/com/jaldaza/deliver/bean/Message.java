/*
 * Read-only message record used for both the message-type list and a single type's messages; every
 * field is nullable, including createDate as a boxed Long.
 */
package com.jaldaza.deliver.bean;

/**
 * 消息：消息类别列表(findMessageType)和某类消息列表(findMessage)的一项
 */
public class Message {

	private String messageCode;
	private String messageTypeName;
	/** 产生时间，毫秒 */
	private Long createDate;
	private String remark;
	private String content;

	public String getMessageCode() {
		return messageCode;
	}

	public String getMessageTypeName() {
		return messageTypeName;
	}

	public Long getCreateDate() {
		return createDate;
	}

	public String getRemark() {
		return remark;
	}

	public String getContent() {
		return content;
	}
}
