/*
 * Composes and publishes a post. onCreate reads the uid and user type from "settings", starts
 * GetStateBarTypeList to fill the parallel typeNames and typeIds arrays, and registers on EventBus
 * so a linked product id can arrive from the product picker. The grid, its adapter and the
 * PictureChooser all share mDataList: picked images are appended to it and tapped images are
 * removed from it. On commit the fields are checked, a loading dialog is shown and the images are
 * uploaded through PicUpload, and then addMyStateBar posts every field and navigates once the
 * server accepts it. onDestroy hides the dialog and unregisters from EventBus.
 */
package com.valsazo.qibangyilian.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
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

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.activity.BusinessCustomGoodsTypeActivity;
import com.valsazo.qibangyilian.adapter.ImagePublishAdapter;
import com.valsazo.qibangyilian.api.SystemBar;
import com.valsazo.qibangyilian.model.ImageItem;
import com.valsazo.qibangyilian.tool.AES;
import com.valsazo.qibangyilian.tool.MessageEvent;
import com.valsazo.qibangyilian.tool.PicUpload;
import com.valsazo.qibangyilian.tool.PictureChooser;
import com.valsazo.qibangyilian.tool.RequestClass;
import com.valsazo.qibangyilian.tool.RequestInterface;
import com.valsazo.qibangyilian.tool.ResultMsgListener;
import com.valsazo.qibangyilian.tool.UIHelper2;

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
public class EditPostActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Request code handed to PictureChooser; onActivityResult passes only results with this code
     * on to chooser.addTaken.
     */
    private static final int REQCAMERA = 688;
    /**
     * One list instance shared by the grid adapter and the chooser, so additions and removals show
     * after notifyDataSetChanged. Its size decides whether commit uploads images first.
     */
    private List<ImageItem> mDataList = new ArrayList<ImageItem>();
    private ImagePublishAdapter mAdapter;
    private PictureChooser chooser;
    /**
     * Built once with the service base address, key, IV and "10". It is only used when at least
     * one image is attached.
     */
    private final PicUpload picUpload = new PicUpload(this, "http://www.barter-service.example/WebService/BarterWS.aspx?",
            "YOUR_AES_KEY_16B", "YOUR_AES_IV_16BY", "10");
    private EditText et_tittle, et_content, et_phone;
    private TextView tv_selecttype, tv_link;
    private String uid, isMyPost;
    /**
     * Stays empty until the user picks from the type dialog, and commit refuses to publish while
     * it is empty.
     */
    private String typeId = "";
    /**
     * Set by onEventMainThread. It is sent as an empty value when no product was linked.
     */
    private String LinkGoodsId = "";
    /**
     * Parallel arrays: typeNames[i] is shown in the dialog and typeIds[i] is sent as BarType. They
     * start empty, so the type dialog lists nothing until the type list has loaded.
     */
    private String[] typeNames = new String[0];
    private String[] typeIds = new String[0];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_post);
        SharedPreferences setting = getSharedPreferences("settings", MODE_PRIVATE);
        uid = setting.getString("uid", "");
        // Null when the extra is absent; onResultOk's "1".equals check treats null like any value
        // other than "1".
        isMyPost = getIntent().getStringExtra("isMyPost");
        initViews(setting.getString("UserType", ""));
        // Runs asynchronously; the answer arrives through mInterface, which a field initializer
        // has already set by this point.
        RequestClass.GetStateBarTypeList(mInterface, this);
        // Must be matched by the unregister in onDestroy, or the bus keeps a reference to the
        // finished activity.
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
        // The chooser gets the shared list and adapter so it can append picked images and refresh
        // the grid itself.
        chooser = new PictureChooser(this, REQCAMERA, mDataList, 9, mAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // A position equal to the list size lies past the last image, which is the extra
                // add cell, so only that cell opens the chooser.
                if (position == mDataList.size()) {
                    // Switches the activity theme to the action-sheet style before the chooser is
                    // shown.
                    setTheme(R.style.ActionSheetStyleIOS7);
                    chooser.show(8);
                } else {
                    new AlertDialog.Builder(EditPostActivity.this).setMessage("是否删除该图片?")
                            .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // position is captured final from the click, so the image
                                    // removed is the one tapped when the dialog opened.
                                    mDataList.remove(position);
                                    mAdapter.notifyDataSetChanged();
                                }
                            }).setNegativeButton("取消", null).show();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both checks are needed: a cancelled capture returns another result code and is ignored.
        if (resultCode == RESULT_OK && requestCode == REQCAMERA) {
            chooser.addTaken(data);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageEvent messageEvent) {
        String msg = messageEvent.getMessage();
        // Messages that carry the marker text are followed by the product id. For example, the
        // marker followed by "123" sets LinkGoodsId to "123". Other messages are ignored.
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
                // The items are read from typeNames at click time, so names that arrive after
                // onCreate appear once loaded.
                new AlertDialog.Builder(this).setItems(typeNames, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which indexes both arrays, because they are filled together with the
                        // same length.
                        typeId = typeIds[which];
                        tv_selecttype.setText(typeNames[which]);
                    }
                }).show();
                break;
            case R.id.tv_commit:
                String tittle = et_tittle.getText().toString().trim();
                String contents = et_content.getText().toString().trim();
                // The checks run in order and only the first failure is shown.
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
                    // With no images the upload is skipped and Images is posted as an empty
                    // string.
                    if (mDataList.size() == 0) {
                        addMyStateBar("");
                    } else {
                        // 图片逐张上传，返回的路径各带 ";" 连起后发布
                        picUpload.uploadInBackground(mDataList, new PicUpload.OnUploaded() {
                            @Override
                            public void onUploaded(List<String> images) {
                                // Every path is followed by ";", including the last: ["a","b"]
                                // becomes "a;b;".
                                addMyStateBar(TextUtils.join(";", images) + ";");
                            }
                        });
                    }
                }
                break;
        }
    }

    /**
     * 发布帖子。image 是以 ";" 连起的已上传图片路径，没有图片时为空
     */
    private void addMyStateBar(String image) {
        try {
            // The method name is AES-encrypted with the same key and IV the uploader uses, and the
            // result is appended to the query string.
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
            // ResultMsgListener reads the reply and calls onResultOk only on success.
            AbHttpUtil.getInstance(this).post(url, params, new ResultMsgListener(this) {
                @Override
                public void onResultOk() {
                    // Coming from my posts ("1") it simply finishes back to that list; otherwise
                    // it first opens MyPostBarActivity with isMyPost "1".
                    if (!"1".equals(isMyPost)) {
                        Intent intent = new Intent(EditPostActivity.this, MyPostBarActivity.class);
                        intent.putExtra("isMyPost", "1");
                        startActivity(intent);
                    }
                    finish();
                }
            });
        } catch (Exception e) {
            // If encryption throws, nothing is posted and the loading dialog stays up until
            // onDestroy.
            e.printStackTrace();
        }
    }

    RequestInterface mInterface = new RequestInterface() {
        @Override
        public void onRequestSuccess(String result, String requestName) {
            // Only the type-list reply is handled; other request names fall through.
            if (requestName.equals("GetStateBarTypeList")) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("ResultFlag").equals("1")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("ResultData");
                        // Both arrays are replaced at the same length. When ResultFlag is not "1"
                        // the old arrays are kept and the server's message is shown.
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
        // Closes the loading dialog if it is still open when the screen goes away.
        UIHelper2.hideDialogForLoading();
        EventBus.getDefault().unregister(this);
    }
}
