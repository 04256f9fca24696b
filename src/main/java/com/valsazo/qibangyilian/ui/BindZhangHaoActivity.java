/*
 * Screen for binding or changing a WeChat or Alipay account, with the variant chosen by the "type"
 * extra. The user types the account twice; when both entries match, a trade-password popup opens
 * over a dimmed window. Finishing the password sends a check request, and the shared callback
 * routes the reply by request name. A passed check sends the account update, a failed one reopens
 * the popup at the view saved in views, and a successful update closes the screen. The user id
 * comes from the "settings" preferences.
 */
package com.valsazo.qibangyilian.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.api.SystemBar;
import com.valsazo.qibangyilian.tool.OnPasswordInputCancle;
import com.valsazo.qibangyilian.tool.OnPasswordInputFinish;
import com.valsazo.qibangyilian.tool.RequestClass;
import com.valsazo.qibangyilian.tool.RequestInterface;
import com.valsazo.qibangyilian.tool.ToastUtils;
import com.valsazo.qibangyilian.view.PasswordView;

import org.json.JSONException;
import org.json.JSONObject;

public class BindZhangHaoActivity extends AppCompatActivity implements View.OnClickListener {


    //-----------绑定微信管理/修改微信账号/绑定支付宝账号/修改支付宝账号----------------
    private String uid_str;
    /**
     * Two entry boxes; the confirm box's text is what gets submitted after the password check.
     */
    private EditText et_new_zhanghao_content,et_confim_new_zhanghao;
    /**
     * Server account type: "1" for the WeChat types 1 and 3, and "0" for the Alipay types 2 and 4.
     */
    private String account_type;

