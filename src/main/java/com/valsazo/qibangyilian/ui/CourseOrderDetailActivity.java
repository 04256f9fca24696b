/*
 * Shows a course order's details, received entirely through the launching Intent, draws its watch
 * number as a QR code and offers a refund request. onCreate reads the stored uid and the order
 * extras, then calls initView. initView fills the text rows, loads the course image, builds the QR
 * bitmap, sizes the image as a 2:1 banner and decides whether the refund button shows. Confirming
 * the refund dialog sends CancelOfflineCourse through RequestClass, and mInterface toasts the
 * server's message, closing the screen only when the refund is accepted.
 */
package com.valsazo.qibangyilian.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.api.SystemBar;
import com.valsazo.qibangyilian.tool.RequestClass;
import com.valsazo.qibangyilian.tool.RequestInterface;
import com.valsazo.qibangyilian.view.AlertDialog;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class CourseOrderDetailActivity extends AppCompatActivity{

    ImageView iv_back;
    ImageView img_erweima;
    ImageView img;
    TextView txt_name;
    TextView txt_time;
    TextView txt_area;
    TextView txt_duihuanma;
    private Button btn_tuikuan;
    SharedPreferences sp;
    RelativeLayout rl_sj;
    RelativeLayout rl_dhd;
    /**
     * Side length in pixels of the QR bitmap, used for the encoded matrix, the pixel array (260 *
     * 260 = 67600 ints) and the bitmap itself, so all three stay the same size.
     */
    private int QR_WIDTH = 260;
    private int QR_HEIGHT = 260;
    String uidStr;
    String bid;
    String gid;
    String deliverType;
    String danjia;
    String time;
    String zongjianshu;
    String duihuanma;
    String goodsName;
    String duihuanTime;
    String goodsModel;
    String duihuanAddress;
    String duihuanPhone;
    String sjName;
    String userType;
    String orderId;
    ImageView mBackImageView;
    private String Title;
    private String CourseAddress;
    private String CourseStartTime;
    private String WatchNumber;
    private String CourseImg;
    private String CourseCategory;
    private String OrderState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_order_detail);
        // An empty string stands for "no uid stored" in the private "settings" preferences.
        sp = getSharedPreferences("settings", Context.MODE_PRIVATE);
        uidStr = sp.getString("uid", "");
        orderId = getIntent().getStringExtra("orderId");
        userType = getIntent().getStringExtra("type");
        initView();
    }

    private void initView() {
        SystemBar.initSystemBar(this);
        // CourseCategory and OrderState must be present in the Intent, because equals is called on
        // both further down.
        Title = getIntent().getStringExtra("Title");
        CourseAddress = getIntent().getStringExtra("CourseAddress");
        CourseStartTime = getIntent().getStringExtra("CourseStartTime");
        WatchNumber = getIntent().getStringExtra("WatchNumber");
        CourseImg = getIntent().getStringExtra("CourseImg");
        CourseCategory = getIntent().getStringExtra("CourseCategory");
        OrderState = getIntent().getStringExtra("OrderState");
        iv_back = findViewById(R.id.back);
        img_erweima = findViewById(R.id.img_erweima);
        img = findViewById(R.id.img);
        txt_name = findViewById(R.id.txt_name);
        txt_time = findViewById(R.id.txt_time);
        txt_area = findViewById(R.id.txt_area);
        txt_duihuanma = findViewById(R.id.txt_duihuanma);
        btn_tuikuan = findViewById(R.id.btn_tuikuan);
        txt_name.setText("课程名称:  "+Title);
        txt_time.setText("开课时间:  "+CourseStartTime);
        txt_area.setText("开课地点:  "+CourseAddress);
        txt_duihuanma.setText("兑换码:  "+WatchNumber);
        // thumbnail(0.5f) shows a half-resolution version of the same image while the full one
        // loads.
        Glide.with(this).load(CourseImg).thumbnail(0.5f).into(img);
        //生成二维码
        createErWeiMaImage("exchange&" + WatchNumber);

        //返回键
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //调整高度
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        // The banner takes the display's full pixel width and half of it as height, e.g. 1080 wide
        // gives 540 tall.
        int width = wm.getDefaultDisplay().getWidth();//宽度
        ViewGroup.LayoutParams linearParams = img.getLayoutParams();
        linearParams.width = width;
        linearParams.height = width / 2;// 控件的高设为宽度的一半
        img.setLayoutParams(linearParams);

        // Category "2" never offers a refund. Any other category offers it unless the order state
        // is the trade-complete text.
        if(CourseCategory.equals("2")){
            btn_tuikuan.setVisibility(View.GONE);
        } else{
            if(OrderState.equals("交易完成")){
                btn_tuikuan.setVisibility(View.GONE);
            }else{
                btn_tuikuan.setVisibility(View.VISIBLE);
            }
        }
        btn_tuikuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The refund request is sent only from the positive button and is keyed by
                // WatchNumber, not by orderId. The negative listener does nothing of its own.
                new AlertDialog(CourseOrderDetailActivity.this).builder().setTitle("提示").setMsg("确定要退款吗？").setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RequestClass.CancelOfflineCourse(mInterface,WatchNumber, CourseOrderDetailActivity.this);
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
            }
        });
    }

    /**
     * Only replies for CancelOfflineCourse are handled. ResultFlag "1" with ResultData "1" means
     * accepted, so the screen toasts and finishes. ResultData "0" only toasts, and any other flag
     * toasts ResultMsg. A JSON parse failure is printed and the screen stays as it is.
     */
    RequestInterface mInterface = new RequestInterface() {

        @Override
        public void onRequestSuccess(String results, String actionName) {
            if (actionName.equals("CancelOfflineCourse")) {
                // 获取退款信息
                try {
                    JSONObject object = new JSONObject(results);
                    if (object.getString("ResultFlag").equals("1")) {
                        String data = object.getString("ResultData");
                        if (data.equals("1")) {
                            Toast.makeText(CourseOrderDetailActivity.this,object.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                            finish();
                        }else if(data.equals("0")){
                            Toast.makeText(CourseOrderDetailActivity.this,object.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(CourseOrderDetailActivity.this,object.getString("ResultMsg"), Toast.LENGTH_SHORT).show();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * 生成二维码
     */
    public void createErWeiMaImage(String zhifubaoaccount) {
        try {
            // Null or empty content returns before any encoding, so img_erweima keeps whatever its
            // layout gave it.
            if (zhifubaoaccount == null || "".equals(zhifubaoaccount) || zhifubaoaccount.length() < 1) {
                return;
            }
            Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
            //设置二维码中包含的文本内容的编码
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
            QRCodeWriter writer = new QRCodeWriter();
            BitMatrix m = writer.encode(zhifubaoaccount, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT,hst);
            int[] pixels = new int[QR_WIDTH * QR_HEIGHT];

            // Fills the array row-major at index y * QR_WIDTH + x, e.g. x=5, y=2 gives 2*260+5 =
            // 525. Set modules become opaque black and the rest opaque white.
            for (int y = 0; y < QR_HEIGHT; y++) {
                for (int x = 0; x < QR_WIDTH; x++) {
                    if (m.get(x, y)) {
                        pixels[y * QR_WIDTH + x] = 0xff000000;
                    } else {
                        pixels[y * QR_WIDTH + x] = 0xffffffff;
                    }
                }
            }
            //生成二维码图片的格式，使用ARGB_8888
            Bitmap bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT,Bitmap.Config.ARGB_8888);
            //显示到一个ImageView上面
            bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
            // The pixels were copied above with stride QR_WIDTH, matching that row layout, so the
            // bitmap is complete when shown here.
            img_erweima.setImageBitmap(bitmap);

        } catch (WriterException e) {
            // If encoding fails, the error is printed and the image view is left unchanged.
            e.printStackTrace();
        }
    }
}
