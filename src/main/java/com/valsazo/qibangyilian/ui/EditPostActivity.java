package com.valsazo.qibangyilian.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.valsazo.qibangyilian.activity.BusinessCustomGoodsTypeActivity;
import com.valsazo.qibangyilian.adapter.ImagePublishAdapter;
import com.valsazo.qibangyilian.api.SystemBar;
import com.valsazo.qibangyilian.model.ImageItem;
import com.valsazo.qibangyilian.tool.AES;
import com.valsazo.qibangyilian.tool.ActionSheet;
import com.valsazo.qibangyilian.tool.MessageEvent;
import com.valsazo.qibangyilian.tool.RequestClass;
import com.valsazo.qibangyilian.tool.RequestInterface;
import com.valsazo.qibangyilian.tool.UIHelper2;
import com.valsazo.qibangyilian.tool.UpdateImg;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 写帖子。类型取自 GetStateBarTypeList；图片逐张 LoadPic 上传后，与标题、内容、类型、电话和关联产品一起
 * 以 AddMyStateBar 发布（与 UpdatePostActivity 的 UpdateMyStateBar 同样的加密 POST）。extra "isMyPost"
 * 为 "1" 时是从“我的帖子”来的，发布后回到那里；否则打开“我的帖子”。
 */
public class EditPostActivity extends AppCompatActivity implements View.OnClickListener, ActionSheet.MenuItemClickListener {
    private static final int REQCAMERA = 688;
    private List<ImageItem> mDataList = new ArrayList<ImageItem>();
    private List<String> image_account_urlList = new ArrayList<String>();
    private ImagePublishAdapter mAdapter;
    private EditText et_tittle, et_content, et_phone;
    private TextView tv_selecttype, tv_link;
    private String uid, isMyPost;
    private String typeId = "";
    private String LinkGoodsId = "";
    private String[] typeNames = new String[0];
    private String[] typeIds = new String[0];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_post);
        SharedPreferences setting = getSharedPreferences("settings", 0);
        uid = setting.getString("uid", "");
        isMyPost = getIntent().getStringExtra("isMyPost");
        initViews(setting.getString("UserType", ""));
        RequestClass.GetStateBarTypeList(mInterface, this);
        EventBus.getDefault().register(this);
    }

    private void initViews(String userType) {
        SystemBar.initSystemBar(this);
        ImageView back = (ImageView) findViewById(R.id.back);
        TextView tv_commit = (TextView) findViewById(R.id.tv_commit);
        et_tittle = (EditText) findViewById(R.id.et_tittle);
        et_content = (EditText) findViewById(R.id.et_content);
        et_phone = (EditText) findViewById(R.id.et_phone);
        tv_selecttype = (TextView) findViewById(R.id.tv_selecttype);
        tv_link = (TextView) findViewById(R.id.tv_link);
        RelativeLayout rl_add_product = (RelativeLayout) findViewById(R.id.rl_add_product);
        GridView mGridView = (GridView) findViewById(R.id.gridview);
        back.setOnClickListener(this);
        tv_commit.setOnClickListener(this);
        tv_selecttype.setOnClickListener(this);
        rl_add_product.setOnClickListener(this);
        // 只有商家有产品可关联
        rl_add_product.setVisibility(TextUtils.equals("1", userType) ? View.VISIBLE : View.GONE);

        mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        mAdapter = new ImagePublishAdapter(this, mDataList);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                if (position == mDataList.size()) {
                    setTheme(R.style.ActionSheetStyleIOS7);
                    showActionSheet();
                } else {
                    new AlertDialog.Builder(EditPostActivity.this).setMessage("是否删除该图片?")
                            .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    mDataList.remove(position);
                                    mAdapter.notifyDataSetChanged();
                                }
                            }).setNegativeButton("取消", null).show();
                }
            }
        });
    }

    public void showActionSheet() {
        ActionSheet as = new ActionSheet(this);
        as.setCancelButtonTitle("取消");
        as.addItems("拍照", "从相册中选取");
        as.setItemClickListener(this);
        as.setCancelableOnTouchMenuOutside(true);
        as.showMenu();
    }

    @Override
    public void onItemClick(int itemPosition) {
        if (itemPosition == 0) {
            startActivityForResult(new Intent(this, UseCameraActivity.class), REQCAMERA);
        } else if (itemPosition == 1) {
            GalleryFinal.openGalleryMuti(1, new FunctionConfig.Builder().setMutiSelectMaxSize(8).build(), mOnHanlderResultCallback);
        }
    }

    private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
            for (int i = 0; i < resultList.size(); i++) {
                if (mDataList.size() < 9) {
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
        if (resultCode == RESULT_OK && requestCode == REQCAMERA && mDataList.size() < 9) {
            String path = data.getStringExtra("image_path");
            if (!TextUtils.isEmpty(path)) {
                ImageItem item = new ImageItem();
                item.sourcePath = path;
                mDataList.add(item);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageEvent messageEvent) {
        String msg = messageEvent.getMessage();
        if (msg.contains("添加邦吧产品")) {
            LinkGoodsId = msg.replace("添加邦吧产品", "");
            tv_link.setText("添加产品链接(已添加)");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.rl_add_product:
                Intent intent = new Intent(this, BusinessCustomGoodsTypeActivity.class);
                intent.putExtra("Type", "1");
                startActivity(intent);
                break;
            case R.id.tv_selecttype:
                new AlertDialog.Builder(this).setItems(typeNames, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        typeId = typeIds[which];
                        tv_selecttype.setText(typeNames[which]);
                    }
                }).show();
                break;
            case R.id.tv_commit:
                String tittle = et_tittle.getText().toString().trim();
                String contents = et_content.getText().toString().trim();
                if (tittle.equals("")) {
                    Toast.makeText(this, "标题不能为空", Toast.LENGTH_SHORT).show();
                } else if (contents.equals("")) {
                    Toast.makeText(this, "内容不能为空", Toast.LENGTH_SHORT).show();
                } else if (typeId.equals("")) {
                    Toast.makeText(this, "类型不能为空", Toast.LENGTH_SHORT).show();
                } else if (mDataList.size() > 6) {
                    Toast.makeText(this, "最多能上传六张图片", Toast.LENGTH_SHORT).show();
                } else {
                    UIHelper2.showDialogForLoading(this, "加载中...", false);
                    if (mDataList.size() == 0) {
                        addMyStateBar("");
                    } else {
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
                                    mHandler.sendMessage(mHandler.obtainMessage(6, paths.size(), 0, UpdateImg.file2String(new File(img))));
                                }
                            }
                        }).start();
                    }
                }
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
     * 上传一张帖子图片；返回的路径凑齐 number 张后发布
     */
    private void LoadPicZiZhi(String imageBase64Str, final int number) {
        try {
            String url = "http://www.barter-service.example/WebService/BarterWS.aspx?" + AES.Encrypt("method=LoadPic", "YOUR_AES_KEY_16B",
                    "YOUR_AES_IV_16BY");
            AbRequestParams params = new AbRequestParams();
            params.put("HeadImage", imageBase64Str);
            params.put("FileName", "ImgHead.jpg");
            params.put("Type", "10");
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
                            AbToastUtil.showToast(EditPostActivity.this, "暂无数据");
                        } else {
                            JSONObject jsonObject = new JSONObject(content);
                            if (jsonObject.getString("ResultFlag").equals("1")) {
                                image_account_urlList.add(jsonObject.getString("ResultData") + ";");
                                if (number == image_account_urlList.size()) {
                                    String image = "";
                                    for (int i = 0; i < image_account_urlList.size(); i++) {
                                        image += image_account_urlList.get(i);
                                    }
                                    addMyStateBar(image);
                                }
                            } else {
                                UIHelper2.hideDialogForLoading();
                                Toast.makeText(EditPostActivity.this, jsonObject.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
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

    /**
     * 发布帖子。image 是以 ";" 连起的已上传图片路径，没有图片时为空
     */
    private void addMyStateBar(String image) {
        try {
            String url = "http://www.barter-service.example/WebService/BarterWS.aspx?" + AES.Encrypt("method=AddMyStateBar", "YOUR_AES_KEY_16B",
                    "YOUR_AES_IV_16BY");
            AbRequestParams params = new AbRequestParams();
            params.put("UID", uid);
            params.put("Title", et_tittle.getText().toString().trim());
            params.put("Content", et_content.getText().toString().trim());
            params.put("Images", image);
            params.put("BarType", typeId);
            params.put("LinkGoodsId", LinkGoodsId);
            params.put("Phone", et_phone.getText().toString().trim());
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
                    UIHelper2.hideDialogForLoading();
                    try {
                        if (content.equals("")) {
                            AbToastUtil.showToast(EditPostActivity.this, "暂无数据");
                        } else {
                            JSONObject jsonObject = new JSONObject(content);
                            Toast.makeText(EditPostActivity.this, jsonObject.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                            if (jsonObject.getString("ResultFlag").equals("1")) {
                                if (!"1".equals(isMyPost)) {
                                    Intent intent = new Intent(EditPostActivity.this, MyPostBarActivity.class);
                                    intent.putExtra("isMyPost", "1");
                                    startActivity(intent);
                                }
                                finish();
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
            if (requestName.equals("GetStateBarTypeList")) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("ResultFlag").equals("1")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("ResultData");
                        typeNames = new String[jsonArray.length()];
                        typeIds = new String[jsonArray.length()];
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            typeNames[i] = object.getString("TypeName");
                            typeIds[i] = object.getString("Id");
                        }
                    } else {
                        Toast.makeText(EditPostActivity.this, jsonObject.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UIHelper2.hideDialogForLoading();
        EventBus.getDefault().unregister(this);
    }
}
