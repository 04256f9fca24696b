/*
 * Shows a gift pop-up that takes the gift id from the launching Intent's "GID" extra and the user
 * id from the "settings" preferences. Tapping the gift image sends both through
 * RequestClass.OpenGift, and the mInterface callback turns the JSON reply into a toast. Tapping
 * close finishes the screen, and a tap with no stored uid sends the user to LoginActivity instead.
 */
package com.valsazo.qibangyilian.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.tool.RequestClass;
import com.valsazo.qibangyilian.tool.RequestInterface;
import com.valsazo.qibangyilian.tool.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class HongBaoActivity extends Activity implements View.OnClickListener {
    ImageView iv_x;
    ImageView iv_hb;
    private String gid;
    private String uid;
    /**
     * Reply handler: ResultFlag "1" means success, and ResultData holds the amount put into the
     * toast. Any other flag shows the server's ResultMsg. Unparseable JSON or a missing key throws
     * JSONException and ends in the generic failure toast.
     */
    RequestInterface mInterface=new RequestInterface() {
        @Override
        public void onRequestSuccess(String result, String tag) {
            try {
                JSONObject object=new JSONObject(result);
                String flag=object.getString("ResultFlag");
                if (flag.equals("1")){
                    String ResultData=object.getString("ResultData");
                    ToastUtils.showToast(HongBaoActivity.this,"恭喜您获得了"+ResultData+"易码");
                }else {
                    ToastUtils.showToast(HongBaoActivity.this,object.getString("ResultMsg"));
                }

            } catch (JSONException e) {
                e.printStackTrace();
                ToastUtils.showToast(HongBaoActivity.this,"领取失败，请稍后重试");
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hongbao);
        // Null when the extra is absent; it is passed on to OpenGift unchanged.
        gid=getIntent().getStringExtra("GID");
        initView();
    }

    private void initView() {
        SharedPreferences sp = getSharedPreferences("settings", Context.MODE_PRIVATE);
        // The empty-string default marks "not logged in" and is checked in onClick before any
        // request is made.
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
                finish();
                break;
            case R.id.iv_hb:
                if (uid.equals("")){
                    Toast.makeText(HongBaoActivity.this,"请先登录",Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(HongBaoActivity.this,LoginActivity.class));
                    finish();
                }else {
                    // The image switches to the opened drawable before the request goes out,
                    // whatever the reply later says.
                    iv_hb.setImageResource(R.drawable.yc_hb);
                    RequestClass.OpenGift(mInterface,gid,uid,HongBaoActivity.this);
                }
                break;
        }

    }
}
