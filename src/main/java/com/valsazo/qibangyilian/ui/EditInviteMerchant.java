/*
 * Form for publishing one investment-promotion post with a title, an optional phone, an optional
 * picture, and a time slot and area picked from server lists. onCreate fires both list requests at
 * once, and each reply fills a parallel name/ID array pair; until a reply arrives, its picker
 * dialog has no items. Submitting runs a chain on the shared callback:
 * CheckAttractInvestmentIsFirst, then a PicUpload upload if a picture was chosen, then
 * PublishAttractInvestment with the uploaded path or an empty string. The loading dialog spans the
 * whole chain and is hidden at each stopping point or on the final reply.
 */
package com.valsazo.qibangyilian.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.ab.util.AbToastUtil;
import com.bumptech.glide.Glide;
import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.api.SystemBar;
import com.valsazo.qibangyilian.tool.PicUpload;
import com.valsazo.qibangyilian.tool.PictureChooser;
import com.valsazo.qibangyilian.tool.RequestClass;
import com.valsazo.qibangyilian.tool.RequestInterface;
import com.valsazo.qibangyilian.tool.UIHelper2;

import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布产品招商推广。推广时间和区域取自 GetAttractInvestmentTime / GetAttractInvestmentArea（每项 ID 和 Name），
 * 提交时先以 CheckAttractInvestmentIsFirst 查当前场次，可发布时上传图片（一张）再 PublishAttractInvestment。
 * extra "isMyInvite" 为 "1" 时是从“我的招商”来的，发布后回到那里；否则打开“我的招商”去支付。
 */
