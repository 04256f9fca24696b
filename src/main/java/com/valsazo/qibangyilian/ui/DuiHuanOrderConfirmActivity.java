/*
 * Lets a merchant redeem an exchange code: the code is typed or scanned, checked with the server,
 * and on success the order details move to DuiHuanOrderConfirmDetailActivity for payment. onCreate
 * must run initView first, since that reads the uid which the merchant account request then sends.
 * Both server replies arrive in mInterface, told apart by request name; the account reply stores
 * the header image path and posts a message so the handler loads it with Glide. The scan icon
 * opens MipcaActivityCapture only when a camera can be opened, otherwise a dialog asks for camera
 * permission.
 */
package com.valsazo.qibangyilian.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.api.SystemBar;
import com.valsazo.qibangyilian.tool.RequestClass;
import com.valsazo.qibangyilian.tool.RequestInterface;
import com.valsazo.qibangyilian.view.AlertDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class DuiHuanOrderConfirmActivity extends AppCompatActivity {
    private EditText et_duihuanma;
    private ImageView img_cirImg;
    /**
     * uidStr comes from the "settings" preferences; headerImage is the relative image path set by
     * the merchant account reply and read by the handler.
     */
    private String uidStr, headerImage;
    /**
     * Created on the main thread with no looper argument, so handleMessage runs there; message 1
     * means headerImage has just been stored.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // An empty path means the merchant has no header image, so nothing is loaded;
                // otherwise the path is appended to a fixed host and Glide first shows a half-size
                // thumbnail.
                if (!headerImage.equals("")) {
                    Glide.with(DuiHuanOrderConfirmActivity.this)
                            .load("http://zy.shop.example" + headerImage)
                            .thumbnail( 0.5f )
                            .into(img_cirImg);
                }
            }
        }
    };
    /**
     * Dispatches on the request name; each reply is JSON whose ResultFlag "1" means success, and
     * parse failures are only logged.
     */
    RequestInterface mInterface = new RequestInterface() {
        @Override
        public void onRequestSuccess(String result, String name) {

            if (name.equals("GetExchangeOrderDetail")) {//兑换码查询
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String ResultFlag = jsonObject.getString("ResultFlag");
                    // All nine fields are copied into extras as strings, and IsCourse "0" tells
                    // the detail screen to settle it as an exchange order; this screen then
                    // finishes so back skips past it.
                    if (ResultFlag.equals("1")) {

                        JSONObject json = jsonObject.getJSONObject("ResultData");
                        String CreateTime = json.getString("CreateTime");
                        String GoodsImage = json.getString("GoodsImage");
                        String ConsumerNumber = json.getString("ConsumerNumber");
                        String GoodsName = json.getString("GoodsName");
                        String GoodsPrice = json.getString("GoodsPrice");
                        String OrderNumber = json.getString("OrderNumber");
                        String UserName = json.getString("UserName");
                        String buyAllMa = json.getString("buyAllMa");
                        String Buynum = json.getString("Buynum");
                        Intent intent = new Intent(DuiHuanOrderConfirmActivity.this, DuiHuanOrderConfirmDetailActivity.class);
                        intent.putExtra("CreateTime", CreateTime);
                        intent.putExtra("GoodsImage", GoodsImage);
                        intent.putExtra("ConsumerNumber", ConsumerNumber);
                        intent.putExtra("GoodsName", GoodsName);
                        intent.putExtra("GoodsPrice", GoodsPrice);
                        intent.putExtra("OrderNumber", OrderNumber);
                        intent.putExtra("UserName", UserName);
                        intent.putExtra("buyAllMa", buyAllMa);
                        intent.putExtra("Buynum", Buynum);
                        intent.putExtra("IsCourse", "0");
                        startActivity(intent);
                        finish();

                    } else {
                        //查询失败
                        if (ResultFlag.equals("0")) {
                            Toast.makeText(DuiHuanOrderConfirmActivity.this,
                                    jsonObject.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (name.equals("GetSJAccount")) {//获取商家
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String ResultFlag = jsonObject.getString("ResultFlag");
                    if (ResultFlag.equals("1")) {
                        JSONObject json = jsonObject.getJSONObject("ResultData");
                        headerImage = json.getString("BusinessHeaderImage");
                        // Only the what value 1 reaches the handler; this Message object itself is
                        // never sent.
                        Message msg2 = new Message();
                        msg2.what = 1;
                        handler.sendEmptyMessage(msg2.what);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dui_huan_order_confirm);
        initView();

        RequestClass.getSJAccount(mInterface, uidStr, DuiHuanOrderConfirmActivity.this);
    }

    private void initView() {
        SystemBar.initSystemBar(this);
        SharedPreferences settingsPreferences = getSharedPreferences("settings",
                Context.MODE_PRIVATE);
        uidStr = settingsPreferences.getString("uid", "");
        et_duihuanma = (EditText) findViewById(R.id.et_duihuanma);
        Button bt_confirm = (Button) findViewById(R.id.bt_confirm);
        ImageView backImageView = (ImageView) findViewById(R.id.back);
        img_cirImg = (ImageView) findViewById(R.id.img_cirImg);
        ImageView saomiaoImageView = (ImageView) findViewById(R.id.saomiaoImageView);
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        bt_confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The code is trimmed before sending and goes with the uid and "0"; the reply
                // comes back to mInterface as GetExchangeOrderDetail.
                RequestClass.GetExchangeOrderDetail(
                        mInterface,
                        et_duihuanma.getText().toString().trim(),
                        uidStr, "0", DuiHuanOrderConfirmActivity.this);
            }
        });

        //判断是否可以打开相机
        saomiaoImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On success this screen finishes, so leaving the scanner does not return here.
                if (isCameraCanUse()) {
                    Intent openCameraIntent = new Intent(DuiHuanOrderConfirmActivity.this,
                            MipcaActivityCapture.class);
                    startActivity(openCameraIntent);
                    finish();
                } else {
                    new AlertDialog(DuiHuanOrderConfirmActivity.this).builder().setTitle("提示")
                            .setMsg("抱歉，请打开摄像头权限")
                            .setPositiveButton("知道了", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            }).show();
                }
            }
        });

    }

    /**
     * 判断相机是否可用
     */
    public static boolean isCameraCanUse() {
        // Probes by opening the default camera: an exception or a null result both mean unusable.
        // A camera that does open is released at once so the scanner can open it afterwards.
        boolean canUse = true;
        Camera camera = null;
        try {
            camera = Camera.open();
        } catch (Exception e) {
            canUse = false;
        }
        if (camera != null) {
            camera.release();
        } else {
            canUse = false;
        }
        return canUse;
    }
}
