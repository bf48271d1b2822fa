package com.happyPlay.sdk.tools;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import com.happyPlay.sdk.SDKManager;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Device values and the HTTP request that the SDKs send to the game's server.
 */
public class UtilTools {

    // Set by the app when the engine is Quick-Cocos2d-x.
    public static boolean isQuickCocos = false;

    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private static final OkHttpClient httpClient = new OkHttpClient();

    /**
     * The CHANNEL_CODE meta-data of the manifest's application.
     */
    public static String getChannelCode() {
        Application app = SDKManager.getInstance().getMainApplication();
        try {
            return app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA)
                    .metaData.getString("CHANNEL_CODE");
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The device id, or "" where the phone refuses it.
     */
    public static String getIMEI() {
        try {
            TelephonyManager tm = (TelephonyManager) SDKManager.getInstance().getMainApplication()
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }

    /**
     * POSTs the JSON text to url while a waiting dialog shows waitText. On the main thread:
     * success with the body on HTTP 200, else failed with the status code, or -1 on a network error.
     */
    public static void sendHttpRequestPost(final Activity activity, String url, String json, String waitText,
                                           final HttpResponseCallback callback) {
        final ProgressDialog dialog = ProgressDialog.show(activity, null, waitText);
        Request request = new Request.Builder().url(url).post(RequestBody.create(JSON, json)).build();
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                finish(-1, null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    finish(response.code(), response.body().bytes());
                } catch (IOException e) {
                    finish(-1, null);
                } finally {
                    response.close();
                }
            }

            private void finish(final int code, final byte[] body) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        if (code == 200) {
                            callback.success(body);
                        } else {
                            callback.failed(code);
                        }
                    }
                });
            }
        });
    }

    public interface HttpResponseCallback {
        void success(byte[] body);

        void failed(int errcode);
    }
}
