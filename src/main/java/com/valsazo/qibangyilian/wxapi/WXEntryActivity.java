/*
 * Receives results the WeChat SDK sends back: a share result is toasted and the screen closes,
 * while a successful login authorization is turned into an account binding. onCreate and
 * onNewIntent hand the incoming intent to the SDK, which calls onResp on this activity. For an
 * authorization, getweixinUserInfo trades the returned code for an openid over HTTP and passes it
 * with the stored uid to RequestClass.SetMyAccountInfo. The reply comes back through mInterface,
 * which shows a success dialog leading to TongYongSetActivity, or a toast, and then finishes.
 */
package com.valsazo.qibangyilian.wxapi;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbToastUtil;
import com.valsazo.qibangyilian.tool.RequestClass;
import com.valsazo.qibangyilian.tool.RequestInterface;
import com.valsazo.qibangyilian.ui.TongYongSetActivity;
import com.valsazo.qibangyilian.view.CustomDialog;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI wxAPI;
    /**
     * openid is filled from the token reply; isQianDaoShare is read from preferences in onCreate.
     */
    private String openid, isQianDaoShare;
    private SweetAlertDialog mSweetAlertDialog;
    private CustomDialog.Builder builder;
    private SharedPreferences settings;
    private SharedPreferences.Editor editor;
    /**
     * Logged-in user id from the "settings" preferences, sent along with the openid so the server
     * knows which account to bind; an empty string if none was saved.
     */
    private String uid_str;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        settings = getSharedPreferences("settings", Activity.MODE_PRIVATE);
        editor = settings.edit();
        uid_str = settings.getString("uid", "");
        isQianDaoShare = settings.getString("isQianDaoShare", "");
        // The SDK must be created and registered before handleIntent, because handleIntent is what
        // calls back onReq or onResp.
        wxAPI = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        wxAPI.registerApp("YOUR_WX_APP_ID");

        wxAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Intents arriving while this activity is already running are passed to the SDK the same
        // way, so a second result is also handled.
        wxAPI.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        // Share and authorization responses take different paths; any other response type leaves
        // the activity open.
        if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            // 分享结果
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    Toast.makeText(this, "分享成功!", Toast.LENGTH_SHORT).show();
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    Toast.makeText(this, "分享取消!", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
            // A share result always closes this screen, whatever its error code, after the toast
            // for success or cancel.
            finish();
        } else if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            // 授权登录结果
            SendAuth.Resp sendAuthResp = (SendAuth.Resp) resp;
            // The code is only usable when errCode is 0; otherwise the user is sent back to
            // TongYongSetActivity without any request.
            String code = sendAuthResp.code;
            if (sendAuthResp.errCode == 0) {
                getweixinUserInfo(code);
            } else {
                Intent intent = new Intent(this, TongYongSetActivity.class);
                startActivity(intent);
                WXEntryActivity.this.finish();
            }
        }
    }

    // 用授权 code 换取 openid，并设置为账户的微信号
    private void getweixinUserInfo(String code) {
        // The authorization code is appended to the token exchange request; only the openid field
        // of the JSON reply is used.
        String str = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WX_APP_ID&secret=YOUR_WX_APP_SECRET&code="
                + code + "&grant_type=authorization_code";
        AbRequestParams params = new AbRequestParams();
        AbHttpUtil mAbHttpUtil = AbHttpUtil.getInstance(this);
        mAbHttpUtil.post(str, params,
                new AbStringHttpResponseListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(int statusCode, String content) {
                        try {
                            // An empty body only shows a toast and keeps this screen open.
                            if (content.equals("")) {
                                AbToastUtil.showToast(WXEntryActivity.this, "暂无数据");
                            } else {
                                JSONObject json = new JSONObject(content);
                                // If the reply has no openid field, getString throws
                                // JSONException, which lands in the catch below with a failure
                                // toast and finish.
                                openid = json.getString("openid").toString().trim();
                                // Type "1" marks the account being set as the WeChat one; the
                                // result is delivered to mInterface under the method name
                                // "SetMyAccountInfo".
                                RequestClass.SetMyAccountInfo(mInterface, uid_str, "1", openid, WXEntryActivity.this);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(WXEntryActivity.this, "微信授权失败", Toast.LENGTH_SHORT).show();
                            WXEntryActivity.this.finish();
                        }

                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onFailure(int statusCode, String content,
                                          Throwable error) {
                        // A network failure of the token exchange ends the flow without calling
                        // the account service.
                        Toast.makeText(WXEntryActivity.this, "微信授权失败", Toast.LENGTH_SHORT).show();
                        WXEntryActivity.this.finish();
                    }
                });
    }


    /**
     * Sets the account directly with its own HTTP request and reacts to the reply with a
     * SweetAlertDialog, rather than through RequestClass and mInterface.
     */
    private void getJsonSetMyAccountInfo(String openid) {
        String UrlStr = "http://www.barter-service.example/WebService/BarterWS.aspx?method=SetMyAccountInfo&UID=" + uid_str
                + "&Type=1&Account=" + openid;
        AbRequestParams params = new AbRequestParams();
        AbHttpUtil mAbHttpUtil = AbHttpUtil.getInstance(WXEntryActivity.this);
        mAbHttpUtil.post(UrlStr, params,
                new AbStringHttpResponseListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(int statusCode, String content) {
                        try {
                            if (content.equals("")) {
                                AbToastUtil.showToast(WXEntryActivity.this, "暂无数据");
                            } else {
                                JSONObject json = new JSONObject(content);
                                // ResultFlag "1" means success; the dialog's confirm button moves
                                // to TongYongSetActivity and closes this one.
                                if (json.getString("ResultFlag").equals("1")) {
                                    mSweetAlertDialog = null;
                                    mSweetAlertDialog = new SweetAlertDialog(
                                            WXEntryActivity.this,
                                            SweetAlertDialog.WARNING_TYPE);
                                    mSweetAlertDialog.setTitleText("微信号设置成功").show();
                                    mSweetAlertDialog
                                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sDialog) {
                                                    Intent intent = new Intent(WXEntryActivity.this,
                                                            TongYongSetActivity.class);
                                                    startActivity(intent);
                                                    WXEntryActivity.this.finish();
                                                }
                                            });
                                } else {
                                    // Any other flag shows the server's ResultMsg and closes.
                                    Toast.makeText(WXEntryActivity.this, json.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                                    WXEntryActivity.this.finish();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onFailure(int statusCode, String content,
                                          Throwable error) {

                    }
                });
    }

    /**
     * Callback for requests made through RequestClass; it branches on the method name, so a reply
     * is only acted on when its name is "ShareAddMa" or "SetMyAccountInfo".
     */
    RequestInterface mInterface = new RequestInterface() {
        @Override
        public void onRequestSuccess(String result, String method) {
            if (method.equals("ShareAddMa")) {
                try {
                    if (result.equals("")) {
                        AbToastUtil.showToast(WXEntryActivity.this, "暂无数据");
                    } else {
                        JSONObject json = new JSONObject(result);
                        // The ShareAddMa flag is read but nothing depends on it; only a malformed
                        // reply has an effect, through the catch.
                        json.getString("ResultFlag");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (method.equals("SetMyAccountInfo")) {
                try {
                    if (result.equals("")) {
                        AbToastUtil.showToast(WXEntryActivity.this, "暂无数据");
                    } else {
                        JSONObject json = new JSONObject(result);
                        // On success the activity stays open until the dialog button is pressed,
                        // which dismisses it, opens TongYongSetActivity and finishes.
                        if (json.getString("ResultFlag").equals("1")) {
                            builder = new CustomDialog.Builder(WXEntryActivity.this);
                            builder.setTitle("提示");
                            builder.setMessage("微信号设置成功");
                            builder.setPositiveButton("我知道了", new android.content.DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();

                                    Intent intent = new Intent(WXEntryActivity.this, TongYongSetActivity.class);
                                    startActivity(intent);
                                    WXEntryActivity.this.finish();
                                }
                            });
                            CustomDialog dialog = builder.create();
                            dialog.show();
                        } else {
                            // A rejected request shows the server's ResultMsg and finishes without
                            // opening another screen.
                            Toast.makeText(WXEntryActivity.this, json.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                            WXEntryActivity.this.finish();
                        }
                    }
                } catch (JSONException e) {
                    // Unparseable JSON, or a missing ResultFlag or ResultMsg, ends with a failure
                    // toast and closes the screen.
                    e.printStackTrace();
                    Toast.makeText(WXEntryActivity.this, "微信号设置失败", Toast.LENGTH_SHORT).show();
                    WXEntryActivity.this.finish();
                }
            }
        }
    };


}
