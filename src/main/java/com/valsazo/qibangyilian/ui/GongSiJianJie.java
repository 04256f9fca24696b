/*
 * Shows the company's about-us page: GetAboutUs fetches a support phone number and a website,
 * which are placed in two text views, and the clickable rows then act on whatever those views
 * hold. Tapping the website row opens its text as a URI. The call icon asks for confirmation and
 * places a phone call, requesting CALL_PHONE first when needed. The remaining row opens
 * AboutQBYLActivity with "web" set to "3".
 */
package com.valsazo.qibangyilian.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.api.SystemBar;
import com.valsazo.qibangyilian.tool.RequestClass;
import com.valsazo.qibangyilian.tool.RequestInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class GongSiJianJie extends Activity implements View.OnClickListener {

    /**
     * These views double as the source of the phone number and the URL used by the click actions,
     * so taps made before the response arrives use the layout's initial text.
     */
    private TextView tv_phoneNum;
    private TextView tv_web;
    private String kefuPhone;
    private String guanfWeb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gongsi_jianjie);
        initView();
        RequestClass.GetAboutUs(mInterface,GongSiJianJie.this);
    }

    private void initView() {
        SystemBar.initSystemBar(this);
        ImageView back = (ImageView)findViewById(R.id.back);
        tv_phoneNum = (TextView)findViewById(R.id.tv_phoneNum);
        tv_web = (TextView)findViewById(R.id.tv_web);
        ImageView iv_callPhone = (ImageView) findViewById(R.id.iv_callPhone);
        RelativeLayout rl_web = (RelativeLayout) findViewById(R.id.rl_web);
        RelativeLayout rl_gl_shuoming = (RelativeLayout) findViewById(R.id.rl_gl_shuoming);
        back.setOnClickListener(this);
        iv_callPhone.setOnClickListener(this);
        rl_web.setOnClickListener(this);
        rl_gl_shuoming.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.rl_web:
                // The URL is taken from the view text as it stands; Uri.parse does not validate
                // it, and ACTION_VIEW needs an installed app that can handle the resulting URI.
                Uri uri = Uri.parse(tv_web.getText().toString().trim());
                startActivity(new Intent(Intent.ACTION_VIEW,uri));
                break;
            case R.id.iv_callPhone:
                dialog();
                break;
            case R.id.rl_gl_shuoming:
                Intent intent = new Intent(GongSiJianJie.this, AboutQBYLActivity.class);
                intent.putExtra("web","3");
                startActivity(intent);
                break;
        }
    }

    private void dialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Read once when the dialog is built, so the number called is the one shown in its
        // message.
        final String telphone = tv_phoneNum.getText().toString().trim();
        builder.setMessage(telphone);
        builder.setPositiveButton("拨打", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+telphone));
                try {
                    // From API 23, CALL_PHONE is a runtime permission. Without a grant the tap
                    // asks for it, and the call is made on a tap after it is granted.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 1);
                            return;
                        }
                    }
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Created on the main thread together with the activity, so the text updates run there
     * whichever thread delivers the response; the message code is not inspected.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            tv_phoneNum.setText(kefuPhone);
            tv_web.setText(guanfWeb);
        }
    };

    RequestInterface mInterface = new RequestInterface() {
        @Override
        public void onRequestSuccess(String result, String methodName) {
            try {
                JSONObject object = new JSONObject(result);
                if (object.getString("ResultFlag").equals("1")){
                    JSONObject resultData = object.getJSONObject("ResultData");
                    // Values are stored in fields first because the handler, not this callback,
                    // writes them to the views.
                    kefuPhone = resultData.getString("Phone");
                    guanfWeb = resultData.getString("WebSite");
                    handler.sendEmptyMessage(11);
                }else {
                    // On a failure flag, the server's ResultMsg is shown as a toast and the views
                    // keep their previous text.
                    Toast.makeText(GongSiJianJie.this,object.getString("ResultMsg"),Toast.LENGTH_SHORT).show();
                }
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
    };
}
