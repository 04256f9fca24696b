/*
 * Edits one goods record: its fields in a form, its images in a grid, and its spec string through
 * GuiGe1Activity, then posts the record. onCreate builds an empty GoodsData and clears the static
 * image list. In update mode, initViews requests GetLoadGoodsInfo and showForm fills the form and
 * grid from the reply. On submit, readForm copies the form into goodsData; images already on
 * IMAGE_HOST are kept as relative paths and only local files are uploaded, after which LoadGoods
 * merges both lists and posts every field. The grid, PictureChooser and ImageZoomPostActivity
 * share mDataList, and a preference flag tells onRestart to redraw after deletions.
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.adapter.ImagePublishAdapter;
import com.valsazo.qibangyilian.api.SystemBar;
import com.valsazo.qibangyilian.model.GoodsData;
import com.valsazo.qibangyilian.model.ImageItem;
import com.valsazo.qibangyilian.tool.AES;
import com.valsazo.qibangyilian.tool.MessageEvent;
import com.valsazo.qibangyilian.tool.PicUpload;
import com.valsazo.qibangyilian.tool.PictureChooser;
import com.valsazo.qibangyilian.tool.RequestClass;
import com.valsazo.qibangyilian.tool.RequestInterface;
import com.valsazo.qibangyilian.tool.ResultMsgListener;
import com.valsazo.qibangyilian.tool.UIHelper2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商家上传或修改商品。MyGoodsListActivity 以 "type"（"add" 新增、"update" 修改）、"CustomGoodsTypeId"
 * （商品所在的自定义分类）和修改时的 "GID" 打开它。修改时先用 GetLoadGoodsInfo 取回商品（字段同
 * model.GoodsData）。提交时本地图片逐张经 LoadPic 上传，再把商品各项以加密查询 LoadGoodsInfo（新增）或
 * UpdateGoodsInfo（修改）提交；成功后发 "刷新产品上传列表页面" 让商品列表刷新。规格型号在 GuiGe1Activity
 * 里编辑，结果码 888 带回 "data" 和 "GoodsModelTypeIsAdd"。
 */
