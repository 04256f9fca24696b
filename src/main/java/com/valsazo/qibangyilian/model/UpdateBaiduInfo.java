/*
 * Reads the saved uid, Baidu user id and Baidu channel id from the "settings" preferences when
 * constructed, then getJsonUpdateUserIdChanneId posts them to the web service's UpdateBaiduInfo
 * method. On success, an empty reply shows a toast; otherwise the reply is parsed as JSON and
 * ResultFlag is read.
 */
package com.valsazo.qibangyilian.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更新百度推送信息
 */
public class UpdateBaiduInfo {
	
	private AbHttpUtil mAbHttpUtil = null;
	private Context context;
	private SharedPreferences setting;
	private String uid;
	private String userid;
	private String channelid;
	
	public UpdateBaiduInfo(Context context){
		this.context = context;
		// The three values are copied into fields only here, so preference changes made later are
		// not seen by this instance; a missing key becomes "".
		setting = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
		uid = setting.getString("uid", "");
		userid = setting.getString("userid", "");
		channelid = setting.getString("channelid", "");
	}

	public void getJsonUpdateUserIdChanneId(){
		// All values travel in the query string as they are, with device type fixed at 0, so the
		// params object below stays empty.
		String url = UrlPathTools.path + "method=UpdateBaiduInfo&UID="+uid+"&BaiduUserID="+userid+"&BaiduChannelID="+channelid+"&BaiduDeviceType=0";
		System.out.println("UID="+uid);
		System.out.println("BaiduUserID="+userid);
		System.out.println("BaiduChannelID="+channelid);
	    AbRequestParams params = new AbRequestParams();
	    //获取AbHttpUtil
	    mAbHttpUtil = AbHttpUtil.getInstance(context);
	    
	    mAbHttpUtil.post(url, params, new AbStringHttpResponseListener() {
			
			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					if(content.equals("")){
						AbToastUtil.showToast(context, "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u0439\ufffd\ufffd\u03e3\ufffd\ufffd\ufffd\ufffd\ufffd");
					}else{
						JSONObject jsonObject = new JSONObject(content);
						jsonObject.getString("ResultFlag");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onStart() {
			}
			
			@Override
			public void onFinish() {
			}
			
			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
			}
		});
	}
}
