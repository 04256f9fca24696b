/*
 * Shows the logged-in user's own QR code. onCreate wires the back button, sizes the code to
 * two-thirds of the screen width, shows a loading dialog and requests GetUserInfoByID for the uid
 * in the extra. The callback hides the dialog, shows UserName and draws the code through
 * ErWeiMaActivity.createErWeiMaImage.
 */
package com.valsazo.qibangyilian.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.api.SystemBar;
import com.valsazo.qibangyilian.tool.RequestClass;
import com.valsazo.qibangyilian.tool.RequestInterface;
import com.valsazo.qibangyilian.tool.UIHelper2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的互信二维码。extra "uidShangJia" 是登录用户自己的 uid；GetUserInfoByID 取回 UserName 后，
 * 画出与收款二维码同样格式的 "eee2016&uid&UserName"。
 */
public class ErWeiMaActivity2 extends AppCompatActivity implements View.OnClickListener {
    /**
     * Used both as the request key and inside the QR content.
     */
    private String uidShangJia;
    private ImageView img_erweima;
    private TextView tv_user_name;
    private int QR_WIDTH;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_er_wei_ma2);
        uidShangJia = getIntent().getStringExtra("uidShangJia");
        SystemBar.initSystemBar(this);
        ImageView back = (ImageView) findViewById(R.id.back);
        img_erweima = (ImageView) findViewById(R.id.img_erweima);
        tv_user_name = (TextView) findViewById(R.id.tv_user_name);
        back.setOnClickListener(this);
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Two-thirds of the display width; on a 1080-pixel-wide screen the code is 720 pixels
        // square.
        QR_WIDTH = wm.getDefaultDisplay().getWidth() * 2 / 3;
        UIHelper2.showDialogForLoading(this, "加载中...", false);
        RequestClass.getUserInfoByID(mInterface, uidShangJia, this);
    }

    RequestInterface mInterface = new RequestInterface() {
        @Override
        public void onRequestSuccess(String result, String requestName) {
            if (requestName.equals("GetUserInfoByID")) {
                // Hidden before parsing, so it closes on every reply to this request.
                UIHelper2.hideDialogForLoading();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("ResultFlag").equals("1")) {
                        String userName = jsonObject.getJSONObject("ResultData").getString("UserName");
                        tv_user_name.setText(userName);
                        // Uses the same helper and "eee2016&uid&UserName" layout as the merchant
                        // code, so both codes share one format.
                        img_erweima.setImageBitmap(ErWeiMaActivity.createErWeiMaImage("eee2016&" + uidShangJia + "&" + userName, QR_WIDTH));
                    } else {
                        // On a failed ResultFlag the image stays empty and the server's message is
                        // shown.
                        Toast.makeText(ErWeiMaActivity2.this, jsonObject.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the loading dialog if the activity finishes before the reply arrives.
        UIHelper2.hideDialogForLoading();
    }
}
