/*
 * Pages through loan-goods applications in a pull-to-refresh list, and lets a row's action pick
 * photos, upload each one and submit the joined upload paths for that row. onCreate reads the
 * Intent extras and the stored uid and IsAgentHeHuoRen flag, requests page 1, binds ShenPiAdapter2
 * to the shared list and registers with EventBus, which onDestroy undoes. mInterface turns list
 * replies into row maps, with a field set chosen by IsAgentHeHuoRen, and switches the footer and
 * pull modes. operate stores the row's GID and opens the picker. onActivityResult decodes scaled
 * bitmaps and hands each to LoadPic. Once every selected image has uploaded,
 * AgentHeHuoRenExamineLoanGoodsList is sent, and a successful reply closes the screen.
 */
package com.valsazo.qibangyilian.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbToastUtil;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.adapter.ShenPiAdapter2;
import com.valsazo.qibangyilian.api.SystemBar;
import com.valsazo.qibangyilian.tool.GlideEngine;
import com.valsazo.qibangyilian.tool.AES;
import com.valsazo.qibangyilian.tool.ImageTools;
import com.valsazo.qibangyilian.tool.MessageEvent;
import com.valsazo.qibangyilian.tool.RequestClass;
import com.valsazo.qibangyilian.tool.RequestInterface;
import com.valsazo.qibangyilian.tool.UIHelper2;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DaiHuoShenQiActivity extends Activity implements View.OnClickListener, ShenPiAdapter2.OperateInterface {
    private String nameTitle;
    private ListView mRefreshListView;
    private View footView;
    private PullToRefreshListView listView;
    private String method;
    String city, area;
    private String uid_str;
    String UserType;
    /**
     * Backing rows for the adapter. Every row has imageUrl, goodsName and price. In the
     * IsAgentHeHuoRen "1" layout, rows also carry Date, Date2, GID and OrderState. The list is
     * cleared by pull-down and by the refresh event.
     */
    List<Map<String, String>> list = new ArrayList<>();
    ShenPiAdapter2 adapter;
    private String OpType = "1";
    /**
     * One-based page index, sent with a page size of 10. Pull-down and the refresh event reset it
     * to 1, and pull-up increments it.
     */
    int pageNo = 1;
    private ImageView img_gone;
    private String IsAgentHeHuoRen;
    private String GID;
    private String imageBase64Str;
    /**
     * Semicolon-joined ResultData of the uploads in the current selection. It is null until the
     * first success.
     */
    private String image_account_url;
    List<LocalMedia> selectList;
    private int num = 0;
    /**
     * Counts successful uploads in the current selection and is compared with selectList.size() to
     * trigger the final submit.
     */
    private int doneNum = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_goods);
        //获取传递过来的值
        Intent intent = getIntent();
        nameTitle = intent.getStringExtra("nameTitle");
        method = intent.getStringExtra("method");
        city = intent.getStringExtra("City");
        area = intent.getStringExtra("Area");
        UserType = intent.getStringExtra("UserType");
        SharedPreferences sp = getSharedPreferences("settings", Context.MODE_PRIVATE);
        uid_str = sp.getString("uid", "");
        IsAgentHeHuoRen = sp.getString("IsAgentHeHuoRen","");
        initView();
        // Shows the refresh spinner right away. onRequestSuccess stops it with onRefreshComplete
        // whatever the action.
        listView.setRefreshing(true);
        RequestClass.BusinessGetApplyloadGoodsList(mInterface, uid_str, OpType,UserType,pageNo, 10, this);
        adapter = new ShenPiAdapter2(DaiHuoShenQiActivity.this, list);
        adapter.setOperateInterface(this);
        listView.setAdapter(adapter);
        // Registration is what lets onEventMainThread receive MessageEvents. It is paired with the
        // unregister in onDestroy.
        EventBus.getDefault().register(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the picker is processed. A cancelled pick leaves GID and the
        // upload state untouched.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // 图片选择
                case PictureConfig.CHOOSE_REQUEST:
                    // 图片选择结果回调
                    selectList = PictureSelector.obtainMultipleResult(data);
                    // Resets the accumulated paths and the success count so a new selection never
                    // mixes with an earlier one.
                    image_account_url = null;
                    doneNum = 0;
                    //压缩图片
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = false;
                    int width = 200;
                    int height = 200;
                    // The same Options object is reused for every image. decodeScaledBitmap
                    // recomputes inSampleSize from each file's own bounds before decoding.
                    options.inSampleSize = calculateInSampleSize(options, width, height);
                    List<Bitmap> listbit = new ArrayList<>();

                    //循环图片
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        for (int i = 0; i < selectList.size(); i++) {
                            num = i;
                            LogUtils.d("图片数量", i);
                            Bitmap bm = decodeScaledBitmap(selectList.get(i).getAndroidQToPath(), options, width, height);
                            listbit.add(bm);
                            // An unreadable file decodes to null, so it gets a toast and no
                            // upload.
                            if (bm == null) {
                                Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
                                continue;
                            }
                            // The bitmap is encoded at quality argument 80, then recycled to free
                            // its pixel memory, since only the string is uploaded.
                            imageBase64Str = ImageTools.bitmaptoString(listbit.get(i), 80);
                            bm.recycle();
                            LoadPic(imageBase64Str,num);
                        }
                    }else{
                        for (int i = 0; i < selectList.size(); i++) {
                            num = i;
                            LogUtils.d("图片数量", i);
                            Bitmap bm = decodeScaledBitmap(selectList.get(i).getPath(), options, width, height);
                            listbit.add(bm);
                            if (bm == null) {
                                Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
                                continue;
                            }
                            imageBase64Str = ImageTools.bitmaptoString(listbit.get(i), 80);
                            bm.recycle();
                            LoadPic(imageBase64Str,num);

                        }
                    }

                    break;
            }
        }
    }

    /**
     * Two-pass decode: the bounds-only pass fills outWidth and outHeight without allocating
     * pixels, the sample size is derived from them, and the second pass decodes for real.
     * BitmapFactory returns null if the file cannot be decoded.
     */
    private static Bitmap decodeScaledBitmap(String path, BitmapFactory.Options options, int reqWidth, int reqHeight) {
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Returns a power of two that keeps both halved dimensions above the target. For 1600x1200
     * with a 200x200 target, the halves are 800x600: 1 becomes 2 (800, 600 > 200), 2 becomes 4
     * (400, 300 > 200), and 4 stops because 200 is not > 200, so the image decodes at 400x300. If
     * either side is already within the target, the result is 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // 源图片的高度和宽度
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            // 取2的幂，直到一半宽高除以它不再同时大于目标宽高
            while (halfHeight / inSampleSize > reqHeight && halfWidth / inSampleSize > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    @Override
    public void operate(String values) {
        GID = values;
        // 进入相册
        PictureSelector.create(DaiHuoShenQiActivity.this)
                .openGallery(PictureMimeType.ofImage()).imageEngine(GlideEngine.createGlideEngine())
                .selectionMode(PictureConfig.MULTIPLE)//多选
                .maxSelectNum(8)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /**
     * Posts one base64 image as the HeadImage, FileName and Type "19" form fields. The query
     * string is the AES-encrypted "method=LoadPic". The num parameter is used only in a log line.
     */
    private void LoadPic(String imageBase64Str, int num) {
        try {
            String message = "method=" + "LoadPic";
            String UrlPath = "http://www.shop.example/WebService/BarterWS.aspx?" + AES.Encrypt(message, "AES_KEY_PLACEHOLDER", "AES_IV_PLACEHOLDER");
            final AbRequestParams params = new AbRequestParams();
            params.put("HeadImage", imageBase64Str);
            params.put("FileName", "ImgHead.jpg");
            params.put("Type", "19");
            AbHttpUtil.getInstance(this).post(UrlPath, params, new AbStringHttpResponseListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onFinish() {
                    // The loading dialog is hidden here on every outcome, and also at the start of
                    // onSuccess.
                    UIHelper2.hideDialogForLoading();
                }

                @Override
                public void onSuccess(int statusCode, String resutl) {
                    LogUtils.d("图片数据", resutl);
                    try {
                        UIHelper2.hideDialogForLoading();
                        // An empty body only toasts and is not counted toward doneNum.
                        if (resutl.equals("")) {
                            AbToastUtil.showToast(DaiHuoShenQiActivity.this, "暂无数据");
                        } else {
                            JSONObject jsonObject = new JSONObject(resutl);
                            if (jsonObject.getString("ResultFlag").equals("1")) {
                                Toast.makeText(DaiHuoShenQiActivity.this, "上传成功!", Toast.LENGTH_SHORT).show();
                                // Paths are joined in the order replies arrive, e.g. "a.jpg" then
                                // "b.jpg" gives "a.jpg;b.jpg".
                                if(image_account_url==null){
                                    image_account_url = jsonObject.getString("ResultData");
                                }else{
                                    image_account_url = image_account_url+";" + jsonObject.getString("ResultData");
                                }
                                LogUtils.d("大小",""+selectList.size()+"&&&&&&&&&&&"+(num+1));
                                doneNum++;
                                // The submit fires on the success that makes the count match, e.g.
                                // the third success when three images were picked.
                                if(selectList.size()==doneNum){
                                    LogUtils.d("图片地址99999",image_account_url);
                                    RequestClass.AgentHeHuoRenExamineLoanGoodsList(mInterface,GID,uid_str,image_account_url,DaiHuoShenQiActivity.this);
                                }
                            } else {
                                Toast.makeText(DaiHuoShenQiActivity.this, jsonObject.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, String content, Throwable error) {
                    // A failed upload is not counted, so the submit for that selection does not
                    // fire.
                    Toast.makeText(DaiHuoShenQiActivity.this, "上传失败!", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            // Errors while encrypting the query or building the request are printed, and that
            // image is not uploaded.
            e.printStackTrace();
        }
    }

    RequestInterface mInterface = new RequestInterface() {

        @Override
        public void onRequestSuccess(String results, String actionName) {
            // Stops the pull-to-refresh spinner for any reply before the action is checked.
            listView.onRefreshComplete();
            try {
                LogUtils.d("数据",results);
                if (actionName.equals("BusinessGetApplyloadGoodsList")) {
                    // IsAgentHeHuoRen "1" reads the Business* fields, the Huan/Jie amounts, both
                    // date ranges, Id and OrderState. Any other value reads the AgentHeHuoRen*
                    // fields and Jie only.
                    if("1".equals(IsAgentHeHuoRen)){
                        JSONObject jsonObject = new JSONObject(results);
                        if (jsonObject.getString("ResultFlag").equals("1")) {
                            // 解析商品信息
                            JSONArray goodsarr = jsonObject.getJSONArray("ResultData");
                            for (int i = 0; i < goodsarr.length(); i++) {
                                Map<String, String> map = new HashMap<>();
                                JSONObject goodobj = goodsarr.getJSONObject(i);
                                String imageUrl = goodobj.getString("BusinessHeadImg");
                                String imageUrl2 = goodobj.getString("BusinessTrueName");
                                String encashmentNum = goodobj.getString("Huan");
                                String price;
                                // An empty Huan is shown as 0, e.g. Huan "" with Jie "500" gives
                                // "还/借:¥0/¥500", and Huan "200" gives "还/借:¥200/¥500".
                                if(encashmentNum.isEmpty()){
                                    price = "还/借:¥0/¥"+goodobj.getString("Jie");
                                }else{
                                    // 设置价格
                                    price = "还/借:¥"+goodobj.getString("Huan")+"/¥" +goodobj.getString("Jie");
                                }
                                GID = goodobj.getString("Id");
                                // The server returns a relative image path, so it is prefixed with
                                // the image host.
                                map.put("imageUrl", "http://img.shop.example" + imageUrl);
                                // 设置自由还款日期
                                map.put("Date", "自由还贷日期:"+goodobj.getString("FreeRepaymentTimeStart")+"-"+goodobj.getString("FreeRepaymentTimeEnd"));
                                // 设置强制还款日期
                                map.put("Date2", "强制还贷日期:"+goodobj.getString("ForceRepaymentTimeStart")+"-"+goodobj.getString("ForceRepaymentTimeEnd"));
                                map.put("goodsName", imageUrl2);
                                map.put("price", price);
                                map.put("GID", GID);
                                map.put("OrderState",goodobj.getString("OrderState"));


                                // Rows are appended, so pull-up pages accumulate after what is
                                // already shown.
                                list.add(map);

                            }
                            // 刷新商品列表
                            adapter.notifyDataSetChanged();
                            // An empty page marks the end. The footer is removed before it is
                            // added so it never appears twice, and pull-up is switched off. A
                            // non-empty page drops the footer and enables both pull directions
                            // again.
                            if (goodsarr.length() == 0) {
                                mRefreshListView.removeFooterView(footView);
                                mRefreshListView.addFooterView(footView);
                                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            } else {
                                mRefreshListView.removeFooterView(footView);
                                listView.setMode(PullToRefreshBase.Mode.BOTH);
                            }

                        } else {

                            // When ResultFlag is not "1", the list is left as it was.
                            listView.onRefreshComplete();
                        }
                        // The empty-state image depends on the whole list, so an empty later page
                        // still keeps the earlier rows visible.
                        if (list.size() == 0) {
                            img_gone.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        } else {
                            img_gone.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                        }
                    }else{
                        JSONObject jsonObject = new JSONObject(results);
                        if (jsonObject.getString("ResultFlag").equals("1")) {
                            // 解析商品信息
                            JSONArray goodsarr = jsonObject.getJSONArray("ResultData");
                            for (int i = 0; i < goodsarr.length(); i++) {
                                Map<String, String> map = new HashMap<>();
                                JSONObject goodobj = goodsarr.getJSONObject(i);
                                String imageUrl = goodobj.getString("AgentHeHuoRenHeadImg");
                                String imageUrl2 = goodobj.getString("AgentHeHuoRenTrueName");
                                // 设置价格
                                String price = goodobj.getString("Jie");
                                // Rows in this layout carry only imageUrl, goodsName and price,
                                // with price as the raw Jie value.
                                map.put("imageUrl", "http://img.shop.example" + imageUrl);
                                map.put("goodsName", imageUrl2);
                                map.put("price", price);

                                list.add(map);

                            }
                            // 刷新商品列表
                            adapter.notifyDataSetChanged();
                            if (goodsarr.length() == 0) {
                                mRefreshListView.removeFooterView(footView);
                                mRefreshListView.addFooterView(footView);
                                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            } else {
                                mRefreshListView.removeFooterView(footView);
                                listView.setMode(PullToRefreshBase.Mode.BOTH);
                            }

                        } else {

                            listView.onRefreshComplete();
                        }
                        if (list.size() == 0) {
                            img_gone.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        } else {
                            img_gone.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                        }
                    }

                } else if (actionName.equals("AgentHeHuoRenExamineLoanGoodsList")) {
                    // Every submit reply toasts ResultMsg, but only ResultFlag "1" closes the
                    // screen.
                    UIHelper2.hideDialogForLoading();
                    try {
                        JSONObject jsonObject = new JSONObject(results);
                        ToastUtils.showShort(jsonObject.getString("ResultMsg"));
                        if(jsonObject.getString("ResultFlag").equals("1")){
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            } catch (JSONException e) {
                // A malformed list reply is printed and the list keeps its current rows.
                e.printStackTrace();
            }
        }
    };



    /**
     * Runs on the main thread. The refresh message restarts from page 1, and the home message
     * closes this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageEvent event) {
        // 这里的onEventMainThread()方法名可以随便命名，方法必须是public,void类型，而且只能有一个参数，
        String msg = event.getMessage();
        if (msg.equals("刷新新店入驻页面")) {
            pageNo=1;
            list.clear();
            // 获取商品信息
            RequestClass.BusinessGetApplyloadGoodsList(mInterface, uid_str, OpType,UserType,pageNo, 10, DaiHuoShenQiActivity.this);
        } else if (msg.equals("返回首页")) {
            DaiHuoShenQiActivity.this.finish();
        }

    }

    private void initView() {
        SystemBar.initSystemBar(this);
        ImageView iv_back = (ImageView) findViewById(R.id.back);
        img_gone = findViewById(R.id.img_gone);
        TextView toptext = (TextView) findViewById(R.id.tv_name);
        // 添加头部监听
        iv_back.setOnClickListener(this);
        toptext.setText(nameTitle);
        // 初始化商品列表
        listView = (PullToRefreshListView) findViewById(R.id.pull_refresh_listview);
        // The footer is inflated once and reused, and shown only after an empty page.
        footView = View.inflate(DaiHuoShenQiActivity.this, R.layout.listview_footview, null);
        // Footers attach to the inner ListView that PullToRefreshListView wraps.
        mRefreshListView = listView.getRefreshableView();

        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            // 下拉刷新
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Rows are cleared and the adapter notified before the request, so stale rows
                // vanish while page 1 loads.
                pageNo = 1;
                list.clear();
                adapter.notifyDataSetChanged();
                RequestClass.BusinessGetApplyloadGoodsList(mInterface, uid_str, OpType,UserType,pageNo, 10, DaiHuoShenQiActivity.this);

            }

            // 上拉加载
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Requests the next page, whose rows are appended by mInterface.
                pageNo++;
                RequestClass.BusinessGetApplyloadGoodsList(mInterface, uid_str, OpType,UserType,pageNo, 10, DaiHuoShenQiActivity.this);

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the back view is wired to this listener.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }
}
