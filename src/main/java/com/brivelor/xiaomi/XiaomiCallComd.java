/*
 * Connects the host SDK's command interface to the Xiaomi game center SDK for three actions:
 * login, account switch and payment. exeSDKFun picks the action from a numeric id. Login saves a
 * server URL and runs the Xiaomi login. It then posts the Xiaomi session and uid to that URL and
 * turns the JSON reply into an SDKRequestBean. Payment builds a MiBuyInfo from the SDKPayBean, and
 * account switch resets a stored preference and relaunches the app. Every outcome goes to
 * getReqListener(), and login_url is shared state that the login id must set before doGetAuth
 * reads it.
 */
package com.brivelor.xiaomi;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.happyPlay.sdk.SDKManager;
import com.happyPlay.sdk.SDKSup;
import com.happyPlay.sdk.bean.SDKBean;
import com.happyPlay.sdk.bean.SDKPayBean;
import com.happyPlay.sdk.bean.SDKRequestBean;
import com.happyPlay.sdk.callCommand.CallSDKCommandBase;
import com.happyPlay.sdk.tools.Rsa;
import com.happyPlay.sdk.tools.UtilTools;
import com.hifun.logan.LoganManager;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class XiaomiCallComd extends CallSDKCommandBase {

    //登陆的网络请求地址
    private String login_url = "";

    public XiaomiCallComd(SDKSup sdk) {
        super(sdk);
    }

    private XiaomiSDK getSDKXiaomi() {
        return (XiaomiSDK) getSdk();
    }

    /**
     * Ids other than 7, 5 and 2 fall through untouched, and true is returned for every id, so the
     * return value says nothing about success; results come only through the request listener.
     */
    @Override
    public boolean exeSDKFun(int fun_id, SDKBean param) {
        switch (fun_id) {
            case 7: {//注销
                onSwitchAccount();
                break;
            }
            case 5: {//登陆
                // The stored value must be a String or the cast throws; it replaces any URL from
                // an earlier login.
                login_url = (String) param.getParam().get("loginUrlPath");
                doLogin();
                break;
            }
            case 2: {//支付
                onPay((SDKPayBean) param);
                break;
            }
        }
        return true;
    }

    /**
     * The dialog cannot be cancelled, so its only exit is the confirm button. That button stores
     * platform = 0 in the default shared preferences, reports success, schedules a relaunch and
     * ends the process.
     */
    private void onSwitchAccount() {
        AlertDialog.Builder dlg = new AlertDialog.Builder(SDKManager.getInstance().getMainActivity());
        dlg.setTitle("注销成功");
        dlg.setMessage("点击确定后，将重新登录游戏！");
        dlg.setCancelable(false);
        dlg.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getMainActivity());
                SharedPreferences.Editor editor = preferences.edit();
                editor.putInt("platform", 0);
                editor.commit();
                editor.apply();
                // Success is reported before the restart is scheduled and the process is killed,
                // so the listener gets its callback while the app is still running.
                getReqListener().onSuccess();
                Intent intent = getMainActivity().getPackageManager().getLaunchIntentForPackage(getMainActivity().getPackageName());
                // The launch intent for this package reopens the app's entry activity, and
                // FLAG_ONE_SHOT lets this pending intent be used only once.
                PendingIntent restartIntent = PendingIntent.getActivity(SDKManager.getInstance().getMainApplication(), 0, intent, PendingIntent.FLAG_ONE_SHOT);
                AlarmManager mgr = (AlarmManager) getMainActivity().getSystemService(Context.ALARM_SERVICE);
                // RTC counts in wall-clock time and does not wake the device; the alarm has to be
                // set before System.exit below, because nothing in this process runs after that
                // call.
                mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 600, restartIntent); // 设定程序600毫秒钟以后重新启动
                System.exit(0);
            }
        });
        AlertDialog ad = dlg.create();
        ad.show();
    }

    /**
     * onUserAgreed and requestPermission are called before miLogin. A successful result is handed
     * to doGetAuth through runOnUiThread, so its Toast and HTTP request start on the UI thread.
     */
    private void doLogin() {
        MiCommplatform.getInstance().onUserAgreed(getMainActivity());
        MiCommplatform.getInstance().requestPermission(getMainActivity());//动态申请权限
        MiCommplatform.getInstance().miLogin(getMainActivity(), new OnLoginProcessListener() {
            public void finishLoginProcess(int code, MiAccountInfo accountInfo) {
                Log.e("SDKManager","code___"+code);
                // Code 0 continues to the server check, and -18006 only logs, so the listener gets
                // no callback for that attempt. -12 reports a cancel, while -102 and any other
                // code report a failure.
                switch (code) {
                    case 0: {//登录成功
                        String uid = accountInfo.getUid();// 获取用户的登录后的 UID（即用户唯一标识）
                        String session = accountInfo.getSessionId(); // 登录会话 ID

                        Log.e("SDKManager","uid___"+uid);

                        LoganManager.logan("sdkName:" + getSdkName() + "___type:获取登陆参数成功，发起网站通信", 1);
                        getMainActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                //发起登录网络请求
                                doGetAuth(session,uid);
                            }
                        });
                        
                        break;
                    }
                    case -18006: {//登录操作正在进行中
                        LoganManager.logan("sdkName:" + getSdkName() + "___type:正在登陆中", 1);
                        break;
                    }
                    case -102: {//登录失败
                        LoganManager.logan("sdkName:" + getSdkName() + "___type:获取登陆参数失败", 1);
                        getReqListener().onFailed(0);
                        break;
                    }
                    case -12: {//取消登录
                        LoganManager.logan("sdkName:" + getSdkName() + "___type:用户取消登陆", 1);
                        getReqListener().onCancel(0);
                        break;
                    }
                    default: {//其他错误
                        LoganManager.logan("sdkName:" + getSdkName() + "___type:获取登陆参数失败", 1);
                        getReqListener().onFailed(0);
                        break;
                    }

                }
            }
        });
    }

    /**
     * Posts a JSON body of appId, session, uid, Timestamp, ChannelCode, Idfa and ClientSign. The
     * reply must be JSON with an int code, and only code 1 counts as success; it must then carry
     * account, pwd and isReg.
     */
    private void doGetAuth(String session,String uid) {
        // A null or empty URL shows a Toast and fails the login.
        if (login_url == null || login_url.equals("")) {
            Toast.makeText(getMainActivity(), "未配置服务器请求地址！", Toast.LENGTH_LONG).show();
            getReqListener().onFailed(0);
            return;
        }

        String appid = getAppid();
        String channelCode = UtilTools.getChannelCode();
        String imei = UtilTools.getIMEI();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("appId", appid));
        params.add(new BasicNameValuePair("session", session));
        params.add(new BasicNameValuePair("uid", uid));
        // Seconds since the epoch, narrowed to int; for example 12345678 ms becomes "12345".
        String timestamp = Integer.toString((int) (System.currentTimeMillis() / 1000L));
        params.add(new BasicNameValuePair("Timestamp", timestamp));
        params.add(new BasicNameValuePair("ChannelCode", channelCode));
        params.add(new BasicNameValuePair("Idfa", imei));
        
        String webServerMd5 = getWebServerMd5();
        // The signature covers only the timestamp: the MD5 of "Timestamp=" + timestamp +
        // getWebServerMd5(). The server has to rebuild the same string with its shared value to
        // match it.
        String clientSign = Rsa.getMD5("Timestamp=" + timestamp + webServerMd5);
        JSONObject jsonObject = new JSONObject();
        try {
            // A JSONException here is only printed, and the request is still sent with whatever
            // fields were added.
            for (NameValuePair param : params) {
                jsonObject.put(param.getName(), param.getValue());
            }
            jsonObject.put("ClientSign", clientSign);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("SDKManager", "doauth URL is:" + login_url);
        UtilTools.sendHttpRequestPost(getMainActivity(), login_url, jsonObject.toString(), "请求服务器，获取鉴权中..", new UtilTools.HttpResponseCallback() {
            @Override
            public void success(byte[] body) {
                String reqData = new String(body);
                try {
                    JSONObject obj = new JSONObject(reqData);
                    // getInt, getString and getBoolean throw on a missing or mistyped field, so a
                    // reply with code 1 but no account, pwd or isReg goes to the catch and counts
                    // as a failure.
                    int code = obj.getInt("code");
                    if (code == 1) {
                        LoganManager.logan("sdkName:" + getSdkName() + "___type:登陆通信成功", 1);
                        String account = obj.getString("account");
                        String pwd = obj.getString("pwd");
                        boolean isNewUser = obj.getBoolean("isReg");
                        SDKRequestBean sdkRequestBean = new SDKRequestBean();
                        sdkRequestBean.setUserName(account);
                        sdkRequestBean.setUserPw(pwd);
                        HashMap<String, String> map = new HashMap<>();
                        map.put("isNewUser", String.valueOf(isNewUser));
                        // The raw reply text is passed on under "loginData", and isReg becomes the
                        // text "true" or "false" under "isNewUser".
                        map.put("loginData", reqData);
                        sdkRequestBean.setParam(map);
                        getReqListener().onSuccess(sdkRequestBean);
                    } else {
                        // A non-1 reply needs a "msg" string; without one, getString throws and
                        // the catch shows the generic message instead.
                        String resultStr = obj.getString("msg");
                        showLogin(resultStr);
                        LoganManager.logan("sdkName:" + getSdkName() + "___type:登陆通信失败，reqData：" + reqData, 1);
                        getReqListener().onFailed(0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showLogin("登录参数异常！");
                    LoganManager.logan("sdkName:" + getSdkName() + "___type:登陆通信失败，返回参数异常，reqData：" + reqData, 1);
                    getReqListener().onFailed(0);
                }
            }

            @Override
            public void failed(int errcode) {
                showLogin("网络异常，请重新登录！");
                LoganManager.logan("sdkName:" + getSdkName() + "___type:登陆通信失败，网络异常，errorcode：" + errcode, 1);
                getReqListener().onFailed(errcode);
                
            }
        });
    }

    private void showLogin(String result) {
        Toast.makeText(getMainActivity(), result, Toast.LENGTH_LONG).show();
    }

    private void onPay(SDKPayBean sdkPayBean) {
        doPay(sdkPayBean);
    }

    /**
     * The order number becomes cpOrderId, and cpUserInfo is the channel code, the app id and the
     * literal "NewNotify", joined by "|". The miUniPay result code is then mapped to onSuccess,
     * onCancel or onFailed.
     */
    private void doPay(SDKPayBean sdkPayBean) {
        LoganManager.logan("sdkName:" + getSdkName() + "___type:开始调起支付", 1);
        MiBuyInfo miBuyInfo = new MiBuyInfo();
        miBuyInfo.setCpOrderId(sdkPayBean.getOrderno());
        miBuyInfo.setCpUserInfo(UtilTools.getChannelCode() + "|" + getAppid() + "|NewNotify");
        // Integer division drops the remainder: money 650 gives amount 6, and money 99 gives 0.
        int amount = sdkPayBean.getMoney() / 100;
        // A money value of exactly 1 is sent as 1. Every other value sends amount.
        miBuyInfo.setAmount(sdkPayBean.getMoney() != 1 ? amount : 1);
        Bundle bundle = new Bundle();
        // Only roleName and roleId come from the pay bean; balance, vip, lv, partyName and
        // serverName are fixed values.
        bundle.putString("balance", "1");
        bundle.putString("vip", "vip0");//玩家VIP等级
        bundle.putString("lv", "1");//玩家的等级；
        bundle.putString("partyName", "");//帮派、工会等
        bundle.putString("roleName", sdkPayBean.getPlayername());//玩家的角色名称；
        bundle.putString("roleId", sdkPayBean.getCustomer());//玩家的id；
        bundle.putString("serverName", "1");//角色所在的游戏区服；
        miBuyInfo.setExtraInfo(bundle);

        //调用支付接口
        MiCommplatform.getInstance().miUniPay(getMainActivity(), miBuyInfo, new OnPayProcessListener() {
            @Override
            public void finishPayProcess(int code) {
                // Only 0 reports success and only -18004 reports a cancel. -18003, -18006 and
                // every other code call onFailed(0), and an unknown code is kept only in the log
                // line.
                switch (code) {
                    case 0://支付成功
                        Log.e("SDKManager", "MI_XIAOMI_PAYMENT_SUCCESS");
                        LoganManager.logan("sdkName:" + getSdkName() + "___type:支付成功回调", 1);
                        getReqListener().onSuccess();
                        break;
                    case -18004://支付取消
                        Log.e("SDKManager", "MI_XIAOMI_PAYMENT_ERROR_PAY_CANCEL");
                        LoganManager.logan("sdkName:" + getSdkName() + "___type:支付取消回调", 1);
                        getReqListener().onCancel(0);
                        break;
                    case -18003://支付失败
                        Log.e("SDKManager", "MI_XIAOMI_PAYMENT_ERROR_PAY_FAILURE");
                        LoganManager.logan("sdkName:" + getSdkName() + "___type:支付失败回调", 1);
                        getReqListener().onFailed(0);
                        break;
                    case -18006://操作执行中/正在支付中
                        Log.e("SDKManager", "MI_XIAOMI_PAYMENT_ERROR_ACTION_EXECUTED");
                        LoganManager.logan("sdkName:" + getSdkName() + "___type:支付进行中", 1);
                        getReqListener().onFailed(0);
                        break;
                    default://其他错误
                        Log.e("SDKManager", "MI_XIAOMI_PAYMENT_ERROR_PAY_FAILURE____other");
                        LoganManager.logan("sdkName:" + getSdkName() + "___type:支付失败回调，code：" + code, 1);
                        getReqListener().onFailed(0);


                }
            }


        });


    }


}
