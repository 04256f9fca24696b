/*
 * Shows and edits the signed-in user's profile: each onResume asks the server for the user's data,
 * and the response fills the form through the handler. The user can change the avatar, sex,
 * birthday and address (from a three-level picker built out of an assets JSON file), then save,
 * which checks email and QQ and sends one update request. A pay-password popup chains through
 * old-password check, new entry and confirmation, and real-name badges open a separate
 * verification screen. Every RequestClass call reports back to the single mInterface callback,
 * which picks its branch by the request name. The branches share the "settings" preferences
 * through one editor, and share the province, city and area fields with the picker and with
 * activity results.
 */
package com.valsazo.qibangyilian.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbToastUtil;
import com.alibaba.security.cloud.CloudRealIdentityTrigger;
import com.alibaba.security.realidentity.ALRealIdentityCallback;
import com.alibaba.security.realidentity.ALRealIdentityResult;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.api.SystemBar;
import com.valsazo.qibangyilian.bean.JsonBean;
import com.valsazo.qibangyilian.tool.GlideEngine;
import com.valsazo.qibangyilian.tool.AES;
import com.valsazo.qibangyilian.tool.ActionSheet;
import com.valsazo.qibangyilian.tool.BitmapUtil;
import com.valsazo.qibangyilian.tool.DateTimePickDialogUtil;
import com.valsazo.qibangyilian.tool.GetJsonDataUtil;
import com.valsazo.qibangyilian.tool.ImageAbsolutePath;
import com.valsazo.qibangyilian.tool.ImageTools;
import com.valsazo.qibangyilian.tool.InputTools;
import com.valsazo.qibangyilian.tool.MessageEvent;
import com.valsazo.qibangyilian.tool.RequestClass;
import com.valsazo.qibangyilian.tool.RequestInterface;
import com.valsazo.qibangyilian.tool.UIHelper2;
import com.valsazo.qibangyilian.view.PasswordInputView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.zhy.base.fileprovider.FileProvider7;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.tsz.afinal.FinalBitmap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own view clicks and the sex ActionSheet item clicks. It keeps form state in fields
 * that are filled by server responses, pickers and activity results, and read back on save.
 */
public class PersonCenterActivity extends Activity implements View.OnClickListener, ActionSheet.MenuItemClickListener {
    /**
     * The commit button from the last password popup. It is kept so the next popup in the chain
     * can be shown after the server answers.
     */
    private View views;
    private ImageView iv_touxiang;
    private ImageView iv_img, iv_img1;
    private ImageView ivBack;
    private LinearLayout tv_value, tv_value2;
    private RelativeLayout rl_sex, rl_birthday, rl_address, rl_touxiang, rlPayPassword;
    private TextView user_sex;
    private TextView user_birthday;
    private TextView user_address;
    private TextView addressConserveView;
    private EditText et_detailaddress;
    private TextView et_idcared;
    private TextView tv_comp_name, tv_account, et_real_name;
    private EditText et_email;
    private EditText et_phone;
    private EditText et_qq;
    /**
     * File URI where the system cropper writes its output. cropImage2 sets it, and the
     * CROP_REQUEST_CODE result reads it back, so it must be set before that result arrives.
     */
    private Uri uritempFile;
    /**
     * The values 0 and 1 double as the item indexes of the source dialog in showPicturePicker, so
     * the dialog's "which" can be switched on directly.
     */
    private static final int TAKE_PICTURE = 0;
    private static final int CHOOSE_PICTURE = 1;
    private static final int REQCAMERA = 688;
    private static final int CROP_REQUEST_CODE = 665;
    private static final int CROP_PICTURE = 3;
    /**
     * Base64 form of the newly chosen avatar. When it is non-empty on save, the upload request is
     * sent in addition to the profile update.
     */
    private String imageBase64Str;
    private String inputSexStr;
    /**
     * The current address parts. They are filled by the picker, by the user-info response or by a
     * 1002 result, and they are sent as they are on save.
     */
    private String province;
    private String city;
    private String area;
    private String inputTrueName;
    /**
     * IsShiMing is the real-name flag read from preferences, where "1" means verified. BizId comes
     * from the verify-token response and is sent back when the verification passes.
     */
    private String IsShiMing,BizId;
    private String inputIdCard;
    private SharedPreferences setting;
    private String uidStr;
    private TextView tv_setpassword;

