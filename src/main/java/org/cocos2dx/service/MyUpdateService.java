/*
 * Builds and runs an APK update. create rejects a null URL, and the chained setters fill in md5,
 * description, store directory and failure listener; build must come last because it reads them.
 * build wraps the URL in an UpdateEntity whose download service reuses a cached file with a
 * matching MD5, or else downloads it through Cocos2dxDownloader and checks the MD5 again. It then
 * binds DownloadService, passes the entity to the binder once connected, and on completion shows a
 * dialog whose confirm button installs the APK.
 */
package org.cocos2dx.service;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.io.File;
import java.io.IOException;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxDownloader;
import org.cocos2dx.utils.ApkInstallUtils;
import org.cocos2dx.utils.FileUtils;
import org.cocos2dx.utils.MyAlertDialog;

/**
 * 
 * APK更新器，下载并安装APK
 */
public class MyUpdateService {
	private String downloadUrl;// 下载地址
	private String md5Str;// md5值
	private String infoStr;// 描述信息
	private String successStr;// 安装成功返回信息
	private String storeDir;// apk存储路径
	private DownloadService.DownloadBinder mDownloadBinder;
	private Context context;// context
	/**
	 * Set in onServiceConnected and cleared in onServiceDisconnected.
	 */
	private boolean mIsBound = false;// 下载Service是否已绑定
	private ServiceConnection mServiceConnection;// 下载Service连接
	private Dialog mDialog = null;// 弹出框
	private OnUpdateFailureListener onUpdateFailureListener;// 更新失败监听

	/**
	 * Callers go through create, which rejects a null URL first.
	 */
	protected MyUpdateService(String url) {
		this.downloadUrl = url;
	}

	// 下载APK
	protected void startDownloadService(final UpdateEntity updateEntity,
			final OnFileDownloadListener downloadListener) {
		// The connection callback, not the bindService call, starts the download, so build returns
		// before any download work begins.
		mServiceConnection = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName componentName,
					IBinder iBinder) {
				mIsBound = true;
				startDownload(((DownloadService.DownloadBinder) iBinder),
						updateEntity, downloadListener);
			}

