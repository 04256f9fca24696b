/*
 * Collects a feedback or complaint message of up to 140 characters, a problem type and up to nine
 * photos, then submits them. Photos live in the static mDataList, which the grid shows. Camera
 * shots are downsampled, rotated by their EXIF orientation and saved before being added; gallery
 * picks are added by path. On commit with no photos the text goes straight to
 * RequestClass.AddFeedBackInfo. Otherwise a worker thread encodes each photo and posts it to
 * mHandler, which uploads it through LoadPicZiZhi; after the last upload the joined image paths
 * are sent with the feedback, and mInterface handles the reply.
 */
package com.valsazo.qibangyilian.ui;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.valsazo.qibangyilian.api.SystemBar;
import com.valsazo.qibangyilian.model.ImageItem;
import com.valsazo.qibangyilian.tool.AES;
import com.valsazo.qibangyilian.tool.ActionSheet;
import com.valsazo.qibangyilian.tool.ImageTools;
import com.valsazo.qibangyilian.tool.RequestClass;
import com.valsazo.qibangyilian.tool.RequestInterface;
import com.valsazo.qibangyilian.tool.ToastUtils;
import com.valsazo.qibangyilian.tool.UIHelper2;
import com.valsazo.qibangyilian.tool.UpdateImg;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SuggestActivity extends AppCompatActivity implements View.OnClickListener, ActionSheet.MenuItemClickListener {
    /**
     * Request code whose OK result appends an item with an empty source path.
     */
    private static final int TAKE_PICTURE_TWO = 8;
    private EditText edt_content;
    private String image_account_url;
    private Button btn1, btn2, btn3;
    private SharedPreferences.Editor editor;
    private SharedPreferences setting;
    /**
     * Request code for UseCameraActivity, whose result carries the captured file path in the
     * "image_path" extra.
     */
    private static final int REQCAMERA = 688;
    /**
     * Server paths of uploaded images, each ending in ";". It is cleared before each upload batch,
     * and its size is compared with the batch size to tell when every upload has returned.
     */
    public static List<String> image_account_urlList = new ArrayList<String>();
    private ContentResolver mContentResolver;
    /**
     * Encoded image string set by mHandler just before each LoadPicZiZhi call, which reads it into
     * the request parameters.
     */
    private String imageBase64Str;
    private ImagePublishAdapter mAdapter;
    private GridView mGridView;
    /**
     * Images attached to the feedback. It is static, so initViews clears it to drop items left by
     * an earlier instance. The camera and gallery paths add only while it holds fewer than 9
     * items.
     */
    public static List<ImageItem> mDataList = new ArrayList<>();
    /**
     * Holds the list returned by ImageChooseActivity.getItemList() before it is appended to
     * mDataList.
     */
    private static List<ImageItem> mDataListImageItem = new ArrayList<>();

    /**
     * 10 is the starting value and means no type button has been pressed yet.
     */
    private int who_btn_press = 10; // 1,2,3
    /**
     * 最大图片边长
     */
    final int IMAGE_MAX_SIZE = 1024;
    /**
     * Type code sent with the feedback, "1" to "3"; complaint mode presets it to "1" so commit
     * works without pressing a button.
     */
    String selectType;
    /**
     * uid comes from the "settings" preferences, PhoneType is the device model, and ReportType and
     * AboutId come from the launching intent; all four are passed on to AddFeedBackInfo.
     */
    private String uid, PhoneType, ReportType, AboutId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggest);
        mContentResolver = getContentResolver();
        PhoneType = Build.MODEL;
        ReportType = getIntent().getStringExtra("Type");
        AboutId = getIntent().getStringExtra("AboutId");
        // Must run after ReportType is read, because initViews uses it to choose the layout mode.
        initViews();
    }

    private void initViews() {
        SystemBar.initSystemBar(this);
        setting = getSharedPreferences("settings", MODE_PRIVATE);
        // Empty string when no uid has been stored.
        uid = setting.getString("uid", "");
        ImageView ll_back = (ImageView) findViewById(R.id.back);
        edt_content = (EditText) findViewById(R.id.edt_content);
        LinearLayout ll_type = (LinearLayout) findViewById(R.id.ll_type);
        TextView tv_name = (TextView) findViewById(R.id.tv_name);
        TextView tv_report = (TextView) findViewById(R.id.tv_report);
        btn1 = (Button) findViewById(R.id.btn1);
        btn2 = (Button) findViewById(R.id.btn2);
        btn3 = (Button) findViewById(R.id.btn3);
        // ReportType "1" or "2" switches to complaint wording, hides the type row and fixes
        // selectType at "1". Any other value shows the type row but hides btn1, so only btn2 and
        // btn3 can be chosen.
        if (TextUtils.equals("1", ReportType) || TextUtils.equals("2", ReportType)) {
            //投诉
            tv_name.setText("投诉");
            tv_report.setText("投诉内容");
            edt_content.setHint("请输入投诉内容");
            ll_type.setVisibility(View.GONE);
            selectType = "1";
        } else {
            btn1.setVisibility(View.GONE);
            ll_type.setVisibility(View.VISIBLE);
        }
        TextView tv_commit = (TextView) findViewById(R.id.tv_commit);
        mGridView = (GridView) findViewById(R.id.gridview);
        ll_back.setOnClickListener(this);
        btn1.setOnClickListener(this);
        btn2.setOnClickListener(this);
        btn3.setOnClickListener(this);
        tv_commit.setOnClickListener(this);

        // The static list may still hold images from a previous screen.
        mDataList.clear();
        mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        mAdapter = new ImagePublishAdapter(this, mDataList);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The position one past the last image opens the photo-source sheet. Any other
                // position opens the zoom viewer with the whole list and the tapped index.
                if (position == getDataSize()) {
                    // Applies the action sheet style theme to the activity before the sheet is
                    // built.
                    setTheme(R.style.ActionSheetStyleIOS7);
                    showActionSheet();
                } else {
                    Intent intent = new Intent(SuggestActivity.this, ImageZoomPostActivity.class);
                    intent.putExtra("image_list", (Serializable) mDataList);
                    intent.putExtra("type", "suggest");
                    intent.putExtra("current_img_position", position);
                    startActivity(intent);
                }
            }
        });

        //输入文字限制
        edt_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Enforces a 140-character cap by truncating and resetting the text. Example:
                // pasting so the text reaches 150 characters with the cursor at 150 cuts it to 140
                // and clamps the cursor to 140. The nested onTextChanged fired by setText sees
                // 140, which is not above the cap, so it does nothing.
                Editable editable = edt_content.getText();
                int len = editable.length();

                if (len > 140) {
                    ToastUtils.showToast(SuggestActivity.this, "您输入的字数已达规定的长度");
                    int selEndIndex = Selection.getSelectionEnd(editable);
                    String str = editable.toString();
                    //截取新字符串
                    String newStr = str.substring(0, 140);
                    edt_content.setText(newStr);
                    editable = edt_content.getText();

                    //新字符串的长度
                    int newLen = editable.length();
                    //旧光标位置超过字符串长度
                    if (selEndIndex > newLen) {
                        selEndIndex = editable.length();
                    }
                    //设置新光标所在的位置
                    Selection.setSelection(editable, selEndIndex);

                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private int getDataSize() {
        // Returns 0 when the list is null, so the click check above cannot throw.
        return mDataList == null ? 0 : mDataList.size();
    }

    /**
     * 启动 ActionSheets
     */
    public void showActionSheet() {
        ActionSheet actionSheet = new ActionSheet(this);
        actionSheet.setCancelButtonTitle("取消");
        // Item order matters: onItemClick treats index 0 as camera and index 1 as gallery.
        actionSheet.addItems("拍照", "从相册中选取");
        actionSheet.setItemClickListener(this);
        actionSheet.setCancelableOnTouchMenuOutside(true);
        actionSheet.showMenu();
    }


    /**
     * ActionSheet监听
     */
    @Override
    public void onItemClick(int itemPosition) {
        // Camera results come back through onActivityResult with REQCAMERA.
        if (itemPosition == 0) {
            // 拍照
            Intent intent = new Intent(this, UseCameraActivity.class);
            startActivityForResult(intent, REQCAMERA);
        } else if (itemPosition == 1) {
            // 从相册选择
            GalleryFinal.openGalleryMuti(1, new FunctionConfig.Builder().setMutiSelectMaxSize(8).build(), mOnHanlderResultCallback);
        }
    }

    /**
     * 通知发生变化
     */
    private void notifyDataChanged() {
        mAdapter.notifyDataSetChanged();
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        // The "isdeleteorchoosepic" preference is a one-shot flag. "1" appends
        // ImageChooseActivity's list and rebuilds the adapter, and "0" only refreshes the grid.
        // Both reset it to "3" so the change is applied once.
        String isdeleteorchoosepic = setting.getString("isdeleteorchoosepic", "");
        if (isdeleteorchoosepic.equals("1")) {
            editor = setting.edit();
            editor.putString("isdeleteorchoosepic", "3");
            editor.commit();
            mDataListImageItem = ImageChooseActivity.getItemList();
            if (mDataListImageItem != null) {
                mDataList.addAll(mDataListImageItem);
            }
            mAdapter = new ImagePublishAdapter(SuggestActivity.this, mDataList);
            mGridView.setAdapter(mAdapter);
        } else if (isdeleteorchoosepic.equals("0")) {
            editor = setting.edit();
            editor.putString("isdeleteorchoosepic", "3");
            editor.commit();
            notifyDataChanged();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Same flag handling as onRestart. Whichever of the two runs first resets the flag
                // to "3", so the other skips it and items are not appended twice.
                case 22:
                    // 打开相册返回
                    String isdeleteorchoosepic = setting.getString("isdeleteorchoosepic", "");
                    if (isdeleteorchoosepic.equals("1")) {
                        editor = setting.edit();
                        editor.putString("isdeleteorchoosepic", "3");
                        editor.commit();
                        mDataListImageItem = ImageChooseActivity.getItemList();
                        if (mDataListImageItem != null) {
                            mDataList.addAll(mDataListImageItem);
                        }
                        mAdapter = new ImagePublishAdapter(SuggestActivity.this, mDataList);
                        mGridView.setAdapter(mAdapter);
                    } else if (isdeleteorchoosepic.equals("0")) {
                        editor = setting.edit();
                        editor.putString("isdeleteorchoosepic", "3");
                        editor.commit();
                        notifyDataChanged();
                    }
                    break;
                case REQCAMERA:
                    // Adds the photo only while fewer than 9 images are attached. It decodes a
                    // downsampled bitmap, rotates it by the EXIF angle, saves it under external
                    // storage with a millisecond timestamp name, and then appends the saved path.
                    if (mDataList.size() < 9) {
                        String path = data.getStringExtra("image_path");
                        Bitmap bitmap = getBitmap(path);
                        int degree = readPictureDegree(path);
                        Matrix m = new Matrix();
                        m.postRotate(degree);
                        // With degree 0 the matrix is identity and this yields an unrotated bitmap
                        // of the same size.
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
                        String imagepath = ImageTools.savePhotoToSDCard(bitmap,
                                Environment.getExternalStorageDirectory().getAbsolutePath(), String.valueOf(System.currentTimeMillis()));

                        ImageItem contentItem = new ImageItem();
                        contentItem.sourcePath = imagepath;
                        mDataList.add(contentItem);
                        mAdapter.notifyDataSetChanged();
                    }
                    break;

                case TAKE_PICTURE_TWO:
                    // Appends a placeholder item with an empty path, subject to the same 9-item
                    // cap.
                    if (mDataList.size() < 9) {
                        ImageItem item = new ImageItem();
                        item.sourcePath = "";
                        mDataList.add(item);
                        mAdapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Decodes in two passes: bounds only, then pixels with a power-of-two inSampleSize. The
     * exponent is log2(longest side / 1024), rounded. Example: 4000 px gives log2(3.906)=1.97,
     * rounded to 2, so the scale is 4 and the longest side becomes 1000. Rounding can leave the
     * result above 1024: 2500 px gives 1.29, rounded to 1, so the scale is 2 and the side is 1250.
     * Returns null if the file cannot be opened or read.
     */
    private Bitmap getBitmap(String path) {
        Uri uri = getImageUri(path);
        InputStream in = null;
        try {
            in = mContentResolver.openInputStream(uri);
            //Decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(in, null, o);
            // The first decode consumes the stream, so it is closed here and reopened for the
            // pixel pass.
            in.close();

            int scale = 1;
            if (o.outHeight > IMAGE_MAX_SIZE || o.outWidth > IMAGE_MAX_SIZE) {
                scale = (int) Math.pow(2, (int) Math.round(Math.log(IMAGE_MAX_SIZE / (double) Math.max(o.outHeight, o.outWidth)) / Math.log(0.5)));
            }
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            in = mContentResolver.openInputStream(uri);
            Bitmap b = BitmapFactory.decodeStream(in, null, o2);
            in.close();
            return b;
        } catch (FileNotFoundException e) {
            return null;
        } catch (IOException e) {
            return null;
        }
    }

    private Uri getImageUri(String path) {
        return Uri.fromFile(new File(path));
    }

    /**
     * Maps the EXIF orientation tag to a clockwise rotation of 90, 180 or 270. Normal orientation,
     * any other tag value and a read failure all give 0.
     */
    public static int readPictureDegree(String path) {
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION
                    , ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }

    /**
     * Appends each picked photo path in order while fewer than 9 images are attached; the rest of
     * the selection is dropped. Failures are ignored.
     */
    private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
            for (int i = 0; i < resultList.size(); i++) {
                if (mDataList.size() < 9) {
                    ImageItem contentItem = new ImageItem();
                    contentItem.sourcePath = resultList.get(i).getPhotoPath();
                    mDataList.add(contentItem);
                    mAdapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {

        }
    };

    /**
     * Uploads the current imageBase64Str with fixed file name and type fields to an
     * encrypted-query URL; size is the number of images in this batch. Each successful response
     * adds one path to image_account_urlList. When that list reaches size, the feedback is
     * submitted if there are at most 6 images, or rejected with a toast if there are more.
     */
    private void LoadPicZiZhi(final int size) {
        String url;
        try {
            url = "http://api.example/WebService/BarterWS.aspx?" + AES.Encrypt("method=LoadPic", "AES_KEY_PLACEHOLDER", "AES_IV_PLACEHOLDER");
            AbRequestParams params = new AbRequestParams();
            params.put("HeadImage", imageBase64Str);
            params.put("FileName", "ImgHead.jpg");
            params.put("Type", "14");
            AbHttpUtil.getInstance(SuggestActivity.this).post(url, params, new AbStringHttpResponseListener() {
                @Override
                public void onSuccess(int statusCode, String content) {
                    try {
                        // An empty body hides the loading dialog and shows a no-data toast.
                        if (content.equals("")) {
                            UIHelper2.hideDialogForLoading();
                            AbToastUtil.showToast(SuggestActivity.this,
                                    "暂无数据");
                        } else {
                            JSONObject jsonObject = new JSONObject(content);
                            String ResultFlag = jsonObject.getString("ResultFlag");
                            if (ResultFlag.equals("1")) {
                                String ResultData = jsonObject.getString("ResultData");
                                // Paths are appended in the order responses arrive, not the order
                                // of mDataList.
                                image_account_url = ResultData + ";";
                                image_account_urlList.add(image_account_url);
                                // 所有图片上传完成后提交反馈
                                if (size == image_account_urlList.size()) {
                                    if (size <= 6) {
                                        // Concatenates the stored paths; for two uploads returning
                                        // a and b the string is "a;b;".
                                        String imgUrl = "";
                                        for (int i = 0; i < image_account_urlList.size(); i++) {
                                            imgUrl += image_account_urlList.get(i);
                                        }
                                        RequestClass.AddFeedBackInfo(mInterface, uid,
                                                edt_content.getText().toString().trim(),
                                                imgUrl,
                                                selectType,
                                                PhoneType, ReportType, AboutId, SuggestActivity.this);
                                    } else {
                                        UIHelper2.hideDialogForLoading();
                                        Toast.makeText(SuggestActivity.this, "最多能上传六张图片",
                                                Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } else {
                                // A ResultFlag other than "1" shows the server's ResultMsg. That
                                // upload's path is never stored, so the list cannot reach size and
                                // the feedback is not sent.
                                UIHelper2.hideDialogForLoading();
                                String ResultMsg = jsonObject.getString("ResultMsg");
                                Toast.makeText(SuggestActivity.this, ResultMsg,
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        UIHelper2.hideDialogForLoading();
                    }
                }

                public void onStart() {

                }

                public void onFinish() {

                }

                @Override
                public void onFailure(int statusCode, String content, Throwable error) {
                    // Only hides the dialog. The count check is never met, so no feedback is sent
                    // for this batch.
                    UIHelper2.hideDialogForLoading();
                }
            });
        } catch (Exception e) {
            // Errors from encrypting the query or starting the request are only printed.
            e.printStackTrace();
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Keeps the loading dialog from outliving the screen.
        UIHelper2.hideDialogForLoading();
    }

    /**
     * Runs on the thread that created the activity. Each message with what 6 carries one encoded
     * image and triggers one upload, with the current mDataList size as the batch count.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 6) {
                imageBase64Str = (String) msg.obj;
                LoadPicZiZhi(mDataList.size());
            }
        }
    };

    @Override
    public void onClick(View v) {
        // btn1 to btn3 act as a radio group: the previously pressed button is restored to its
        // plain style, the pressed one is highlighted, and who_btn_press records it.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.btn1:
                if (who_btn_press == 2) {
                    btn2.setBackground(getResources().getDrawable(R.drawable.btn_fang));
                    btn2.setTextColor(getResources().getColor(R.color.textDarkGray));
                } else if (who_btn_press == 3) {
                    btn3.setBackground(getResources().getDrawable(R.drawable.btn_fang));
                    btn3.setTextColor(getResources().getColor(R.color.textDarkGray));
                }
                btn1.setBackground(getResources().getDrawable(R.drawable.btn_fang_press));
                btn1.setTextColor(getResources().getColor(R.color.theme_color));
                who_btn_press = 1;
                break;
            case R.id.btn2:
                if (who_btn_press == 1) {
                    btn1.setBackground(getResources().getDrawable(R.drawable.btn_fang));
                    btn1.setTextColor(getResources().getColor(R.color.textDarkGray));
                } else if (who_btn_press == 3) {
                    btn3.setBackground(getResources().getDrawable(R.drawable.btn_fang));
                    btn3.setTextColor(getResources().getColor(R.color.textDarkGray));
                }
                btn2.setBackground(getResources().getDrawable(R.drawable.btn_fang_press));
                btn2.setTextColor(getResources().getColor(R.color.theme_color));
                who_btn_press = 2;
                break;
            case R.id.btn3:
                if (who_btn_press == 1) {
                    btn1.setBackground(getResources().getDrawable(R.drawable.btn_fang));
                    btn1.setTextColor(getResources().getColor(R.color.textDarkGray));
                } else if (who_btn_press == 2) {
                    btn2.setBackground(getResources().getDrawable(R.drawable.btn_fang));
                    btn2.setTextColor(getResources().getColor(R.color.textDarkGray));
                }
                btn3.setBackground(getResources().getDrawable(R.drawable.btn_fang_press));
                btn3.setTextColor(getResources().getColor(R.color.theme_color));
                who_btn_press = 3;
                break;
            case R.id.tv_commit:
                // The dialog shown here is hidden by the failure paths below and by mInterface
                // once the feedback reply arrives.
                UIHelper2.showDialogForLoading(this, "加载中...", false);
                // Complaint mode's preset "1" passes here even with no button pressed. Otherwise
                // the pressed button decides the type, and with none pressed the user is asked to
                // choose and the dialog is closed.
                if ((who_btn_press == 1) || TextUtils.equals("1", selectType)) {
                    selectType = "1";
                } else if (who_btn_press == 2) {
                    selectType = "2";
                } else if (who_btn_press == 3) {
                    selectType = "3";
                } else {
                    Toast.makeText(this, "请选择问题类型", Toast.LENGTH_SHORT).show();
                    UIHelper2.hideDialogForLoading();
                    return;
                }
                // With no images the feedback is sent at once with an empty image string.
                if (mDataList.size() == 0) {
                    RequestClass.AddFeedBackInfo(mInterface, uid,
                            edt_content.getText().toString().trim(),
                            "",
                            selectType,
                            PhoneType, ReportType, AboutId, SuggestActivity.this);
                } else {
                    // Cleared first so the completion count in LoadPicZiZhi starts from zero for
                    // this batch.
                    image_account_urlList.clear();
                    // File preparation and encoding run off the main thread; each result is posted
                    // to mHandler, which starts one upload per image.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 0; i < mDataList.size(); i++) {
                                String img4 = UpdateImg.getimage(mDataList.get(i).sourcePath);
                                File file = new File(img4);
                                Message message = new Message();
                                message.what = 6;
                                message.obj = UpdateImg.file2String(file);
                                mHandler.sendMessage(message);
                            }
                        }
                    }).start();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Handles the AddFeedBackInfo reply. It hides the dialog, and on ResultFlag "1" with
     * ResultData "success" it shows a confirmation and closes the screen. Flag "1" with any other
     * data does nothing more, and any other flag shows ResultMsg. A missing key throws
     * JSONException, which is only printed.
     */
    RequestInterface mInterface = new RequestInterface() {

        @Override
        public void onRequestSuccess(String result, String usage) {
            try {
                if (result.equals("")) {
                    UIHelper2.hideDialogForLoading();
                    AbToastUtil.showToast(SuggestActivity.this,
                            "暂无数据");
                } else {
                    UIHelper2.hideDialogForLoading();
                    JSONObject jsonObject = new JSONObject(result);
                    String ResultMsg = jsonObject.getString("ResultMsg");
                    String ResultFlag = jsonObject.getString("ResultFlag");
                    String ResultData = jsonObject.getString("ResultData");
                    if (ResultFlag.equals("1")) {
                        if (ResultData.equals("success")) {
                            Toast.makeText(SuggestActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                            SuggestActivity.this.finish();
                        }
                    } else {
                        Toast.makeText(SuggestActivity.this, ResultMsg,
                                Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };
}