    /**
     * Builds the address lists before the views and listeners exist, so the picker always has its
     * data when it is first opened.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_center);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        initJsonData();
        initView();
        // Registers for onEventMainThread. It is paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides a loading dialog that a request may still be showing when the screen closes.
        UIHelper2.hideDialogForLoading();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Reads the stored user state, binds the views, sets the verification badges and attaches
     * click listeners. Only rows with listeners react to taps; the EditTexts are edited in place.
     */
    private void initView() {
        SystemBar.initSystemBar(this);
        setting = getSharedPreferences("settings", Context.MODE_PRIVATE);
        // Falls back to an empty string when no uid is stored. This value goes into every request
        // the screen sends.
        uidStr = setting.getString("uid", "");
        IsShiMing = setting.getString("IsShiMing", "");
        userType = getIntent().getStringExtra("userType");
        // This single editor is shared by all response branches. It must exist before any response
        // arrives, because those callbacks dereference it.
        editor = setting.edit();
        ivBack = (ImageView) findViewById(R.id.back);
        iv_img = (ImageView) findViewById(R.id.iv_img);
        iv_img1 = (ImageView) findViewById(R.id.iv_img1);
        tv_value = (LinearLayout) findViewById(R.id.tv_value);
        tv_value2 = (LinearLayout) findViewById(R.id.tv_value2);
        user_sex = (TextView) findViewById(R.id.user_sex);
        user_birthday = (TextView) findViewById(R.id.user_birthday);
        user_address = (TextView) findViewById(R.id.user_address);
        
        rl_touxiang = (RelativeLayout) findViewById(R.id.rl_touxiang);
        iv_touxiang = (ImageView) findViewById(R.id.iv_touxiang);
        rl_sex = (RelativeLayout) findViewById(R.id.rl_sex);
        rl_birthday = (RelativeLayout) findViewById(R.id.rl_birthday);
        rl_address = (RelativeLayout) findViewById(R.id.rl_address);
        addressConserveView = (TextView) findViewById(R.id.tv_address_conserve);
        et_detailaddress = (EditText) findViewById(R.id.et_detailaddress);
        tv_comp_name = (TextView) findViewById(R.id.tv_comp_name);
        tv_account = (TextView) findViewById(R.id.tv_account);
        user_sex = (TextView) findViewById(R.id.user_sex);
        user_birthday = (TextView) findViewById(R.id.user_birthday);
        et_email = (EditText) findViewById(R.id.et_email);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_qq = (EditText) findViewById(R.id.et_qq);
        rlPayPassword = (RelativeLayout) findViewById(R.id.rl_set_pay_password);
        tv_setpassword = (TextView) findViewById(R.id.tv_setpassword);
        et_real_name = (TextView) findViewById(R.id.et_real_name);
        et_idcared = (TextView) findViewById(R.id.et_idcared);
        LogUtils.d("实名状态", this.IsShiMing);
        // Only the exact value "1" shows the verified badge on both images. An empty string, or
        // any other value, shows the unverified badge.
        if ("1".equals(this.IsShiMing)) {
            LogUtils.d("实名状态1", this.IsShiMing);
            this.iv_img.setBackgroundResource(R.drawable.img_yishiming);
            this.iv_img1.setBackgroundResource(R.drawable.img_yishiming);
        } else {
            LogUtils.d("实名状态2", this.IsShiMing);
            this.iv_img.setBackgroundResource(R.drawable.img_weishiming);
            this.iv_img1.setBackgroundResource(R.drawable.img_weishiming);
        }

        // 添加监听事件
        rlPayPassword.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        rl_touxiang.setOnClickListener(this);
        rl_sex.setOnClickListener(this);
        rl_birthday.setOnClickListener(this);
        rl_address.setOnClickListener(this);
        addressConserveView.setOnClickListener(this);
        tv_value.setOnClickListener(this);
        tv_value2.setOnClickListener(this);
    }