			@Override
			public void onServiceDisconnected(ComponentName componentName) {
				mIsBound = false;
			}
		};
		DownloadService.bindService(mServiceConnection);
	}

	// 下载指令
	private void startDownload(DownloadService.DownloadBinder downloadBinder,
			UpdateEntity updateEntity, OnFileDownloadListener downloadListener) {
		mDownloadBinder = downloadBinder;
		// Keeps the binder and hands it the entity and listener.
		downloadBinder.start(updateEntity, downloadListener);
	}

	/**
	 * 新建MyUpdateService,url不为空
	 * 
	 * @param url
	 * @return
	 */
	public static MyUpdateService create(String url) {
		// Only null is rejected; an empty URL passes.
		if (url == null) {
			throw new NullPointerException("downloadUrl == null");
		}
		return new MyUpdateService(url);
	}

	/**
	 * 获取下载地址
	 * 
	 * @return
	 */
	public String getDownloadUrl() {
		return downloadUrl;
	}

	/**
	 * 获取md5
	 * 
	 * @return md5
	 */
	public String getMd5Str() {
		return md5Str;
	}

	/**
	 * 设置md5
	 * 
	 * @param md5
	 * @return
	 */
	public MyUpdateService setMd5Str(String md5) {
		// Must be set before build starts a download, because both MD5 checks call md5Str.equals
		// and a null value would throw there.
		this.md5Str = md5;
		return this;
	}

	/**
	 * 获取描述信息
	 * 
	 * @return
	 */
	public String getInfoStr() {
		return infoStr;
	}

	/**
	 * 设置描述信息
	 * 
	 * @param infoStr
	 * @return
	 */
	public MyUpdateService setInfoStr(String infoStr) {
		this.infoStr = infoStr;
		return this;
	}

	/**
	 * 获取安装成功后返回信息
	 * 
	 * @return
	 */
	public String getSuccessStr() {
		return successStr;
	}

	/**
	 * 设置安装成功后返回信息
	 * 
	 * @param successStr
	 * @return
	 */
	public MyUpdateService setSuccessStr(String successStr) {
		this.successStr = successStr;
		return this;
	}

	/**
	 * 获取存储路径
	 * 
	 * @return
	 */
	public String getStoreDir() {
		return storeDir;
	}

	/**
	 * 设置存储路径
	 * 
	 * @param storeDir
	 * @return
	 */
	public MyUpdateService setStoreDir(String storeDir) {
		// Passed to UpdateEntity as its APK cache directory when build runs.
		this.storeDir = storeDir;
		return this;
	}

	/**
	 * 设置更新失败监听
	 * 
	 * @param listener
	 * @return
	 */
	public MyUpdateService setOnUpdateFailureListener(OnUpdateFailureListener listener) {
		this.onUpdateFailureListener = listener;
		return this;
	}

	/**
	 * 显示安装对话框
	 * 
	 * @param apkFile
	 */
	private void showInstallDialog(final File apkFile) {
		// Uses the context saved by build, so this only works after build has run.
		mDialog = new MyAlertDialog(context, "发现新版本", infoStr, "取消", "确定",
				false, new MyAlertDialog.OnDialogButtonClickListener() {
					@Override
					public void onDialogButtonClick(boolean confirm) {
						// Cancel does nothing here; only confirm installs, using the activity's
						// context rather than the stored one, and the dialog is dismissed after
						// the install call returns or throws.
						if (confirm) {
							try {
								ApkInstallUtils.install(
										Cocos2dxActivity.getContext(), apkFile);
							} catch (IOException e) {
							}
							mDialog.dismiss();
						}
					}
				});

		mDialog.show();
	}

	/**
	 * 使用context生成Ｕpdate,context不能为空
	 * 
	 * @param context
	 * @return
	 */
	public MyUpdateService build(final Context context) {
		if (context == null) {
			throw new NullPointerException("context == null");
		}
		// Kept for showInstallDialog, which runs later when the download completes.
		this.context = context;
		final UpdateEntity updateEntity = new UpdateEntity(downloadUrl,
				storeDir, true, new IUpdateHttpService() {
					// Holds the most recent downloader so cancelDownload can stop it; each
					// download call replaces it.
					private Cocos2dxDownloader downloader = null;

					public void download(String url, String directory, final String filename,
							final DownloadCallback callback) {
						File file = new File(directory, filename);
						final String apkPath = file.toString();
						// An existing file whose MD5 matches md5Str counts as success without
						// downloading, and any other existing file is deleted first. If hashing
						// throws, md5 stays empty.
						if (file.exists()) {
							String md5 = "";
							try {
								md5 = FileUtils.getFileMD5(file);
							} catch (Exception e) {

							}
							if (md5Str.equals(md5)) {
								callback.onSuccess(file);
								return;
							}
							file.delete();
						}

						// Progress and finish events from this downloader are turned into
						// DownloadCallback calls.
						Cocos2dxDownloader down = Cocos2dxDownloader
								.createDownloader(
										655,
										120,
										"temp",
										1,
										new Cocos2dxDownloader.DownloaderProgress() {

											@Override
											public void onProgress(int id,
													int taskId, long chunk,
													long downloaded, long total) {
												// The cast comes before the division, so 512 of 2048
												// bytes gives 0.25 rather than 0; a total of 0 gives
												// an infinite or NaN value.
												callback.onProgress((float) downloaded / total, total);
											}

											@Override
											public void onFinish(int id,
													int taskId, int errorCode,
													String errorMsg, byte[] data) {
												// Success needs both a zero code and a null message;
												// the file is then hashed again and passed on only
												// if it matches md5Str, otherwise an MD5 error is
												// reported.
												if (errorCode == 0
														&& errorMsg == null) {
													File f = new File(apkPath);
													String md5 = "";
													try {
														md5 = FileUtils
																.getFileMD5(f);
													} catch (Exception e) {

													}
													if (md5Str.equals(md5)) {
														callback.onSuccess(f);
													} else {
														callback.onError(new Exception("md5 check error!"));
													}
												} else {
													callback.onError(new Exception(
															errorMsg));
												}
											}
										});
						// Queues the download of url into apkPath; onStart is reported only after
						// the task is created.
						Cocos2dxDownloader.createTask(down, 1, url,
								apkPath);
						callback.onStart();
						downloader = down;
					}

					public void cancelDownload(String url) {
						// Cancels every request of the stored downloader, whatever URL is passed;
						// before any download it does nothing.
						if (downloader != null) {
							Cocos2dxDownloader.cancelAllRequests(downloader);
						}
					}
				});
		// The listener is copied into the entity here, so setOnUpdateFailureListener only takes
		// effect if called before build.
		updateEntity.setOnUpdateFailureListener(onUpdateFailureListener);
		updateEntity.getDownLoadEntity().setShowNotification(true);// 设置是否显示下载进度
		startDownloadService(updateEntity,
				new OnFileDownloadListener() {
					@Override
					public void onStart() {

					}

					@Override
					public void onProgress(float progress, long total) {

					}

					@Override
					public boolean onCompleted(File file) {
						// Start, progress and error events are ignored; completion opens the
						// install dialog.
						showInstallDialog(file);
						return false;
					}

					@Override
					public void onError(Throwable e) {

					}
				});
		return this;
	}
}