public class EditInviteMerchant extends AppCompatActivity implements View.OnClickListener {
    /**
     * Request code for the chooser; onActivityResult checks it before reading image_path.
     */
    private static final int REQCAMERA = 688;
    private EditText et_title, et_phone;
    private TextView tv_time, tv_area;
    private ImageView img_pic;
    private String uid, isMyInvite;
    private String imagePath = "";
    /**
     * Empty means nothing is chosen yet, and commit refuses until both are set.
     */
    private String timeId = "", areaId = "";
    /**
     * Parallel arrays: names[i] is shown and ids[i] is sent. They start empty so the dialogs open
     * without items before the lists load.
     */
    private String[] timeNames = new String[0], timeIds = new String[0];
    private String[] areaNames = new String[0], areaIds = new String[0];
    /**
     * Built once per activity; LoadPicZiZhi reuses it for the single picture upload.
     */
    private final PicUpload picUpload = new PicUpload(this, "http://api.example/WebService/BarterWS.aspx?", "AES_KEY_PLACEHOLDER",
            "AES_IV_PLACEHOLDER", "10");
    private final PictureChooser chooser = new PictureChooser(this, REQCAMERA, new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
            // Only the first photo is used; an empty result keeps the current picture.
            if (resultList.size() > 0) {
                setPicture(resultList.get(0).getPhotoPath());
            }
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_invite_merchant);
        uid = getSharedPreferences("settings", MODE_PRIVATE).getString("uid", "");
        isMyInvite = getIntent().getStringExtra("isMyInvite");
        SystemBar.initSystemBar(this);
        ImageView back = (ImageView) findViewById(R.id.back);
        TextView tv_commit = (TextView) findViewById(R.id.tv_commit);
        et_title = (EditText) findViewById(R.id.et_title);
        et_phone = (EditText) findViewById(R.id.et_phone);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_area = (TextView) findViewById(R.id.tv_area);
        img_pic = (ImageView) findViewById(R.id.img_pic);
        back.setOnClickListener(this);
        tv_commit.setOnClickListener(this);
        tv_time.setOnClickListener(this);
        tv_area.setOnClickListener(this);
        img_pic.setOnClickListener(this);
        // The two requests are independent. Reply order does not matter because each tag fills its
        // own array pair.
        RequestClass.GetAttractInvestmentTime(mInterface, this);
        RequestClass.GetAttractInvestmentArea(mInterface, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tv_time:
                new AlertDialog.Builder(this).setItems(timeNames, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which indexes both arrays. They stay aligned because the same loop
                        // builds both from the same JSON array.
                        timeId = timeIds[which];
                        tv_time.setText(timeNames[which]);
                    }
                }).show();
                break;
            case R.id.tv_area:
                new AlertDialog.Builder(this).setItems(areaNames, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        areaId = areaIds[which];
                        tv_area.setText(areaNames[which]);
                    }
                }).show();
                break;
            case R.id.img_pic:
                // The theme is switched before chooser.show, so views built afterward use
                // ActionSheetStyleIOS7.
                setTheme(R.style.ActionSheetStyleIOS7);
                chooser.show(1);
                break;
            case R.id.tv_commit:
                // Phone and picture are optional. Title, time and area are checked in that order,
                // and only the first gap is reported.
                if (et_title.getText().toString().trim().equals("")) {
                    Toast.makeText(this, "标题不能为空", Toast.LENGTH_SHORT).show();
                } else if (timeId.equals("")) {
                    Toast.makeText(this, "请选择推广时间", Toast.LENGTH_SHORT).show();
                } else if (areaId.equals("")) {
                    Toast.makeText(this, "请选择推广区域", Toast.LENGTH_SHORT).show();
                } else {
                    UIHelper2.showDialogForLoading(this, "加载中...", false);
                    // Only the check runs here; publishing happens later, from its callback.
                    RequestClass.CheckAttractInvestmentIsFirst(mInterface, uid, this);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picture from the camera path arrives as the image_path extra.
        if (resultCode == RESULT_OK && requestCode == REQCAMERA) {
            setPicture(data.getStringExtra("image_path"));
        }
    }

    private void setPicture(String path) {
        // A null or empty path is ignored, so the earlier picture is kept.
        if (!TextUtils.isEmpty(path)) {
            imagePath = path;
            Glide.with(this).load(path).into(img_pic);
        }
    }

    /**
     * image is the server path returned by the upload, or "" when no picture was chosen.
     */
    private void publish(String image) {
        RequestClass.PublishAttractInvestment(mInterface, uid, et_title.getText().toString().trim(), timeId, areaId, image,
                et_phone.getText().toString().trim(), this);
    }

    /**
     * 上传推广图片，成功后带着返回的路径发布
     */
    private void LoadPicZiZhi() {
        try {
            // Uploads a one-element list and publishes the first returned path.
            picUpload.upload(Collections.singletonList(imagePath), new PicUpload.OnUploaded() {
                @Override
                public void onUploaded(List<String> paths) {
                    publish(paths.get(0));
                }
            });
        } catch (Exception e) {
            // Only exceptions thrown by upload itself reach this catch. It ends the chain by
            // hiding the dialog and showing a message.
            e.printStackTrace();
            UIHelper2.hideDialogForLoading();
            Toast.makeText(this, "图片上传失败", Toast.LENGTH_SHORT).show();
        }
    }

    RequestInterface mInterface = new RequestInterface() {
        @Override
        public void onRequestSuccess(String result, String requestName) {
            // An empty reply at any step ends the chain and clears the dialog.
            if (result.equals("")) {
                UIHelper2.hideDialogForLoading();
                AbToastUtil.showToast(EditInviteMerchant.this, "暂无数据");
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(result);
                // ok is computed once and shared by every branch below.
                boolean ok = jsonObject.getString("ResultFlag").equals("1");
                switch (requestName) {
                    case "GetAttractInvestmentTime":
                    case "GetAttractInvestmentArea":
                        if (ok) {
                            JSONArray array = jsonObject.getJSONArray("ResultData");
                            // Arrays are sized to the reply, so an empty ResultData gives an empty
                            // picker.
                            String[] names = new String[array.length()];
                            String[] ids = new String[array.length()];
                            for (int i = 0; i < array.length(); i++) {
                                names[i] = array.getJSONObject(i).getString("Name");
                                ids[i] = array.getJSONObject(i).getString("ID");
                            }
                            if (requestName.equals("GetAttractInvestmentTime")) {
                                timeNames = names;
                                timeIds = ids;
                            } else {
                                areaNames = names;
                                areaIds = ids;
                            }
                        } else {
                            Toast.makeText(EditInviteMerchant.this, jsonObject.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case "CheckAttractInvestmentIsFirst":
                        // If the check fails, the chain stops with the server message. If it
                        // passes, the dialog stays up through the upload and publish steps.
                        if (!ok) {
                            UIHelper2.hideDialogForLoading();
                            Toast.makeText(EditInviteMerchant.this, jsonObject.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                        } else if (imagePath.equals("")) {
                            publish("");
                        } else {
                            LoadPicZiZhi();
                        }
                        break;
                    case "PublishAttractInvestment":
                        UIHelper2.hideDialogForLoading();
                        Toast.makeText(EditInviteMerchant.this, jsonObject.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                        if (ok) {
                            // Any value other than "1", including null, opens
                            // MyInviteMerchantActivity before finishing.
                            if (!"1".equals(isMyInvite)) {
                                startActivity(new Intent(EditInviteMerchant.this, MyInviteMerchantActivity.class));
                            }
                            finish();
                        }
                        break;
                }
            } catch (JSONException e) {
                // A parse failure at any step also ends the chain, hiding the dialog.
                e.printStackTrace();
                UIHelper2.hideDialogForLoading();
                Toast.makeText(EditInviteMerchant.this, "数据解析失败", Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UIHelper2.hideDialogForLoading();
    }
}
