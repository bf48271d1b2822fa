/*
 * Lets a caller take over installing the APK and be told when an install succeeds.
 */
package org.cocos2dx.service;

import android.content.Context;

import java.io.File;

/**
 * 提供监听安装过程，安装成功回调，安装主动控制
 */
public interface OnInstallListener {
    /*
     * 自定义安装
     */
    boolean onInstallApk(Context context, File apkFile,
                         DownloadEntity downloadEntity);

    void onInstallApkSuccess();
}
