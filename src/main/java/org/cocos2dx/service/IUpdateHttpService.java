/*
 * Network interface the updater downloads through: download saves url as fileName in directory and
 * reports start, fractional progress, the finished File or an error to DownloadCallback, while
 * Callback serves requests that return a string.
 */
package org.cocos2dx.service;

import java.io.File;

/**
 * 
 *  updater更新使用的网络请求接口,提供了文件下载的回调接口
 */
public interface IUpdateHttpService {
    void cancelDownload(String downloadUrl);

    void download(String url, String directory, String fileName, DownloadCallback callback);

	
    /**
     * 
     * 文件下载过程时的回调监听
     */
    interface DownloadCallback {
        void onStart();

        void onProgress(float progress, long total);

        void onSuccess(File file);

        void onError(Throwable t);
    }

    /**
     * 非文件下载时的回调
     */
    interface Callback {

        void onSuccess(String s);

        void onError(Throwable t);
    }
}