    // 控件单击事件
    @Override
    public void onClick(View v) {
        // Routes each tap by view id. Taps on ids not listed here do nothing.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.rl_touxiang:
                // Opens the gallery for a single image. The choice comes back to onActivityResult
                // under PictureConfig.CHOOSE_REQUEST.
                PictureSelector.create(this)
                        .openGallery(PictureMimeType.ofImage()).imageEngine(GlideEngine.createGlideEngine())
                        .selectionMode(1)
                        .forResult(PictureConfig.CHOOSE_REQUEST);
                break;
            case R.id.rl_sex:// 性别
                // The theme is switched before the sheet is built, so the ActionSheet is created
                // with that style.
                this.setTheme(R.style.ActionSheetStyleIOS7);
                showActionSheet();
                break;
            case R.id.rl_address:
                showPickerView();
                break;
            case R.id.rl_birthday:
                // Seeds the date dialog with a start date and a title. The dialog writes the
                // chosen date straight into user_birthday.
                String birthdayString = "1970年1月1日 ";
                String strTitle = "选择生日为： ";
                DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(PersonCenterActivity.this, birthdayString, strTitle); //选择时间类
                dateTimePicKDialog.dateTimePicKDialog(user_birthday);
                break;
            case R.id.rl_set_pay_password:
                // IsTradePassWord is set by the user-info response. "0" (no password yet) starts
                // at new-password entry (type 2), and "1" starts by checking the old password
                // (type 1). Before that response arrives the field is null, so a tap does nothing.
                if ("0".equals(IsTradePassWord)) {
                    // Dims the window to 40% behind the popup. The popup's dismiss listener sets
                    // it back to 1.
                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                    lp.alpha = 0.4f;
                    getWindow().setAttributes(lp);
                    showPopupWindow(v, "请输入密码", 2);
                } else if ("1".equals(IsTradePassWord)) {
                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                    lp.alpha = 0.4f;
                    getWindow().setAttributes(lp);
                    showPopupWindow(v, "请输入原密码", 1);
                }
                break;
            case R.id.tv_address_conserve:
                // The avatar upload runs on its own request, separate from the profile update
                // below. It is sent before the email and QQ checks, and its success callback
                // closes the screen by itself.
                if (!TextUtils.isEmpty(imageBase64Str)) {
                    //上传图片
                    getJsonUploadImages();
                }
                inputSexStr = user_sex.getText().toString().trim();
                String inputUserBirth = user_birthday.getText().toString().trim();
                String inputEmailStr = et_email.getText().toString().trim();
                String inputDetailAddress = et_detailaddress.getText().toString().trim();
                String inputPhoneStr = et_phone.getText().toString().trim();
                String inputQQStr = et_qq.getText().toString().trim();
                inputIdCard = et_idcared.getText().toString().trim();
                inputTrueName = et_real_name.getText().toString().trim();
                // Email and QQ are optional. An empty value skips the check, but a non-empty
                // invalid value shows a toast and returns before the update request is sent.
                if (!inputEmailStr.equals("")) {
                    if (!isEmail(inputEmailStr)) {
                        com.valsazo.qibangyilian.tool.ToastUtils.showToast(this, "邮箱格式不正确");
                        return;
                    }
                }
                if (!inputQQStr.equals("")) {
                    if (!isQq(inputQQStr)) {
                        com.valsazo.qibangyilian.tool.ToastUtils.showToast(this, "QQ号不正确");
                        return;
                    }
                }
                // Maps the label to the server code: "女" becomes 0 and any other text, including
                // empty, becomes 1. This is the reverse of the handler's mapping from "0" and "1".
                int inputSex = 1;
                if (inputSexStr.equals("女")) {
                    inputSex = 0;
                } else {
                    inputSex = 1;
                }
                // Sends all fields in one request, and the result is handled in the
                // UpUserInfoByUID branch. If the address was neither loaded nor picked, province,
                // city and area are still null here.
                RequestClass.UpUserInfoByUID(mInterface, uidStr, inputUserBirth, inputQQStr, inputPhoneStr,
                        inputSex, inputEmailStr, inputDetailAddress, province, city, area, inputTrueName, inputIdCard, PersonCenterActivity.this);
                break;
            // Both badges open the verification screen. They pass the current flag along with the
            // name and ID number shown at the time of the tap.
            case R.id.tv_value:
            case R.id.tv_value2:
                inputIdCard = et_idcared.getText().toString().trim();
                inputTrueName = et_real_name.getText().toString().trim();
                Intent ii = new Intent(this, RenzhengActivity.class);
                ii.putExtra("IsShiMing", this.IsShiMing);
                ii.putExtra("inputTrueName", inputTrueName);
                ii.putExtra("inputIdCard", inputIdCard);
                startActivity(ii);
                break;
        }
    }

    /**
     * 通过OptionsPickerView展示地址数据
     */
    private void showPickerView() {// 弹出选择器
        // Builds a three-column picker over the parallel option lists. The listener gets one index
        // per column and turns them back into names.
        OptionsPickerView pvOptions = new OptionsPickerBuilder(PersonCenterActivity.this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = "";
                // Each level is looked up only when its list is non-empty, so an empty data set
                // gives empty strings instead of an index exception.
                if (options1Items.size() > 0) {
                    tx = options1Items.get(options1).getPickerViewText();
                }
                String tx2 = "";
                if (options2Items.size() > 0
                        && options2Items.get(options1).size() > 0) {
                    tx2 = options2Items.get(options1).get(options2);

                }
                // Reads the area name from options3Items at [province][city][area]. Each nested
                // list is checked for emptiness before the lookup.
                String tx3 = "";
                if (options2Items.size() > 0
                        && options3Items.get(options1).size() > 0
                        && options3Items.get(options1).get(options2).size() > 0) {
                    tx3 = options3Items.get(options1).get(options2).get(options3);
                }
                // Joins the three names with no separator, so "A", "B" and "C" display as "ABC",
                // the same format the handler and the 1002 result use.
                province = tx;
                city = tx2;
                area = tx3;
                user_address.setText(province + city + area);
            }
        })
                .setTitleText("城市选择")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                .setContentTextSize(20)
                .isDialog(true)//是否显示为对话框样式
                .build();
        // The lists must line up by index: options2Items.get(i) holds the cities of province i,
        // and options3Items.get(i).get(c) holds the areas of city c.
        pvOptions.setPicker(options1Items, options2Items, options3Items);
        pvOptions.show();

    }

    /**
     * Reads province.json and builds the three picker levels. options1Items is replaced, but the
     * other two lists are appended to, so this runs once, from onCreate, to keep the indexes
     * aligned.
     */
    private void initJsonData() {//解析数据
        String JsonData = new GetJsonDataUtil().getJson(this, "province.json");//获取assets目录下的json文件数据

        ArrayList<JsonBean> jsonBean = parseData(JsonData);//用Gson 转成实体

        /**
         * 添加省份数据
         *
         * 注意：如果是添加的JavaBean实体，则实体类需要实现 IPickerViewData 接口，
         * PickerView会通过getPickerViewText方法获取字符串显示出来。
         */
        options1Items = jsonBean;

        // For a province with two cities, this adds one CityList of size 2 and one
        // Province_AreaList that holds two area lists, one per city in the same order.
        for (int i = 0; i < jsonBean.size(); i++) {//遍历省份
            ArrayList<String> CityList = new ArrayList<>();//该省的城市列表（第二级）
            ArrayList<ArrayList<String>> Province_AreaList = new ArrayList<>();//该省的所有地区列表（第三级）

            for (int c = 0; c < jsonBean.get(i).getCityList().size(); c++) {//遍历该省份的所有城市
                String CityName = jsonBean.get(i).getCityList().get(c).getName();
                CityList.add(CityName);//添加城市

                ArrayList<String> City_AreaList = new ArrayList<>();//该城市的所有地区列表

                // Copies the city's areas into a new list rather than keeping the bean's own list.
                City_AreaList.addAll(jsonBean.get(i).getCityList().get(c).getArea());
                Province_AreaList.add(City_AreaList);//添加该省所有地区数据
            }

            /**
             * 添加城市数据
             */
            options2Items.add(CityList);

            /**
             * 添加地区数据
             */
            options3Items.add(Province_AreaList);
        }
    }

    /**
     * Converts each element of the JSON array to a JsonBean with Gson. Any exception stops the
     * loop and returns what was parsed so far, possibly nothing. The picker then gets empty lists,
     * and its size checks produce empty names.
     */
    public ArrayList<JsonBean> parseData(String result) {//Gson 解析
        ArrayList<JsonBean> detail = new ArrayList<>();
        try {
            JSONArray data = new JSONArray(result);
            Gson gson = new Gson();
            for (int i = 0; i < data.length(); i++) {
                // optJSONObject returns null for an element that is not an object. Calling
                // toString on it then throws, and the catch below ends parsing at that element.
                JsonBean entity = gson.fromJson(data.optJSONObject(i).toString(), JsonBean.class);
                detail.add(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return detail;
    }

    /**
     * Initialized when the activity is constructed, so they exist before initJsonData fills them
     * in onCreate.
     */
    private List<JsonBean> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();

    /**
     * Holds the user-info response values between the network callback and the handler that writes
     * them into the views.
     */
    String imgUrl, ownedCompany, sex, birthday, qq, email, phone, detailAddress, isIdNum, isPhone,
            address, zhanghao, trueName, iDNumber;

    /**
     * One callback serves every RequestClass call, and the type argument names the request. The
     * branches expect a JSON body with ResultFlag "1" on success and ResultMsg as the text to
     * show.
     */
    RequestInterface mInterface = new RequestInterface() {
        @Override
        public void onRequestSuccess(String response, String type) {
            // type:请求接口名称; response:返回数据
            if (type.equals("SetMyTradPassWord")) {
                JSONObject json;
                try {
                    json = new JSONObject(response);
                    String resultCode = json.getString("ResultFlag");
                    if (resultCode.equals("1")) {
                        Toast.makeText(PersonCenterActivity.this, json.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                        editor.putString("IsTradePassWord", "1");
                        editor.commit();
                        finish();
                    } else {
                        Toast.makeText(PersonCenterActivity.this, json.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (type.equals("CheckMyTradePassword")) {
                JSONObject json;
                try {
                    json = new JSONObject(response);
                    String resultCode = json.getString("ResultFlag");
                    if (resultCode.equals("1")) {
                        Toast.makeText(PersonCenterActivity.this, json.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                        WindowManager.LayoutParams lp = getWindow().getAttributes();
                        lp.alpha = 0.4f;
                        getWindow().setAttributes(lp);
                        showPopupWindow(views, "请输入新密码", 2);
                    } else {
                        WindowManager.LayoutParams lp = getWindow().getAttributes();
                        lp.alpha = 0.4f;
                        getWindow().setAttributes(lp);
                        showPopupWindow(views, "请输入原密码", 1);
                        Toast.makeText(PersonCenterActivity.this, json.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (type.equals("GetUserInfoByID")) {
                LogUtils.d("用户数据", response);
                UIHelper2.hideDialogForLoading();
                JSONObject json;
                try {
                    json = new JSONObject(response);
                    String resultCode = json.getString("ResultFlag");
                    if (resultCode.equals("1")) {
                        JSONObject data = json.getJSONObject("ResultData");
                        // Stored both in the field that onClick reads and in preferences.
                        IsTradePassWord = data.getString("IsTradePassWord");
                        editor.putString("IsTradePassWord", IsTradePassWord);
                        editor.commit();
                        imgUrl = data.getString("HeaderImage");
                        zhanghao = data.getString("UserName");
                        isPhone = data.getString("isPhone");
                        ownedCompany = data.getString("OwnedCompany");
                        sex = data.getString("Sex");
                        birthday = data.getString("Birthday");
                        isIdNum = data.getString("isIdNum");
                        email = data.getString("Email");
                        qq = data.getString("qq");
                        phone = data.getString("Phone");
                        province =  data.getString("Province");
                        city = data.getString("City");
                        area = data.getString("District");
                        detailAddress = data.getString("detailAddress");
                        trueName = data.getString("TrueName");
                        // Queued in the editor but not committed here. It is saved only when this
                        // editor is next committed.
                        editor.putString("TrueName", trueName);
                        iDNumber = data.getString("IDNumber");
                        // Only the what value 1111 is sent to the handler, which matches it to
                        // refresh the views.
                        Message message = new Message();
                        message.what = 1111;
                        handler.sendEmptyMessage(message.what);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (type.equals("UpUserInfoByUID")) {
                UIHelper2.hideDialogForLoading();
                JSONObject json;
                try {
                    json = new JSONObject(response);
                    String resultCode = json.getString("ResultFlag");
                    if (resultCode.equals("1")) {
                        JSONObject resultData = json.getJSONObject("ResultData");
                        String trueName = resultData.getString("TrueName");
                        editor.putString("TrueName", trueName);
                        Intent intent = new Intent();
                        if (image_account_url != null) {
                            // Prefixes the path returned by the upload with a fixed host, the same
                            // way the upload callback does before storing it.
                            intent.putExtra("imgUrl", "http://files.example" + image_account_url);
                            setResult(1002, intent);
                        }
                        finish();
                    } else {
                        Toast.makeText(PersonCenterActivity.this, json.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (type.equals("AliYunDescribeVerifyToken")) {
                UIHelper2.hideDialogForLoading();
                LogUtils.d("认证", response);
                JSONObject json;
                try {
                    json = new JSONObject(response);
                    String resultCode = json.getString("ResultFlag");
                    if ("1".equals(resultCode)) {
                        JSONObject resultData = json.getJSONObject("ResultData");
                        BizId = resultData.getString("BizId");
                        CloudRealIdentityTrigger.start(PersonCenterActivity.this, resultData.getString("Token"), getALRealIdentityCallback());
                    } else {
                        ToastUtils.showShort(json.getString("ResultMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (type.equals("GetUserInfoByIDs")) {
                JSONObject jsonObject;
                JSONObject dataObject;
                try {
                    if (response.equals("")) {
                        AbToastUtil.showToast(PersonCenterActivity.this, "暂无数据");
                    } else {
                        jsonObject = new JSONObject(response);
                        dataObject = jsonObject.getJSONObject("ResultData");
                        // This local variable shadows the field, so the branch updates preferences
                        // but not the value onClick checks.
                        String IsTradePassWord = dataObject.getString("IsTradePassWord"); // 是否设置了支付密码
                        String BusinessIsFinishEnter = dataObject.getString("BusinessIsFinishEnter");
                        String IsBigCustomer = dataObject.getString("IsBigCustomer");
                        String IsHalfPower = dataObject.getString("IsHalfPower");
                        editor.putString("IsTradePassWord", IsTradePassWord);
                        editor.putString("IsBigCustomer", IsBigCustomer);
                        editor.putString("BusinessIsFinishEnter", BusinessIsFinishEnter);
                        editor.putString("IsHalfPower", IsHalfPower);
                        editor.putString("IsPartnerEnterIsDefaultPhone", dataObject.getString("IsPartnerEnterIsDefaultPhone"));
                        editor.putString("PartnerEnterDefaultPhone", dataObject.getString("PartnerEnterDefaultPhone"));
                        editor.putString("IsBusinessEnterIsDefaultPhone", dataObject.getString("IsBusinessEnterIsDefaultPhone"));
                        editor.putString("BusinessEnterDefaultPhone", dataObject.getString("BusinessEnterDefaultPhone"));
                        editor.putString("IsCanInstalments", dataObject.getString("IsCanInstalments"));
                        editor.putString("TrueName", dataObject.getString("TrueName"));
                        editor.putString("IsCanUseLiquidationDiscountCard", dataObject.getString("IsCanUseLiquidationDiscountCard"));
                        editor.putString("MinBusinessApplyMaLiquidation", dataObject.getString("MinBusinessApplyMaLiquidation"));
                        editor.putString("IsShiMing", dataObject.getString("IsShiMing"));
                        editor.putString("IsHaveApplyMaLiquidation", dataObject.getString("IsHaveApplyMaLiquidation"));
                        editor.putString("IsHeHuoRenOriginator", dataObject.getString("IsHeHuoRenOriginator"));
                        editor.putString("IsBaoBei", dataObject.getString("IsBaoBei"));
                        editor.putString("IsAgentBigAreaManager", dataObject.getString("IsAgentBigAreaManager"));
                        editor.putString("IsOpenAgentHeHuoRenCircle", dataObject.getString("IsOpenAgentHeHuoRenCircle"));
                        editor.commit();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * 阿里云认证
     *
     * @return
     */
    private ALRealIdentityCallback getALRealIdentityCallback() {
        return new ALRealIdentityCallback() {
            //认证结果回调信息通知
            @Override
            public void onAuditResult(ALRealIdentityResult auditResult, String code) {
                //回调判断,认证结果
                if (auditResult == ALRealIdentityResult.AUDIT_PASS) { //认证通过
                    RequestClass.AliyunDescribeVerifyResult(mInterface, uidStr, BizId, PersonCenterActivity.this);
                }
            }
        };
    }

    /**
     * Created with the no-argument constructor while the activity is being constructed on the main
     * thread, so handleMessage runs there and can touch views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1111) {
                // Loads the avatar from imgUrl asynchronously into the round image view.
                FinalBitmap.create(PersonCenterActivity.this).display(iv_touxiang, imgUrl);
                tv_comp_name.setText(ownedCompany);
                tv_account.setText(zhanghao);
                // "0" shows "女" and "1" shows "男". Any other code leaves the current text as it
                // is.
                if (sex.equals("0")) {
                    user_sex.setText("女");
                } else if (sex.equals("1")) {
                    user_sex.setText("男");
                }
                user_birthday.setText(birthday);
                et_phone.setText(phone);
                et_email.setText(email);
                et_qq.setText(qq);
                user_address.setText(province + city
                        + area);
                et_detailaddress.setText(detailAddress);
                // An empty name or ID number leaves whatever the fields already show.
                if (!trueName.equals("")) {
                    et_real_name.setText(trueName);
                }
                if (!iDNumber.equals("")) {
                    et_idcared.setText(iDNumber);
                }
                // The button label follows the flag: "1" offers to change the password and "0"
                // offers to set one.
                if (IsTradePassWord.equals("1")) {
                    tv_setpassword.setText("修改支付密码");
                } else if (IsTradePassWord.equals("0")) {
                    tv_setpassword.setText("设置支付密码");
                }
            }
        }
    };
    /**
     * First entry of the new password, kept so the type 3 popup can compare the confirmation
     * against it.
     */
    private String newPassword;
    private String IsTradePassWord;
    String userType;
    private SharedPreferences.Editor editor;

    /**
     * 显示支付密码弹框
     *
     * @param view  父布局
     * @param title 标题
     * @param type  弹框类型
     */
    private void showPopupWindow(View view, String title, final int type) {
        LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(this.LAYOUT_INFLATER_SERVICE);
        View loginPopWindow = LayoutInflater.from(this).inflate(R.layout.paypassword, null);

        TextView tv_tishi = (TextView) loginPopWindow.findViewById(R.id.tv_tishi);
        Button bt_commit = (Button) loginPopWindow.findViewById(R.id.bt_commit);
        Button bt_cancle = (Button) loginPopWindow.findViewById(R.id.bt_cancle);
        final PasswordInputView mPasswordInputView = (PasswordInputView) loginPopWindow.findViewById(R.id.passwordInputView);
        tv_tishi.setText(title);

        // Created focusable so the password view can take keyboard input while the popup is shown.
        final PopupWindow popupWindow = new PopupWindow(loginPopWindow, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        // Restores full opacity however the popup is closed, whether by cancel, commit or an
        // outside touch.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });

        // 动画效果 从底部弹起
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        popupWindow.setFocusable(true);
        //点击其他地方消失
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        popupWindow.showAsDropDown(view);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        InputTools inputTools = new InputTools();
        // Opens the soft keyboard on the password field so the user can type at once.
        inputTools.KeyBoard(mPasswordInputView, "open");

        bt_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm =
                        (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mPasswordInputView.getWindowToken(), 0);
                popupWindow.dismiss();
            }
        });
        bt_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm =
                        (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mPasswordInputView.getWindowToken(), 0);
                // Type 1 sends the typed password for checking. The answer arrives in the
                // CheckMyTradePassword branch, which opens the next popup anchored on views.
                if (type == 1) {
                    popupWindow.dismiss();
                    views = v;
                    String payPwd = mPasswordInputView.getText().toString();
                    RequestClass.checkMyTradePassword(mInterface, uidStr, payPwd, PersonCenterActivity.this);
                } else if (type == 2) {
                    popupWindow.dismiss();
                    getJsonNewPassword(v, mPasswordInputView.getText().toString());
                } else if (type == 3) {
                    // 第二次输入新密码
                    if (newPassword.equals(mPasswordInputView.getText().toString())) {
                        popupWindow.dismiss();
                        views = v;
                        String payPwd = mPasswordInputView.getText().toString();
                        RequestClass.SetMyTradPassWord(mInterface, uidStr, payPwd, PersonCenterActivity.this);
                    } else {
                        popupWindow.dismiss();
                        Toast.makeText(PersonCenterActivity.this, "与新密码不匹配，请重输", Toast.LENGTH_SHORT).show();
                        WindowManager.LayoutParams lp = getWindow().getAttributes();
                        lp.alpha = 0.4f;
                        getWindow().setAttributes(lp);
                        showPopupWindow(v, "请确认密码", 3);
                    }
                }
            }
        });

    }

    /**
     * Reloads user data each time the screen becomes visible, including on return from the
     * verification or picker screens. The response then rewrites the form fields through the
     * handler.
     */
    @Override
    protected void onResume() {
        super.onResume();
        RequestClass.getUserInfoByID(mInterface, uidStr, PersonCenterActivity.this);
    }

    /**
     * Stores the first new-password entry, dims the window and opens the confirm step (type 3).
     */
    private void getJsonNewPassword(View v, String NewPassword) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.4f;
        getWindow().setAttributes(lp);
        newPassword = NewPassword;
        showPopupWindow(v, "请确认密码", 3);
    }


    /**
     * 弹出性别选择
     */
    public void showActionSheet() {
        ActionSheet menuView = new ActionSheet(this);
        menuView.setCancelButtonTitle("取消");// before add items
        menuView.addItems("男", "女");
        menuView.setItemClickListener(this);
        menuView.setCancelableOnTouchMenuOutside(true);
        menuView.showMenu();
    }

    /**
     * Closes this screen when another screen posts the "认证成功" event. ThreadMode.MAIN delivers it
     * on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)      // 注册处理函数
    public void onEventMainThread(MessageEvent event) {
        if (event.getMessage().equals("认证成功")) {
            finish();
        }
    }


    /**
     * 选择图片来源：拍照或相册
     *
     * @param context
     * @param camera
     */
    public void showPicturePicker(Context context, boolean camera) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("图片来源");
        builder.setNegativeButton("取消", null);
        String[] items = new String[]{"拍照", "相册"};
        builder.setItems(items, new DialogInterface.OnClickListener() {
            int REQUEST_CODE;

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case TAKE_PICTURE:
                        Intent takePhotointent = new Intent(PersonCenterActivity.this, UseCameraActivity.class);
                        startActivityForResult(takePhotointent, REQCAMERA);
                        break;
                    case CHOOSE_PICTURE:
                        REQUEST_CODE = CHOOSE_PICTURE;
                        Intent albumIntent = new Intent(Intent.ACTION_GET_CONTENT);
                        albumIntent.setType("image/*");
                        startActivityForResult(albumIntent, CHOOSE_PICTURE);
                        break;

                }
            }
        });
        builder.create().show();
    }

    /**
     * For RESULT_OK, each image path ends by setting imageBase64Str and showing a round version of
     * the image. Separately, result code 1002 carries an address back from another screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            Bitmap bitMap = null;
            switch (requestCode) {
                // Decodes in two passes: the first reads only the size of the fixed image.jpg on
                // external storage, the second decodes it downsampled toward about 200x200 to
                // limit memory.
                case TAKE_PICTURE:
                    BitmapFactory.Options opts=new BitmapFactory.Options();
                    opts.inJustDecodeBounds=true;
                    BitmapFactory.decodeFile(Environment.getExternalStorageDirectory()+"/image.jpg", opts);
                    //拍照照片的大小
                    opts.inSampleSize = calculateInSampleSize(opts, 200, 200);
                    opts.inJustDecodeBounds=false;
                    bitMap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/image.jpg",opts);
                    // Encodes at quality 80 and saves a timestamp-named copy before the source
                    // bitmap is recycled.
                    imageBase64Str = ImageTools.bitmaptoString(bitMap, 80);
                    ImageTools.savePhotoToSDCard(bitMap, Environment.getExternalStorageDirectory()
                            .getAbsolutePath(), String.valueOf(System.currentTimeMillis()));
                    Bitmap scaleBitmap = BitmapUtil.toRoundBitmap(bitMap);
                    bitMap.recycle();
                    iv_touxiang.setImageBitmap(scaleBitmap);
                    break;
                // Turns the content URI into a file path, wraps it as a file URI and sends it to
                // the cropper.
                case CHOOSE_PICTURE:
                    String uri1 = ImageAbsolutePath.getImageAbsolutePath(this, data.getData());
                    Uri uri = Uri.fromFile(new File(uri1));
                    cropImage2(uri);
                    break;
                // UseCameraActivity returns the file path in the "image_path" extra. The file is
                // exposed through a FileProvider URI before it is sent to the cropper.
                case REQCAMERA:
                    String imagePath = data.getStringExtra("image_path");
                    File picture = new File(imagePath);
                    Uri uri0 = FileProvider7.getUriForFile(this, picture);
                    cropImage2(uri0);
                    break;
                // Uses only the first selected item. On API 29 and above the sandbox copy path is
                // decoded, and below that the original path, in both the size pass and the decode
                // pass.
                case PictureConfig.CHOOSE_REQUEST:
                    // 相册选择结果
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    BitmapFactory.Options optsSelect = new BitmapFactory.Options();
                    optsSelect.inJustDecodeBounds = true;
                    // Logs the API 29 path on every version, whichever path is decoded below.
                    LogUtils.d("图片信息", selectList.get(0).getAndroidQToPath());
                    if (Build.VERSION.SDK_INT >= 29) {
                        BitmapFactory.decodeFile(selectList.get(0).getAndroidQToPath(), optsSelect);
                    } else {
                        BitmapFactory.decodeFile(selectList.get(0).getPath(), optsSelect);
                    }
                    optsSelect.inSampleSize = calculateInSampleSize(optsSelect, 200, 200);
                    optsSelect.inJustDecodeBounds = false;
                    if (Build.VERSION.SDK_INT >= 29) {
                        bitMap = BitmapFactory.decodeFile(selectList.get(0).getAndroidQToPath(), optsSelect);
                    } else {
                        bitMap = BitmapFactory.decodeFile(selectList.get(0).getPath(), optsSelect);
                    }
                    imageBase64Str = ImageTools.bitmaptoString(bitMap, 80);
                    ImageTools.savePhotoToSDCard(bitMap, Environment.getExternalStorageDirectory()
                            .getAbsolutePath(), String.valueOf(System.currentTimeMillis()));
                    Bitmap scaleBitmapSelect = BitmapUtil.toRoundBitmap(bitMap);
                    bitMap.recycle();
                    iv_touxiang.setImageBitmap(scaleBitmapSelect);
                    break;
                // Reads the cropped file from uritempFile and saves a copy, then decodes that copy
                // downsampled for display. The Base64 is taken from the undownsampled crop bitmap.
                // If the cropper wrote no file, FileNotFoundException ends this case with the
                // avatar unchanged.
                case CROP_REQUEST_CODE:
                    try {
                        InputStream cropStream = this.getContentResolver()
                                .openInputStream(uritempFile);
                        bitMap = BitmapFactory.decodeStream(cropStream);
                        try {
                            cropStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        String file2 = ImageTools.savePhotoToSDCard(bitMap, Environment.getExternalStorageDirectory()
                                .getAbsolutePath(), String.valueOf(System.currentTimeMillis()));
                        BitmapFactory.Options optsCrop=new BitmapFactory.Options();
                        optsCrop.inJustDecodeBounds=true;
                        BitmapFactory.decodeFile(file2, optsCrop);
                        //拍照照片的大小
                        optsCrop.inSampleSize = calculateInSampleSize(optsCrop, 200, 200);
                        optsCrop.inJustDecodeBounds=false;

                        Bitmap bitmap1 = BitmapFactory.decodeFile(file2, optsCrop);
                        imageBase64Str = ImageTools.bitmaptoString(bitMap, 80);
                        Bitmap scaleBitmapCrop = BitmapUtil.toRoundBitmap(bitmap1);
                        bitMap.recycle();
                        iv_touxiang.setImageBitmap(scaleBitmapCrop);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    break;
                // Tries to decode the file path of the returned URI first, then falls back to a
                // bitmap in the "data" extra.
                case CROP_PICTURE:
                    Bitmap photo = null;
                    Uri photoUri = data.getData();
                    if (photoUri != null) {
                        photo = BitmapFactory.decodeFile(photoUri.getPath());
                    }
                    if (photo == null) {
                        Bundle extra = data.getExtras();
                        if (extra != null) {
                            photo = (Bitmap) extra.get("data");
                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            photo.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                        }
                    }
                    Bitmap scaleBitmapCrop1 = BitmapUtil.toRoundBitmap(photo);
                    iv_touxiang.setImageBitmap(scaleBitmapCrop1);
                    // Unlike the other paths, the Base64 here is taken from the round bitmap that
                    // is shown.
                    imageBase64Str = ImageTools.bitmaptoString(scaleBitmapCrop1, 80);
                    break;
            }


        }
        // Checked on its own, whatever requestCode is. The extras replace the three address parts
        // and the address text.
        if (resultCode == 1002) {
            province = data.getStringExtra("province");
            city = data.getStringExtra("city");
            area = data.getStringExtra("area");
            user_address.setText(province + city
                    + area);
        }
    }

    /**
     * Asks the system cropper for a square 1:1 crop scaled to 80x80. With return-data false, the
     * result is written to uritempFile and not returned in the intent.
     */
    public void cropImage2(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        // 设置数据Uri和类型
        intent.setDataAndType(uri, "image/*");
        // 设置图片裁剪宽高、比例(1:1)和导出尺寸
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true");
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        // aspectX,aspectY是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 80);
        intent.putExtra("outputY", 80);
        intent.putExtra("return-data", false);
        // 设置图片输出到此文件中
        uritempFile = Uri.parse("file://" + "/" + Environment.getExternalStorageDirectory().getPath() + "/" + "small.jpg");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uritempFile);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        startActivityForResult(intent, CROP_REQUEST_CODE);
    }

    /**
     * Returns a power-of-two sample factor. For example, 1600x1200 against 200x200 gives halves of
     * 800x600; the loop goes 1 to 2 to 4 and stops because 800/4 is not above 200, so it returns 4
     * and the decode is about 400x300. If neither side exceeds the target, including when the
     * bounds decode failed, it returns 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        int inSampLeSize = 1;
        final int height = options.outHeight;
        final int width = options.outWidth;
        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampLeSize) > reqHeight
                    && (halfWidth / inSampLeSize) > reqWidth) {
                inSampLeSize *= 2;
            }
        }

        return inSampLeSize;
    }

    /**
     * Posts the Base64 avatar with the uid, a fixed file name and Type "1" to a URL whose query is
     * AES-encrypted. The loading dialog covers the request from start to finish.
     */
    private void getJsonUploadImages() {
        AbHttpUtil mAbHttpUtil = AbHttpUtil.getInstance(this);
        String url = "";
        try {
            // If encryption or building the request throws, the outer catch only logs it and
            // nothing is posted.
            url = "http://api.example/WebService/BarterWS.aspx?" + AES.Encrypt("method=" + "LoadPic", "YOUR_AES_KEY", "YOUR_AES_IV");
            AbRequestParams params = new AbRequestParams();
            params.put("UID", uidStr);
            params.put("HeadImage", imageBase64Str);
            params.put("FileName", "ImgHead.jpg");
            params.put("Type", "1");
            mAbHttpUtil.post(url, params, new AbStringHttpResponseListener() {
                @Override
                public void onStart() {
                    UIHelper2.showDialogForLoading(PersonCenterActivity.this, "加载中...", false);
                }

                @Override
                public void onFinish() {
                    UIHelper2.hideDialogForLoading();
                }

                @Override
                public void onFailure(int statusCode, String content, Throwable error) {
                    UIHelper2.hideDialogForLoading();
                }

                @Override
                public void onSuccess(int statusCode, String content) {
                    UIHelper2.hideDialogForLoading();
                    JSONObject json;
                    try {
                        if (content.equals("")) {
                            AbToastUtil.showToast(PersonCenterActivity.this, "暂无数据");
                        } else {
                            json = new JSONObject(content);
                            String resultCode = json.getString("ResultFlag");
                            // On success the full image address is stored in preferences and read
                            // back. When imgUrl (the address from the user-info response) is
                            // non-null, it is returned with result code 1002 and the screen
                            // closes. The server message toast shows in both cases.
                            if (resultCode.equals("1")) {
                                image_account_url = json.getString("ResultData");
                                editor.putString("image_account_url", "http://files.example" + image_account_url);
                                editor.commit();
                                String imgUrl1 = setting.getString("image_account_url", "");
                                Intent intent = new Intent();
                                if (imgUrl != null) {
                                    intent.putExtra("imgUrl", imgUrl1);
                                    setResult(1002, intent);
                                }
                                finish();
                            }
                            Toast.makeText(PersonCenterActivity.this, json.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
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
     * Server path of the uploaded avatar. It stays null until an upload succeeds, and the save
     * branch reads it.
     */
    private String image_account_url;

    /**
     * Position 0 sets "男" and every other position sets "女". Only the label changes here; the
     * value is sent on save.
     */
    @Override
    public void onItemClick(int itemPosition) {

        if (itemPosition == 0) {
            inputSexStr = "男";
        } else {
            inputSexStr = "女";
        }
        user_sex.setText(inputSexStr);
    }

    /**
     * 正则判断邮箱输入是否正确
     *
     * @param strEmail
     * @return
     */
    private boolean isEmail(String strEmail) {
        String strPattern = "^([a-zA-Z0-9]*[-_]?[a-zA-Z0-9]+)*@([a-zA-Z0-9]*[-_]?[a-zA-Z0-9]+)+[\\.][A-Za-z]{2,3}([\\.][A-Za-z]{2})?$";
        Pattern p = null;
        Matcher m = null;
        p = Pattern.compile(strPattern);
        m = p.matcher(strEmail);
        return m.matches();
    }

    /**
     * Accepts digits only, with no leading zero and at least five digits: "10000" passes, "01234"
     * and "1234" fail.
     */
    private boolean isQq(String qq) {
        String strPattern = "^[1-9][0-9]{4,}$";
        Pattern p = null;
        Matcher m = null;
        p = Pattern.compile(strPattern);
        m = p.matcher(qq);
        return m.matches();
    }
}
