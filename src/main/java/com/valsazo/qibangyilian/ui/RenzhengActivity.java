/*
 * Runs a real-name verification screen: the name and ID-card fields are prefilled from the
 * launching intent, and on confirmation a chain of server calls starts, all of which answer
 * through the one mInterface callback, which branches on the request name. The chain saves the
 * details, then fetches a token and BizId, then runs the identity SDK with that token, and on an
 * audit pass asks the server for the verify result; on success the activity finishes and posts an
 * EventBus message. Independently, onCreate loads the user's profile, caches its flags in the
 * "settings" preferences and greys out the submit button when the user is already verified. BizId
 * is the state carried from the token step to the final check.
 */
package com.valsazo.qibangyilian.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.ab.util.AbToastUtil;
import com.alibaba.security.cloud.CloudRealIdentityTrigger;
import com.alibaba.security.realidentity.ALRealIdentityCallback;
import com.alibaba.security.realidentity.ALRealIdentityResult;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.api.SystemBar;
import com.valsazo.qibangyilian.tool.MessageEvent;
import com.valsazo.qibangyilian.tool.RequestClass;
import com.valsazo.qibangyilian.tool.RequestInterface;
import com.valsazo.qibangyilian.tool.UIHelper2;
import com.valsazo.qibangyilian.view.CustomDialog;

