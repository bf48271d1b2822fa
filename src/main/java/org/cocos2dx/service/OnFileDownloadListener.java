package org.cocos2dx.service;

import java.io.File;

/**
 * 
 *  文件下载的时的回调监听,提供了四个回调接口 : 开始|进度|完成|失败
 * （提供给 通知更新 显示进度,安装 跳转Activity）在不需要更新通知时也可单独使用
 */
public interface OnFileDownloadListener {
    /*
     * 开始
     */
    void onStart();

    /*
     * 进度
     */
    void onProgress(float progress, long total);

    /*
     * 完成
     */
    boolean onCompleted(File file);

    /*
     * 错误
     */
    void onError(Throwable throwable);
}
