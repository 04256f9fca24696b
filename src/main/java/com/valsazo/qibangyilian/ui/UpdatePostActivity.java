/*
 * Lets the user edit an existing bar post: it loads the post's type list and then the post itself,
 * fills the form, lets the user add or remove images, uploads new local images one at a time, and
 * submits the update. Loading is chained: onCreate requests the type list; its callback fills
 * lists and mPostTypeString, adds a trailing exit entry and sends message 3; the handler then
 * builds name and requests the post; that callback resolves typeName against lists and sends
 * message 0, which fills the views and opens the type popup. The static mDataList holds both
 * remote images (carrying the file-host prefix) and local paths, and it backs every grid adapter.
 * On submit, remote paths go straight into image_account_urlList while each local image starts its
 * own upload; the post is sent only when that list's size equals the image count.
 */
package com.valsazo.qibangyilian.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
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
import com.blankj.utilcode.util.LogUtils;
import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.activity.BusinessCustomGoodsTypeActivity;
import com.valsazo.qibangyilian.adapter.ImagePublishAdapter;
import com.valsazo.qibangyilian.api.SystemBar;
import com.valsazo.qibangyilian.model.BusinessType;
import com.valsazo.qibangyilian.model.ImageItem;
import com.valsazo.qibangyilian.tool.AES;
import com.valsazo.qibangyilian.tool.ActionSheet;
import com.valsazo.qibangyilian.tool.MessageEvent;
import com.valsazo.qibangyilian.tool.RequestClass;
import com.valsazo.qibangyilian.tool.RequestInterface;
import com.valsazo.qibangyilian.tool.UpdateImg;
import com.valsazo.qibangyilian.view.UIHelper;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for its own views and as the item listener for the camera/gallery
 * action sheet.
 */
public class UpdatePostActivity extends AppCompatActivity implements View.OnClickListener, ActionSheet.MenuItemClickListener {
    /**
     * Its value is 8, and onActivityResult matches the camera result by the literal case 8.
     */
    private static final int TAKE_PICTURE_TWO = 0x00000008;
    /**
     * Static, so it outlives this instance; initViews clears it so an earlier edit's images don't
     * carry over into a new one.
     */
    public static List<ImageItem> mDataList = new ArrayList<ImageItem>();
    private SharedPreferences setting;
    private RelativeLayout top;
    /**
     * Type names in response order with the exit entry last; built only when message 3 runs, and
     * used by both the type dialog and the popup's TypeAdapter.
     */
    String[] name;
    private List<Bitmap> bitmaplist = new ArrayList<Bitmap>();
    private SharedPreferences.Editor editor;
    GridView mGridView;
    private ImagePublishAdapter mAdapter;
    private TextView tv_link;
    private TextView tv_selecttype;
    private TextView tv_name;
    private EditText et_content;
    private EditText et_tittle;
    private EditText et_phone;
    private TextView tv_add_pic;
    String time;
    String userName;
    String browseTimes;
    String tittle;
    String contents;
    String typeName;
    String IsClicks;
    String imgContent;
    List<BusinessType> lists = new ArrayList<>();
    /**
     * Receives the picks returned by ImageChooseActivity.getItemList() in onRestart and in result
     * code 22.
     */
    private static List<ImageItem> mDataListImageItem = new ArrayList<ImageItem>();
    ImageView mImgClose;
    /**
     * Filled in step with lists, so index i of this list names lists.get(i).
     */
    private List<String> mPostTypeString = new ArrayList<>();
    /**
     * Stays empty until the post's BarType arrives or the user picks a type, and submission is
     * refused while it is empty.
     */
    String typeId = "";
    private String uid;
    private String BarId;
    /**
     * Set only by onEventMainThread; until then it is null and is sent that way in
     * updateMyStateBar.
     */
    private String LinkGoodsId;
    private RelativeLayout rl_add_product;
    /**
     * 图片的Base64字符串
     */
    private String imageBase64Str;
    /**
     * 上传图片为  用";" 隔开
     */
    public static List<String> image_account_urlList = new ArrayList<String>();
    /**
     * The last path returned by an upload, with a ";" appended so the joined list needs no further
     * separators.
     */
    private String image_account_url;

