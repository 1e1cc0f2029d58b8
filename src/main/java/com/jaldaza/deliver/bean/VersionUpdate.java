/*
 * Read-only pair of banbenNum and downLoadUrl; both are strings and may be null.
 */
package com.jaldaza.deliver.bean;

/**
 * 版本更新信息：最新版本号和安装包下载地址
 */
public class VersionUpdate {

	private String banbenNum;
	private String downLoadUrl;

	public String getBanbenNum() {
		return banbenNum;
	}

	public String getDownLoadUrl() {
		return downLoadUrl;
	}
}
