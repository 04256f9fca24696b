/*
 * Shows a merchant's QR code. onCreate reads the logged-in uid, takes the merchant uid from the
 * extra, sizes the code from the screen width, shows a loading dialog and requests GetBusinessByID
 * with both uids. The callback hides the dialog, shows the merchant's full name and draws
 * "eee2016&" + merchant uid + "&" + UserName through createErWeiMaImage. That static helper is
 * shared with ErWeiMaActivity2, so both codes use the same format.
 */
package com.valsazo.qibangyilian.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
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
import com.valsazo.qibangyilian.tool.RequestClass;
import com.valsazo.qibangyilian.tool.RequestInterface;
import com.valsazo.qibangyilian.tool.UIHelper2;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商家收款二维码。extra "uidShangJia" 是商家的 uid；GetBusinessByID 取回商家名和 UserName 后，
 * 画出内容为 "eee2016&uid&UserName" 的二维码。
 */
public class ErWeiMaActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * uid is the logged-in user and goes only into the request; uidShangJia goes into both the
     * request and the QR content.
     */
    private String uid, uidShangJia;
    private ImageView img_erweima;
    private TextView tv_business_name;
    /**
     * Side length in pixels. It is set in initView before the request starts, so the callback can
     * rely on it.
     */
    private int QR_WIDTH;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_er_wei_ma);
        SharedPreferences settings = getSharedPreferences("settings", Context.MODE_PRIVATE);
        uid = settings.getString("uid", "");
        uidShangJia = getIntent().getStringExtra("uidShangJia");
        initView();
        UIHelper2.showDialogForLoading(this, "加载中...", false);
        RequestClass.GetBusinessByID(mInterface, uidShangJia, uid, this);
    }

    private void initView() {
        SystemBar.initSystemBar(this);
        ImageView back = (ImageView) findViewById(R.id.back);
        img_erweima = (ImageView) findViewById(R.id.img_erweima);
        tv_business_name = (TextView) findViewById(R.id.tv_business_name);
        back.setOnClickListener(this);
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // 二维码边长为屏幕宽度的三分之二
        QR_WIDTH = wm.getDefaultDisplay().getWidth() * 2 / 3;
    }

    RequestInterface mInterface = new RequestInterface() {
        @Override
        public void onRequestSuccess(String result, String requestName) {
            if (requestName.equals("GetBusinessByID")) {
                // The dialog is hidden before parsing, so it also closes when the JSON is bad or
                // ResultFlag is not "1".
                UIHelper2.hideDialogForLoading();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("ResultFlag").equals("1")) {
                        JSONObject data = jsonObject.getJSONObject("ResultData");
                        tv_business_name.setText(data.getString("BusinessAllName"));
                        String userName = data.getString("UserName");
                        // For example, merchant uid "42" and UserName "shop" give
                        // "eee2016&42&shop". A null bitmap from the helper leaves the ImageView
                        // empty.
                        img_erweima.setImageBitmap(createErWeiMaImage("eee2016&" + uidShangJia + "&" + userName, QR_WIDTH));
                    } else {
                        Toast.makeText(ErWeiMaActivity.this, jsonObject.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * 用 QRCodeWriter 生成 size x size 的二维码位图，黑色模块、白色底；内容为空时返回 null
     */
    public static Bitmap createErWeiMaImage(String content, int size) {
        // Null or empty content returns null without calling the encoder.
        if (content == null || content.equals("")) {
            return null;
        }
        try {
            Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
            // The character-set hint makes the writer encode the content as UTF-8, so non-ASCII
            // names are kept.
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // The requested width and height are passed to the writer, and the loops below read
            // every x and y from 0 to size minus one.
            BitMatrix bitMatrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hst);
            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    // Row-major packing: the module at (x, y) goes to index y*size+x, so with size
                    // 600 the point (5, 2) lands at 1205. Set modules are opaque black and the
                    // rest opaque white.
                    pixels[y * size + x] = bitMatrix.get(x, y) ? 0xff000000 : 0xffffffff;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            // A stride of size tells setPixels that each row in the array is exactly size ints
            // long.
            bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
    }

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
        // Closes the loading dialog if the reply never arrived before the screen closed.
        UIHelper2.hideDialogForLoading();
    }
}
