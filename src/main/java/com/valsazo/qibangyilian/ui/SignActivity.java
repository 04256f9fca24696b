/*
 * Shows the stored user's daily sign-in record and lets the user sign in for today. onCreate reads
 * the uid, shows a loading dialog and requests the sign data. The shared mInterface callback then
 * stores the reply in fields, posts message 220 so the handler refreshes the counters and the
 * button label, and fills a 15-cell reward grid. Tapping the sign button sends the daily sign
 * request only while IsSign is "0". A reply whose flag is not "0" posts a refresh event, clears
 * the grid list and requests the sign data again, so the grid is rebuilt from scratch.
 */
package com.valsazo.qibangyilian.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ab.util.AbToastUtil;
import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.adapter.SignAdpter;
import com.valsazo.qibangyilian.api.SystemBar;
import com.valsazo.qibangyilian.model.SignModel;
import com.valsazo.qibangyilian.tool.MessageEvent;
import com.valsazo.qibangyilian.tool.NumTypeExchange;
import com.valsazo.qibangyilian.tool.RequestClass;
import com.valsazo.qibangyilian.tool.RequestInterface;
import com.valsazo.qibangyilian.tool.UIHelper2;
import com.valsazo.qibangyilian.view.AlertDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class SignActivity extends AppCompatActivity implements View.OnClickListener {
    private Button btn_sign;
    private TextView txt_sign_days, txt_day;
    private SignAdpter adapter;
    private List<SignModel> list;
    SharedPreferences sp;
    String uid;
    /**
     * These hold raw strings from the ResultData object of the sign data reply. They stay null
     * until the first reply with flag "1", so code that runs before then must handle null.
     */
    String TenSignMa, FiveSignMa, SignNum, EverySignMa, IsSign, NowData, FifteenSignMa;

    /**
     * Applies the text updates for message 220 on the looper of the thread that created the
     * activity. SignNum, NowData and IsSign must be set before the message is sent, since
     * IsSign.equals throws on null. An IsSign other than "0" or "1" leaves the button text
     * unchanged.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 220) {
                txt_sign_days.setText("已签到：" + SignNum + "天");
                txt_day.setText(NowData);
                if (IsSign.equals("0")) {
                    btn_sign.setText("签到");
                } else if (IsSign.equals("1")) {
                    btn_sign.setText("已签到");
                }
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign);
        SystemBar.initSystemBar(this);
        sp = getSharedPreferences("settings", Context.MODE_PRIVATE);
        uid = sp.getString("uid", "");
        initView();
        // The sign data reply or onDestroy closes this dialog, whichever comes first.
        UIHelper2.showDialogForLoading(this, "加载中...", false);
        RequestClass.GetUserIsSignAndSignData(mInterface, uid, this);
    }

    private void initView() {
        ImageView back = (ImageView) findViewById(R.id.back);
        btn_sign = (Button) findViewById(R.id.btn_sign);
        txt_sign_days = (TextView) findViewById(R.id.txt_sign_days);
        txt_day = (TextView) findViewById(R.id.txt_day);
        TextView txt_guize = (TextView) findViewById(R.id.txt_guize);
        GridView gridView = (GridView) findViewById(R.id.girdview);
        // The adapter keeps this list instance, and later code changes it in place before calling
        // notifyDataSetChanged, so it must not be reassigned.
        list = new ArrayList<>();
        adapter = new SignAdpter(this, list);
        gridView.setAdapter(adapter);
        // A transparent selector removes the grid's tap highlight.
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        back.setOnClickListener(this);
        btn_sign.setOnClickListener(this);
        txt_guize.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.btn_sign:
                // Putting the constant first keeps this null-safe. Before the sign data arrives,
                // IsSign is null and a tap does nothing.
                if ("0".equals(IsSign)) {
                    RequestClass.getJsonEveryDaySign(mInterface, uid, this);
                } else if ("1".equals(IsSign)) {
                    new AlertDialog(this).builder().setTitle("提示").setMsg("今天已签到！")
                            .setPositiveButton("知道了", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            }).show();
                }
                break;
            case R.id.txt_guize:
                new AlertDialog(this).builder().setTitle("提示").setMsg("每天签到都可获得易码,连续签到最多可拿50M(价值50元),千万不要忘记哦!").setPositiveButton("知道了", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();

                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes a loading dialog that is still open if the activity is left before the reply
        // arrives.
        UIHelper2.hideDialogForLoading();
    }

    RequestInterface mInterface = new RequestInterface() {
        @Override
        public void onRequestSuccess(String str, String requestName) {
            if (requestName.equals("GetUserIsSignAndSignData")) {
                // The dialog is hidden before parsing, so a malformed reply still closes it.
                UIHelper2.hideDialogForLoading();
                try {
                    JSONObject jsonObject = new JSONObject(str);
                    String ResultFlag = jsonObject.getString("ResultFlag");
                    // ResultData is read as an object before the flag is checked, so a reply
                    // without it goes to the catch and shows nothing.
                    JSONObject ResultData = jsonObject.getJSONObject("ResultData");
                    if (ResultFlag.equals("1")) {
                        TenSignMa = ResultData.getString("TenSignMa");
                        FiveSignMa = ResultData.getString("FiveSignMa");
                        SignNum = ResultData.getString("SignNum");
                        EverySignMa = ResultData.getString("EverySignMa");
                        IsSign = ResultData.getString("IsSign");
                        NowData = ResultData.getString("NowData");
                        FifteenSignMa = ResultData.getString("FifteenSignMa");
                        Message msg = new Message();
                        msg.what = 220;
                        handler.sendMessage(msg);

                        // Cells 4, 9 and 14 (the fifth, tenth and fifteenth) show the milestone
                        // rewards, and all other cells show EverySignMa, each with "M" appended. A
                        // cell is checked when its index is below SignNum: with SignNum "7", cells
                        // 0 to 6 are checked and 7 to 14 are not.
                        for (int i = 0; i < 15; i++) {
                            SignModel model = new SignModel();
                            if (i == 4) {
                                model.setTittle(FiveSignMa+"M");
                            } else if (i == 9) {
                                model.setTittle(TenSignMa+"M");
                            } else if (i == 14) {
                                model.setTittle(FifteenSignMa+"M");
                            } else {
                                model.setTittle(EverySignMa+"M");
                            }
                            if (i < NumTypeExchange.StringToInt(SignNum)) {
                                model.setChecked(true);
                            } else {
                                model.setChecked(false);
                            }
                            list.add(model);
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(SignActivity.this, ResultData.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (requestName.equals("EveryDaySign1")) {
                try {
                    // An empty body shows a no-data toast and no dialog.
                    if (str.equals("")){
                        AbToastUtil.showToast(SignActivity.this, "暂无数据");
                    }else {
                        JSONObject jsonObject = new JSONObject(str);
                        String ResultFlag = jsonObject.getString("ResultFlag");        //标志
                        String ResultMsg = jsonObject.getString("ResultMsg");
                        // Any flag other than "0" counts as success. The list is cleared first
                        // because the sign data handler appends 15 cells to it; without the clear,
                        // the grid would grow to 30 cells.
                        if (!ResultFlag.equals("0")) {
                            EventBus.getDefault().post(new MessageEvent("刷新任务"));
                            list.clear();
                            RequestClass.GetUserIsSignAndSignData(mInterface, uid, SignActivity.this);
                        }
                        // The server's ResultMsg is shown whether or not the sign-in succeeded.
                        new AlertDialog(SignActivity.this).builder().setTitle("提示").setMsg(ResultMsg).setPositiveButton("知道了", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
    };
}
