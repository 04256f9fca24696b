package com.valsazo.qibangyilian.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbToastUtil;
import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.adapter.ImagePublishAdapter;
import com.valsazo.qibangyilian.adapter.YiZhangImagePublishAdapter;
import com.valsazo.qibangyilian.api.SystemBar;
import com.valsazo.qibangyilian.model.ImageItem;
import com.valsazo.qibangyilian.tool.AES;
import com.valsazo.qibangyilian.tool.ActionSheet;
import com.valsazo.qibangyilian.tool.RequestClass;
import com.valsazo.qibangyilian.tool.RequestInterface;
import com.valsazo.qibangyilian.tool.UIHelper2;
import com.valsazo.qibangyilian.tool.UpdateImg;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资料图片上传。extra "tag" 说明上传什么，"number" 是最多几张，"phone" 是资料所属商家的手机号（没有时用
 * 自己的 UserName）。图片逐张 LoadPic 上传，全部返回后以 ";" 连起提交：tag "5" 是代理/合伙人申请增加提货
 * 额度（AgentHeHuoRenApplyAddTakeDeliveryEdu），其余 tag 作为 Type 提交商家验证资料（AgentLoadBusinessMaterial）。
 * mDataList 是静态的，ImageZoomActivity 直接在上面删除或裁剪。
 */