    /**
     * One callback serves both requests, which are told apart by the name string passed back.
     */
    RequestInterface mInterface=new RequestInterface() {
        @Override
        public void onRequestSuccess(String data, String name) {
            if(name.equals("CheckMyTradePassword"))//密码验证
            {
                try {
                    JSONObject object=new JSONObject(data);
                    if(object.getString("ResultFlag").equals("1"))
                    {
                        Toast.makeText(BindZhangHaoActivity.this,object.getString("ResultMsg"),Toast.LENGTH_SHORT).show();
                        // The confirm box is read when the reply arrives, so any edit made while
                        // the check was pending is what gets saved.
                        String account=et_confim_new_zhanghao.getText().toString().trim();
                        RequestClass.SetMyAccountInfo(mInterface,uid_str,account_type,account,BindZhangHaoActivity.this);
                    }else{
                        Toast.makeText(BindZhangHaoActivity.this,object.getString("ResultMsg"),Toast.LENGTH_SHORT).show();
                        //-----popwindow------
                        WindowManager.LayoutParams lp2 = getWindow().getAttributes();
                        // Dims the window before reopening the popup; the popup's dismiss listener
                        // restores full opacity.
                        lp2.alpha = 0.4f;
                        getWindow().setAttributes(lp2);
                        // views holds the anchor saved when the password was entered, so the retry
                        // popup appears in the same place.
                        showPopupWindow3(views);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else if(name.equals("SetMyAccountInfo"))//设置用户资料
            {
                try {
                    JSONObject object=new JSONObject(data);
                    if(object.getString("ResultFlag").equals("1"))
                    {
                        Toast.makeText(BindZhangHaoActivity.this,object.getString("ResultMsg"),Toast.LENGTH_SHORT).show();
                        // The screen closes only after the server confirms the update; on failure
                        // the user stays and can retry.
                        finish();
                    }else{
                        Toast.makeText(BindZhangHaoActivity.this,object.getString("ResultMsg"),Toast.LENGTH_SHORT).show();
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
        setContentView(R.layout.activity_bind_zhang_hao);
        initView();
    }

    private void initView() {
        SystemBar.initSystemBar(BindZhangHaoActivity.this);
        SharedPreferences sp = getSharedPreferences("settings", Activity.MODE_PRIVATE);
        // Empty string when no uid has been stored.
        uid_str=sp.getString("uid","");
        Intent intent=getIntent();
        String type=intent.getStringExtra("type");
        // Any type other than 1 to 4 leaves account_type null.
        if(type.equals("1")||type.equals("3"))
        {
            account_type="1";
        }else if(type.equals("2")||type.equals("4"))
        {
            account_type="0";
        }

        ImageView back= (ImageView) findViewById(R.id.back);
        TextView title= (TextView) findViewById(R.id.txt_title);
        TextView tv_old_zhanghao= (TextView) findViewById(R.id.tv_old_zhanghao);
        TextView tv_new_zhanghao_name= (TextView) findViewById(R.id.tv_new_zhanghao_name);
        TextView tv_confim_new_zhanghao= (TextView) findViewById(R.id.tv_confim_new_zhanghao);
        RelativeLayout rl_old_zhanghao= (RelativeLayout) findViewById(R.id.rl_old_zhanghao);
        et_new_zhanghao_content= (EditText) findViewById(R.id.et_new_zhanghao_content);
        et_confim_new_zhanghao= (EditText) findViewById(R.id.et_confim_new_zhanghao);
        ImageView image_modify_newPwd= (ImageView) findViewById(R.id.image_modify_newPwd);
        ImageView image_confim_nowpw= (ImageView) findViewById(R.id.image_confim_nowpw);
        Button bt_confim= (Button) findViewById(R.id.bt_confim);
        // The bind variants (1 and 2) hide the old-account row. The change variants (3 and 4) show
        // the current account from the "weixin" or "zhifubao" extra.
        if(type.equals("1"))//绑定微信账号
        {
            title.setText("绑定微信帐号");
            rl_old_zhanghao.setVisibility(View.GONE);
            tv_new_zhanghao_name.setText("微信帐号");
            tv_confim_new_zhanghao.setText("请确认微信帐号");
            et_new_zhanghao_content.setHint("请输入微信帐号");
            et_confim_new_zhanghao.setHint("请确认微信帐号");
        }else if(type.equals("2"))//绑定支付宝账号
        {
            title.setText("绑定支付宝帐号");
            rl_old_zhanghao.setVisibility(View.GONE);
            tv_new_zhanghao_name.setText("支付宝帐号            ");
            tv_confim_new_zhanghao.setText("请确认支付宝帐号");
            et_new_zhanghao_content.setHint("请输入支付宝帐号");
            et_confim_new_zhanghao.setHint("请确认支付宝帐号");
        }else if(type.equals("3"))//修改微信账号
        {
            String weixin=intent.getStringExtra("weixin");
            tv_old_zhanghao.setText("当前的微信帐号为:"+weixin);
            title.setText("修改微信帐号");
            tv_new_zhanghao_name.setText("新微信帐号");
            tv_confim_new_zhanghao.setText("请确认微信帐号");
            et_new_zhanghao_content.setHint("请输入新微信帐号");
            et_confim_new_zhanghao.setHint("请确认微信帐号");
        }else if(type.equals("4"))//修改支付宝账号
        {
            String zhifubao=intent.getStringExtra("zhifubao");
            tv_old_zhanghao.setText("当前的支付宝帐号为:"+zhifubao);
            title.setText("修改支付宝帐号");
            tv_new_zhanghao_name.setText("新支付宝帐号");
            tv_confim_new_zhanghao.setText("请确认支付宝帐号");
            et_new_zhanghao_content.setHint("请输入新支付宝帐号");
            et_confim_new_zhanghao.setHint("请确认支付宝帐号");
        }

        //--------onclick---------
        image_modify_newPwd.setOnClickListener(this);
        image_confim_nowpw.setOnClickListener(this);
        bt_confim.setOnClickListener(this);
        back.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {

        // The two small icons clear their boxes, and the confirm button validates the input before
        // any request is made.
        switch (view.getId())
        {
            case R.id.back:
                finish();
                break;

            case R.id.image_modify_newPwd:
                et_new_zhanghao_content.setText("");
                break;

            case R.id.image_confim_nowpw:
                et_confim_new_zhanghao.setText("");
                break;

            case R.id.bt_confim:

                String new_account=et_new_zhanghao_content.getText().toString().trim();
                String confim_new_account=et_confim_new_zhanghao.getText().toString().trim();
                // Both inputs are trimmed first, so entries that are only whitespace count as
                // empty.
                if(new_account.equals(""))//新帐号为空
                {
                    ToastUtils.showToast(BindZhangHaoActivity.this,"新帐号不能为空");
                    return;
                }
                if(confim_new_account.equals(""))//再次输入为空
                {
                    ToastUtils.showToast(BindZhangHaoActivity.this,"请再次输入新帐号");
                    return;
                }

                // An exact, case-sensitive match after trimming: "abc" and " abc " pass, but "abc"
                // and "ABC" do not.
                if(new_account.equals(confim_new_account))//两次输入的帐号一致
                {
                    //-------popwindow--------
                    WindowManager.LayoutParams lp2 = getWindow().getAttributes();
                    lp2.alpha = 0.4f;
                    getWindow().setAttributes(lp2);
                    // The clicked confirm button becomes the popup's anchor.
                    showPopupWindow3(view);

                }else {

                    ToastUtils.showToast(BindZhangHaoActivity.this,"两次输入的帐号不一致");
                    return;
                }



                break;
        }
    }

    /**
     * Set only after a password is entered, and read by the failed-check branch to reopen the
     * popup.
     */
    private View views;//判斷交易密碼
    //-----密码输入框-------
    private void showPopupWindow3(View view) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupWindow_view = LayoutInflater.from(BindZhangHaoActivity.this).inflate(R.layout.popwindow_password, null);
        final PasswordView mPasswordInputView = (PasswordView) popupWindow_view.findViewById(R.id.pwd_view);
        // A focusable popup as wide as the parent and as tall as its content.
        final PopupWindow popupWindow = new PopupWindow(popupWindow_view,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                true);

        //--------监听popwindow消失-------
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores the opacity that was lowered before showing, however the popup closes.
                WindowManager.LayoutParams lp2 = getWindow().getAttributes();
                lp2.alpha = 1.0f;
                getWindow().setAttributes(lp2);
            }
        });

        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        popupWindow.setFocusable(true);
        // 设置该监听，点击菜单外的地方可以使其消失，捕获不到焦点的关系
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        popupWindow.showAsDropDown(view);
        //-----关闭事件------
        mPasswordInputView.setOnCancleInput(new OnPasswordInputCancle() {

            @Override
            public void inputCancle() {
                // Cancelling only closes the popup; no request is sent.
                popupWindow.dismiss();
            }
        });

        //--------输入完毕--------
        mPasswordInputView.setOnFinishInput(new OnPasswordInputFinish() {
            @Override
            public void inputFinish() {
                // Dismissing first restores the window's alpha before the request runs.
                popupWindow.dismiss();
                views=view;
                String strPassword=mPasswordInputView.getStrPassword();
                // The reply arrives in mInterface under the name CheckMyTradePassword.
                RequestClass.checkMyTradePassword(mInterface,uid_str,strPassword,BindZhangHaoActivity.this);

            }
        });


    }
}
