// Stand-in for the Cocos2d-x engine's file downloader (the engine is outside this project): a small
// working downloader on OkHttp that saves each task to path + the temp suffix, renames it to path
// when done and reports progress and the end to its DownloaderProgress.
package org.cocos2dx.lib;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class Cocos2dxDownloader {

    private int _id;
    private OkHttpClient _httpClient;
    private String _tempFileNameSuffix;
    private DownloaderProgress _progress;

    /**
     * Progress and the end go to this listener, called on OkHttp's callback threads, whereas the
     * engine's own downloader hands them to native code.
     */
    public interface DownloaderProgress {
        void onProgress(int id, int taskId, long chunk, long downloaded, long total);

        void onFinish(int id, int taskId, int errorCode, String errorMsg, byte[] data);
    }

    public static Cocos2dxDownloader createDownloader(int id, int timeoutInSeconds, String tempFileNameSuffix,
                                                      int maxProcessingTasks, DownloaderProgress progress) {
        Cocos2dxDownloader downloader = new Cocos2dxDownloader();
        downloader._id = id;
        downloader._tempFileNameSuffix = tempFileNameSuffix;
        downloader._progress = progress;
        downloader._httpClient = new OkHttpClient.Builder()
                .connectTimeout(timeoutInSeconds, TimeUnit.SECONDS)
                .build();
        downloader._httpClient.dispatcher().setMaxRequests(maxProcessingTasks);
        return downloader;
    }

    public static void createTask(final Cocos2dxDownloader downloader, final int id_, String url_, final String path_) {
        Request request = new Request.Builder().url(url_).build();
        downloader._httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                downloader._progress.onFinish(downloader._id, id_, 1, e.toString(), null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        downloader._progress.onFinish(downloader._id, id_, response.code(), response.message(), null);
                        return;
                    }
                    File target = new File(path_);
                    File temp = new File(path_ + downloader._tempFileNameSuffix);
                    target.getParentFile().mkdirs();
                    long total = response.body().contentLength();
                    long downloaded = 0;
                    byte[] buffer = new byte[8192];
                    try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(temp)) {
                        int len;
                        while ((len = in.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                            downloaded += len;
                            downloader._progress.onProgress(downloader._id, id_, len, downloaded, total);
                        }
                    }
                    target.delete();
                    if (!temp.renameTo(target)) {
                        throw new IOException("rename to " + path_ + " failed");
                    }
                    downloader._progress.onFinish(downloader._id, id_, 0, null, null);
                } catch (IOException e) {
                    downloader._progress.onFinish(downloader._id, id_, 1, e.toString(), null);
                } finally {
                    response.close();
                }
            }
        });
    }

    public static void cancelAllRequests(Cocos2dxDownloader downloader) {
        downloader._httpClient.dispatcher().cancelAll();
    }
}
