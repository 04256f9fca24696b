/*
 * Shows the detail of one entry whose id comes from the launching intent. onCreate wires the
 * views, then calls RequestClass.GetAttractInvestmentInfo, and the reply reaches mInterface. That
 * callback parses the JSON into tittle, images and phoneNum and sends message code 3 to mHandler,
 * which fills the title, shows the phone icon and loads the picture. The three fields are shared
 * by the callback, the handler and the click handler, so the handler relies on the callback having
 * set them first.
 */
package com.valsazo.qibangyilian.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.api.SystemBar;
import com.valsazo.qibangyilian.tool.RequestClass;
import com.valsazo.qibangyilian.tool.RequestInterface;
import com.valsazo.qibangyilian.view.AlertDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class InviteMerchantDetail extends AppCompatActivity implements View.OnClickListener {
    private String invitemerchantID;
    private ImageView img;
    private ImageView img_phone;
    private TextView tv_title;
    private String tittle;
    private String images;
    private String phoneNum="";
    /**
     * Built with the no-argument constructor while the activity is constructed, so it is bound to
     * that thread's looper and handleMessage runs there; any code other than 3 is ignored.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what==3) {
                tv_title.setText(tittle);
                img_phone.setVisibility(View.VISIBLE);

                // An empty image path skips loading, leaving whatever the layout shows in img.
                if (!images.equals("")){
                    RequestOptions options = new RequestOptions()
                            .placeholder(R.mipmap.ic_launcher)
                            .error(R.mipmap.ic_launcher)
                            .fitCenter();

                    // The URL is a fixed host prefix with the reply's path appended as-is; the
                    // launcher icon shows while loading and on failure, and fitCenter scales the
                    // picture to fit inside img.
                    Glide.with(InviteMerchantDetail.this)
                            .load("http://img.example"+images)
                            .apply(options)
                            .into(img);
                }
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_merchant_detail);
        // initViews reads invitemerchantID from the intent, so it must run before the request
        // below uses that id.
        initViews();


        RequestClass.GetAttractInvestmentInfo(mInterface,invitemerchantID,InviteMerchantDetail.this);
    }

    private void initViews() {
        SystemBar.initSystemBar(InviteMerchantDetail.this);
        Intent intent = getIntent();
        invitemerchantID = intent.getStringExtra("InviteMerchantId");
        ImageView back = (ImageView) findViewById(R.id.back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        img = (ImageView) findViewById(R.id.img);
        img_phone = (ImageView) findViewById(R.id.img_phone);


        back.setOnClickListener(this);
        img_phone.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.img_phone:
                // phoneNum stays empty until a successful reply sets it, so a tap before then, or
                // a reply with an empty Phone, shows the no-contact notice.
                if (phoneNum.equals("")) {
                    String noPhoneMsg = "抱歉，此用户并未留下联系方式";
                    final AlertDialog dialog = new AlertDialog(this).builder().setTitle("提示").setMsg(noPhoneMsg);
                    dialog.setPositiveButton("知道了", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    }).show();
                }else {

                    final AlertDialog dialog = new AlertDialog(this).builder().setTitle("提示").setMsg(phoneNum);
                    dialog.setPositiveButton("拨打", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // ACTION_DIAL opens the dialer with the number filled in and leaves
                            // placing the call to the user.
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+phoneNum));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    }).show();
                }

                break;

        }
    }
    /**
     * data names the request that produced the reply and names carries the JSON body. Only a
     * ResultFlag of "1" updates the fields; any other flag leaves the screen unchanged, and so
     * does a missing key, after the JSONException is printed.
     */
    RequestInterface mInterface=new RequestInterface() {
        @Override
        public void onRequestSuccess(String names, String data) {

            if (data.equals("GetAttractInvestmentInfo")) {
                try {
                    JSONObject jsonObject1 = new JSONObject(names);
                    String ResultFlag = jsonObject1.getString("ResultFlag");
                    if (ResultFlag.equals("1")) {
                        JSONObject resultData = jsonObject1.getJSONObject("ResultData");
                        tittle = resultData.getString("Title");
                        images = resultData.getString("Image");
                        phoneNum = resultData.getString("Phone");


                        // Only the what code matters: sendEmptyMessage posts a new message
                        // carrying 3, and the handler does the view updates on its own thread.
                        Message message = new Message();
                        message.what = 3;
                        mHandler.sendEmptyMessage(message.what);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };
}
