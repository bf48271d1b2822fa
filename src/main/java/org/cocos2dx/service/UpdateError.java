/*
 * An immutable pair of failure code and message for the updater; DOWNLOAD_FAILED is the code
 * DownloadService reports when a download errors.
 */
package org.cocos2dx.service;

/**
 * 
 * 更新错误：错误码与信息
 */
public class UpdateError {
	// 下载失败
	public static final int DOWNLOAD_FAILED = 4000;

	private final int code;
	private final String message;

	public UpdateError(int code, String message) {
		this.code = code;
		this.message = message;
	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}
}
