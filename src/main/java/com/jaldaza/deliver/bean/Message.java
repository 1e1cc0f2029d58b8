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

	public void setMessageCode(String messageCode) {
		this.messageCode = messageCode;
	}

	public String getMessageTypeName() {
		return messageTypeName;
	}

	public void setMessageTypeName(String messageTypeName) {
		this.messageTypeName = messageTypeName;
	}

	public Long getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Long createDate) {
		this.createDate = createDate;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
