/*
 * Runs a liquidation application in three server round trips. First it checks the card value,
 * discount, total card count and virtual card count and submits them. If the server accepts, a pay
 * popup shows the returned amount, and paying opens a trade-password popup. Once the server
 * accepts the password, a deduction request is sent for the returned order number, and success
 * closes the screen. Every response arrives through the one RequestInterface, mInterface, which
 * branches on the request name. The branches share Discount, OrderNumber, LiquidationMa,
 * IsTradePassWord and views, the anchor used for each popup.
 */
package com.valsazo.qibangyilian.activity;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.tool.ActionSheet;
import com.valsazo.qibangyilian.tool.OnPasswordInputCancle;
import com.valsazo.qibangyilian.tool.OnPasswordInputFinish;
import com.valsazo.qibangyilian.tool.RequestClass;
import com.valsazo.qibangyilian.tool.RequestInterface;
import com.valsazo.qibangyilian.tool.ToastUtils;
import com.valsazo.qibangyilian.tool.UIHelper2;
import com.valsazo.qibangyilian.view.PasswordView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for iv_back, tv_discount and tv_submit, which initListener wires
 * up; onClick tells them apart by view id.
 */
public class RealizationApplyForActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView iv_back;
    private EditText et_value, et_number, et_number1;
    private TextView tv_discount, tv_submit;
    /**
     * Holds "3", "4" or "5", set only by the action sheet; it stays null until a choice is made,
     * and submit rejects that with a toast.
     */
    private String Discount;
    private String uid;
    /**
     * Keeps the submit button view so that popups opened later from server callbacks still have a
     * view to anchor to.
     */
    private View views;
    private TextView tv_number2;
    /**
     * The initial "0" is replaced in initData by the stored preference, which becomes "" when the
     * key is absent; the pay button opens the password popup only for "1".
     */
    private String IsTradePassWord = "0";
    /**
     * Both values are filled from the BusinessApplyLiquidation response: OrderNumber is later sent
     * with the deduction request, and LiquidationMa is shown in the pay popup.
     */
    private String OrderNumber;
    private String LiquidationMa;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On API 21 and up, the navigation bar is made translucent and the status bar is tinted;
        // on 19 and 20, both bars are made translucent; below 19 the window is left alone.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            getWindow().setStatusBarColor(getResources().getColor(R.color.realization_color));
        } else if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        setContentView(R.layout.activity_realization_apply_for);
        // Resize mode lets the window shrink when the soft keyboard opens, so the number fields
        // stay reachable.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // initView has to run before initListener, because the listeners attach to the views it
        // looks up.
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        iv_back.setOnClickListener(this);
        tv_discount.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
        // One watcher instance is shared by both count fields, so an edit to either one recomputes
        // the difference.
        TextChange change = new TextChange();
        et_number.addTextChangedListener(change);
        et_number1.addTextChangedListener(change);
    }

    /**
     * Writes total minus virtual into tv_number2 on each edit. For example, 10 and 3 give "7".
     * With 3 and 10 the user only gets a toast, and tv_number2 keeps its previous value.
     */
    class TextChange implements TextWatcher {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Runs only when both fields have text, so clearing either field leaves tv_number2
            // showing the last computed value.
            if (!TextUtils.isEmpty(et_number.getText()) && !TextUtils.isEmpty(et_number1.getText())) {
                if (Integer.valueOf(et_number.getText().toString()) - Integer.valueOf(et_number1.getText().toString()) < 0) {
                    ToastUtils.showToast(RealizationApplyForActivity.this, "虚拟卡量不能大于总卡量!");
                } else {
                    tv_number2.setText(String.valueOf(Integer.valueOf(et_number.getText().toString()) - Integer.valueOf(et_number1.getText().toString())));
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    private void initData() {
        // The uid comes from the "UID" intent extra and is sent with both the application request
        // and the password check.
        uid = getIntent().getStringExtra("UID");
        IsTradePassWord = getSharedPreferences("settings", MODE_PRIVATE).getString("IsTradePassWord", "");
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        et_value = (EditText) findViewById(R.id.et_value);
        et_number = (EditText) findViewById(R.id.et_number);
        et_number1 = (EditText) findViewById(R.id.et_number1);
        tv_number2 = (TextView) findViewById(R.id.tv_number2);
        tv_discount = (TextView) findViewById(R.id.tv_discount);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_discount:
                // The ActionSheetStyleIOS7 style is applied to the activity before the sheet is
                // created.
                setTheme(R.style.ActionSheetStyleIOS7);
                showActionSheet2();
                break;
            case R.id.tv_submit:
                // Stored before validation, so the anchor exists once the application response
                // opens the pay popup.
                views = v;
                // The checks run in order, and the first failure shows its toast and returns. A
                // value of 99 is rejected, while 100 passes because the test is less than 100.
                if (TextUtils.isEmpty(et_value.getText()) || Integer.valueOf(et_value.getText().toString()) < 100) {
                    ToastUtils.showToast(RealizationApplyForActivity.this, "卡值必须大于100!");
                    return;
                }
                if (TextUtils.isEmpty(Discount)) {
                    ToastUtils.showToast(RealizationApplyForActivity.this, "请选择折扣!");
                    return;
                }
                if (TextUtils.isEmpty(et_number.getText()) || Integer.valueOf(et_number.getText().toString()) < 1) {
                    ToastUtils.showToast(RealizationApplyForActivity.this, "请输入总卡量!");
                    return;
                }
                if (TextUtils.isEmpty(et_number1.getText()) || Integer.valueOf(et_number1.getText().toString()) < 1) {
                    ToastUtils.showToast(RealizationApplyForActivity.this, "请输入虚拟卡量!");
                    return;
                }
                // This repeats the watcher's comparison, because the watcher only warns and never
                // blocks submission.
                if(Integer.valueOf(et_number.getText().toString()) - Integer.valueOf(et_number1.getText().toString()) < 0){
                    ToastUtils.showToast(RealizationApplyForActivity.this, "虚拟卡量不能大于总卡量!");
                    return;
                }
                // The loading dialog stays up until the BusinessApplyLiquidation branch of
                // mInterface hides it.
                UIHelper2.showDialogForLoading(RealizationApplyForActivity.this);
                // The arguments are uid, discount, card value, total count, two empty strings,
                // virtual count, and the difference the watcher last wrote to tv_number2.
                RequestClass.BusinessApplyLiquidation(mInterface, uid, Discount, et_value.getText().toString(),
                        et_number.getText().toString(), "", "", et_number1.getText().toString(), tv_number2.getText().toString(), RealizationApplyForActivity.this);
                break;
        }
    }

    public void showActionSheet2() {
        ActionSheet as = new ActionSheet(this);
        as.setCancelButtonTitle("取消");
        // Positions 0, 1 and 2 map to Discount "3", "4" and "5" with matching labels; cancelling
        // leaves any earlier choice in place.
        as.addItems("三折", "四折", "五折");
        as.setItemClickListener(new ActionSheet.MenuItemClickListener() {
            @Override
            public void onItemClick(int itemPosition) {
                if (itemPosition == 0) {
                    Discount = "3";
                    tv_discount.setText("三折");
                } else if (itemPosition == 1) {
                    Discount = "4";
                    tv_discount.setText("四折");
                } else if (itemPosition == 2) {
                    Discount = "5";
                    tv_discount.setText("五折");
                }
            }
        });
        as.setCancelableOnTouchMenuOutside(true);
        as.showMenu();
    }

    /**
     * Each handled branch hides the loading dialog before parsing, so a JSONException only prints
     * a stack trace and never leaves the dialog showing; responses for other request names are
     * ignored.
     */
    RequestInterface mInterface = new RequestInterface() {

        @Override
        public void onRequestSuccess(String result, String uri) {
            if (uri.equals("BusinessApplyLiquidation")) {
                UIHelper2.hideDialogForLoading();
                JSONObject object;
                try {
                    object = new JSONObject(result);
                    String isSuccess = object.getString("ResultFlag");
                    // ResultFlag is compared as the string "1"; any other value shows ResultMsg
                    // and no pay popup appears.
                    if (isSuccess.equals("1")) {
                        JSONObject object1 = object.getJSONObject("ResultData");
                        OrderNumber = object1.getString("OrderNumber");
                        LiquidationMa = object1.getString("LiquidationMa");
                        // The activity window is dimmed to alpha 0.4 behind the popup, and the
                        // popup's dismiss listener puts it back to 1.0.
                        WindowManager.LayoutParams params = getWindow().getAttributes();
                        params.alpha = 0.4f;
                        getWindow().setAttributes(params);
                        showPopupWindow(views);
                    } else {
                        String msg = object.getString("ResultMsg");
                        ToastUtils.showToast(RealizationApplyForActivity.this, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (uri.equals("DeductionBusinessLiquidationMa")) {
                UIHelper2.hideDialogForLoading();
                JSONObject object;
                try {
                    object = new JSONObject(result);
                    String isSuccess = object.getString("ResultFlag");
                    // On success the activity finishes, but ResultMsg is still shown as a toast in
                    // both outcomes.
                    if (isSuccess.equals("1")) {
                        finish();
                    }
                    String message = object.getString("ResultMsg");
                    ToastUtils.showToast(RealizationApplyForActivity.this, message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (uri.equals("CheckMyTradePassword")) {
                UIHelper2.hideDialogForLoading();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String isSuccess = jsonObject.getString("ResultFlag");
                    // The password was accepted, so the deduction is requested using the
                    // OrderNumber saved from the application response; the result comes back in
                    // the DeductionBusinessLiquidationMa branch.
                    if (isSuccess.equals("1")) {
                        UIHelper2.showDialogForLoading(RealizationApplyForActivity.this);
                        RequestClass.DeductionBusinessLiquidationMa(mInterface, OrderNumber, RealizationApplyForActivity.this);
                    } else {
                        // On rejection, the server message is shown and the password popup reopens
                        // on the saved anchor with the window dimmed again.
                        String error = jsonObject.getString("ResultMsg");
                        ToastUtils.showToast(RealizationApplyForActivity.this, error);
                        WindowManager.LayoutParams params = getWindow().getAttributes();
                        params.alpha = 0.4f;
                        getWindow().setAttributes(params);
                        showPopupWindow3(views);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    // 密码输入弹窗
    private void showPopupWindow3(final View view) {
        // 使用一个active窗口显示需要的界面，类似于dialog的显示，不同的是可以设置界面的动画效果。
        LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated with no parent, and the PopupWindow constructor below sets its
        // size.
        LayoutInflater inflater = LayoutInflater.from(RealizationApplyForActivity.this);
        View contentView = inflater.inflate(R.layout.popwindow_password, null);
        // 密码输入框
        final PasswordView mPasswordInputView = (PasswordView) contentView.findViewById(R.id.pwd_view);
        // The popup is full width with content height, and is created focusable so the password
        // view can take input.
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 设置我们自己定义的PopupWindow弹出或者退出的时候背景颜色的渐变
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1.0f;
                getWindow().setAttributes(params);
            }
        });
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        // 设置弹出窗体可点击
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // The popup opens at the bottom of the window that holds the anchor view.
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        popupWindow.showAsDropDown(view);
        // Cancelling only dismisses the popup; the dismiss listener restores full window
        // brightness.
        mPasswordInputView.setOnCancleInput(new OnPasswordInputCancle() {
            @Override
            public void inputCancle() {
                popupWindow.dismiss();
            }
        });
        mPasswordInputView.setOnFinishInput(new OnPasswordInputFinish() {
            @Override
            public void inputFinish() {
                // The popup is dismissed before the request, so the dim is cleared; the check
                // result is handled in the CheckMyTradePassword branch, which can reopen this
                // popup.
                popupWindow.dismiss();
                // The anchor is re-saved so a rejected password can reopen the popup in the same
                // place.
                views = view;
                String passward = mPasswordInputView.getStrPassword();
                UIHelper2.showDialogForLoading(RealizationApplyForActivity.this);
                // 校验交易密码
                RequestClass.checkMyTradePassword(mInterface, uid, passward, RealizationApplyForActivity.this);
            }
        });
    }

    // 支付弹窗
    private void showPopupWindow(View view) {
        LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LayoutInflater inflater = LayoutInflater.from(RealizationApplyForActivity.this);
        // Same dim-and-restore pattern as the password popup, showing the amount to pay and a pay
        // button.
        View contentView = inflater.inflate(R.layout.popwindow_pay, null);
        // 关闭按钮监听
        ImageView img_cancle = (ImageView) contentView.findViewById(R.id.img_cancle);
        // 支付金额
        TextView txt_price = (TextView) contentView.findViewById(R.id.txt_price);
        // 支付按钮
        Button btn_pay = (Button) contentView.findViewById(R.id.btn_pay);
        // 支付宝和微信支付按钮
        RadioButton rb_zhifubao = (RadioButton) contentView.findViewById(R.id.rb_zhifubao_partner);
        View rl_zhifubao = contentView.findViewById(R.id.rl_zhifubao);
        // The rl_zhifubao and rl_weixin rows are hidden, which leaves the pre-checked rb_yue as
        // the only visible payment option.
        rl_zhifubao.setVisibility(View.GONE);
        // 余额支付
        final RadioButton rb_yue = (RadioButton) contentView.findViewById(R.id.rb_yue_partner);
        rb_yue.setChecked(true);
        RadioButton rb_weixin = (RadioButton) contentView.findViewById(R.id.rb_weixin_partner);
        View rl_weixin = contentView.findViewById(R.id.rl_weixin);
        rl_weixin.setVisibility(View.GONE);
        // The amount gets the suffix "码", so LiquidationMa "50" is shown as "50码".
        txt_price.setText(LiquidationMa + "码");
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 设置我们自己定义的PopupWindow弹出或者退出的时候背景颜色的渐变
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1.0f;
                getWindow().setAttributes(params);
            }
        });
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        // 设置弹出窗体可点击
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
        popupWindow.showAsDropDown(view);
        img_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // 选择余额支付
        rb_yue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the balance option unchecks the other two and keeps rb_yue as the
                // single checked option.
                rb_zhifubao.setChecked(false);
                rb_yue.setChecked(true);
                rb_weixin.setChecked(false);
            }
        });
        // 立即支付
        btn_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The outcome depends on IsTradePassWord: "0" asks the user to set a payment
                // password, "1" closes this popup and opens the password popup, and any other
                // value, including "" from a missing preference, just hides the loading dialog.
                views = view;
                // The non-cancelable loading dialog is hidden again in every branch below, before
                // anything else appears.
                UIHelper2.showDialogForLoading(RealizationApplyForActivity.this, "订单正在处理中，请不要进行其他操作...", false);
                if (IsTradePassWord.equals("0")) {
                    UIHelper2.hideDialogForLoading();
                    ToastUtils.showToast(RealizationApplyForActivity.this, "请前往个人信息设置支付密码");
                } else if (IsTradePassWord.equals("1")) {
                    popupWindow.dismiss();
                    UIHelper2.hideDialogForLoading();
                    WindowManager.LayoutParams params = getWindow().getAttributes();
                    params.alpha = 0.4f;
                    getWindow().setAttributes(params);
                    showPopupWindow3(views);
                } else {
                    UIHelper2.hideDialogForLoading();
                }
            }
        });
    }
}