import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class RenzhengActivity extends Activity implements View.OnClickListener {

    /**
     * Stored coordinates read from preferences in onCreate, 0 when no value was saved.
     */
    float baiduX, baiduY;//地理坐标
    private Button bt_login;
    private EditText login_user;
    private EditText login_pwd;
    /**
     * Editor over the "settings" preferences, created in onCreate and committed only after the
     * profile response has been copied into it.
     */
    private SharedPreferences.Editor editor;
    private String uid;
    private String input_userStr;
    private String input_pwStr;
    private String IsShiMing;
    /**
     * Taken from the token response and sent with the final verify-result query; null until a
     * token reply with ResultFlag "1" arrives.
     */
    private String BizId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_renzheng);
        SharedPreferences spf = getSharedPreferences("settings", MODE_PRIVATE);
        baiduX = spf.getFloat("X", 0);
        baiduY = spf.getFloat("Y", 0);
        // Falls back to an empty string when no user id is stored, and that value is still sent
        // with every request below.
        uid = spf.getString("uid", "");
        editor = spf.edit();
        // A fresh random id for each profile lookup, so each onCreate issues a distinct request.
        String RequestID = UUID.randomUUID().toString();
        // Its reply lands in the GetUserInfoByIDs branch of mInterface, which caches the profile
        // flags and may disable bt_login.
        RequestClass.GetUserInfoByIDs(mInterface, uid, RequestID, this);
        initView();
    }

    private void initView() {
        SystemBar.initSystemBar(this);
        ImageView back = (ImageView) findViewById(R.id.iv_back);
        login_user = (EditText) findViewById(R.id.login_user);
        login_pwd = (EditText) findViewById(R.id.et_number);
        bt_login = (Button) findViewById(R.id.bt_login);
        back.setOnClickListener(this);
        bt_login.setOnClickListener(this);
        // Both extras may be absent; a null passed to setText simply leaves the field empty.
        input_userStr = getIntent().getStringExtra("inputTrueName");
        input_pwStr = getIntent().getStringExtra("inputIdCard");
        login_user.setText(input_userStr);
        login_pwd.setText(input_pwStr);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.bt_login:
                // The trimmed text replaces the prefilled values, so input made only of spaces
                // fails the emptiness checks below.
                input_userStr = login_user.getText().toString().trim();
                input_pwStr = login_pwd.getText().toString().trim();
                if (input_userStr.equals("")) {
                    com.valsazo.qibangyilian.tool.ToastUtils.showToast(RenzhengActivity.this, "用户名不能为空");
                } else if (input_pwStr.equals("")) {
                    com.valsazo.qibangyilian.tool.ToastUtils.showToast(RenzhengActivity.this, "身份证不能为空");
                } else {
                    // Nothing is sent until the user confirms the name and ID number shown in this
                    // dialog; cancelling only dismisses it.
                    CustomDialog.Builder customBuilder = new CustomDialog.Builder(
                            RenzhengActivity.this);
                    customBuilder.setTitle("请确认您的信息无误");
                    customBuilder.setMessage("姓名:" + input_userStr + "\n" + "身份证号:" + input_pwStr + "\n" + "只有本人才能完成认证！");
                    customBuilder.setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // This class hides the loader in the token and
                                    // verify-result handlers, and when the details are refused.
                                    UIHelper2.showDialogForLoading(RenzhengActivity.this, "加载中......", false);
                                    // Only the user id, name and ID number carry data here, and
                                    // the nine arguments between them are empty strings.
                                    RequestClass.UpUserInfoByUID1(mInterface, uid, "", "", "", "", "", "", "", "", "", input_userStr, input_pwStr, RenzhengActivity.this);
                                    dialog.dismiss();
                                }
                            });
                    customBuilder.setNegativeButton("取消",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });

                    customBuilder.create().show();
                }
                break;
            case R.id.tv_findpwd:
                startActivity(new Intent(this, ZhmmActivity.class));
                break;
            case R.id.tv_login_register:
                Intent intent = new Intent(RenzhengActivity.this, RegActivity.class);
                intent.putExtra("UserType", "2");
                startActivityForResult(intent, 6);
                break;
        }
    }


    RequestInterface mInterface = new RequestInterface() {
        @Override
        public void onRequestSuccess(String result, String RequestName) {
            // Save step: an empty body or a ResultFlag other than "1" ends the chain and hides the
            // loader, while "1" requests the token and keeps the loader shown.
            if (RequestName.equals("UpUserInfoByUID")) {
                LogUtils.d("认证信息", result);
                try {
                    if (result.equals("")) {
                        UIHelper2.hideDialogForLoading();
                        AbToastUtil.showToast(RenzhengActivity.this, "暂无数据");
                    } else {
                        JSONObject jsonObject = new JSONObject(result);
                        String ResultFlag = jsonObject.getString("ResultFlag");
                        if ("1".equals(ResultFlag)) {
                            RequestClass.AliYunDescribeVerifyToken(mInterface, uid, RenzhengActivity.this);
                        } else {
                            UIHelper2.hideDialogForLoading();
                            ToastUtils.showShort(jsonObject.getString("ResultMsg"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else if (RequestName.equals("AliYunDescribeVerifyToken")) {
                // The loader is hidden as soon as the token reply arrives, whatever its flag,
                // before the SDK screen opens.
                UIHelper2.hideDialogForLoading();
                LogUtils.d("认证", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String ResultFlag = jsonObject.getString("ResultFlag");
                    if ("1".equals(ResultFlag)) {
                        JSONObject ResultData = jsonObject.getJSONObject("ResultData");
                        BizId = ResultData.getString("BizId");
                        // Starts the identity SDK with the server token; its outcome comes back
                        // through getALRealIdentityCallback.
                        CloudRealIdentityTrigger.start(RenzhengActivity.this, ResultData.getString("Token"), getALRealIdentityCallback());
                    } else {
                        ToastUtils.showShort(jsonObject.getString("ResultMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (RequestName.equals("GetUserInfoByIDs")) {
                // Profile load: each flag is read from ResultData and staged in the editor, so a
                // missing key throws JSONException before commit and this batch is not committed.
                try {
                    if (result.equals("")) {
                        AbToastUtil.showToast(RenzhengActivity.this, "暂无数据");
                    } else {
                        JSONObject jo = new JSONObject(result);
                        JSONObject jsonObject = jo.getJSONObject("ResultData");
                        String IsTradePassWord = jsonObject.getString("IsTradePassWord");
                        String BusinessIsFinishEnter = jsonObject.getString("BusinessIsFinishEnter");
                        String IsBigCustomer = jsonObject.getString("IsBigCustomer");
                        String IsHalfPower = jsonObject.getString("IsHalfPower");
                        editor.putString("IsTradePassWord", IsTradePassWord);
                        editor.putString("IsBigCustomer", IsBigCustomer);
                        editor.putString("BusinessIsFinishEnter", BusinessIsFinishEnter);
                        editor.putString("IsHalfPower", IsHalfPower);
                        editor.putString("IsPartnerEnterIsDefaultPhone", jsonObject.getString("IsPartnerEnterIsDefaultPhone"));
                        editor.putString("PartnerEnterDefaultPhone", jsonObject.getString("PartnerEnterDefaultPhone"));
                        editor.putString("IsBusinessEnterIsDefaultPhone", jsonObject.getString("IsBusinessEnterIsDefaultPhone"));
                        editor.putString("BusinessEnterDefaultPhone", jsonObject.getString("BusinessEnterDefaultPhone"));
                        editor.putString("IsCanInstalments", jsonObject.getString("IsCanInstalments"));
                        editor.putString("TrueName", jsonObject.getString("TrueName"));
                        editor.putString("IsCanUseLiquidationDiscountCard", jsonObject.getString("IsCanUseLiquidationDiscountCard"));
                        editor.putString("MinBusinessApplyMaLiquidation", jsonObject.getString("MinBusinessApplyMaLiquidation"));
                        editor.putString("IsShiMing", jsonObject.getString("IsShiMing"));
                        editor.putString("IsHaveApplyMaLiquidation", jsonObject.getString("IsHaveApplyMaLiquidation"));
                        editor.putString("IsHeHuoRenOriginator", jsonObject.getString("IsHeHuoRenOriginator"));

                        editor.putString("IsBaoBei", jsonObject.getString("IsBaoBei"));
                        editor.putString("IsAgentBigAreaManager", jsonObject.getString("IsAgentBigAreaManager"));
                        editor.commit();
                        // "1" marks an already verified user, so the submit button is disabled and
                        // greyed out to block a second run of the chain.
                        if ("1".equals(jsonObject.getString("IsShiMing"))) {
                            bt_login.setEnabled(false);
                            bt_login.setBackgroundColor(getResources().getColor(R.color.gray_color));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (RequestName.equals("AliyunDescribeVerifyResult")) {
                // Final check: ResultFlag "1" closes the screen and posts a MessageEvent; any
                // other flag shows the server's ResultMsg and leaves the screen open.
                UIHelper2.hideDialogForLoading();
                LogUtils.d("认证", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String ResultFlag = jsonObject.getString("ResultFlag");
                    if ("1".equals(ResultFlag)) {
                        RenzhengActivity.this.finish();
                        EventBus.getDefault().post(new MessageEvent("认证成功"));
                    } else {
                        ToastUtils.showShort(jsonObject.getString("ResultMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Builds the SDK callback that links the identity check back into the server chain.
     */
    private ALRealIdentityCallback getALRealIdentityCallback() {
        return new ALRealIdentityCallback() {
            @Override
            //认证审核结果通知
            public void onAuditResult(ALRealIdentityResult auditResult, String reason) {
                // Only AUDIT_PASS leads to the server-side result query using the BizId saved
                // earlier; any other result ends the flow here and the reason text is not used.
                if (auditResult == ALRealIdentityResult.AUDIT_PASS) {
                    RequestClass.AliyunDescribeVerifyResult(mInterface, uid, BizId, RenzhengActivity.this);
                }
            }
        };
    }

}
