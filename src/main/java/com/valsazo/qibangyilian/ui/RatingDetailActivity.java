/*
 * Shows one rating in detail: the poster's avatar, name, time and text sit in a header row above a
 * ListView of the rating's images, and the activity layout holds like and browse counts. onCreate
 * takes the first values from Intent extras and must call initViews before initData, because
 * initData writes into the views and adapter that initViews creates. Server replies reach
 * mInterface, which stores parsed values in fields and posts a message to mHandler, and the
 * handler copies those fields into the views. The flag field limits the like button to one attempt
 * per activity instance.
 */
package com.valsazo.qibangyilian.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.adapter.ImageAdapter;
import com.valsazo.qibangyilian.api.SystemBar;
import com.valsazo.qibangyilian.tool.RequestClass;
import com.valsazo.qibangyilian.tool.RequestInterface;
import com.valsazo.qibangyilian.view.AlertDialog;
import com.valsazo.qibangyilian.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RatingDetailActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView tv_userName,tv_time,tv_content,tv_goodTimes,tv_browseTimes;
    private CircleImageView iv_head;
    /**
     * Display values, null until set from extras or a GetStateBarInfo reply; imgContent holds
     * image paths joined by ';', IsClicks is "1" when the user has already liked, and phoneNum
     * backs the phone dialog.
     */
    private String imgHead,userName,time,goodTimes,browseTimes,contents,imgContent,uid,BarId,IsClicks,
    phoneNum;
    /**
     * Backing list shared with mAdapter; initViews replaces it before building the adapter, so
     * later code fills it in place with clear and add rather than reassigning it.
     */
    List<String> mImageUrl = new ArrayList<>();
    /**
     * 0 until the like button is first tapped, then 1 for the rest of this instance's life.
     */
    private int flag = 0;
    private ImageAdapter mAdapter;
    private ImageView iv_good;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rating_detail);
        // onCreate reads only these display values; like and browse counts, the like state and the
        // phone number arrive only through a GetStateBarInfo reply.
        imgHead = getIntent().getStringExtra("UserHeadImage");
        userName = getIntent().getStringExtra("UserName");
        time = getIntent().getStringExtra("CreateTime");
        contents = getIntent().getStringExtra("DiscussContent");
        imgContent = getIntent().getStringExtra("Images");
        initViews();
        initData();
    }

    private void initData() {
        tv_userName.setText(userName);
        tv_time.setText(time);
        tv_content.setText(contents);
        // Server paths are relative, so the fixed host is prefixed; an empty path leaves iv_head
        // untouched.
        if (!imgHead.equals("")){
            String url = "http://server.example"+imgHead;
            Glide.with(this).load(url).thumbnail(0.5f).into(iv_head);
        }
        if (!imgContent.equals("")){
            // Splits the ';'-joined list and skips empty pieces, so "/a.jpg;;/b.jpg" gives two
            // URLs; clearing first keeps a repeat fill from duplicating images.
            String[] imgs = imgContent.split(";");
            mImageUrl.clear();
            for (int i=0;i<imgs.length;i++){
                if (!imgs[i].equals("")){
                    if (!imgs[i].equals("")){
                        mImageUrl.add("http://server.example"+imgs[i]);
                    }
                }
            }
            mAdapter.notifyDataSetChanged();
        }
    }
    private void initViews() {
        SystemBar.initSystemBar(this);
        // An empty uid means no signed-in user, which onClick checks before sending a like.
        SharedPreferences sp = getSharedPreferences("settings", MODE_PRIVATE);
        uid = sp.getString("uid","");
        BarId = getIntent().getStringExtra("BarId");
        // The header layout is inflated separately, so its views are found through head_view,
        // while the back button, counts, like icon and reply button come from the activity layout.
        View head_view = View.inflate(RatingDetailActivity.this, R.layout.head_rating, null);
        ImageView iv_back = (ImageView)findViewById(R.id.back);
        iv_head = (CircleImageView) head_view.findViewById(R.id.iv_head);
        tv_userName = (TextView) head_view.findViewById(R.id.tv_userName);
        tv_time = (TextView) head_view.findViewById(R.id.tv_time);
        tv_content = (TextView) head_view.findViewById(R.id.tv_content);
        tv_goodTimes = (TextView) findViewById(R.id.tv_goodTimes);
        tv_browseTimes = (TextView) findViewById(R.id.tv_browseTimes);
        iv_good = (ImageView)findViewById(R.id.iv_good);
        TextView tv_updat = (TextView) findViewById(R.id.tv_updat_post);
        ImageView iv_phone = (ImageView) head_view.findViewById(R.id.img_phone);
        tv_updat.setOnClickListener(this);
        mImageUrl = new ArrayList<>();
        ListView listView = (ListView)findViewById(R.id.pull_refresh_listview);
        listView.addHeaderView(head_view);
        listView.setAdapter(mAdapter = new ImageAdapter(this,mImageUrl));
        iv_back.setOnClickListener(this);
        iv_good.setOnClickListener(this);
        iv_phone.setOnClickListener(this);
    }
    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * and may touch views; message 0 redraws everything from a GetStateBarInfo reply, message 1
     * shows a successful like.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    tv_userName.setText(userName);
                    tv_time.setText(time);
                    tv_content.setText(contents);
                    tv_goodTimes.setText(goodTimes);
                    tv_browseTimes.setText(browseTimes);
                    if (!imgHead.equals("")){
                        String url = "http://server.example"+imgHead;
                        Glide.with(RatingDetailActivity.this).load(url).thumbnail(0.5f).into(iv_head);
                    }
                    // "1" means this user already liked, so the liked image is shown and the
                    // button disabled to block a second like.
                    if (IsClicks.equals("1")){
                        iv_good.setImageDrawable(getResources().getDrawable(R.drawable.yilike));
                        iv_good.setEnabled(false);
                    }
                    // Same ';' split as initData, replacing the images taken from the extras with
                    // the server's list.
                    if (!imgContent.equals("")){
                        String[] imgs = imgContent.split(";");
                        mImageUrl.clear();
                        for (int i=0;i<imgs.length;i++){
                            if (!imgs[i].equals("")){
                                if (!imgs[i].equals("")){
                                    mImageUrl.add("http://server.example"+imgs[i]);
                                }
                            }
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                    break;
                case 1:
                    iv_good.setImageDrawable(getResources().getDrawable(R.drawable.yilike));
                    // The count is shown locally as the server count plus one, for example "12"
                    // becomes "13". When goodTimes is set it must be a decimal integer string.
                    if (goodTimes != null){
                        tv_goodTimes.setText(""+(Integer.valueOf(goodTimes)+1));
                    }
                    break;
            }
        }
    };
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.iv_good:
                // flag is set in both branches, so after one tap, even one that opened the login
                // screen, further taps in this instance do nothing.
                if (flag == 0){
                    if (uid == null || uid.equals("")){
                        //调转登录页面
                        startActivity(new Intent(this,LoginActivity.class));
                    }else {
                        RequestClass.StateBarClickLike(mInterface,uid,BarId,this);
                    }
                    flag = 1;
                }
                break;
            case R.id.tv_updat_post://楼主回帖
                // Opens the reply screen for this BarId and closes this one, so going back does
                // not return here.
                Intent intent = new Intent(RatingDetailActivity.this,UpdatePostActivity.class);
                intent.putExtra("BarId",BarId);
                startActivity(intent);
                finish();
                break;
            case R.id.img_phone://电话
                // phoneNum is set only by a GetStateBarInfo reply; until then it is null and the
                // no-contact dialog appears.
                if (phoneNum == null || phoneNum.equals("")){
                    new AlertDialog(this).builder()
                            .setTitle("提示").setMsg("抱歉，此用户并未留下联系方式")
                            .setPositiveButton("知道了", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            }).show();
                }else {
                    new AlertDialog(this).builder()
                            .setTitle("提示").setMsg(phoneNum)
                            .setPositiveButton("拨打", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // ACTION_DIAL opens the dialer with the number filled in
                                    // without placing the call, so no call permission is needed.
                                    Intent intent = new Intent(Intent.ACTION_DIAL,
                                            Uri.parse("tel:"+ phoneNum));
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                }
                            })
                            .setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            }).show();
                }

                break;
        }
    }
    /**
     * Dispatches on the url key given by RequestClass; replies for other keys are ignored, and a
     * JSONException such as a missing field is only printed, leaving the screen unchanged.
     */
    RequestInterface mInterface = new RequestInterface() {
        @Override
        public void onRequestSuccess(String response, String url) {
            if (url.equals("GetStateBarInfo")){
                try {
                    JSONObject object = new JSONObject(response);
                    String resultFlag = object.getString("ResultFlag");
                    if (resultFlag.equals("1")){
                        JSONObject Data = object.getJSONObject("ResultData");
                        userName = Data.getString("UserName");
                        time = Data.getString("CreateTime");
                        // The server separates date and time with 'T'; a space reads better on
                        // screen.
                        time = time.replace("T"," ");
                        goodTimes = Data.getString("LikesNum");
                        browseTimes = Data.getString("BrowseNum");
                        contents = Data.getString("Content");
                        imgHead = Data.getString("UserImageHeader");
                        imgContent = Data.getString("Images");
                        IsClicks = Data.getString("IsClicks");
                        phoneNum = Data.getString("Phone");
                        // Every field is assigned before the message is sent, so the handler sees
                        // a complete set.
                        mHandler.sendEmptyMessage(0);
                    }else {
                        Toast.makeText(RatingDetailActivity.this,object.getString("ResultMsg"),Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else if (url.equals("StateBarClickLike")){
                try {
                   JSONObject object = new JSONObject(response);
                    // Both variables read ResultFlag, so message 1 is sent exactly when ResultFlag
                    // is "1".
                    String resultFlag = object.getString("ResultFlag");
                    String isClick = object.getString("ResultFlag");
                    if (resultFlag.equals("1")){
                        if (isClick.equals("1")){
                            mHandler.sendEmptyMessage(1);
                        }
                    }else {
                        Toast.makeText(RatingDetailActivity.this,object.getString("ResultMsg"),Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };
}
