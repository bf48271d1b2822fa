/*
 * Carries what one update needs: the download URL, APK cache directory, auto-install flag, the
 * IUpdateHttpService that fetches the file and a fresh DownloadEntity for download settings.
 * onUpdateError wraps a code and message into an UpdateError for the failure listener, if one is
 * set.
 */
package org.cocos2dx.service;

/**
 * 
 *  更新所需要的所有内容
 */
public class UpdateEntity {
    private boolean isAutoInstall;// 是否自动安装
    private OnUpdateFailureListener onUpdateFailureListener = null;// 更新失败监听
    private String downloadUrl;// 下载地址
    private DownloadEntity downLoadEntity;// 下载配置
    private IUpdateHttpService updateHttpService;// 下载执行

    private String apkCacheDir;

    public UpdateEntity(String downloadUrl, String apkCacheDir,
                        boolean isAutoInstall, IUpdateHttpService updateHttpService) {
        this.downloadUrl = downloadUrl;
        this.apkCacheDir = apkCacheDir;
        this.isAutoInstall = isAutoInstall;
        this.updateHttpService = updateHttpService;
        // Each entity gets its own DownloadEntity, so settings made through getDownLoadEntity
        // apply to this entity only.
        this.downLoadEntity = new DownloadEntity();
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    /**
     * Always returns an empty string, since no version is stored.
     */
    public String getVersionName() {
        return "";
    }

    public String getApkCacheDir() {
        return apkCacheDir;
    }

    public IUpdateHttpService getIUpdateHttpService() {
        return updateHttpService;
    }

    public DownloadEntity getDownLoadEntity() {
        return downLoadEntity;
    }

    public boolean isAutoInstall() {
        return isAutoInstall;
    }

    public UpdateEntity setOnUpdateFailureListener(OnUpdateFailureListener onUpdateFailureListener) {
        this.onUpdateFailureListener = onUpdateFailureListener;
        return this;
    }


    /**
     * Does nothing when no listener was set, as the field starts null.
     */
    public void onUpdateError(int code, String errorMsg) {
        if (onUpdateFailureListener != null) {
            onUpdateFailureListener.onFailure(new UpdateError(code, errorMsg));
        }
    }

}
