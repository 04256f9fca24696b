/*
 * Lets the user pick images up to a limit, preview them, and submit them to the server as
 * material. onCreate reads uid and the fallback phone from the "settings" preferences and the
 * intent extras, then initViews builds a grid whose extra last cell opens PictureChooser. Chosen
 * images go into the static mDataList, which PictureChooser, the grid adapter and
 * ImageZoomActivity all use, and a preference flag makes onRestart redraw after edits. On commit
 * the list is uploaded, the returned paths are joined, one of two RequestClass calls sends them,
 * and mInterface shows the reply and closes the screen on success.
 */
package com.valsazo.qibangyilian.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.adapter.ImagePublishAdapter;
import com.valsazo.qibangyilian.adapter.YiZhangImagePublishAdapter;
import com.valsazo.qibangyilian.api.SystemBar;
import com.valsazo.qibangyilian.model.ImageItem;
import com.valsazo.qibangyilian.tool.PicUpload;
import com.valsazo.qibangyilian.tool.PictureChooser;
import com.valsazo.qibangyilian.tool.RequestClass;
import com.valsazo.qibangyilian.tool.RequestInterface;
import com.valsazo.qibangyilian.tool.UIHelper2;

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
public class UpdatePictureActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Request code given to PictureChooser and checked in onActivityResult, so a camera result is
     * routed back to chooser.addTaken.
     */
    private static final int REQCAMERA = 688;
    /**
     * Static so ImageZoomActivity can change it without an extra. Because the list outlives the
     * activity, initViews clears it so each visit starts empty.
     */
    public static List<ImageItem> mDataList = new ArrayList<ImageItem>();
    private SharedPreferences setting;
    private GridView mGridView;
    private BaseAdapter mAdapter;
    private PictureChooser chooser;
    /**
     * One uploader per screen; onClick hands it the chosen images, and it reports the uploaded
     * paths through OnUploaded.
     */
    private final PicUpload picUpload = new PicUpload(this, "http://api.example/WebService/BarterWS.aspx?", "AES_KEY_PLACEHOLDER",
            "AES_IV_PLACEHOLDER", "14");
    private String uid, tag, phone;
    private int number;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_picture);
        setting = getSharedPreferences("settings", MODE_PRIVATE);
        uid = setting.getString("uid", "");
        tag = getIntent().getStringExtra("tag");
        // When the caller passes no "number", up to 8 images are allowed.
        number = getIntent().getIntExtra("number", 8);
        phone = getIntent().getStringExtra("phone");
        // A missing "phone" extra falls back to the stored UserName, which is "" if nothing was
        // stored.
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

        // Cleared before the adapter is built, otherwise images from an earlier visit would still
        // show in the grid.
        mDataList.clear();
        mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // 只传一张时用单张的格子，添加格在选了图片后消失
        if (number == 1) {
            mAdapter = new YiZhangImagePublishAdapter(this, mDataList);
        } else {
            mAdapter = new ImagePublishAdapter(this, mDataList);
        }
        mGridView.setAdapter(mAdapter);
        // The chooser gets the same list, the limit and the adapter, so the images it adds appear
        // in this grid.
        chooser = new PictureChooser(this, REQCAMERA, mDataList, number, mAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cell just past the last image is the add cell. For example, with number 3
                // and two images, position 2 opens the chooser for 3 - 2 = 1 more picture; with
                // three images the same cell shows the limit toast instead.
                if (position == mDataList.size()) {
                    if (mDataList.size() >= number) {
                        Toast.makeText(UpdatePictureActivity.this, "最多上传" + number + "张图片", Toast.LENGTH_SHORT).show();
                    } else {
                        // Applies the action-sheet style to the activity theme before the
                        // chooser's sheet is shown.
                        setTheme(R.style.ActionSheetStyleIOS7);
                        chooser.show(number - mDataList.size());
                    }
                } else {
                    // Any other cell opens the zoom view at that index. Only the position is
                    // passed, because the zoom screen works on the static mDataList directly.
                    Intent intent = new Intent(UpdatePictureActivity.this, ImageZoomActivity.class);
                    intent.putExtra("current_img_position", position);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Tags 1 to 5 and 22 have fixed titles; any other value, including a null tag, gives the
     * generic upload title.
     */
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results for the chooser's request code are handled; cancelled captures
        // are dropped.
        if (resultCode == RESULT_OK && requestCode == REQCAMERA) {
            chooser.addTaken(data);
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
                // An empty selection is refused before any dialog opens, so no loading dialog is
                // left on screen.
                if (mDataList.size() == 0) {
                    Toast.makeText(this, "请选择图片", Toast.LENGTH_SHORT).show();
                    return;
                }
                UIHelper2.showDialogForLoading(this, "加载中...", false);
                // 图片逐张上传，返回的路径各带 ";" 连起后提交
                picUpload.uploadInBackground(mDataList, new PicUpload.OnUploaded() {
                    @Override
                    public void onUploaded(List<String> images) {
                        // Every path gets a trailing ";". For example, ["a.jpg","b.jpg"] becomes
                        // "a.jpg;b.jpg;".
                        String imgs = TextUtils.join(";", images) + ";";
                        // Tag "5" sends only uid and the images; every other tag also sends phone
                        // and passes tag as the material type.
                        if ("5".equals(tag)) {
                            RequestClass.AgentHeHuoRenApplyAddTakeDeliveryEdu(mInterface, uid, imgs, UpdatePictureActivity.this);
                        } else {
                            RequestClass.AgentLoadBusinessMaterial(mInterface, uid, phone, tag, imgs, UpdatePictureActivity.this);
                        }
                    }
                });
                break;
        }
    }

    RequestInterface mInterface = new RequestInterface() {
        @Override
        public void onRequestSuccess(String result, String requestName) {
            // Both submit replies are handled the same way: hide the dialog, toast ResultMsg, and
            // finish only when ResultFlag is "1". On any other flag the screen stays open with the
            // same images, so the user can retry.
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
                        // On malformed JSON the dialog is already hidden, and the screen stays
                        // open without a message.
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides a loading dialog that may still be showing, for example when the user leaves
        // before the submit reply arrives.
        UIHelper2.hideDialogForLoading();
    }
}
