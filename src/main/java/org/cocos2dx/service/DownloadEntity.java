/*
 * Settings for one download; DownloadService reads showNotification to decide whether it shows
 * progress.
 */
package org.cocos2dx.service;

/**
 * 
 * 下载配置
 */
public class DownloadEntity {
	private boolean showNotification = false;// 是否显示下载进度通知

	public boolean isShowNotification() {
		return showNotification;
	}

	public void setShowNotification(boolean showNotification) {
		this.showNotification = showNotification;
	}
}