    /**
     * Created with no looper argument while the activity is built on the main thread, so both
     * messages, 0 (post loaded) and 3 (types loaded), are handled on the UI thread where views may
     * be touched.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case 0:
                    et_tittle.setText(tittle);
                    et_content.setText(contents);
                    tv_selecttype.setText(typeName);
                    //实现背景变暗
                    WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
                    // Dims the window to 40% while the type popup is open; the popup's dismiss
                    // listener restores alpha to 1.
                    layoutParams.alpha = 0.4f;
                    getWindow().setAttributes(layoutParams);
                    showPopupWindow();
                    // An empty Images value means the post has no pictures, so the grid and count
                    // stay as they are.
                    if (!imgContent.equals("")) {
                        // Trailing separators are dropped by split, so "/a.jpg;/b.jpg;" gives two
                        // entries and each is stored with the host prefix; that prefix later marks
                        // it as already on the server.
                        String[] IMGS = imgContent.split(";");
                        // A value made only of separators, such as ";", splits to zero entries, so
                        // neither the images nor the count change.
                        if (IMGS.length > 0) {
                            for (int i = 0; i < IMGS.length; i++) {
                                ImageItem item = new ImageItem();
                                item.setSourcePath("http://files.barter-service.example" + IMGS[i]);
                                mDataList.add(item);
                            }
                            tv_add_pic.setText(IMGS.length + "");
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                    break;
                // The post is requested only after the types are in, so its BarType can be matched
                // against lists to get typeName.
                case 3:
                    tv_selecttype.setVisibility(View.VISIBLE);
                    name = new String[mPostTypeString.size()];
                    for (int i = 0; i < mPostTypeString.size(); i++) {
                        name[i] = mPostTypeString.get(i);
                    }
                    // Starts the second request of the load chain; its reply comes back through
                    // mInterface under "GetStateBarInfo".
                    RequestClass.GetStateBarInfo(mInterface, BarId, uid, UpdatePostActivity.this);
                    break;
            }
        }
    };
    /**
     * Adds picked photos only while the list holds fewer than 9 items; with 7 already present and
     * 5 picked, the first 2 are added and the other 3 are dropped.
     */
    private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
            for (int i = 0; i < resultList.size(); i++) {
                if (mDataList.size() < 9) {
                    ImageItem item = new ImageItem();
                    item.sourcePath = resultList.get(i).getPhotoPath();
                    mDataList.add(item);
                    mAdapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
        }
    };
    private String path = "";
    /**
     * One callback serves both requests, and the comm string tells them apart; any other comm
     * value is ignored.
     */
    RequestInterface mInterface = new RequestInterface() {
        @Override
        public void onRequestSuccess(String jsonData, String comm) {
            LogUtils.d("图片信息", jsonData);
            if (comm.equals("GetStateBarInfo")) {
                try {
                    JSONObject jsonObject = new JSONObject(jsonData);
                    String msg = jsonObject.getString("ResultFlag");
                    if (msg.equals("1")) {
                        JSONObject jsonObject1 = jsonObject.getJSONObject("ResultData");
                        userName = jsonObject1.getString("UserName");
                        // The server's timestamp separates date and time with "T"; replacing it
                        // gives "date time" for display.
                        time = jsonObject1.getString("CreateTime").replace("T", " ");
                        browseTimes = jsonObject1.getString("BrowseNum");
                        tittle = jsonObject1.getString("Title");
                        contents = jsonObject1.getString("Content");
                        imgContent = jsonObject1.getString("Images");
                        IsClicks = jsonObject1.getString("IsClicks");
                        typeId=jsonObject1.getString("BarType");
                        // The product-link row is hidden by default and only revealed when the
                        // publisher is flagged as a business with "1".
                        if (TextUtils.equals("1",jsonObject1.getString("PublisherIsEnterBusiness"))){
                            rl_add_product.setVisibility(View.VISIBLE);
                        }
                        // Finds the name for the post's type id; if several entries match, the
                        // last one wins, and if none match, typeName stays null.
                        for (int i = 0; i < lists.size(); i++) {
                            if (typeId.equals(lists.get(i).getId())){
                                typeName=lists.get(i).getName();
                            }
                        }
                        // Message 0 hands the parsed fields to the handler.
                        mHandler.sendEmptyMessage(0);
                    } else {
                        Toast.makeText(UpdatePostActivity.this, jsonObject.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (comm.equals("GetStateBarTypeList")) {
                try {
                    JSONObject jsonObject = new JSONObject(jsonData);
                    String msg = jsonObject.getString("ResultFlag");
                    if (msg.equals("1")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("ResultData");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            BusinessType bt = new BusinessType();
                            String Name = jsonObject1.getString("TypeName");
                            bt.setId(jsonObject1.getString("Id"));
                            bt.setName(Name);
                            lists.add(bt);
                            mPostTypeString.add(Name);
                        }
                        // The exit entry is appended after the real types, so its index is always
                        // lists.size() - 1, which is what the popup and the selection loops rely
                        // on.
                        BusinessType bt1 = new BusinessType();
                        bt1.setName("退出");
                        lists.add(bt1);
                        mPostTypeString.add("退出");
                        // Only the what value is used; the Message object itself is not sent.
                        Message message = new Message();
                        message.what = 3;
                        mHandler.sendEmptyMessage(message.what);
                    } else {
                        Toast.makeText(UpdatePostActivity.this, jsonObject.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_post);
        // Views must exist before the requests start, because both callbacks write to them.
        initViews();
        RequestClass.GetStateBarTypeList(mInterface, UpdatePostActivity.this);
        // Registered here for the product-link event and unregistered in onDestroy.
        EventBus.getDefault().register(this);
    }

    private void initViews() {
        SystemBar.initSystemBar(this);
        setting = getSharedPreferences("settings", MODE_PRIVATE);
        // Clears the static image list before the adapter is built on it.
        mDataList.clear();
        // Reads the user id saved under "settings"; it is empty if nothing was stored.
        uid = setting.getString("uid", "");
        BarId = getIntent().getStringExtra("BarId");
        ImageView back = (ImageView) findViewById(R.id.back);
        TextView tv_update = (TextView) findViewById(R.id.tv_update);
        RelativeLayout rl_bottom = (RelativeLayout) findViewById(R.id.rl_bottom);
        top = (RelativeLayout) findViewById(R.id.top);
        tv_link = (TextView) findViewById(R.id.tv_link);
        et_content = (EditText) findViewById(R.id.et_content);
        et_tittle = (EditText) findViewById(R.id.et_tittle);
        tv_add_pic = (TextView) findViewById(R.id.tv_pic);
        ImageView img_addImg = (ImageView) findViewById(R.id.img_addImg);
        tv_selecttype = (TextView) findViewById(R.id.tv_selecttype);
        mGridView = (GridView) findViewById(R.id.gridview);
        tv_name = (TextView) findViewById(R.id.tv_name);
        et_phone = (EditText) findViewById(R.id.et_phone);
        rl_add_product = (RelativeLayout) findViewById(R.id.rl_add_product);

        tv_selecttype.setOnClickListener(this);
        rl_add_product.setOnClickListener(this);
        back.setOnClickListener(this);
        tv_update.setOnClickListener(this);
        rl_bottom.setOnClickListener(this);
        img_addImg.setOnClickListener(this);
        mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        mAdapter = new ImagePublishAdapter(this, mDataList);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // A tap at the index equal to the image count, one past the last image, opens the
                // camera/gallery sheet; any other index opens the zoom view at that image.
                if (position == getDataSize()) {
                    setTheme(R.style.ActionSheetStyleIOS7);
                    showActionSheet();
                } else {
                    Intent intent = new Intent(UpdatePostActivity.this,
                            ImageZoomPostActivity.class);
                    // The static list itself is passed as the extra, together with the mode
                    // "update" and the tapped index.
                    intent.putExtra("image_list", (Serializable) mDataList);
                    intent.putExtra("type","update");
                    intent.putExtra("current_img_position", position);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.img_addImg:
                // Dims the window while the image grid popup is shown; closing or dismissing the
                // popup restores it.
                WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
                layoutParams.alpha = 0.4f;
                getWindow().setAttributes(layoutParams);
                showPopwindow(v);
                break;
            case R.id.rl_add_product:
                Intent intent=new Intent(this, BusinessCustomGoodsTypeActivity.class);
                intent.putExtra("Type","1");
                startActivity(intent);
                break;
            case R.id.tv_selecttype:
                // Lists every name including the exit entry; the pick updates typeId and the
                // label.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setItems(name, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The loop stops before the exit entry, which has no id to copy; if
                        // several types share a name, the last one's id is kept.
                        for (int j = 0; j < lists.size() - 1; j++) {
                            if (lists.get(j).getName().equals(name[which])){
                                typeId=lists.get(j).getId();
                            }
                        }
                        tv_selecttype.setText(name[which]);
                    }
                });
                builder.show();
                break;
            case R.id.tv_update:
                // Every occurrence of the text "null" is removed after trimming, so a field that
                // shows only "null" counts as empty.
                tittle = et_tittle.getText().toString().trim().replace("null", "");
                contents = et_content.getText().toString().trim().replace("null", "");

                // Checks title, then content, then type, and shows one message for the first empty
                // field.
                if (tittle.equals("")) {
                    Toast.makeText(this, "标题不能为空", Toast.LENGTH_SHORT).show();
                } else if (contents.equals("")) {
                    Toast.makeText(this, "内容不能为空", Toast.LENGTH_SHORT).show();
                } else if (typeId.equals("")){
                    Toast.makeText(this, "类型不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    LogUtils.d("图片大小", mDataList.size());
                    // With no images, the post is sent at once with an empty Images value.
                    if (mDataList.size() == 0) {
                        updateMyStateBar("");
                    } else {
                        LogUtils.d("图片", "上传图片1");
                        bitmaplist.clear();
                        // Only images whose path lacks the file-host prefix are local and get
                        // uploaded; images loaded from the post keep that prefix, and their paths,
                        // the host cut off, count as already returned. The count passed on is the
                        // size of the whole list, and the upload callback submits only once that
                        // many paths are there.
                        image_account_urlList.clear();
                        for (int i = 0; i < mDataList.size(); i++) {
                            if (mDataList.get(i).sourcePath.contains("http://files.barter-service.example")) {
                                image_account_urlList.add(mDataList.get(i).sourcePath.replace("http://files.barter-service.example", "") + ";");
                            } else {
                                // The local image is compressed to a file, read as Base64 and
                                // uploaded; each upload gets the full image count so its callback
                                // can tell when all paths are in.
                                String resizeBmp = UpdateImg.getimage(mDataList.get(i).sourcePath);
                                File file = new File(resizeBmp);
                                imageBase64Str = UpdateImg.file2String(file);
                                // The request parameters are built inside this call, so reusing
                                // imageBase64Str in the next iteration does not change a request
                                // that was already started.
                                LoadPicZiZhi(mDataList.size());
                            }
                        }
                        // With no new picture nothing is uploaded, so the post is sent at once.
                        if (image_account_urlList.size() == mDataList.size()) {
                            updateMyStateBar(TextUtils.join("", image_account_urlList));
                        }
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * 弹出Popwindow
     */
    private void showPopwindow(final View v) {

        // 利用layoutInflater获得View
        LayoutInflater layoutInflater = (LayoutInflater) this
                .getSystemService(LAYOUT_INFLATER_SERVICE);

        // Rebinds mGridView and mAdapter to the popup's grid, so later gallery, camera and
        // onRestart updates refresh this popup grid instead of the page grid.
        View view = LayoutInflater.from(this).inflate(R.layout.postgirdview, null);
        mGridView = (GridView) view.findViewById(R.id.gridview);
        // The close button dismisses the popup, restores the window alpha and writes the new image
        // count into tv_add_pic.
        mImgClose = (ImageView) view.findViewById(R.id.img_close);

        final PopupWindow popupWindow = new PopupWindow(view,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);

        // Restores full brightness however the popup is closed, including by a touch outside it.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //隐藏布局则背景颜色恢复
                WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
                layoutParams.alpha = 1f;
                getWindow().setAttributes(layoutParams);
            }
        });
        // 设置popWindow的显示和消失动画
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // 在底部显示
        popupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.START, 0, 0);
        popupWindow.showAsDropDown(v);

        mImgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                //隐藏布局则背景颜色恢复
                WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
                layoutParams.alpha = 1f;
                getWindow().setAttributes(layoutParams);
                // Updates the image count on the page, since removals or additions happen inside
                // the popup.
                tv_add_pic.setText(mDataList.size() + "");
            }
        });

        // Same tap handling as the page grid: the cell after the last image opens the sheet, and
        // any other cell opens the zoom view.
        mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        mAdapter = new ImagePublishAdapter(this, mDataList);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                if (position == getDataSize()) {
                    setTheme(R.style.ActionSheetStyleIOS7);
                    showActionSheet();
                } else {
                    Intent intent = new Intent(UpdatePostActivity.this,
                            ImageZoomPostActivity.class);
                    intent.putExtra("image_list", (Serializable) mDataList);
                    intent.putExtra("type","update");
                    intent.putExtra("current_img_position", position);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Runs on the main thread; a message that contains the marker text carries the selected goods
     * id, which is what is left once the marker is removed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageEvent messageEvent) {
        String msg = messageEvent.getMessage();
        if (msg.contains("添加邦吧产品")) {
            // For example, the marker followed by "123" leaves "123" as the link id, and the link
            // label is then marked as added.
            LinkGoodsId = msg.replace("添加邦吧产品", "");
            tv_link.setText("添加产品链接(已添加)");
            LogUtils.d("返回id", LinkGoodsId);
        }
    }

    /**
     * 获取数据的实际长度
     *
     * @return 图片数量，列表为空时为0
     */
    private int getDataSize() {
        // Returns 0 when the list is null, so the "add" cell check in the grids still works.
        return mDataList == null ? 0 : mDataList.size();
    }

    /**
     * Create a chooser dialog
     */
    public void showActionSheet() {
        // Item 0 opens the camera and item 1 opens the gallery; the choice comes back through
        // onItemClick below.
        ActionSheet as = new ActionSheet(this);
        as.setCancelButtonTitle("取消");
        as.addItems("拍照", "从相册中选取");
        as.setItemClickListener(this);
        as.setCancelableOnTouchMenuOutside(true);
        as.showMenu();
    }

    @Override
    public void onItemClick(int itemPosition) {
        switch (itemPosition) {
            case 0:
                takePhoto();
                break;
            case 1:
                // The gallery allows up to 8 picks per pass, and mOnHanlderResultCallback still
                // caps the total at 9.
                GalleryFinal.openGalleryMuti(1, new FunctionConfig.Builder().setMutiSelectMaxSize(8).build(), mOnHanlderResultCallback);
                break;
        }
    }

    /**
     * 拍照
     */
    public void takePhoto() {
        // Points the camera at a new file named by the current time in milliseconds under myimage
        // on external storage, and saves its path for result code 8.
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        String sdcardPathDir = Environment.getExternalStorageDirectory() + "/myimage/";
        File file = new File(sdcardPathDir, String.valueOf(System.currentTimeMillis()) + ".jpg");
        // A new name usually does not exist yet, so its folder is created; if a file with that
        // name is already there, it is deleted first.
        if (!file.exists()) {
            file.getParentFile().mkdirs();
        } else if (file.exists()) {
            file.delete();
        }

        path = file.getPath();
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        startActivityForResult(openCameraIntent, TAKE_PICTURE_TWO);
    }


    /**
     * 通知更新数据
     */
    private void notifyDataChanged() {
        // Refreshes whichever adapter mAdapter currently points to.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * The shared flag isdeleteorchoosepic reports what another screen did: "1" means new picks are
     * waiting in ImageChooseActivity, and "0" means only a refresh is needed. Both cases reset the
     * flag to "3" so the same change is handled once.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        String isdeleteorchoosepic = setting.getString("isdeleteorchoosepic", "");
        if (isdeleteorchoosepic.equals("1")) {
            editor = setting.edit();
            editor.putString("isdeleteorchoosepic", "3");
            editor.commit();
            // The returned picks are appended to the current images, and a new adapter is set on
            // the current grid.
            mDataListImageItem = ImageChooseActivity.getItemList();//这里接收返回的图片列表
            if (mDataListImageItem != null) {
                mDataList.addAll(mDataListImageItem);//之前已有照片，再加上新选择的照片
            }
            mAdapter = new ImagePublishAdapter(this,
                    mDataList);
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
        // Ignores cancelled results; code 8 is the camera and code 22 applies the same flag
        // handling as onRestart.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 8: {
                    // Adds the photo only while fewer than 9 images exist and a capture path was
                    // set by takePhoto.
                    if (mDataList.size() < 9 && !TextUtils.isEmpty(path)) {
                        ImageItem contentItem = new ImageItem();
                        contentItem.sourcePath = path;
                        mDataList.add(contentItem);
                        mAdapter.notifyDataSetChanged();
                    }
                }
                break;

                case 22: {
                    String isdeleteorchoosepic = setting.getString("isdeleteorchoosepic", "");
                    if (isdeleteorchoosepic.equals("1")) {
                        editor = setting.edit();
                        editor.putString("isdeleteorchoosepic", "3");
                        editor.commit();
                        mDataListImageItem = ImageChooseActivity.getItemList();//这里接收返回的图片列表
                        if (mDataListImageItem != null) {
                            mDataList.addAll(mDataListImageItem);//之前已有照片，再加上新选择的照片
                        }
                        mAdapter = new ImagePublishAdapter(this,
                                mDataList);
                        mGridView.setAdapter(mAdapter);
                    } else if (isdeleteorchoosepic.equals("0")) {
                        editor = setting.edit();
                        editor.putString("isdeleteorchoosepic", "3");
                        editor.commit();
                        notifyDataChanged();
                    }
                }
                break;
            }
        }
    }

    /**
     * 上传一张图片，全部上传完成后提交修改
     *
     * @param number 需要上传的图片总数
     */
    private void LoadPicZiZhi(final int number) {
        LogUtils.d("上传图片", "上传");
        try {
            // The method name in the query is AES-encrypted before being appended to the service
            // address.
            String url = "http://www.barter-service.example/WebService/BarterWS.aspx?" + AES.Encrypt("method=LoadPic", "YOUR_AES_KEY_16B",
                    "YOUR_AES_IV_16BY");
            AbRequestParams params = new AbRequestParams();
            params.put("HeadImage", imageBase64Str);
            params.put("FileName", "ImgHead.jpg");
            params.put("Type", "10");
            AbHttpUtil.getInstance(this).post(url, params, new AbStringHttpResponseListener() {
                @Override
                public void onStart() {
                    // Each upload shows the loading dialog; it is hidden on success, failure and
                    // finish.
                    UIHelper.showDialogForLoading(UpdatePostActivity.this, "加载中...", true);
                }

                public void onFailure(int statusCode, String content, Throwable error) {
                    UIHelper.hideDialogForLoading();
                }

                @Override
                public void onFinish() {
                    // Hide Progress Dialog
                    UIHelper.hideDialogForLoading();
                }

                public void onSuccess(int statusCode, String content) {
                    LogUtils.d("图片信息6688888888", contents);
                    try {
                        UIHelper.hideDialogForLoading();
                        // An empty reply shows a no-data toast and adds no path, so the count
                        // never reaches number and nothing is submitted.
                        if (content.equals("")) {
                            AbToastUtil.showToast(UpdatePostActivity.this, "暂无数据");
                        } else {
                            JSONObject jsonObject = new JSONObject(content);
                            String msg = jsonObject.getString("ResultFlag");
                            if (msg.equals("1")) {
                                // Each returned path is stored with a trailing ";" and added to
                                // the shared list.
                                image_account_url = jsonObject.getString("ResultData") + ";";
                                image_account_urlList.add(image_account_url);
                                // Remote paths are added while onClick loops, so they come first
                                // and uploaded paths follow in reply order. For example, with 3
                                // images of which 1 is remote, the list holds 1 entry, and the
                                // second upload reply brings it to 3, which equals number, so the
                                // post is sent.
                                if (number == image_account_urlList.size()) {
                                    // Above 6 images, only a toast is shown when the last path
                                    // arrives; the uploads have already run, but the post is not
                                    // sent.
                                    if (number <= 6) {
                                        // Concatenates the paths; each already ends with ";", so
                                        // the result is ready for the Images field.
                                        String image = "";
                                        for (int i = 0; i < image_account_urlList.size(); i++) {
                                            image += image_account_urlList.get(i);
                                        }
                                        updateMyStateBar(image);

                                    } else {
                                        Toast.makeText(UpdatePostActivity.this, ("最多能上传六张图片"), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } else {
                                Toast.makeText(UpdatePostActivity.this, jsonObject.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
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
     * Sends the edited fields together with the joined image paths, the chosen type, the link id
     * and the phone; on a success flag it opens MyPostBarActivity in "my posts" mode and closes
     * this screen.
     */
    private void updateMyStateBar(final String image) {
        LogUtils.d("产品链接", LinkGoodsId);
        try {
            String url = "http://www.barter-service.example/WebService/BarterWS.aspx?" + AES.Encrypt("method=UpdateMyStateBar", "YOUR_AES_KEY_16B",
                    "YOUR_AES_IV_16BY");
            AbRequestParams params = new AbRequestParams();
            params.put("UID", uid);
            params.put("BarId", BarId);
            params.put("Title", tittle);
            params.put("Content", contents);
            params.put("Images", image);
            params.put("BarType", typeId);
            params.put("LinkGoodsId", LinkGoodsId);
            // The phone is read from its field at send time, not stored earlier.
            params.put("Phone", et_phone.getText().toString().trim());
            AbHttpUtil.getInstance(this).post(url, params, new AbStringHttpResponseListener() {
                public void onFailure(int statusCode, String content, Throwable error) {
                    UIHelper.hideDialogForLoading();
                    Toast.makeText(UpdatePostActivity.this, "修改失败，请重试", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFinish() {
                }

                @Override
                public void onStart() {
                }

                public void onSuccess(int statusCode, String content) {
                    // Hides the loading dialog that the image uploads may have left open.
                    UIHelper.hideDialogForLoading();
                    LogUtils.d("邦吧", contents);
                    try {
                        if (content.equals("")) {
                            AbToastUtil.showToast(UpdatePostActivity.this, "暂无数据");
                        } else {
                            JSONObject jsonObject = new JSONObject(content);
                            String msg = jsonObject.getString("ResultMsg");
                            // The server message is shown either way; only ResultFlag "1" leaves
                            // the screen.
                            if (jsonObject.getString("ResultFlag").equals("1")) {
                                Toast.makeText(UpdatePostActivity.this, (msg), Toast.LENGTH_SHORT).show();
                                Intent intent1 = new Intent(UpdatePostActivity.this, MyPostBarActivity.class);
                                intent1.putExtra("isMyPost","1");
                                startActivity(intent1);
                                finish();
                            } else {
                                Toast.makeText(UpdatePostActivity.this, (msg), Toast.LENGTH_SHORT).show();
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


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides any loading dialog left open by a pending request, then unregisters from EventBus.
        UIHelper.hideDialogForLoading();
        EventBus.getDefault().unregister(this);
    }
    /**
     * Type picker shown after the post loads: the header names the current type and closes the
     * popup while keeping it, a list item sets a new type, and the last item (the exit entry)
     * closes the screen.
     */
    private void showPopupWindow() {
        // 利用layoutInflater获得View
        LayoutInflater layoutInflater = (LayoutInflater) this
                .getSystemService(LAYOUT_INFLATER_SERVICE);

        View view = LayoutInflater.from(this).inflate(R.layout.postbar_popwindow, null);
        ListView listView = (ListView) view.findViewById(R.id.listview);
        TextView tv_now_type= (TextView) view.findViewById(R.id.tv_now_type);
        tv_now_type.setVisibility(View.VISIBLE);
        View line=view.findViewById(R.id.line);
        line.setVisibility(View.VISIBLE);
        tv_now_type.setText("您当前的帖子类型为" + typeName);
        final PopupWindow popupWindow = new PopupWindow(view,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //隐藏布局则背景颜色恢复
                WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
                layoutParams.alpha = 1f;
                getWindow().setAttributes(layoutParams);
            }
        });
        // 设置popWindow的显示和消失动画
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // 居中显示
        popupWindow.showAtLocation(top, Gravity.CENTER, 0, 0);
        popupWindow.showAsDropDown(top);
        // Lists the names from name, so each row's position also indexes name and lists.
        listView.setAdapter(new TypeAdapter(UpdatePostActivity.this, name));
       tv_now_type.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               // Keeps the current type by showing its name; typeId is not changed.
               tv_name.setText(typeName);
               popupWindow.dismiss();
           }
       });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // 最后一项为“退出”
                if (position == lists.size() - 1) {
                    finish();
                    popupWindow.dismiss();
                } else {
                    // Looks up the id by name while skipping the exit entry; typeId then goes to
                    // the server on submit.
                    for (int j = 0; j < lists.size()-1; j++) {
                        if (lists.get(j).getName().equals(name[position])) {
                            typeId = lists.get(j).getId();
                        }
                    }
                    tv_name.setText(name[position]);
                    popupWindow.dismiss();
                }
            }
        });
    }



    /**
     * Shows each type name in a blue text row, one row per entry of the given array, the exit
     * entry included.
     */
    class TypeAdapter extends BaseAdapter {
        private Context context;
        private String typeName[];

        public TypeAdapter(UpdatePostActivity context, String[] name) {
            this.context = context;
            this.typeName = name;

        }

        @Override
        public int getCount() {
            // One row per name, so it relies on the array having been built before the adapter is
            // created.
            return typeName.length;
        }

        @Override
        public Object getItem(int position) {
            return typeName[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView tv;
            // Inflates a row only when no recycled view is offered, and looks up the text view in
            // either case before setting the name.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.blue_text_item, null);
                tv = (TextView) convertView.findViewById(R.id.text);
            } else {
                tv = (TextView) convertView.findViewById(R.id.text);
            }
            tv.setText(typeName[position]);
            return convertView;
        }
    }
}
