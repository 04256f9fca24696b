/*
 * Shows the details of one exchange order. onCreate reads the stored uid and the intent's orderId
 * and type, then calls RequestClass.OrderDetail with mInterface as the callback. When ResultFlag
 * is "1", the callback copies each ResultData value into the activity's String fields and posts an
 * empty message to handler. The handler then fills the text views, wires the exchange-point and
 * merchant rows, builds the total line and draws a QR code from the exchange number. The handler
 * is only posted by that callback, so the views stay blank until a successful response arrives. An
 * EventBus subscription, registered in onCreate and released in onDestroy, closes the screen on
 * the "返回首页" message.
 */
package com.valsazo.qibangyilian.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.api.SystemBar;
import com.valsazo.qibangyilian.tool.MessageEvent;
import com.valsazo.qibangyilian.tool.NumTypeExchange;
import com.valsazo.qibangyilian.tool.RequestClass;
import com.valsazo.qibangyilian.tool.RequestInterface;
import com.valsazo.qibangyilian.view.AlertDialog;

import java.text.DecimalFormat;
import java.util.Hashtable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class DuiHuanOrderInfoActivity extends AppCompatActivity {

    ImageView mBackImageView,iv_back,img_erweima;
    TextView tv_name,tv_guige,tv_price,tv_num,tv_time,tv_sjname,tv_duihuanma,tv_allpay;
    RelativeLayout rl_dhd,rl_sj;
    String uidStr;
    String orderId;
    String goodsName;
    String goodsModel;
    String  danjia;
    String zongjianshu;
    String time;
    String duihuanma;
    String sjName;
    String bid,gid;
    String userType;
    String duihuanTime;
    String duihuanPhone;
    /**
     * Formats the coupon amount with two decimals, so a couponEdu of "5" is shown as "5.00".
     */
    DecimalFormat df = new DecimalFormat("0.00");
    String couponEdu,couponType;
    String customerMaFee;
    String orderAllMa;
    String orderAllMoney;
    /**
     * Built during activity construction on the main thread, so handleMessage runs there and can
     * touch views whichever thread delivers the request callback.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // The message's what value is ignored; every message triggers the same refill from the
            // fields set by the callback.
            super.handleMessage(msg);
            tv_duihuanma.setText(duihuanma);
            tv_name.setText("商品名称:  "+goodsName);
            tv_guige.setText("商品规格:  "+goodsModel);
            tv_sjname.setText(sjName);
            tv_price.setText("商品单价:  "+danjia+"M");
            tv_num.setText("购买数量:  x"+zongjianshu);
            // Replaces the "T" between date and clock time with two spaces, so "dateTtime" is
            // displayed as "date  time".
            tv_time.setText("下单时间:  "+time.replace("T","  "));
            rl_dhd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dims the window to half opacity while DuiHuanDianActivity is open; request
                    // code 1 lets onActivityResult restore it.
                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                    lp.alpha = 0.5f;
                    getWindow().setAttributes(lp);
                    Intent intent = new Intent(DuiHuanOrderInfoActivity.this,DuiHuanDianActivity.class);
                    intent.putExtra("BusinessName",sjName);
                    // duihuanAddress is declared below the handler but is an ordinary field, so
                    // the callback has set it by the time this listener runs.
                    intent.putExtra("Address",duihuanAddress);
                    intent.putExtra("Phone",duihuanPhone);
                    intent.putExtra("Time",duihuanTime);
                    startActivityForResult(intent,1);

                }
            });
            rl_sj.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(DuiHuanOrderInfoActivity.this,BusinessStoreActivity.class);
                    // The merchant id comes from the response's SJID value.
                    intent.putExtra("BID",bid);
                    startActivity(intent);
                }
            });
            // A coupon amount of zero means the red-packet part is left out of the total. For
            // example, couponEdu "3" inserts "M3.00(易易红包抵扣)" between the M total and the ¥ total.
            // Postage is always shown as ¥0.
            if(NumTypeExchange.StringToFload(couponEdu)==0){
                tv_allpay.setText("合计: M"+orderAllMa+"+"+"¥"+orderAllMoney+"(包含手续费:¥"+customerMaFee+"+邮费:¥"+"0)");
            }else {
                tv_allpay.setText("合计: M"+orderAllMa+"+"+"M"+df.format(NumTypeExchange.StringToFload(couponEdu))+"(易易红包抵扣)"+"+"+"¥"+orderAllMoney+"(包含手续费:¥"+customerMaFee+"+邮费:¥"+"0)");
            }
            // The QR payload is the prefix "exchange&" followed by the exchange number, so the
            // number "123456" encodes "exchange&123456".
            createErWeiMaImage("exchange&"+duihuanma);

        }
    };
    String duihuanAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dui_huan_order_info);
        SharedPreferences sharedPreferences = getSharedPreferences("settings", Context.MODE_PRIVATE);
        // Falls back to an empty string when no uid is stored; the request is still sent with it.
        uidStr = sharedPreferences.getString("uid","");
        orderId = getIntent().getStringExtra("orderId");
        userType = getIntent().getStringExtra("type");
        initView();
        RequestClass.OrderDetail(mInterface,uidStr,orderId,userType,this);
        EventBus.getDefault().register(this);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageEvent event) {
        String msg = event.getMessage();
        if (msg.equals("返回首页")){
            finish();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 (the exchange-point screen) restores full opacity. resultCode is not
        // checked, so opacity returns however that screen closes.
        if (requestCode==1){
            WindowManager.LayoutParams lp=getWindow().getAttributes();
            lp.alpha = 1f;
            getWindow().setAttributes(lp);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        SystemBar.initSystemBar(this);
        iv_back = findViewById(R.id.back);
        tv_name = findViewById(R.id.tv_name);
        tv_guige = findViewById(R.id.tv_guige);
        tv_price = findViewById(R.id.tv_price);
        tv_num = findViewById(R.id.tv_num);
        tv_time = findViewById(R.id.tv_time);
        rl_dhd = findViewById(R.id.rl_dhd);
        rl_sj = findViewById(R.id.rl_sj);
        tv_sjname = findViewById(R.id.tv_sjname);
        tv_duihuanma = findViewById(R.id.tv_duiHuanMa);
        img_erweima = findViewById(R.id.img_erweima);
        tv_allpay = findViewById(R.id.tv_allpay);

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        img_erweima.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Probes the camera before opening the scanner, so a blocked camera shows a dialog
                // instead of starting MipcaActivityCapture.
                if (isCameraCanUse()) {
                    Intent mIntent = new Intent(DuiHuanOrderInfoActivity.this, MipcaActivityCapture.class);
                    startActivity(mIntent);
                } else {
                    new AlertDialog(DuiHuanOrderInfoActivity.this).builder().setTitle("提示").setMsg("抱歉，请打开摄像头权限").setPositiveButton("知道了", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
                }
            }
        });
    }
    /**
     * Opens the default camera and releases it straight away, so the scanner can open it
     * afterwards. Returns true only when open succeeded and returned a non-null camera. An
     * exception (for example a missing permission or a camera in use) or a null result both give
     * false.
     */
    public static boolean isCameraCanUse() {
        boolean canUse = true;
        Camera mCamera = null;
        try {
            mCamera = Camera.open();
        } catch (Exception e) {
            canUse = false;
        }
        if (mCamera != null) {
            mCamera.release();
            mCamera = null;
        } else {
            canUse = false;
        }
        return canUse;
    }
    RequestInterface mInterface = new RequestInterface() {
        @Override
        public void onRequestSuccess(String result, String msg) {
            try {
                JSONObject jo = new JSONObject(result);
                String resultFlag = jo.getString("ResultFlag");
                // Only "1" counts as success; any other flag shows the server's ResultMsg as a
                // toast. A missing key throws JSONException, which is caught and printed. In that
                // case the handler is never posted, and fields parsed before the bad key keep
                // their new values.
                if (resultFlag.equals("1")) {
                    JSONObject data = jo.getJSONObject("ResultData");
                    duihuanma = data.getString("ConsumerNumber");
                    goodsName = data.getString("GoodsName");
                    goodsModel = data.getString("GoodsModel");
                    danjia = data.getString("danjia");
                    zongjianshu = data.getString("zongjianshu");
                    time = data.getString("OrderCreateTime");
                    sjName = data.getString("SJName");
                    bid = data.getString("SJID");
                    duihuanTime = data.getString("DuihuanTime");
                    duihuanPhone = data.getString("DuihuanPhone");
                    duihuanAddress = data.getString("DuihuanAddress");
                    couponEdu = data.getString("couponEdu");
                    couponType = data.getString("couponType");
                    orderAllMoney = data.getString("OrderAllMoney");
                    orderAllMa = data.getString("OrderAllMa");
                    customerMaFee = data.getString("customerMaFee");
                    // The Message object exists only to carry what = 1; sendEmptyMessage builds
                    // its own message from that value.
                    Message message = new Message();
                    message.what = 1;
                    handler.sendEmptyMessage(message.what);
                } else {
                    Toast.makeText(DuiHuanOrderInfoActivity.this, jo.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };
    public void createErWeiMaImage(String url) {
        try {
            /* 判断URL合法性 */
            if (url == null || "".equals(url) || url.length() < 1) {
                return;
            }
            Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");

            /* 生成二维矩阵,编码时指定大小,不要生成了图片以后再进行缩放,以防模糊导致识别失败 */
            int widthAndHeight = 260;
            // QRCodeWriter scales the modules and quiet zone into the full 260 by 260 matrix.
            BitMatrix matrix = new QRCodeWriter().encode(url,
                    BarcodeFormat.QR_CODE, widthAndHeight, widthAndHeight, hst);

            /** 二维矩阵转为一维像素数组,也就是一直横着排了 */
            int[] pixels = new int[widthAndHeight * widthAndHeight];

            // Writes the matrix row by row into a flat array at index y * 260 + x, so x = 5, y = 2
            // lands at 525. Set modules become opaque black and unset ones opaque white.
            for (int y = 0; y < widthAndHeight; y++) {
                for (int x = 0; x < widthAndHeight; x++) {
                    if (matrix.get(x, y)) {
                        pixels[y * widthAndHeight + x] = 0xff000000;
                    } else {
                        pixels[y * widthAndHeight + x] = 0xffffffff;
                    }
                }
            }
            /*
             * 生成二维码图片的格式，使用ARGB_8888
             */
            Bitmap bitmap = Bitmap.createBitmap(widthAndHeight, widthAndHeight,
                    Bitmap.Config.ARGB_8888);
            /** 将上面的二维码颜色数组传入，生成图片颜色 */
            bitmap.setPixels(pixels, 0, widthAndHeight, 0, 0, widthAndHeight,
                    widthAndHeight);
            // Runs inside handleMessage, so the bitmap is set on the main thread.
            img_erweima.setImageBitmap(bitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }
}
