/*
 * Read-only record for one withdrawal-progress row, pairing each stage's text with its date. The
 * dates are boxed Longs, so a missing date is null rather than 0 and must be checked before
 * formatting.
 */
package com.jaldaza.deliver.bean;

/**
 * 提现进度的一行（findOrderProgress）：提示日期、标题、状态，
 * "处理中"的文字和处理日期，"已结算"的文字和结算日期。日期为毫秒。
 */
public class ProgressMessageDTO {

	private Long date;
	private String title;
	private String status;
	/** 处理中 */
	private String handler;
	/** 处理日期 */
	private Long handleDate;
	/** 已结算 */
	private String complete;
	/** 结算日期 */
	private Long completeDate;

	public Long getDate() {
		return date;
	}

	public String getTitle() {
		return title;
	}

	public String getStatus() {
		return status;
	}

	public String getHandler() {
		return handler;
	}

	public Long getHandleDate() {
		return handleDate;
	}

	public String getComplete() {
		return complete;
	}

	public Long getCompleteDate() {
		return completeDate;
	}
}
