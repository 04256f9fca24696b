/*
 * Receives the WeChat payment result, announces it through EventBus and picks the next screen.
 * onCreate reads order and routing values saved in the "settings" preferences before payment, then
 * hands the launching intent to the SDK, which calls onResp. On success the saved
 * weixinHelpBuyType, and for type "0" also the payFreePay flag, decide which activity opens.
 * Failure and cancel hide the loading dialog shown by UIHelper2 and close.
 */
package com.valsazo.qibangyilian.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.tool.MessageEvent;
import com.valsazo.qibangyilian.tool.UIHelper2;
import com.valsazo.qibangyilian.ui.DuiHuanOrderListActivity;
import com.valsazo.qibangyilian.ui.FreePayOrderActivity;
import com.valsazo.qibangyilian.ui.PayFinishDetailActivity;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";

    private IWXAPI api;

    /**
     * Read once in onCreate; on success only "0", "22" and "33" lead to a follow-up screen, any
     * other value just closes.
     */
    private String weixinHelpBuyType;
    private String orderNumber;
    private String orderType;
    private SweetAlertDialog mSweetAlertDialog;
    private SharedPreferences settings;
    private String openid;
    private String uid_str;

    WindowManager.LayoutParams wmParams;
    WindowManager mWindowManager;
    View mFloatLayout;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pay_result);

        settings = getSharedPreferences("settings", Activity.MODE_PRIVATE);
        orderNumber = settings.getString("OrderNumber", "");
        orderType = settings.getString("orderType", "");
        uid_str = settings.getString("uid", "");
        weixinHelpBuyType = settings.getString("weixinHelpBuyType", "");
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        api.handleIntent(getIntent(), this);


    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent pointing at the newest result instead of the one that first
        // launched the activity.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Posted for every response before its type is checked, so subscribers hear of failed,
        // cancelled and non-payment responses too.
        EventBus.getDefault().post(new MessageEvent("微信支付"));
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == 0) {
                // Example: weixinHelpBuyType "0" with payFreePay "1" opens FreePayOrderActivity
                // with type "0"; payFreePay "0" opens DuiHuanOrderListActivity; any other or
                // missing value opens PayFinishDetailActivity.
                Toast.makeText(this, "支付成功!", Toast.LENGTH_SHORT).show();
                //支付成功
                if (weixinHelpBuyType.equals("0")) {
                    // payFreePay is read at response time rather than in onCreate, so the value
                    // saved most recently decides.
                    if ("1".equals(settings.getString("payFreePay", ""))) {
                        Intent intent = new Intent(WXPayEntryActivity.this, FreePayOrderActivity.class);
                        intent.putExtra("type", "0");
                        startActivity(intent);
                        finish();
                    } else if ("0".equals(settings.getString("payFreePay", ""))) {
                        startActivity(new Intent(WXPayEntryActivity.this, DuiHuanOrderListActivity.class));
                        finish();
                    } else {
                        startActivity(new Intent(WXPayEntryActivity.this, PayFinishDetailActivity.class));
                        finish();
                    }
                } else if (weixinHelpBuyType.equals("22") || weixinHelpBuyType.equals("33")) {
                    startActivity(new Intent(WXPayEntryActivity.this, PayFinishDetailActivity.class));
                    finish();
                } else {
                    finish();
                }
            } else if (resp.errCode == -1) {
                // Only error codes -1 and -2 get a toast and finish; any other nonzero code leaves
                // this screen open.
                Toast.makeText(this, "支付失败!", Toast.LENGTH_SHORT).show();
                UIHelper2.hideDialogForLoading();
                finish();
            } else if (resp.errCode == -2) {
                Toast.makeText(this, "取消支付!", Toast.LENGTH_SHORT).show();
                UIHelper2.hideDialogForLoading();
                finish();
            }
        } else {
            // Responses that are not payments close the screen without a message.
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Called on each destroy, so exits that only call finish, such as success, also reach
        // hideDialogForLoading.
        UIHelper2.hideDialogForLoading();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 0 closes this screen when the activity started for it returns.
        if (requestCode == 0) {
            finish();
        }
    }
}
