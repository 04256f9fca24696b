/*
 * Shows a coupon pop-up for the user id stored in "settings". Tapping the image opens
 * YouHuiQuanNewActivity with that uid and fixed "bid" and "flag" extras, then closes. Closing
 * through the X or the back key first sends a GetMyConsumerCoupon request through RequestClass and
 * then finishes, with the reply going to mInterface.
 */
package com.valsazo.qibangyilian.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.tool.RequestClass;
import com.valsazo.qibangyilian.tool.RequestInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class HongBaoActivity2 extends Activity implements View.OnClickListener {
    ImageView iv_x;
    ImageView iv_hb;
    private String uid;

    RequestInterface mInterface=new RequestInterface() {
        @Override
        public void onRequestSuccess(String result, String tag) {
            try {
                JSONObject object=new JSONObject(result);
                String flag=object.getString("ResultFlag");

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hong_bao2);
        initView();
    }

    private void initView() {
        SharedPreferences sp = getSharedPreferences("settings", Context.MODE_PRIVATE);
        // Unlike HongBaoActivity, there is no login check here, so an empty uid is passed straight
        // to the request and the next screen.
        uid=sp.getString("uid","");
        iv_x=findViewById(R.id.iv_close);
        iv_hb=findViewById(R.id.iv_hb);
        iv_x.setOnClickListener(this);
        iv_hb.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_close:
                // The request is sent before finish(), so both close paths (this button and the
                // back key) trigger it exactly once per close.
                RequestClass.GetMyConsumerCoupon(mInterface,uid,HongBaoActivity2.this);
                finish();
                break;
            case R.id.iv_hb:
                Intent intent=new Intent(HongBaoActivity2.this,YouHuiQuanNewActivity.class);
                intent.putExtra("uid",uid);
                intent.putExtra("bid","");
                intent.putExtra("flag","nopay");
                startActivity(intent);
                finish();
                break;
        }

    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the default back handling does not run a second
        // finish. Other keys fall through to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            RequestClass.GetMyConsumerCoupon(mInterface,uid,HongBaoActivity2.this);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
