/*
 * A bound service that runs APK downloads and reports them on the main thread. bindService binds
 * it through the engine's context, and the caller then passes an UpdateEntity and a listener to
 * DownloadBinder.start. Each callback from the HTTP service is posted to the main looper, where it
 * updates or cancels a single progress notification and then calls the listener. Errors also go on
 * to updateEntity.onUpdateError with DOWNLOAD_FAILED.
 */
package org.cocos2dx.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import java.io.File;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * 
 * APK下载服务：经UpdateEntity的IUpdateHttpService下载，在主线程回调OnFileDownloadListener
 */
public class DownloadService extends Service {
	/**
	 * There is one fixed id, so each progress update replaces the same notification and a single
	 * cancel removes it.
	 */
	private static final int NOTIFICATION_ID = 655;
	private final DownloadBinder mBinder = new DownloadBinder();
	/**
	 * Download callbacks can come from any thread; posting them through this handler keeps
	 * notification and listener work on the UI thread.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * 从引擎的context绑定下载服务
	 */
	public static void bindService(ServiceConnection connection) {
		Context context = Cocos2dxActivity.getContext();
		context.bindService(new Intent(context, DownloadService.class), connection,
				Context.BIND_AUTO_CREATE);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	// 下载进度通知
	private void notifyProgress(DownloadEntity downloadEntity, float progress) {
		// When notifications are off, progress goes only to the listener.
		if (!downloadEntity.isShowNotification()) {
			return;
		}
		NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// progress is scaled against a maximum of 100; for example, 0.42 gives a bar at 42 of 100.
		Notification notification = new Notification.Builder(this)
				.setSmallIcon(android.R.drawable.stat_sys_download)
				.setContentTitle("下载中")
				.setProgress(100, (int) (progress * 100), false)
				.setOngoing(true)
				.build();
		manager.notify(NOTIFICATION_ID, notification);
	}

	public class DownloadBinder extends Binder {
		/**
		 * 下载updateEntity的地址到其apk目录,文件名取地址最后一段
		 */
		public void start(final UpdateEntity updateEntity,
				final OnFileDownloadListener listener) {
			final DownloadEntity downloadEntity = updateEntity.getDownLoadEntity();
			String url = updateEntity.getDownloadUrl();
			// The file name is the text after the last '/': ".../apk/sbwnnmj.apk" gives
			// "sbwnnmj.apk", and a URL with no '/' is used whole.
			String fileName = url.substring(url.lastIndexOf('/') + 1);
			updateEntity.getIUpdateHttpService().download(url,
					updateEntity.getApkCacheDir(), fileName,
					new IUpdateHttpService.DownloadCallback() {
						@Override
						public void onStart() {
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									notifyProgress(downloadEntity, 0);
									listener.onStart();
								}
							});
						}

						@Override
						public void onProgress(final float progress, final long total) {
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									notifyProgress(downloadEntity, progress);
									listener.onProgress(progress, total);
								}
							});
						}

						@Override
						public void onSuccess(final File file) {
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
									// The notification is cancelled even when none was shown;
									// cancelling an id that is not showing has no effect.
									listener.onCompleted(file);
								}
							});
						}

						@Override
						public void onError(final Throwable t) {
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
									Log.e("DownloadService", "download failed: " + t.getMessage());
									listener.onError(t);
									// The listener hears the error first, and then the update
									// entity gets DOWNLOAD_FAILED with the throwable's message,
									// which may be null.
									updateEntity.onUpdateError(UpdateError.DOWNLOAD_FAILED, t.getMessage());
								}
							});
						}
					});
		}
	}
}
