// Stand-in for Xiaomi's game-center SDK (its sign-in and billing service, outside this project).
// Init answers at once; login asks the user and gives this device's account or the user's cancel;
// pay never charges and always answers unpaid (-18003); exit asks for confirmation and answers
// 10001 when confirmed.
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.util.Log;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.ArrayList;
import java.util.UUID;

public class MiCommplatform {

    private static final String TAG = "MiCommplatform";

    static MiCommplatform instance = new MiCommplatform();

    public static MiCommplatform getInstance() {
        return instance;
    }

    public static void Init(Context context, MiAppInfo appInfo, OnInitProcessListener listener) {
        Log.i(TAG, "Init appId:" + appInfo.getAppId() + " appKey:" + appInfo.getAppKey());
        listener.finishInitProcess(new ArrayList<String>(), 0);
    }

    public void onUserAgreed(Activity activity) {
    }

    public void requestPermission(Activity activity) {
    }

    public void miLogin(final Activity activity, final OnLoginProcessListener listener) {
        new AlertDialog.Builder(activity)
                .setTitle("小米账号登录")
                .setCancelable(false)
                .setPositiveButton("登录", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SharedPreferences prefs = activity.getSharedPreferences(TAG, Context.MODE_PRIVATE);
                        String uid = prefs.getString("uid", null);
                        if (uid == null) {
                            // The uid is the time of this device's first confirmed login, kept in
                            // the app's preferences, and the session is a new random UUID each
                            // time; Xiaomi's own SDK takes both from the signed-in Xiaomi account.
                            uid = String.valueOf(System.currentTimeMillis());
                            prefs.edit().putString("uid", uid).apply();
                        }
                        listener.finishLoginProcess(0, new MiAccountInfo(uid, UUID.randomUUID().toString()));
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.finishLoginProcess(-12, null);
                    }
                })
                .show();
    }

    public void miUniPay(Activity activity, MiBuyInfo buyInfo, OnPayProcessListener listener) {
        Log.i(TAG, "miUniPay order:" + buyInfo.getCpOrderId() + " amount:" + buyInfo.getAmount()
                + " userInfo:" + buyInfo.getCpUserInfo() + " extra:" + buyInfo.getExtraInfo());
        listener.finishPayProcess(payResult(buyInfo));
    }

    /**
     * Nothing is charged here, so no order is ever paid.
     */
    protected int payResult(MiBuyInfo buyInfo) {
        return -18003;
    }

    public void miAppExit(Activity activity, final OnExitListner listener) {
        new AlertDialog.Builder(activity)
                .setTitle("确定退出游戏？")
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onExit(10001);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onExit(10000);
                    }
                })
                .show();
    }
}
