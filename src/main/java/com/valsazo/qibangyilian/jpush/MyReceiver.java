/*
 * Handles JPush broadcasts by comparing the intent action against fixed action strings and acting
 * on the extras bundle. Registration, custom-message, rich-push and connection broadcasts are only
 * logged. When a notification arrives whose extra JSON has "from" equal to "GoMyPage", its "Money"
 * value is passed to VoicePlay. When a notification is opened, its "from" value picks one activity
 * to start, sometimes with an id taken from after an "&". printBundle turns the whole bundle into
 * log text before any branch runs.
 */
package com.valsazo.qibangyilian.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.valsazo.qibangyilian.tool.MessageEvent;
import com.valsazo.qibangyilian.tool.VoicePlay;
import com.valsazo.qibangyilian.ui.BusinessStoreActivity;
import com.valsazo.qibangyilian.ui.GoodsDetailActivity;
import com.valsazo.qibangyilian.ui.MainActivity;
import com.valsazo.qibangyilian.ui.MessageActivity;
import com.valsazo.qibangyilian.ui.MyMailOrderActivity;
import com.valsazo.qibangyilian.ui.MyMailOrderConfirmActivity;
import com.valsazo.qibangyilian.ui.NewsActivity;

import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class MyReceiver extends BroadcastReceiver {
    private static final String TAG = "JPush";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any exception, such as extra JSON without a "from" key, ends handling for this broadcast
        // after it is logged.
        try {
            // If the broadcast has no extras, bundle is null and printBundle fails at once, so the
            // exception handler below receives it before any branch runs.
            Bundle bundle = intent.getExtras();
            Log.e(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));
            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
                Log.e(TAG, "[MyReceiver] 接收Registration Id : " + regId);

            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                Log.e(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                Log.e(TAG, "[MyReceiver] 接收到推送下来的通知");
                // The extra is a JSON object string. Only a "from" of "GoMyPage" triggers the
                // voice call; other values fall through to the ID log.
                JSONObject jso=new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                if(jso.getString("from").equals("GoMyPage")){
                    Log.d("语音提示","提示");
                    VoicePlay.with(context).play(jso.getString("Money"), false);
                }
                // Bundle.getInt returns 0 when the key is absent.
                int notificationId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
                Log.e(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notificationId);

            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                Log.e(TAG, "[MyReceiver] 用户点击打开了通知");
                JSONObject json1=new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                Log.d("语音数据",json1.toString());
                // Exact matches on "notice" and "news" are checked first. Each opens NewsActivity
                // with an empty id, with typeId "1" for notices and "0" for news.
                if(json1.getString("from").equals("notice")){
                    Intent intent1 = new Intent(context,NewsActivity.class);
                    intent1.putExtra("typeId", "1");
                    intent1.putExtra("id", "");
                    // A receiver's context is not an Activity, so starting an activity from it
                    // needs FLAG_ACTIVITY_NEW_TASK; every branch below sets it for the same
                    // reason.
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent1);
                }else if(json1.getString("from").equals("news")){
                    Intent intent1 = new Intent(context,NewsActivity.class);
                    intent1.putExtra("typeId", "0");
                    intent1.putExtra("id", "");
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent1);
                }else if(json1.getString("from").split("&")[0].equals("shop")){
                    Intent intent1 = new Intent(context,BusinessStoreActivity.class);
                    intent1.putExtra("BID", json1.getString("from").split("&")[1]);
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent1);
                }else if(json1.getString("from").split("&")[0].equals("good")){
                    Intent intent1 = new Intent(context,GoodsDetailActivity.class);
                    intent1.putExtra("ID", json1.getString("from").split("&")[1]);
                    intent1.putExtra("name", "");
                    intent1.putExtra("IsArea", "0");
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent1);
                }else if(json1.getString("from").equals("system_add_money")||json1.getString("from").equals("system_add_ma")){
                    Intent intent1 = new Intent(context,MessageActivity.class);
                    intent1.putExtra("flag", "1");
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent1);
                }else if(json1.getString("from").equals("order_bussiness_buy")){
                    Intent intent1 = new Intent(context,MyMailOrderConfirmActivity.class);
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent1);
                }else if(json1.getString("from").equals("order_user_send")){
                    Intent intent1=new Intent(context,MyMailOrderActivity.class);
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent1);
                }else if(json1.getString("from").equals("order_business_applyrefund")){
                    Intent intent1=new Intent(context,MessageActivity.class);
                    intent1.putExtra("flag","1");
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent1);
                }else if(json1.getString("from").equals("GoMyPage")){
                    Log.d("语音点击","点击");
                    // Subscribers of the default EventBus are notified before MainActivity is
                    // started with VOICE set to "1". A "from" value that matches no branch starts
                    // nothing.
                    EventBus.getDefault().post(new MessageEvent("语音推送"));
                    Intent intent1=new Intent(context,MainActivity.class);
                    intent1.putExtra("VOICE", "1");
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent1);
                }


            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
                Log.e(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

            } else if("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                // Defaults to false when the extra is missing.
                boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
                Log.e(TAG, "[MyReceiver]" + intent.getAction() +" connected state change to "+connected);
            } else {
                Log.e(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e){
            Log.e(TAG, "[MyReceiver] onReceive failed for " + intent.getAction(), e);
        }

    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        // NOTIFICATION_ID and CONNECTION_CHANGE are read with their own typed getters. Every other
        // key goes through getString, which yields null for values that are not Strings.
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if(key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                // A null or empty extra adds nothing to the output and is reported by a separate
                // log line instead.
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    Log.e(TAG, "This message has no Extra data");
                    continue;
                }

                try {
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it =  json.keys();

                    // Each top-level JSON key becomes its own line: {"from":"news"} appends
                    // "key:cn.jpush.android.EXTRA, value: [from - news]".
                    while (it.hasNext()) {
                        String myKey = it.next().toString();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " +json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    // Malformed extra JSON is logged and skipped, so the rest of the bundle is
                    // still printed.
                    Log.e(TAG, "Get message extra JSON error!");
                }

            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        // Each entry begins with a newline, so an empty bundle yields an empty string.
        return sb.toString();
    }

}
