/*
 * Builds and shows the user's invitation posters and lets them be browsed, saved or shared.
 * onCreate reads the stored uid and starts a chain of requests: the user-info reply supplies the
 * invitation code and triggers the image-list request. That reply yields the image paths, after
 * which a QR code is drawn and a worker thread downloads each image. Every download gets the QR
 * code and the code text stamped on it and is appended to bitmaplist. The first finished poster is
 * posted to the main thread for display; btn_next cycles through the list, a long press saves the
 * shown image and txt_show opens the share sheet.
 */
package com.valsazo.qibangyilian.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.blankj.utilcode.util.LogUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.api.SystemBar;
import com.valsazo.qibangyilian.tool.ImageUtil;
import com.valsazo.qibangyilian.tool.RequestClass;
import com.valsazo.qibangyilian.tool.RequestInterface;
import com.valsazo.qibangyilian.tool.UIHelper2;
import com.valsazo.qibangyilian.view.AlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class YaoQingMaNewActivity extends AppCompatActivity implements View.OnClickListener{
    /**
     * Vertical positions for the QR code and the code text, passed to ImageUtil when a poster is
     * composed; both are fractions of the poster height set in initView.
     */
    private int erWeiMaHeight;
    private int yaoQingMaHeight;

    /**
     * Position counter for btn_next: set to 1 when the first poster is shown, then incremented on
     * each click and reduced modulo the list size to pick a poster.
     */
    private int num;
    /**
     * Side length in pixels of the square QR code; set in initView before any encoding happens.
     */
    private int QR_WIDTH;
    private int QR_HEIGHT;
    /**
     * image receives the path of the last JPEG written by saveImageToGallery and is read by the QQ
     * share branch.
     */
    String erWeiMaString,image;
    /**
     * bitmap is the generated QR code overlaid on every poster; bitmapShow is the poster currently
     * on screen and is what WeChat sharing sends.
     */
    Bitmap bitmap,bitmapShow;
    String imagePath;
    /**
     * Image paths from the GetInvitationImg reply; each one is appended to a fixed host prefix
     * before download.
     */
    String[] dataList;
    String uid,yaoqingma,userName;
    ImageView img_bg,mBackImageView;
    /**
     * Filled from the download thread in the order the paths are listed; read on the main thread
     * by the handler and by btn_next.
     */
    private List<Bitmap> bitmaplist=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yao_qing_ma_new);
        // uid is "" when nothing was stored, and the request chain still starts with it.
        SharedPreferences settings = getSharedPreferences("settings", Context.MODE_PRIVATE);
        uid = settings.getString("uid", "");
        initView();
        RequestClass.getUserInfoByID(mInterface,uid,this);

    }
    private void showShare(){
        OnekeyShare oks = new OnekeyShare();
//关闭sso授权
        oks.disableSSOWhenAuthorize();
        // The customizer picks per-platform share content, and the callback cleans up after a
        // successful share.
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeDemo());
        oks.setCallback(new OneKeyShareCallback());
        oks.show(this);
    }



    private void initView() {
        SystemBar.initSystemBar(this);
        img_bg = (ImageView) findViewById(R.id.img_bg);
        mBackImageView = (ImageView) findViewById(R.id.back);
        TextView btn_next= (TextView) findViewById(R.id.btn_next);
        TextView txt_show= (TextView) findViewById(R.id.txt_show);
        mBackImageView.setOnClickListener(this);
        btn_next.setOnClickListener(this);
        txt_show.setOnClickListener(this);
        WindowManager wm = (WindowManager) this
                .getSystemService(Context.WINDOW_SERVICE);

        int width = wm.getDefaultDisplay().getWidth();

        ViewGroup.LayoutParams params =  img_bg.getLayoutParams();

        // a is the screen width less 60 px and serves as the base for all sizes below.
        int a= width -60;

        // Worked example with a 1080 px screen: a = 1020, the poster height is 1530 and the QR
        // side is 1020/5 = 204.
        params.height = a*3/2;

        img_bg.setLayoutParams(params);

        // 二维码边长为可用宽度的五分之一
        QR_WIDTH = QR_HEIGHT =a/5;

        // With a height of 1530: yaoQingMaHeight = 1530*28/51 = 840 and erWeiMaHeight = 1530*37/51
        // = 1110, so the text sits above the QR code.
        yaoQingMaHeight = params.height*28/51;

        erWeiMaHeight = params.height*37/51;


        img_bg.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                new AlertDialog(YaoQingMaNewActivity.this).builder().setTitle("提示")
                        .setMsg("是否保存图片?").setPositiveButton("是", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Writes the displayed bitmap into a "dearxy" folder under external
                        // storage; on failure a toast is shown and the success dialog is skipped.
                        if (!saveImageToGallery(YaoQingMaNewActivity.this,((BitmapDrawable)img_bg.getDrawable()).getBitmap(),"dearxy")) {
                            Toast.makeText(YaoQingMaNewActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        new AlertDialog(YaoQingMaNewActivity.this).builder().setTitle("提示")
                                .setMsg("保存成功").setPositiveButton("知道了", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).show();
                    }
                }).setNegativeButton("否", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
                return true;
            }
        });
    }

    /**
     * Created on the main thread, so message 1 from the download thread updates img_bg safely; it
     * shows poster 0 and sets num to 1 so the next btn_next click moves on to poster 1.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

                if (msg.what==1) {
                    if (bitmaplist.size()>0){
                        LogUtils.d("背景图片",bitmaplist.get(0));
                        img_bg.setImageBitmap(bitmaplist.get(0));
                        bitmapShow= bitmaplist.get(0);
                        num=1;
                    }

                }

        }
    };

    RequestInterface mInterface = new RequestInterface() {
        @Override
        public void onRequestSuccess(String response, String requestName) {
            // Stores the user name, then posts message 1, which shows the first poster only if one
            // is already in the list.
            if (requestName.equals("GetBusinessByID")) {
                try {
                    JSONObject jsonobject = new JSONObject(response);
                    String flag = jsonobject.getString("ResultFlag");
                    if (flag.equals("1")) {
                        JSONObject jsonss = jsonobject.getJSONObject("ResultData");
                        userName= jsonss.getString("UserName");
                        Message message = new Message();
                        message.what =1;
                        handler.sendEmptyMessage(message.what);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            else if(requestName.equals("GetUserInfoByID")){
                try {
                    JSONObject object = new JSONObject(response);
                    String flag = object.getString("ResultFlag");
                    if (flag.equals("1")) {
                        JSONObject obj = object.getJSONObject("ResultData");
                        yaoqingma=   obj.getString("UniqueNumber");//邀请码
                        RequestClass.GetInvitationImg(mInterface,YaoQingMaNewActivity.this);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            else if (requestName.equals("GetInvitationImg")) {
                LogUtils.d("邀请码",response);
                try {
                    JSONObject object = new JSONObject(response);
                    String flag = object.getString("ResultFlag");
                    if (flag.equals("1")) {
                         String image1=object.getString("ResultData");
                         // The reply is one string of image paths joined by ';'.
                         dataList=image1.split(";");
                        erWeiMaString="eee2016&"+uid+"&"+userName;
                        // The QR code encodes a URL carrying the uid; drawing it also starts the
                        // poster downloads.
                        createErWeiMaImage2("http://www.app-server.example/BarterBusiness/Trans/TransForm.aspx?uid="+uid);

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }

    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.btn_next:
                // Example with 3 posters: num goes 2, 3, 4, giving num%3 = 2, 0, 1 and indices 1,
                // 2 (the zero case maps to the last poster), then 0, so the clicks cycle through
                // the list.
                num++;
                if(bitmaplist.size()>0){
                    if(num%bitmaplist.size()==0){
                        LogUtils.d("图片地址",bitmaplist.get(bitmaplist.size()-1));
                        img_bg.setImageBitmap(bitmaplist.get(bitmaplist.size()-1));
                        bitmapShow= bitmaplist.get(bitmaplist.size()-1);
                    }else{
                        LogUtils.d("图片地址",bitmaplist.get(num%bitmaplist.size()-1));
                        img_bg.setImageBitmap(bitmaplist.get(num%bitmaplist.size()-1));
                        bitmapShow= bitmaplist.get(num%bitmaplist.size()-1);
                    }
                }


                break;
            case R.id.txt_show:
                showShare();

                break;
        }
    }


    /**
     * Writes bmp as a JPEG of quality 60 named by the current millisecond time into a folder named
     * appName at the external storage root, then asks the media scanner to index it. Returns true
     * and records the path in image only when compress reports success; an IOException returns
     * false.
     */
    public boolean saveImageToGallery(Context context, Bitmap bmp, String appName) {
        // 首先保存图片

        String savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + appName;

        File filePath = new File(savePath);
        if (!filePath.exists()) {
            // mkdir creates only this one level; if the folder cannot be made, opening the stream
            // below throws and the method returns false.
            filePath.mkdir();
        }

        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(filePath, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            boolean isSuccess = bmp.compress(Bitmap.CompressFormat.JPEG, 60, fos);
            fos.flush();
            fos.close();
            // 最后通知图库更新
            Uri uri = Uri.fromFile(file);
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            if (isSuccess){
                image=file.getPath();
                return true;
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 创建一张二维码图片，并开始加载背景图片
     *
     * @param url
     *            二维码中要展示的内容
     */
    public  void createErWeiMaImage2(String url) {

        try {
            // A null or empty url returns at once, so no QR code is drawn and no download starts.
            if (url == null || "".equals(url) || url.length() < 1) {
                return;
            }

            Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");

            // 图像数据转换，使用了矩阵转换
            QRCodeWriter writer = new QRCodeWriter();
            // The matrix is requested at QR_WIDTH by QR_HEIGHT, so the pixel loop below can index
            // it directly.
            BitMatrix bitMatrix = writer.encode(url, BarcodeFormat.QR_CODE,
                    QR_WIDTH, QR_HEIGHT, hst);

            // Pixels are stored row by row at y*QR_WIDTH + x; with a side of 204, the point (3, 2)
            // lands at index 411.
            int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
            // 下面这里按照二维码的算法，逐个生成二维码的图片，
            // 两个for循环是图片横列扫描的结果
            for (int y = 0; y < QR_HEIGHT; y++) {
                for (int x = 0; x < QR_WIDTH; x++) {
                    if (bitMatrix.get(x, y)) {
                        // Set modules become opaque black and all others opaque white.
                        pixels[y * QR_WIDTH + x] = 0xff000000;
                    } else {
                        pixels[y * QR_WIDTH + x] = 0xffffffff;
                    }
                }
            }
            bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT,
                    Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
            // Downloads run one after another on a new thread, since Android rejects network
            // access on the main thread; dataList has already been filled before this method is
            // called.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    for (int i=0;i<dataList.length;i++){
                        imagePath="http://res.app-server.example"+dataList[i];
                        getPicture(imagePath);
                    }
                }
            }).start();



        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取网络图片
     * @param imageurl 图片网络地址
     * @return Bitmap 返回位图
     */
    public Bitmap getPicture(String imageurl) {
        // If the connection or decoding fails, bm stays null and is still passed on to ImageUtil
        // below.
        Bitmap bm= null;
        InputStream is = null;
        try {
            URL url = new URL(imageurl);
            URLConnection conn = url.openConnection();
            conn.connect();
            is = conn.getInputStream();

            bm = BitmapFactory.decodeStream(is);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Stamps the QR bitmap onto the downloaded image at erWeiMaHeight.
        Bitmap news_pic= ImageUtil.createWaterMaskCustom(bm, bitmap, erWeiMaHeight);

        // Draws the invitation code text at size 15 in the theme color at yaoQingMaHeight.
        news_pic = ImageUtil.drawTextToCustom(YaoQingMaNewActivity.this, news_pic, "邀请码:"+yaoqingma, 15, getResources().getColor( R.color.theme_color), yaoQingMaHeight);

        bitmaplist.add(news_pic);
        // Only the first poster to arrive triggers the display message; later ones just join the
        // list for btn_next.
        if (bitmaplist.size()==1){
            Message message = new Message();
            message.what = 1;
            handler.sendEmptyMessage(message.what);
        }
        // Returns the raw download, not the composed poster kept in bitmaplist.
        return bm;
    }



    //删除指定文件夹下所有文件
    public  void deleteFile(File file) {
        // For a folder, a media-scan broadcast is sent for every entry, but only plain files are
        // deleted; subfolders and the folder itself remain.
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            }
            else if (file.isDirectory()) {
                File files[] = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    scanIntent.setData(Uri.fromFile(files[i]));
                    sendBroadcast(scanIntent);
                    if (files[i].isFile())
                    deleteFile(files[i]);
                }
            }

        }
    }
    public  class OneKeyShareCallback implements PlatformActionListener {
        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            // After a successful share, the "yiyishare" folder that the QQ branch writes into is
            // cleared.
            File file=new   File(Environment.getExternalStorageDirectory()+"/"+"yiyishare");
            deleteFile(file);

        }

        /**
         * Errors and cancels do nothing, so a file saved for QQ stays on disk.
         */
        @Override
        public void onError(Platform platform, int i, Throwable throwable) {

        }

        @Override
        public void onCancel(Platform platform, int i) {

        }
    }
    public class ShareContentCustomizeDemo implements ShareContentCustomizeCallback {

        /**
         * @param platform 点击分享的平台
         * @param cpp    根据请求所创建的ShareParams实例
         */
        @Override
        public void onShare(Platform platform, Platform.ShareParams cpp) {
            // Content is set per target platform; other platforms get the parameters unchanged.
            String name = platform.getName();//微信分享
            if (Wechat.NAME.equals(name) || WechatMoments.NAME.equals(name)) {
                // WeChat and Moments receive the shown poster as image data, with the text and
                // title fields cleared.
                cpp.setShareType(Platform.SHARE_IMAGE);
                cpp.setText(null);
                cpp.setTitle(null);
                cpp.setTitleUrl(null);
                cpp.setImageData(bitmapShow);

            }else if (QQ.NAME.equals(name)){
                //qq分享
                UIHelper2.showDialogForLoading(YaoQingMaNewActivity.this,"加载中",false);
                // QQ is given a file path, so the shown image is first saved into "yiyishare" and
                // its path is read from image; the loading dialog covers only this save.
                boolean isSuccess = saveImageToGallery(YaoQingMaNewActivity.this,((BitmapDrawable)img_bg.getDrawable()).getBitmap(),"yiyishare");
                if (isSuccess) {
                    UIHelper2.hideDialogForLoading();
                    cpp.setShareType(Platform.SHARE_IMAGE);
                    cpp.setText(null);
                    cpp.setTitle(null);
                    cpp.setImagePath(image);

                } else {
                    // On failure the share parameters are left unchanged and only a toast is
                    // shown.
                    UIHelper2.hideDialogForLoading();
                    Toast.makeText(YaoQingMaNewActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
