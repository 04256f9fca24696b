package com.valsazo.qibangyilian.ui;

import android.app.Activity;
import android.app.DatePickerDialog;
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
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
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
import com.valsazo.qibangyilian.api.SystemBar;
import com.valsazo.qibangyilian.model.ImageItem;
import com.valsazo.qibangyilian.model.InventoryData;
import com.valsazo.qibangyilian.tool.AES;
import com.valsazo.qibangyilian.tool.ActionSheet;
import com.valsazo.qibangyilian.tool.ImageTools;
import com.valsazo.qibangyilian.tool.MessageEvent;
import com.valsazo.qibangyilian.tool.RequestClass;
import com.valsazo.qibangyilian.tool.RequestInterface;
import com.valsazo.qibangyilian.tool.UIHelper2;
import com.valsazo.qibangyilian.tool.UpdateImg;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadInventoryActivity extends AppCompatActivity implements View.OnClickListener, ActionSheet.MenuItemClickListener {
    /**
     * Request code whose RESULT_OK result adds the image at path to the grid.
     */
    private static final int TAKE_PICTURE_TWO = 0x000008;
    /**
     * Request code for UseCameraActivity, reached from a grid tap or from the action sheet; its
     * result carries the photo file under "image_path".
     */
    private static final int REQCAMERA = 688;
    private ImageView back;
    private TextView tv_upload_good,txt_goodstype;
    private EditText et_goods_name,et_goodsdescribe,et_inventory_value,et_inventory_num;
    private SharedPreferences setting;
    private SharedPreferences.Editor editor;
    public static List<ImageItem> mDataList = new ArrayList<>();
    /**
     * Items taken from ImageChooseActivity.getItemList() when the "isdeleteorchoosepic" flag reads
     * "1"; they are appended to mDataList.
     */
    private static List<ImageItem> mDataListImageItem = new ArrayList<>();
    private TextView tv_name,tv_time;
    private GridView gridview;
    private ImagePublishAdapter mAdapter;
    private String uid;
    private List<Bitmap> bitmaplist = new ArrayList<>();

    /**
     * Base64 of the image currently being uploaded. LoadPicZiZhi reads it while building its
     * request, so it must be set just before each call.
     */
    private String imageBase64Str;
    /**
     * Server paths, each ending in ";", returned for the local images uploaded in the current
     * submit. Its size is compared with the local-image count to tell when all uploads are done.
     */
    public static List<String> image_account_urlList = new ArrayList<>();
    /**
     * image_url accumulates server-side images with the prefix stripped and ";" appended, for
     * example "/a.jpg;/b.jpg;". image_account_url holds the latest upload's returned path plus
     * ";".
     */
    private String  image_account_url,image_url;
    /**
     * types equal to "update" selects edit mode; GoodsType is sent with the record and replaced by
     * the type picker; GID is the product id being edited.
     */
    private String types,GoodsType,GID;
    private InventoryData goodsData;
    /**
     * Set during the submit scan: include_local_image when any entry needs uploading, net_image
     * when any is already on the server.
     */
    private boolean include_local_image = false,net_image = false;
    private ContentResolver mContentResolver;//获取拍照图片

    private String path = "";
    private final int UPDATE = 1;
    private final int UPDATEGOODS = 2;
    private final int GETURLBITMAP = 3;
    /**
     * Count of server images in mDataList at submit time; mDataList.size() - flag is the number of
     * uploads to wait for.
     */
    private int flag = 0;
    /**
     * Runs on the main thread. UPDATEGOODS copies the fetched record into the views. GETURLBITMAP
     * submits when every image is already on the server.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case UPDATEGOODS:
                    // The stored images string is ";"-separated relative paths; each gets the host
                    // prefix back so the grid can load it and the submit scan treats it as a
                    // server image.
                    if(!goodsData.getImages().equals("")){
                        String [] urls = goodsData.getImages().split(";");
                        if(urls.length > 0 ){
                            for(int i = 0; i < urls.length;i++){
                                ImageItem item = new ImageItem();
                                item.setSourcePath("http://files.example" + urls[i]);
                                mDataList.add(item);
                            }
                        }
                        mAdapter.notifyDataSetChanged();
                    }

                    // Only non-empty fields overwrite the views, so blank server values leave the
                    // layout defaults in place.
                    if(!"".equals(goodsData.getGoodsName())){
                        et_goods_name.setText(goodsData.getGoodsName());
                    }
                    if(!"".equals(goodsData.getGoodsPrice())){
                        et_inventory_value.setText(goodsData.getGoodsPrice());
                    }
                    if(!"".equals(goodsData.getStoreNum())){
                        et_inventory_num.setText(goodsData.getStoreNum());
                    }
                    if(!"".equals(goodsData.getGoodsDescribe())){
                        et_goodsdescribe.setText(goodsData.getGoodsDescribe());
                    }
                    if(!"".equals(goodsData.getExpireTime())){
                        tv_time.setText(goodsData.getExpireTime());
                    }

                    break;
                case GETURLBITMAP:
                    // Drops the trailing ";" from image_url before submitting, e.g.
                    // "/a.jpg;/b.jpg;" becomes "/a.jpg;/b.jpg".
                    goodsData.setImages(image_url.substring(0,image_url.length() - 1));
                    LoadGoods();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContentResolver = getContentResolver();
        setContentView(R.layout.activity_upload_inventory);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Starts the record with eight empty strings; the submit path and the handler compare its
        // fields against "".
        goodsData = new InventoryData("","","","","","","","");
        initViews();

        // Cleared after initViews has bound the adapter to this same list object, dropping images
        // left by an earlier instance of the screen.
        mDataList.clear();
    }



    /**
     * Reads uid from the "settings" preferences and the mode, type and id from the intent. It
     * binds the views and wires the grid and click listeners. In edit mode it starts the record
     * fetch, whose answer arrives in mInterface.
     */
    private void initViews() {
        SystemBar.initSystemBar(this);
        setting = getSharedPreferences("settings", MODE_PRIVATE);
        uid = setting.getString("uid", "");
        types = getIntent().getStringExtra("type");
        GoodsType = getIntent().getStringExtra("GoodsType");
        back = (ImageView) findViewById(R.id.back);
        et_goods_name = (EditText) findViewById(R.id.et_goods_name);
        txt_goodstype = (TextView) findViewById(R.id.txt_goodstype);
        tv_upload_good = (TextView) findViewById(R.id.tv_upload_good);
        et_inventory_value = (EditText) findViewById(R.id.et_inventory_value);
        et_inventory_num = (EditText) findViewById(R.id.et_inventory_num);
        et_goodsdescribe = (EditText) findViewById(R.id.et_goodsdescribe);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_time = (TextView) findViewById(R.id.tv_time);
        gridview = (GridView) findViewById(R.id.gridview);
        gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        Log.e("back",mDataList.size()+"");
        mAdapter = new ImagePublishAdapter(this,mDataList);
        gridview.setAdapter(mAdapter);

        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap on the cell one past the last image opens the camera screen; any other
                // cell opens the zoom viewer on the whole list at that index.
                if (position == getDataSize()) {
                    Intent in1 = new Intent(UploadInventoryActivity.this, UseCameraActivity.class);
                    startActivityForResult(in1, REQCAMERA);
                } else {
                        Intent intent = new Intent(UploadInventoryActivity.this, ImageZoomPostActivity.class);
                        intent.putExtra("image_list",(Serializable)mDataList);
                        intent.putExtra("type","uploadinventory");
                        Log.e("mDataList",mDataList.get(position).sourcePath);
                        intent.putExtra("current_img_position", position);
                        startActivity(intent);

                }

            }
        });

        back.setOnClickListener(this);
        tv_time.setOnClickListener(this);
        txt_goodstype.setOnClickListener(this);
        tv_upload_good.setOnClickListener(this);

        TextChange textChange = new TextChange();
        et_goods_name.addTextChangedListener(textChange);

        // Edit mode: the loading dialog stays up until mInterface receives the record.
        if("update".equals(types)){
            GID = getIntent().getStringExtra("GID");
            UIHelper2.showDialogForLoading(this,"加载中...",false);
            RequestClass.AgentGetGoodsStoreInfo(mInterface,GID,this);
            tv_name.setText("修改产品信息");
        }

    }

    /**
     * Treats a null list as empty.
     */
    private int getDataSize() {
        return mDataList == null ? 0 : mDataList.size();
    }



    /**
     * Attached to the name field; all three callbacks are empty, so typing triggers no extra work.
     */
    class TextChange implements TextWatcher
    {
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        public void afterTextChanged(Editable s) {

        }

    }



    @Override
    protected void onRestart() {
        super.onRestart();
        // The "isdeleteorchoosepic" preference reports changes made on other screens: "1" means
        // new picks are waiting in ImageChooseActivity, "0" means the list changed in place.
        // Either way it is reset to "3" so the same change is not applied again on the next
        // restart. Request code 22 in onActivityResult runs the same logic.
        String isdeleteorchoosepic = setting.getString("isdeleteorchoosepic","");
        if(isdeleteorchoosepic.equals("1")){
            editor = setting.edit();
            editor.putString("isdeleteorchoosepic","3");
            editor.commit();
            mDataListImageItem = ImageChooseActivity.getItemList();
            if(mDataListImageItem != null) {
                mDataList.addAll(mDataListImageItem);
            }
            // A new adapter is built because items were appended from outside; the "0" branch only
            // needs a refresh.
            mAdapter = new ImagePublishAdapter(UploadInventoryActivity.this,mDataList);
            gridview.setAdapter(mAdapter);
            Log.e("back1",mDataList.size()+"");
        }else if(isdeleteorchoosepic.equals("0")){
            editor = setting.edit();
            editor.putString("isdeleteorchoosepic","3");
            editor.commit();
            notifyDataChanged();
            Log.e("back2",mDataList.size()+"");
        }
        for(int i = 0;i < mDataList.size();i++){
            Log.e("mdatalist",mDataList.get(i).sourcePath);
        }
    }

    /**
     * Reads the whole file into an array sized by available() and encodes it with Base64.DEFAULT,
     * which inserts line breaks. On IOException the array stays empty, so the result is the
     * encoding of zero bytes.
     */
    public static String file2String(File file)  {
        byte[] b = new byte[0];
        try {
            InputStream in = new FileInputStream(file);
            b = new byte[in.available()];
            in.read(b);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return Base64.encodeToString(b, Base64.DEFAULT);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

            case R.id.tv_time:
                Calendar calendar = Calendar.getInstance();
                // Theme id 3, opened on today's date; the chosen date is written into tv_time.
                showDatePickerDialog(this, 3, tv_time, calendar);
                break;

            case R.id.tv_upload_good:

                // Copies the trimmed form values into goodsData before validating, so the record
                // always reflects the current views.
                goodsData.setGoodsName(et_goods_name.getText().toString().trim());
                goodsData.setGoodsPrice(et_inventory_value.getText().toString().trim());
                goodsData.setStoreNum(et_inventory_num.getText().toString().trim());
                // That text is the prompt shown before any date is picked, so it is sent as an
                // empty expiry time.
                if("请选择过期时间".equals(tv_time.getText().toString().trim())){
                    goodsData.setExpireTime("");
                }else{
                    goodsData.setExpireTime(tv_time.getText().toString().trim());
                }
                goodsData.setGoodsDescribe(et_goodsdescribe.getText().toString().trim());

                // A missing name or an empty image list stops the submit before any network work
                // or loading dialog.
                if(goodsData.getGoodsName().equals("")){
                    Toast.makeText(this,"商品名称不能为空!",Toast.LENGTH_SHORT).show();
                    return;
                }
                if(mDataList.size() == 0){
                    Toast.makeText(this, "上传图片不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Resets all per-submit state so a repeated tap starts from scratch rather than
                // appending to the last attempt's paths.
                image_account_urlList.clear();
                image_url = "";
                include_local_image = false;
                net_image = false;
                UIHelper2.showDialogForLoading(this,"加载中...",false);

                // number of images that are already on the server
                flag = 0;
                // For example, three images with one from the server gives flag 1, so two uploads
                // must answer before the record is sent.
                for(int i = 0; i < mDataList.size();i++){
                    if(mDataList.get(i).sourcePath.contains("http://files.example")){
                        flag++;
                    }
                }

                bitmaplist.clear();
                // Local images are compressed by UpdateImg.getimage into a file, encoded, then
                // uploaded. Each LoadPicZiZhi call reads imageBase64Str synchronously while
                // building its parameters, so every request carries its own image even though the
                // responses return asynchronously.
                for (int i = 0; i < mDataList.size(); i++) {
                    if (!mDataList.get(i).sourcePath.contains("http://files.example")) {
                        include_local_image = true;
                        String pictuer_com = UpdateImg.getimage(mDataList.get(i).sourcePath);
                        File file = new File(pictuer_com);
                        imageBase64Str = file2String(file);
                        LoadPicZiZhi(mDataList.size());
                    }else{

                        if(TextUtils.isEmpty(image_url)){
                            image_url = mDataList.get(i).sourcePath.replace("http://files.example" ,"") + ";";
                        }else{
                            image_url += mDataList.get(i).sourcePath.replace("http://files.example" ,"") + ";";
                        }
                        net_image = true;
                    }
                }

                // With no local images, no upload callback will ever call LoadGoods, so the
                // handler must do it. Since the list is non-empty, at least one of the two flags
                // is always set here.
                if(!include_local_image && net_image ){
                    Message message  = new Message();
                    message.what = GETURLBITMAP;
                    handler.sendEmptyMessage(message.what);
                }

                break;
            case R.id.txt_goodstype:

                // Request code 678; the picker answers with result code 876 and the type name,
                // handled in onActivityResult.
                Intent intent= new Intent(this,SelectProductTypeActivity.class);
                startActivityForResult(intent,678);

                break;

        }
    }



    /**
     * Posts one image as "HeadImage" with Type "9"; size is the total image count. Each success
     * appends the returned path. When returned paths equal size - flag, it joins them after the
     * server paths and calls LoadGoods. For example, with image_url "/a.jpg;" and two uploads
     * returning x and y, the images become "/a.jpg;x;y;". Every failure path hides the loading
     * dialog.
     */
    private void LoadPicZiZhi(final int size) {
        try {
            String url = "";
            String REQ_Url = "";
            StringBuffer sb = new StringBuffer();

            sb.append("method=LoadPic");

            // The method name is encrypted with the AES helper and sent as the query string; the
            // image travels in the POST body.
            REQ_Url = AES.Encrypt(sb.toString(), "AES_KEY_PLACEHOLDER", "AES_IV_PLACEHOLDER");

            url = "http://api.example/WebService/BarterWS.aspx?" + REQ_Url;

            //请求参数处理类
            AbRequestParams params = new AbRequestParams();

            params.put("HeadImage", imageBase64Str);
            params.put("FileName", "ImgHead.jpg");
            params.put("Type", "9");
            // 创建异步事务处理类AbHttpUtil，参数为Context对象。
            AbHttpUtil mAbHttp = AbHttpUtil.getInstance(this);

            mAbHttp.post(url, params, new AbStringHttpResponseListener() {
                //定义成功后的处理方法
                @Override
                public void onSuccess(final int statusCode, final String content) {

                    String imageString = "";
                    try {
                        // An empty body ends this submit attempt; the dialog is hidden so the user
                        // can retry.
                        if(content.equals("")){
                            AbToastUtil.showToast(UploadInventoryActivity.this,"暂无数据");
                            UIHelper2.hideDialogForLoading();
                        }else{
                            JSONObject jsonObject = new JSONObject(content);
                            if(jsonObject.getString("ResultFlag").equals("1")){
                                image_account_url = jsonObject.getString("ResultData")+";";

                                image_account_urlList.add(image_account_url);
                                // More than eight images in total rejects each upload's result
                                // with a toast, so LoadGoods is never reached.
                                if(size <= 8){
                                    // submit only once every local image has been uploaded
                                    if(image_account_urlList.size() == size - flag){
                                        for(int i = 0; i < image_account_urlList.size();i++){
                                            imageString += image_account_urlList.get(i);
                                        }
                                        // Server images come first, then the newly uploaded ones
                                        // in the order their responses arrived.
                                        if(net_image){
                                            goodsData.setImages(image_url + imageString);
                                        }else{
                                            goodsData.setImages(imageString);
                                        }

                                        LoadGoods();
                                    }
                                }else{
                                    Toast.makeText(UploadInventoryActivity.this,"最多能上传八张图片",Toast.LENGTH_SHORT).show();
                                    UIHelper2.hideDialogForLoading();
                                }

                            }else{
                                // A ResultFlag other than "1" shows the server's own message and
                                // ends the attempt.
                                Toast.makeText(UploadInventoryActivity.this,jsonObject.getString("ResultMsg"),Toast.LENGTH_SHORT).show();
                                UIHelper2.hideDialogForLoading();
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(UploadInventoryActivity.this,"图片上传失败",Toast.LENGTH_SHORT).show();
                        UIHelper2.hideDialogForLoading();
                    }

                }

                @Override
                public void onFailure(int statusCode, String content,
                                      Throwable error) {
                    Toast.makeText(UploadInventoryActivity.this,"图片上传失败",Toast.LENGTH_SHORT).show();
                    UIHelper2.hideDialogForLoading();
                }

                @Override
                public void onFinish() {
                }

                @Override
                public void onStart() {
                }

            });

        } catch (Exception e) {

            e.printStackTrace();

        }

    }

    /**
     * Action-sheet choice: 0 opens the camera screen; 1 opens the gallery in multi-select mode
     * with up to eight picks, results arriving in mOnHanlderResultCallback.
     */
    @Override
    public void onItemClick(int itemId) {
        if(itemId == 0){
            Intent intent = new Intent(this,UseCameraActivity.class);
            startActivityForResult(intent,REQCAMERA);
        }else if(itemId == 1){

            //配置功能
            FunctionConfig.Builder ss = new FunctionConfig.Builder();
            ss.setMutiSelectMaxSize(8);
            FunctionConfig functionConfig = ss.build();
            GalleryFinal.openGalleryMuti(1, functionConfig, mOnHanlderResultCallback);
        }
    }


    /**
     * Appends gallery picks while the grid holds fewer than nine images; picks past that cap are
     * dropped.
     */
    private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int requestCode, List<PhotoInfo> resultList) {
            for (int i =0 ;i < resultList.size();i++){
                if (mDataList.size() < 9 ) {
                    ImageItem item1 = new ImageItem();
                    item1.setSourcePath(resultList.get(i).getPhotoPath());
                    mDataList.add(item1);
                    mAdapter.notifyDataSetChanged();
                }

            }
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
        }
    };
    /**
     * Free slots out of nine, floored at zero.
     */
    private int getAvailableSize() {
        int availSize = 9 - mDataList.size();
        if (availSize >= 0) {
            return availSize;
        }
        return 0;
    }



    private void notifyDataChanged() {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Checked before the RESULT_OK switch, since the type picker reports with its own result
        // code 876 and the name under "ThreeName".
        if (requestCode == 678 && resultCode == 876) {
            GoodsType = data.getStringExtra("ThreeName");
            txt_goodstype.setText(GoodsType);
        }
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case TAKE_PICTURE_TWO:
                    Log.e("TAKEPICTURE2", "PIC2");
                    // Only adds while the grid has fewer than nine images.
                    if (mDataList.size() < 9  && resultCode == RESULT_OK) {
                        ImageItem item0 = new ImageItem();
                        item0.setSourcePath(path);
                        mDataList.add(item0);
                        Log.e("zizhipaizhao",mDataList.size()+"");
                        mAdapter.notifyDataSetChanged();
                    }
                    break;
                case REQCAMERA:
                    // Decodes a downscaled copy, rotates it upright from its EXIF tag, and saves
                    // it to external storage under a timestamp name. The saved copy's path is what
                    // gets uploaded. A failed decode adds nothing.
                    if ( mDataList.size() < 9  && resultCode == RESULT_OK) {
                        String image_path = data.getStringExtra("image_path");
                        Bitmap photo = getBitmap(image_path);
                        if (photo == null) {
                            break;
                        }
                        int degree = readPictureDegree(image_path);
                        Matrix matrix = new Matrix();
                        matrix.postRotate(degree);
                        // With degree 0 the matrix is the identity, so the bitmap is copied
                        // unrotated.
                        photo = Bitmap.createBitmap(photo,0,0,photo.getWidth(),photo.getHeight(),matrix,true);
                        String savePhoto = ImageTools.savePhotoToSDCard(photo, Environment.getExternalStorageDirectory().getAbsolutePath(), String.valueOf(System.currentTimeMillis()));
                        ImageItem item2 = new ImageItem();
                        item2.setSourcePath(savePhoto);
                        mDataList.add(item2);
                        Log.e("zizhipaizhao",mDataList.size()+"");
                        mAdapter.notifyDataSetChanged();
                    }

                    break;
                // Request code 22 repeats the onRestart flag handling, so returning through either
                // path applies the other screen's changes once.
                case 22:
                    String isdeleteorchoosepic = setting.getString("isdeleteorchoosepic","");
                    if(isdeleteorchoosepic.equals("1")){
                        editor = setting.edit();
                        editor.putString("isdeleteorchoosepic","3");
                        editor.commit();
                        mDataListImageItem = ImageChooseActivity.getItemList();
                        if(mDataListImageItem != null) {
                            mDataList.addAll(mDataListImageItem);
                        }
                        mAdapter = new ImagePublishAdapter(UploadInventoryActivity.this,mDataList);
                        gridview.setAdapter(mAdapter);
                        Log.e("back1",mDataList.size()+"");
                    }else if(isdeleteorchoosepic.equals("0")){
                        editor = setting.edit();
                        editor.putString("isdeleteorchoosepic","3");
                        editor.commit();
                        notifyDataChanged();
                        Log.e("back2",mDataList.size()+"");
                    }
                    for(int i = 0;i < mDataList.size();i++){
                        Log.e("mdatalist",mDataList.get(i).sourcePath);
                    }
                    break;

            }
        }
    }

    /**
     * Two-pass decode: the first pass reads only the dimensions, the second decodes with a
     * power-of-two inSampleSize. For 4000x3000, 1024/4000 = 0.256, log(0.256)/log(0.5) ≈ 1.97,
     * rounded to 2, so the scale is 4 and the result is about 1000x750. Images with both sides at
     * most 1024 decode at full size. An IOException returns null.
     */
    private Bitmap getBitmap(String paths){
        Uri uri = getImageUri(paths);
        Bitmap bitmap = null;
        int max = 1024;
        InputStream in = null;
        try {
            in = mContentResolver.openInputStream(uri);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(in, null, options);
            // The stream is closed and reopened because the bounds pass has already consumed it.
            in.close();
            int scale = 1;
            if(options.outHeight >max||options.outWidth>max){
                scale = (int) Math.pow(2, (int)Math.round(Math.log(max /
                        (double) Math.max(options.outHeight, options.outWidth)) /
                        Math.log(0.5)));
            }

            BitmapFactory.Options options2 = new BitmapFactory.Options();
            options2.inSampleSize = scale;

            in = mContentResolver.openInputStream(uri);
            bitmap = BitmapFactory.decodeStream(in,null,options2);
            in.close();

        }catch (IOException e){
            return null;
        }
        return bitmap;
    }

    private Uri getImageUri(String paths){
        File file = new File(paths);
        Uri imageUri = Uri.fromFile(file);
        return imageUri;
    }

    /**
     * Maps the EXIF orientation tag to a clockwise rotation of 90, 180 or 270. Any other value,
     * including a missing tag, mirrored orientations or an unreadable file, gives 0.
     */
    public static int readPictureDegree(String path) {
        int degree  = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,ExifInterface.ORIENTATION_NORMAL);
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
                default:
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }

    /**
     * Handles only the "AgentGetGoodsStoreInfo" response. It hides the dialog, copies the fields
     * into goodsData and posts UPDATEGOODS so the views are filled on the main thread. A non-"1"
     * ResultFlag shows the server's message; a JSON error is only logged.
     */
    private RequestInterface mInterface = new RequestInterface() {
        @Override
        public void onRequestSuccess(String req, String type) {
            Log.d("产品信息",req);
            if (type.equals("AgentGetGoodsStoreInfo")) {
                try {
                    UIHelper2.hideDialogForLoading();
                    JSONObject jsonObject = new JSONObject(req);
                    if(jsonObject.getString("ResultFlag").equals("1")){
                        JSONObject result = jsonObject.getJSONObject("ResultData");
                        goodsData.setGoodsName(result.getString("GoodsName"));
                        goodsData.setGoodsPrice(result.getString("Price"));
                        goodsData.setGTID(result.getString("Id"));
                        goodsData.setImages(result.getString("ImgUrl"));
                        goodsData.setStoreNum(result.getString("GoodsNum"));
                        goodsData.setGoodsDescribe(result.getString("Describe"));
                        goodsData.setExpireTime(result.getString("expireTime"));
                        Message message = new Message();
                        message.what = UPDATEGOODS;
                        handler.sendMessage(message);
                    }else{
                        Toast.makeText(UploadInventoryActivity.this,jsonObject.getString("ResultMsg"),Toast.LENGTH_SHORT).show();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Posts the finished record. The method name and id field depend on the mode: edit sends
     * GoodsId=GID, create sends UID. goodsData and GoodsType must already hold the final values.
     * On ResultFlag "1" it announces the change on EventBus and closes the screen. The dialog is
     * hidden on success, failure and finish.
     */
    private void LoadGoods() {
        try {
            String url = "";
            String REQ_Url = "";
            StringBuffer sb = new StringBuffer();
            if("update".equals(types)){
                sb.append("method=AgentUpdateGoodsStoreInfo");
            }else{
                sb.append("method=AgentLoadGoodsStoreInfo");
            }
            REQ_Url = AES.Encrypt(sb.toString(), "AES_KEY_PLACEHOLDER", "AES_IV_PLACEHOLDER");
            url = "http://api.example/WebService/BarterWS.aspx?" + REQ_Url;
            //请求参数处理类
            AbRequestParams params = new AbRequestParams();
            params.put("GoodsName",goodsData.getGoodsName());
            Log.d("图片1",goodsData.getImages());
            params.put("ImgUrl",goodsData.getImages());
            if("update".equals(types)){
                params.put("GoodsId",GID);
            }else{
                Log.d("用户id",uid);
                params.put("UID",uid);
            }
            params.put("Describe",goodsData.getGoodsDescribe());
            params.put("Price",goodsData.getGoodsPrice());
            params.put("GoodsNum",goodsData.getStoreNum());
            params.put("GoodsType",GoodsType);
            params.put("expireTime",goodsData.getExpireTime());
            // 创建异步事务处理类AbHttpUtil，参数为Context对象。
            AbHttpUtil mAbHttp = AbHttpUtil.getInstance(this);
            mAbHttp.post(url, params, new AbStringHttpResponseListener() {
                //定义成功后的处理方法
                @Override
                public void onSuccess(final int statusCode, final String content) {
                    UIHelper2.hideDialogForLoading();

                    try {
                        if(content.equals("")){
                            AbToastUtil.showToast(UploadInventoryActivity.this,"暂无数据");

                        }else{
                            JSONObject jsonObject = new JSONObject(content);
                            if(jsonObject.getString("ResultFlag").equals("1")){
                                // Subscribers to MessageEvent receive this text and can reload the
                                // inventory list before this screen finishes.
                                EventBus.getDefault().post(new MessageEvent("刷新库存上传列表页面"));
                                Toast.makeText(UploadInventoryActivity.this,jsonObject.getString("ResultMsg"),Toast.LENGTH_SHORT).show();
                                finish();

                            }else{
                                Toast.makeText(UploadInventoryActivity.this,jsonObject.getString("ResultMsg"),Toast.LENGTH_SHORT).show();

                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, String content,
                                      Throwable error) {
                    UIHelper2.hideDialogForLoading();
                }

                @Override
                public void onFinish() {
                    UIHelper2.hideDialogForLoading();
                }

                @Override
                public void onStart() {
                }

            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides any loading dialog still showing, since an upload or record callback may not have
        // arrived before the screen closed.
        UIHelper2.hideDialogForLoading();
    }

    /**
     * Writes the picked date as year-month-day without zero padding. The month is incremented
     * because DatePicker months start at 0, so month index 2 and day 5 give "<year>-3-5".
     */
    public static void showDatePickerDialog(Activity activity, int themeResId, final TextView tv, Calendar calendar) {

        // 直接创建一个DatePickerDialog对话框实例，并将它显示出来
        new DatePickerDialog(activity, themeResId, new DatePickerDialog.OnDateSetListener() {
            // 绑定监听器
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                tv.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
            }
        }
                //  设置初始日期
                , calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH)
                , calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

}