public class UploadGoodsActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Camera results are routed to the chooser, and spec results come back from GuiGe1Activity
     * under REQGUIGE.
     */
    private static final int REQCAMERA = 688;
    private static final int REQGUIGE = 188;
    /**
     * Prefix that marks an image as already stored. showForm adds it to server paths and onClick
     * strips it again, so the server only ever receives relative paths.
     */
    private static final String IMAGE_HOST = "http://img.example";

    /** 要上传的图片；ImageZoomPostActivity（type "uploadgoods"）在这里删图。 */
    public static List<ImageItem> mDataList = new ArrayList<>();

    private SharedPreferences setting;
    private String uid, types, GID, CustomGoodsTypeId;
    /**
     * Starts as "0" and changes only when GuiGe1Activity returns a non-null value; it is sent with
     * every submit.
     */
    private String GoodsModelTypeIsAdd = "0";
    /**
     * Holds both loaded and edited values. Fields with no form control, such as GTID, StartTime,
     * EndTime, IsBigGoods and the three category ids, pass unchanged from the loaded record to the
     * submit, and in add mode keep the values given in onCreate.
     */
    private GoodsData goodsData;
    private ImagePublishAdapter mAdapter;
    private PictureChooser chooser;
    /**
     * Uploads newly picked local images; it is used only when at least one local image exists.
     */
    private final PicUpload picUpload = new PicUpload(this, "http://api.example/WebService/BarterWS.aspx?", "AES_KEY_PLACEHOLDER",
            "AES_IV_PLACEHOLDER", "9");
    private GridView gridview;
    private TextView tv_name, tv_guige;
    private EditText et_goods_name, et_goods_price, et_buluo_price, et_store_num, et_goods_describe,
            et_youfei, et_set_goods_num, et_add_youfei, et_duihuan_address, et_duihuan_phone,
            et_duihuan_time, et_gift_each_totle, et_back_ma_rate;
    private RadioGroup rg_delivery;
    private CheckBox cb_gift;

    /** 已在服务器上的图片路径（修改时原有的）。 */
    private List<String> serverImages = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_goods);
        // Starts with an empty record so readForm and LoadGoods always have an object to work on.
        // The two "0" values sit in the positions where the load reply passes DeliveryType and
        // IsGift.
        goodsData = new GoodsData("", "", "", "", "", "", "", "", "0", "0", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "");
        // The static list may still hold images from an earlier screen. Clearing it here, before
        // initViews builds the adapter, makes each visit start empty.
        mDataList.clear();
        initViews();
    }

    private void initViews() {
        SystemBar.initSystemBar(this);
        setting = getSharedPreferences("settings", MODE_PRIVATE);
        uid = setting.getString("uid", "");
        types = getIntent().getStringExtra("type");
        CustomGoodsTypeId = getIntent().getStringExtra("CustomGoodsTypeId");

        ImageView back = (ImageView) findViewById(R.id.back);
        tv_name = (TextView) findViewById(R.id.tv_name);
        TextView tv_upload_good = (TextView) findViewById(R.id.tv_upload_good);
        tv_guige = (TextView) findViewById(R.id.tv_guige);
        gridview = (GridView) findViewById(R.id.gridview);
        et_goods_name = (EditText) findViewById(R.id.et_goods_name);
        et_goods_price = (EditText) findViewById(R.id.et_goods_price);
        et_buluo_price = (EditText) findViewById(R.id.et_buluo_price);
        et_store_num = (EditText) findViewById(R.id.et_store_num);
        et_goods_describe = (EditText) findViewById(R.id.et_goods_describe);
        et_youfei = (EditText) findViewById(R.id.et_youfei);
        et_set_goods_num = (EditText) findViewById(R.id.et_set_goods_num);
        et_add_youfei = (EditText) findViewById(R.id.et_add_youfei);
        et_duihuan_address = (EditText) findViewById(R.id.et_duihuan_address);
        et_duihuan_phone = (EditText) findViewById(R.id.et_duihuan_phone);
        et_duihuan_time = (EditText) findViewById(R.id.et_duihuan_time);
        et_gift_each_totle = (EditText) findViewById(R.id.et_gift_each_totle);
        et_back_ma_rate = (EditText) findViewById(R.id.et_back_ma_rate);
        rg_delivery = (RadioGroup) findViewById(R.id.rg_delivery);
        cb_gift = (CheckBox) findViewById(R.id.cb_gift);

        back.setOnClickListener(this);
        tv_upload_good.setOnClickListener(this);
        tv_guige.setOnClickListener(this);

        gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        mAdapter = new ImagePublishAdapter(this, mDataList);
        gridview.setAdapter(mAdapter);
        // The chooser is built with a limit of 9 images in total.
        chooser = new PictureChooser(this, REQCAMERA, mDataList, 9, mAdapter);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == mDataList.size()) {
                    // Asks for up to 8 new images; the overall limit is the 9 given to the chooser
                    // above.
                    chooser.show(8);
                } else {
                    Intent intent = new Intent(UploadGoodsActivity.this, ImageZoomPostActivity.class);
                    // The list and the "uploadgoods" type are passed so the zoom screen knows
                    // which list it is working on. Deletions come back through the static list and
                    // the preference flag, not through a result.
                    intent.putExtra("image_list", (Serializable) mDataList);
                    intent.putExtra("type", "uploadgoods");
                    intent.putExtra("current_img_position", position);
                    startActivity(intent);
                }
            }
        });

        // Only update mode loads the existing record; add mode keeps the empty GoodsData and the
        // layout's title.
        if ("update".equals(types)) {
            GID = getIntent().getStringExtra("GID");
            tv_name.setText("修改产品信息");
            UIHelper2.showDialogForLoading(this, "加载中...", false);
            // The dialog stays up until mInterface handles the GetLoadGoodsInfo reply, which hides
            // it before checking the flag.
            RequestClass.GetLoadGoodsInfo(mInterface, GID, this);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // ImageZoomPostActivity 删图后置 "0"
        if (setting.getString("isdeleteorchoosepic", "").equals("0")) {
            SharedPreferences.Editor editor = setting.edit();
            editor.putString("isdeleteorchoosepic", "3");
            editor.commit();
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The two checks run independently, so this one callback serves both the camera and the
        // spec screen.
        if (requestCode == REQCAMERA && resultCode == RESULT_OK) {
            chooser.addTaken(data);
        }
        // GuiGe1Activity signals a save with result code 888 rather than RESULT_OK; a null data
        // intent is ignored.
        if (requestCode == REQGUIGE && resultCode == 888 && data != null) {
            goodsData.setModels(data.getStringExtra("data"));
            // The flag is overwritten only when the spec screen sent a value, so an earlier value
            // is kept otherwise.
            if (data.getStringExtra("GoodsModelTypeIsAdd") != null) {
                GoodsModelTypeIsAdd = data.getStringExtra("GoodsModelTypeIsAdd");
            }
            tv_guige.setText("已设置规格型号");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tv_guige:
                Intent intent = new Intent(this, GuiGe1Activity.class);
                // With no spec yet the editor opens in "create" mode; otherwise it receives the
                // current spec string to edit.
                if (TextUtils.isEmpty(goodsData.getModels())) {
                    intent.putExtra("type", "create");
                } else {
                    intent.putExtra("type", "update");
                    intent.putExtra("guige", goodsData.getModels());
                }
                startActivityForResult(intent, REQGUIGE);
                break;
            case R.id.tv_upload_good:
                // The form is read first so that validation and LoadGoods see the current values.
                readForm();
                // Only the name and the presence of at least one image are checked here; all other
                // fields are posted as typed, even when empty.
                if (goodsData.getGoodsName().equals("")) {
                    Toast.makeText(this, "商品名称不能为空!", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (mDataList.size() == 0) {
                    Toast.makeText(this, "上传图片不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                UIHelper2.showDialogForLoading(this, "加载中...", false);
                // serverImages is rebuilt on each submit, so a second attempt does not add the
                // same paths twice.
                serverImages.clear();
                List<String> localImages = new ArrayList<>();
                for (int i = 0; i < mDataList.size(); i++) {
                    String path = mDataList.get(i).sourcePath;
                    // For example, a sourcePath of IMAGE_HOST + "/up/a.jpg" keeps "/up/a.jpg" in
                    // serverImages, while a device path goes to localImages to be uploaded.
                    if (path.startsWith(IMAGE_HOST)) {
                        serverImages.add(path.substring(IMAGE_HOST.length()));
                    } else {
                        localImages.add(path);
                    }
                }
                // With nothing new to upload, the record is submitted at once with an empty list,
                // so edits without new pictures skip the uploader.
                if (localImages.size() == 0) {
                    LoadGoods(new ArrayList<String>());
                } else {
                    // The callback receives the paths of the uploaded files; LoadGoods then places
                    // these after the server images, whatever order they had in the grid.
                    picUpload.upload(localImages, new PicUpload.OnUploaded() {
                        @Override
                        public void onUploaded(List<String> paths) {
                            LoadGoods(paths);
                        }
                    });
                }
                break;
        }
    }

    /**
     * Copies each text field, trimmed, into goodsData, and maps the check box to "1"/"0" and the
     * radio group to a delivery code.
     */
    private void readForm() {
        goodsData.setGoodsName(et_goods_name.getText().toString().trim());
        goodsData.setGoodsPrice(et_goods_price.getText().toString().trim());
        goodsData.setGoodsBuluoPrice(et_buluo_price.getText().toString().trim());
        goodsData.setStoreNum(et_store_num.getText().toString().trim());
        goodsData.setGoodsDescribe(et_goods_describe.getText().toString().trim());
        goodsData.setYoufei(et_youfei.getText().toString().trim());
        goodsData.setSetGoodsNum(et_set_goods_num.getText().toString().trim());
        goodsData.setAddYoufei(et_add_youfei.getText().toString().trim());
        goodsData.setDuihuanAddress(et_duihuan_address.getText().toString().trim());
        goodsData.setDuihuanPhone(et_duihuan_phone.getText().toString().trim());
        goodsData.setDuihuanTime(et_duihuan_time.getText().toString().trim());
        goodsData.setGiftEachTotle(et_gift_each_totle.getText().toString().trim());
        goodsData.setBackMaRate(et_back_ma_rate.getText().toString().trim());
        goodsData.setIsGift(cb_gift.isChecked() ? "1" : "0");
        int checked = rg_delivery.getCheckedRadioButtonId();
        // 交货方式：0 快递，1 兑换点，2 两者都可
        goodsData.setDeliveryType(checked == R.id.rb_dhd ? "1" : checked == R.id.rb_all ? "2" : "0");
    }

    /**
     * Reverse of readForm: fills the controls from goodsData after a load. An empty or unknown
     * DeliveryType selects rb_ems, and a non-empty Models string marks the spec as set.
     */
    private void showForm() {
        et_goods_name.setText(goodsData.getGoodsName());
        et_goods_price.setText(goodsData.getGoodsPrice());
        et_buluo_price.setText(goodsData.getGoodsBuluoPrice());
        et_store_num.setText(goodsData.getStoreNum());
        et_goods_describe.setText(goodsData.getGoodsDescribe());
        et_youfei.setText(goodsData.getYoufei());
        et_set_goods_num.setText(goodsData.getSetGoodsNum());
        et_add_youfei.setText(goodsData.getAddYoufei());
        et_duihuan_address.setText(goodsData.getDuihuanAddress());
        et_duihuan_phone.setText(goodsData.getDuihuanPhone());
        et_duihuan_time.setText(goodsData.getDuihuanTime());
        et_gift_each_totle.setText(goodsData.getGiftEachTotle());
        et_back_ma_rate.setText(goodsData.getBackMaRate());
        cb_gift.setChecked("1".equals(goodsData.getIsGift()));
        if ("1".equals(goodsData.getDeliveryType())) {
            rg_delivery.check(R.id.rb_dhd);
        } else if ("2".equals(goodsData.getDeliveryType())) {
            rg_delivery.check(R.id.rb_all);
        } else {
            rg_delivery.check(R.id.rb_ems);
        }
        if (!TextUtils.isEmpty(goodsData.getModels())) {
            tv_guige.setText("已设置规格型号");
        }
        // Replaces the grid contents with the stored images. For example, "a.jpg;b.jpg" splits
        // into two items, each prefixed with IMAGE_HOST so that submit recognises them as already
        // uploaded; empty pieces such as those from ";;" are skipped.
        mDataList.clear();
        if (!TextUtils.isEmpty(goodsData.getImages())) {
            for (String url : goodsData.getImages().split(";")) {
                if (!url.equals("")) {
                    ImageItem item = new ImageItem();
                    item.setSourcePath(IMAGE_HOST + url);
                    mDataList.add(item);
                }
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    private RequestInterface mInterface = new RequestInterface() {
        @Override
        public void onRequestSuccess(String result, String tag) {
            // Only the load reply is handled here; the submit reply goes through ResultMsgListener
            // in LoadGoods.
            if (tag.equals("GetLoadGoodsInfo")) {
                UIHelper2.hideDialogForLoading();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("ResultFlag").equals("1")) {
                        JSONObject data = jsonObject.getJSONObject("ResultData");
                        // Replaces the whole record, so the argument order must match the
                        // GoodsData constructor as used in onCreate. optString returns "" for a
                        // missing key, so an absent field becomes empty instead of raising an
                        // error.
                        goodsData = new GoodsData(data.optString("GoodsName"), data.optString("GoodsPrice"),
                                data.optString("GoodsBuluoPrice"), data.optString("GTID"), data.optString("Images"),
                                data.optString("StoreNum"), data.optString("GoodsDescribe"), data.optString("Models"),
                                data.optString("DeliveryType"), data.optString("IsGift"), data.optString("BackMaRate"),
                                data.optString("SetGoodsNum"), data.optString("Youfei"), data.optString("AddYoufei"),
                                data.optString("GiftEachTotle"), data.optString("DuihuanAddress"),
                                data.optString("DuihuanPhone"), data.optString("DuihuanTime"),
                                data.optString("StartTime"), data.optString("EndTime"), data.optString("IsBigGoods"),
                                data.optString("FirstGTID"), data.optString("SecondGTID"), data.optString("ThreeGTID"), "");
                        // TypeName is set separately because the constructor's last argument is ""
                        // here.
                        goodsData.setTypeName(data.optString("TypeName"));
                        showForm();
                    } else {
                        Toast.makeText(UploadGoodsActivity.this, jsonObject.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A malformed reply leaves the form unchanged, with the dialog already hidden.
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * 提交商品；uploadedImages 是本次上传得到的路径，接在原有的图片后面
     */
    private void LoadGoods(List<String> uploadedImages) {
        // For example, serverImages ["/a.jpg"] and uploaded ["/b.jpg"] give "/a.jpg;/b.jpg", with
        // no trailing separator.
        List<String> images = new ArrayList<>(serverImages);
        images.addAll(uploadedImages);
        goodsData.setImages(TextUtils.join(";", images));
        try {
            // Add and update differ only in the method name, which is encrypted into the query
            // string, and in the identifying key: update sends GoodsId, add sends UID.
            String method = "update".equals(types) ? "method=UpdateGoodsInfo" : "method=LoadGoodsInfo";
            String url = "http://api.example/WebService/BarterWS.aspx?"
                    + AES.Encrypt(method, "AES_KEY_PLACEHOLDER", "AES_IV_PLACEHOLDER");
            AbRequestParams params = new AbRequestParams();
            if ("update".equals(types)) {
                params.put("GoodsId", GID);
            } else {
                params.put("UID", uid);
            }
            // Sent in both modes exactly as received in the intent; it is null if the caller
            // passed none.
            params.put("CustomGoodsTypeId", CustomGoodsTypeId);
            params.put("GoodsName", goodsData.getGoodsName());
            params.put("GoodsPrice", goodsData.getGoodsPrice());
            params.put("GoodsBuluoPrice", goodsData.getGoodsBuluoPrice());
            params.put("GTID", goodsData.getGTID());
            params.put("Images", goodsData.getImages());
            params.put("StoreNum", goodsData.getStoreNum());
            params.put("GoodsDescribe", goodsData.getGoodsDescribe());
            params.put("Models", goodsData.getModels());
            params.put("GoodsModelTypeIsAdd", GoodsModelTypeIsAdd);
            params.put("DeliveryType", goodsData.getDeliveryType());
            params.put("IsGift", goodsData.getIsGift());
            params.put("BackMaRate", goodsData.getBackMaRate());
            params.put("SetGoodsNum", goodsData.getSetGoodsNum());
            params.put("Youfei", goodsData.getYoufei());
            params.put("AddYoufei", goodsData.getAddYoufei());
            params.put("GiftEachTotle", goodsData.getGiftEachTotle());
            params.put("DuihuanAddress", goodsData.getDuihuanAddress());
            params.put("DuihuanPhone", goodsData.getDuihuanPhone());
            params.put("DuihuanTime", goodsData.getDuihuanTime());
            params.put("StartTime", goodsData.getStartTime());
            params.put("EndTime", goodsData.getEndTime());
            params.put("IsBigGoods", goodsData.getIsBigGoods());
            params.put("FirstGTID", goodsData.getFirstGTID());
            params.put("SecondGTID", goodsData.getSecondGTID());
            params.put("ThreeGTID", goodsData.getThreeGTID());
            // ResultMsgListener handles the reply. Only its OK callback posts the refresh event
            // for the goods list and closes this screen.
            AbHttpUtil.getInstance(this).post(url, params, new ResultMsgListener(this) {
                @Override
                public void onResultOk() {
                    EventBus.getDefault().post(new MessageEvent("刷新产品上传列表页面"));
                    finish();
                }
            });
        } catch (Exception e) {
            // An exception while building or sending the request is only logged, and the screen
            // stays open.
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides a loading dialog that may still be showing when the screen closes during a load or
        // a submit.
        UIHelper2.hideDialogForLoading();
    }
}