public class UpdatePictureActivity extends AppCompatActivity implements View.OnClickListener, ActionSheet.MenuItemClickListener {
    private static final int REQCAMERA = 688;
    public static List<ImageItem> mDataList = new ArrayList<ImageItem>();
    private List<String> image_account_urlList = new ArrayList<String>();
    private SharedPreferences setting;
    private GridView mGridView;
    private BaseAdapter mAdapter;
    private String uid, tag, phone;
    private int number;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_picture);
        setting = getSharedPreferences("settings", 0);
        uid = setting.getString("uid", "");
        tag = getIntent().getStringExtra("tag");
        number = getIntent().getIntExtra("number", 8);
        phone = getIntent().getStringExtra("phone");
        if (phone == null) {
            phone = setting.getString("UserName", "");
        }
        initViews();
    }

    private void initViews() {
        SystemBar.initSystemBar(this);
        ImageView back = (ImageView) findViewById(R.id.back);
        TextView tv_name = (TextView) findViewById(R.id.tv_name);
        TextView tv_commit = (TextView) findViewById(R.id.tv_commit);
        mGridView = (GridView) findViewById(R.id.gridview);
        back.setOnClickListener(this);
        tv_commit.setOnClickListener(this);
        tv_name.setText(getTitleText());

        mDataList.clear();
        mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // 只传一张时用单张的格子，添加格在选了图片后消失
        if (number == 1) {
            mAdapter = new YiZhangImagePublishAdapter(this, mDataList);
        } else {
            mAdapter = new ImagePublishAdapter(this, mDataList);
        }
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == mDataList.size()) {
                    if (mDataList.size() >= number) {
                        Toast.makeText(UpdatePictureActivity.this, "最多上传" + number + "张图片", Toast.LENGTH_SHORT).show();
                    } else {
                        setTheme(R.style.ActionSheetStyleIOS7);
                        showActionSheet();
                    }
                } else {
                    Intent intent = new Intent(UpdatePictureActivity.this, ImageZoomActivity.class);
                    intent.putExtra("current_img_position", position);
                    startActivity(intent);
                }
            }
        });
    }

    private String getTitleText() {
        if ("1".equals(tag)) {
            return "营业执照";
        } else if ("2".equals(tag)) {
            return "店铺实景图";
        } else if ("3".equals(tag)) {
            return "易易部落企业会员协议认证";
        } else if ("4".equals(tag)) {
            return "企业会员产品清单认证";
        } else if ("5".equals(tag)) {
            return "申请增加提货额度";
        } else if ("22".equals(tag)) {
            return "客户见证";
        }
        return "上传图片";
    }

    public void showActionSheet() {
        ActionSheet actionSheet = new ActionSheet(this);
        actionSheet.setCancelButtonTitle("取消");
        actionSheet.addItems("拍照", "从相册中选取");
        actionSheet.setItemClickListener(this);
        actionSheet.setCancelableOnTouchMenuOutside(true);
        actionSheet.showMenu();
    }

    @Override
    public void onItemClick(int itemPosition) {
        if (itemPosition == 0) {
            startActivityForResult(new Intent(this, UseCameraActivity.class), REQCAMERA);
        } else if (itemPosition == 1) {
            GalleryFinal.openGalleryMuti(1, new FunctionConfig.Builder().setMutiSelectMaxSize(number - mDataList.size()).build(), mOnHanlderResultCallback);
        }
    }

    private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
            for (int i = 0; i < resultList.size(); i++) {
                if (mDataList.size() < number) {
                    ImageItem item = new ImageItem();
                    item.sourcePath = resultList.get(i).getPhotoPath();
                    mDataList.add(item);
                }
            }
            mAdapter.notifyDataSetChanged();
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == REQCAMERA && mDataList.size() < number) {
            String path = data.getStringExtra("image_path");
            if (!TextUtils.isEmpty(path)) {
                ImageItem item = new ImageItem();
                item.sourcePath = path;
                mDataList.add(item);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // ImageZoomActivity 打开时把标志置 "0"，回来时按删改后的列表重画
        if (setting.getString("isdeleteorchoosepic", "").equals("0")) {
            SharedPreferences.Editor editor = setting.edit();
            editor.putString("isdeleteorchoosepic", "3");
            editor.commit();
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tv_commit:
                if (mDataList.size() == 0) {
                    Toast.makeText(this, "请选择图片", Toast.LENGTH_SHORT).show();
                    return;
                }
                UIHelper2.showDialogForLoading(this, "加载中...", false);
                image_account_urlList.clear();
                final List<String> paths = new ArrayList<String>();
                for (int i = 0; i < mDataList.size(); i++) {
                    paths.add(mDataList.get(i).sourcePath);
                }
                // 压缩和 Base64 在子线程里做，每张做完交给主线程上传
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < paths.size(); i++) {
                            String img = UpdateImg.getimage(paths.get(i));
                            Message message = mHandler.obtainMessage(6, paths.size(), 0, UpdateImg.file2String(new File(img)));
                            mHandler.sendMessage(message);
                        }
                    }
                }).start();
                break;
        }
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 6) {
                LoadPicZiZhi((String) msg.obj, msg.arg1);
            }
        }
    };

    /**
     * 上传一张图片；返回的路径凑齐 size 张后提交
     */
    private void LoadPicZiZhi(String imageBase64Str, final int size) {
        try {
            String url = "http://api.example/WebService/BarterWS.aspx?" + AES.Encrypt("method=LoadPic", "AES_KEY_PLACEHOLDER", "AES_IV_PLACEHOLDER");
            AbRequestParams params = new AbRequestParams();
            params.put("HeadImage", imageBase64Str);
            params.put("FileName", "ImgHead.jpg");
            params.put("Type", "14");
            AbHttpUtil.getInstance(this).post(url, params, new AbStringHttpResponseListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onFinish() {
                }

                @Override
                public void onFailure(int statusCode, String content, Throwable error) {
                    UIHelper2.hideDialogForLoading();
                }

                @Override
                public void onSuccess(int statusCode, String content) {
                    try {
                        if (content.equals("")) {
                            UIHelper2.hideDialogForLoading();
                            AbToastUtil.showToast(UpdatePictureActivity.this, "暂无数据");
                        } else {
                            JSONObject jsonObject = new JSONObject(content);
                            if (jsonObject.getString("ResultFlag").equals("1")) {
                                image_account_urlList.add(jsonObject.getString("ResultData") + ";");
                                if (size == image_account_urlList.size()) {
                                    String imgs = "";
                                    for (int i = 0; i < image_account_urlList.size(); i++) {
                                        imgs += image_account_urlList.get(i);
                                    }
                                    if ("5".equals(tag)) {
                                        RequestClass.AgentHeHuoRenApplyAddTakeDeliveryEdu(mInterface, uid, imgs, UpdatePictureActivity.this);
                                    } else {
                                        RequestClass.AgentLoadBusinessMaterial(mInterface, uid, phone, tag, imgs, UpdatePictureActivity.this);
                                    }
                                }
                            } else {
                                UIHelper2.hideDialogForLoading();
                                Toast.makeText(UpdatePictureActivity.this, jsonObject.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                            }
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

    RequestInterface mInterface = new RequestInterface() {
        @Override
        public void onRequestSuccess(String result, String requestName) {
            switch (requestName) {
                case "AgentHeHuoRenApplyAddTakeDeliveryEdu":
                case "AgentLoadBusinessMaterial":
                    UIHelper2.hideDialogForLoading();
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        Toast.makeText(UpdatePictureActivity.this, jsonObject.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                        if (jsonObject.getString("ResultFlag").equals("1")) {
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UIHelper2.hideDialogForLoading();
    }
}
