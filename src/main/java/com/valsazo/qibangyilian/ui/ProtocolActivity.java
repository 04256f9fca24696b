/*
 * Shows an agreement page in a WebView and lets the user submit an application. Submitting
 * requires that a countdown has run out, that the agreement box is ticked and, where needed, that
 * a signature has been drawn. onCreate checks the camera and storage permissions and reads the uid
 * and the intent extras, then initView loads the page and starts timeRunnable, which enables the
 * submit button. The signature dialog saves the drawing to external storage and sets IsSave, and
 * onClick then uploads that file by one of two paths chosen by title. For titles other than
 * "商家入驻", a successful upload is followed by a BigCustomerApplyMa request whose reply mInterface
 * handles.
 */
package com.valsazo.qibangyilian.ui;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbToastUtil;
import com.blankj.utilcode.util.LogUtils;
import com.bumptech.glide.Glide;
import com.f1reking.signatureview.SignatureView;
import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.activity.PrestoreMoneyActivity2;
import com.valsazo.qibangyilian.api.SystemBar;
import com.valsazo.qibangyilian.tool.AES;
import com.valsazo.qibangyilian.tool.ImageTools;
import com.valsazo.qibangyilian.tool.RequestClass;
import com.valsazo.qibangyilian.tool.RequestInterface;
import com.valsazo.qibangyilian.tool.ToastUtils;
import com.valsazo.qibangyilian.tool.UIHelper2;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class ProtocolActivity extends Activity implements View.OnClickListener {
    private WebView wv_web;
    /**
     * The page URL, taken from the "weburl" extra and loaded in initView.
     */
    private String tag;
    private CheckBox cb_agree;
    /**
     * Shown as the header text, and the value "商家入驻" also shows the extra checkbox row and selects
     * getJsonUploadImages1.
     */
    private String title;
    /**
     * "1" shows the signature image and makes a signature required before submitting.
     */
    private String type;
    private LinearLayout ll_cb;
    private CheckBox cb_1;
    private CheckBox cb_2;
    private CheckBox cb_3;
    private ImageView iv_sign;
    private Activity mActivity;
    private Button bt_toPay;
    private SignatureView sv_sign;
    private String uidStr;
    /**
     * Holds null until an upload reply sets it from ResultData.
     */
    private String SignImg;
    /**
     * Set to true only after the signature file has been written, and it gates both upload paths
     * in onClick.
     */
    private boolean IsSave;
    /**
     * Taken from the "Ma" extra and passed on unchanged to BigCustomerApplyMa.
     */
    private String Ma;
    private String BusinessTypes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_qbyl);
        // If any of the three permissions is missing, a dialog is shown, but the permissions are
        // not requested here; the positive button only opens the system Settings screen.
        if (ContextCompat.checkSelfPermission(ProtocolActivity.this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(ProtocolActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(ProtocolActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED
        ) {
            //判断相机权限
            //如果用户拒绝过一次，那么就要给用户加以解释了
            if (ActivityCompat.shouldShowRequestPermissionRationale(ProtocolActivity.this, Manifest.permission.CAMERA)) {
                ToastUtils.showToast(ProtocolActivity.this, "你已经拒绝过一次权限");
            }
            new AlertDialog.Builder(this)
                    .setTitle("你的相关权限未打开" + "--" + "读写存储权限")
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //跳转到系统设置页面
                            Intent intent = new Intent(Settings.ACTION_SETTINGS);
                            startActivity(intent);
                        }
                    })
                    .setNegativeButton("取消", null)
                    .show();
        }
        SharedPreferences sp = getSharedPreferences("settings", Activity.MODE_PRIVATE);
        // Falls back to an empty string when no uid is stored, and that value is sent with both
        // uploads and the apply request.
        uidStr = sp.getString("uid", "");
        Intent intent = getIntent();
        tag = intent.getStringExtra("weburl");
        title = intent.getStringExtra("title");
        type = intent.getStringExtra("type");
        Ma = intent.getStringExtra("Ma");
        // Must run after title and type are read, since initView uses both to choose which views
        // are visible.
        initView();
        //设置支持JavaScript脚本
        WebSettings webSettings = wv_web.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        //开启DOM存储
        webSettings.setDomStorageEnabled(true);
        // 开启Application Cache功能
        webSettings.setAppCacheEnabled(true);
        // 开启数据库存储
        webSettings.setDatabaseEnabled(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);

        //支持保存数据
        webSettings.setSavePassword(true);

        //开启缩放,默认false
        webSettings.setSupportZoom(true);
        //显示内置缩放控件
        webSettings.setBuiltInZoomControls(true);
        // Every override only delegates to super, so the client keeps its default handling.
        wv_web.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //复写该方法后，再有网页链接的跳转，就不会再去联网浏览器加载访问了。
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
    }

    private void initView() {
        SystemBar.initSystemBar(this);
        ImageView iv_back = (ImageView) findViewById(R.id.back);
        TextView tv_name = (TextView) findViewById(R.id.tv_name);
        LinearLayout ll_agree = (LinearLayout) findViewById(R.id.ll_agree);
        ll_agree.setVisibility(View.VISIBLE);
        cb_agree = (CheckBox) findViewById(R.id.cb_agree);
        ll_cb = findViewById(R.id.ll_cb);
        // The same title test in onClick decides which upload method runs.
        if ("商家入驻".equals(title)) {
            ll_cb.setVisibility(View.VISIBLE);
        }
        cb_1 = findViewById(R.id.cb_1);
        cb_2 = findViewById(R.id.cb_2);
        cb_3 = findViewById(R.id.cb_3);
        iv_sign = findViewById(R.id.iv_sign);
        bt_toPay = findViewById(R.id.bt_toPay);
        bt_toPay.setVisibility(View.VISIBLE);
        ImageView img_UseExplain = (ImageView) findViewById(R.id.img_UseExplain);
        iv_back.setOnClickListener(this);
        iv_sign.setOnClickListener(this);
        bt_toPay.setOnClickListener(this);
        img_UseExplain.setOnClickListener(this);
        wv_web = (WebView) findViewById(R.id.wv_web);
        wv_web.loadUrl(tag);
        tv_name.setText(title);
        if (TextUtils.equals("1", type)) {
            iv_sign.setVisibility(View.VISIBLE);
        } else {
            iv_sign.setVisibility(View.GONE);
        }
        //使 bt_toPay 默认不可用
        bt_toPay.setClickable(false);
        //开始定时
        mhandler.postDelayed(timeRunnable, 0);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back: //退出
                this.finish();
                break;
            case R.id.bt_toPay: //去支付
                // The checks run in this order: agreement, then saved signature, then signature
                // requirement. For example, with type "1", the box ticked and no signature, the
                // user sees "请签名". With any other type and no signature, PrestoreMoneyActivity2
                // opens with SignImg still null.
                if (!cb_agree.isChecked()) {
                    ToastUtils.showToast(ProtocolActivity.this, "请先阅读并同意协议");
                } else if (IsSave) {
                    // "商家入驻" uploads with Type "21" and then opens PrestoreMoneyActivity2, while
                    // other titles upload with Type "8" and then call BigCustomerApplyMa.
                    if ("商家入驻".equals(title)) {
                        getJsonUploadImages1();
                    } else {
                        getJsonUploadImages();
                    }
                } else if (TextUtils.equals("1", type)) {
                    ToastUtils.showToast(ProtocolActivity.this, "请签名");
                } else {
                    startActivity(new Intent(ProtocolActivity.this, PrestoreMoneyActivity2.class)
                                    .putExtra("SignImg", SignImg)
                    );
                }
                break;
            case R.id.iv_sign: //签名
                DiyDialog2();
                break;

        }
    }

    /**
     * Builds the signature dialog, and each call replaces sv_sign with a new pad, whose save path
     * the upload methods later read.
     */
    private void DiyDialog2() {
        View Dialog_sure = LayoutInflater.from(this).inflate(R.layout.dialog_sign, null, false);
        AlertDialog dialog = new AlertDialog.Builder(this).setView(Dialog_sure).create();
        sv_sign = Dialog_sure.findViewById(R.id.sv_sign);
        sv_sign.setDrawingCacheEnabled(false);
        TextView tv_sure = Dialog_sure.findViewById(R.id.tv_sure);
        TextView tv_no = Dialog_sure.findViewById(R.id.tv_no);
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // If nothing was drawn, the toast shows and the dialog stays open.
                    if (sv_sign.getTouched()) {
                        // The file name comes from the current time in milliseconds and is written
                        // to the external storage root, which needs the write permission checked
                        // in onCreate; if the save throws an IOException, the catch below handles
                        // it.
                        sv_sign.save(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + System.currentTimeMillis() + ".jpg", false, 0);
                        Glide.with(ProtocolActivity.this).load(sv_sign.getSavePath()).thumbnail(0.5f).into(iv_sign);
                        // Set only after the save succeeds, so a failed save leaves the submit
                        // flow unchanged.
                        IsSave = true;
                        dialog.dismiss();
                    } else {
                        com.blankj.utilcode.util.ToastUtils.showShort("请签名");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    ToastUtils.showToast(ProtocolActivity.this, "签名保存失败");
                }
            }
        });

        tv_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("取消", "取消");
                // Cancel only wipes the pad and leaves the dialog open.
                sv_sign.clear();
            }
        });
        dialog.show();
    }

    /**
     * Created in a field initializer on the UI thread, so the ticks run on the main looper and may
     * update bt_toPay directly.
     */
    Handler mhandler = new Handler();
    /**
     * Trace: the first tick takes 15 to 14, each following tick one second later lowers it by one,
     * and the tick about 15 seconds in finds 0 and enables the button.
     */
    int time = 15;
    Runnable timeRunnable = new Runnable() {
        @Override
        public void run() {
            if (time != 0) {
                time--;
                bt_toPay.setText("请先阅读协议(" + time + ")");
                mhandler.postDelayed(timeRunnable, 1000);
            } else {
                //重新初始化time
                time = 15;
                bt_toPay.setClickable(true);//设置可点击
                bt_toPay.setBackgroundColor(getResources().getColor(R.color.theme_daohang_color));
                bt_toPay.setText("提交申请");
                mhandler.removeCallbacks(timeRunnable);
            }
        }
    };

    /**
     * Decodes the saved signature file, converts it to a string with ImageTools, and posts it with
     * the uid and Type "21". The method name in the request URL is AES-encrypted and appended as
     * the query string.
     */
    private void getJsonUploadImages1() {
        try {
            String HeadImage = ImageTools.bitmaptoString(BitmapFactory
                    .decodeStream(getContentResolver().openInputStream(Uri.parse("file:///" + sv_sign.getSavePath()))), 80);
            String url = "http://www.service.example/WebService/BarterWS.aspx?"
                    + AES.Encrypt("method=LoadPic", "YOUR_AES_KEY", "YOUR_AES_IV");
            AbRequestParams params = new AbRequestParams();
            params.put("UID", uidStr);
            params.put("HeadImage", HeadImage);
            params.put("FileName", "ImgHead.jpg");
            params.put("Type", "21");
            AbHttpUtil mAbHttpUtil = AbHttpUtil.getInstance(this);
            mAbHttpUtil.post(url, params, new AbStringHttpResponseListener() {
                // The loading dialog opens when the request starts and is closed again in
                // onFinish, onFailure or onSuccess.
                @Override
                public void onStart() {
                    UIHelper2.showDialogForLoading(ProtocolActivity.this, "加载中...", false);
                }

                @Override
                public void onFinish() {
                    UIHelper2.hideDialogForLoading();
                }

                @Override
                public void onFailure(int statusCode, String content, Throwable error) {
                    UIHelper2.hideDialogForLoading();
                }

                @Override
                public void onSuccess(int statusCode, String content) {
                    LogUtils.d("图片数据", content);
                    UIHelper2.hideDialogForLoading();
                    try {
                        // An empty body only produces a toast, and nothing is parsed.
                        if (content.equals("")) {
                            AbToastUtil.showToast(ProtocolActivity.this, "暂无数据");
                        } else {
                            JSONObject json = new JSONObject(content);
                            // On success, the returned image reference is stored, this screen
                            // finishes and PrestoreMoneyActivity2 opens with that reference.
                            // ResultMsg is shown as a toast whatever the flag is.
                            if (json.getString("ResultFlag").equals("1")) {
                                //发送上传返回来的数据，
                                SignImg = json.getString("ResultData");
                                finish();
                                startActivity(new Intent(ProtocolActivity.this, PrestoreMoneyActivity2.class)
                                        .putExtra("SignImg", SignImg)
                                );
                            }
                            Toast.makeText(ProtocolActivity.this, json.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same upload as getJsonUploadImages1 but with Type "8". A successful reply leads to
     * BigCustomerApplyMa with the uid, Ma and the returned image reference instead of opening the
     * payment screen.
     */
    private void getJsonUploadImages() {
        try {
            String HeadImage = ImageTools.bitmaptoString(BitmapFactory
                    .decodeStream(getContentResolver().openInputStream(Uri.parse("file:///" + sv_sign.getSavePath()))), 80);
            String url = "http://www.service.example/WebService/BarterWS.aspx?"
                    + AES.Encrypt("method=LoadPic", "YOUR_AES_KEY", "YOUR_AES_IV");
            AbRequestParams params = new AbRequestParams();
            params.put("UID", uidStr);
            params.put("HeadImage", HeadImage);
            params.put("FileName", "ImgHead.jpg");
            params.put("Type", "8");
            AbHttpUtil mAbHttpUtil = AbHttpUtil.getInstance(this);
            mAbHttpUtil.post(url, params, new AbStringHttpResponseListener() {
                @Override
                public void onStart() {
                    UIHelper2.showDialogForLoading(ProtocolActivity.this, "加载中...", false);
                }

                @Override
                public void onFinish() {
                    UIHelper2.hideDialogForLoading();
                }

                @Override
                public void onFailure(int statusCode, String content, Throwable error) {
                    UIHelper2.hideDialogForLoading();
                }

                @Override
                public void onSuccess(int statusCode, String content) {
                    UIHelper2.hideDialogForLoading();
                    try {
                        if (content.equals("")) {
                            AbToastUtil.showToast(ProtocolActivity.this, "暂无数据");
                        } else {
                            JSONObject json = new JSONObject(content);
                            if (json.getString("ResultFlag").equals("1")) {
                                // The dialog is opened again because it was closed at the top of
                                // onSuccess, and mInterface closes it when the apply reply
                                // arrives.
                                UIHelper2.showDialogForLoading(ProtocolActivity.this);
                                RequestClass.BigCustomerApplyMa(mInterface, uidStr, Ma, json.getString("ResultData"), ProtocolActivity.this);
                            }
                            Toast.makeText(ProtocolActivity.this, json.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the loading dialog for any tag, but parses only the "BigCustomerApplyMa" reply.
     */
    RequestInterface mInterface = new RequestInterface() {
        @Override
        public void onRequestSuccess(String result, String tag) {
            UIHelper2.hideDialogForLoading();
            if (tag.equals("BigCustomerApplyMa")) {
                try {
                    JSONObject json = new JSONObject(result);
                    if (json.getString("ResultFlag").equals("1")) {
                        // The screen closes only when ResultFlag is "1", and ResultMsg is shown in
                        // every case that parses.
                        finish();
                    }
                    Toast.makeText(ProtocolActivity.this, json.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };
}
