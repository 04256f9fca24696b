/*
 * Shows a task center screen. On creation it reads the stored uid, shows the loading dialog and
 * requests a task summary, which fills three monthly target rows, a daily gift icon and a progress
 * bar. Tapping a target button or the gift icon sends a reward claim with a target code. A
 * successful claim starts a fresh summary request, so the buttons show the new state. Both
 * requests answer through the single mInterface callback, which tells them apart by its msg string
 * and hides the shared loading dialog.
 */
package com.valsazo.qibangyilian.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.LogUtils;
import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.api.SystemBar;
import com.valsazo.qibangyilian.tool.RequestClass;
import com.valsazo.qibangyilian.tool.RequestInterface;
import com.valsazo.qibangyilian.tool.ToastUtils;
import com.valsazo.qibangyilian.tool.UIHelper2;
import com.valsazo.qibangyilian.view.AlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NewTaskActivity2 extends AppCompatActivity {
    private TextView tv_dan1;
    private TextView btn_dan1;
    private TextView tv_dan2;
    private TextView btn_dan2;
    private TextView tv_dan3;
    private TextView btn_dan3;
    private TextView tv_dan11;
    private TextView tv_dan22;
    private TextView tv_dan33;
    private TextView tv_fen;
    private Handler handler;
    private String headerImage;
    private String GoodsId;
    private List<Map<String, String>> list_product = new ArrayList<>();
    private String uid;
    private String UserType;

    private ImageView iv_leiji;
    private ImageView iv_lingma;
    private ImageView iv_liwu;
    /**
     * Progress bar driven only from the DayComeMa value of the summary reply.
     */
    private NodeProgressBar ssl;
    private String myMa;

    @SuppressLint("ClickableViewAccessibility")
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_task2);

        // tv_fen is looked up here, not in initView, because initView attaches its click listener
        // to it, so this lookup has to run first.
        ssl = findViewById(R.id.ssl);
        tv_fen = findViewById(R.id.tv_fen);

        SharedPreferences spf = getSharedPreferences("settings", Context.MODE_PRIVATE);
        // uid falls back to an empty string when nothing is stored, and that value is sent as is
        // with every request on this screen.
        uid = spf.getString("uid", "");
        UserType = spf.getString("UserType", "");
        initView();
        UIHelper2.showDialogForLoading(this, "加载中...", false);
        // The loading dialog shown just above stays up until the summary branch of mInterface
        // hides it.
        RequestClass.GetBuLuoTaskCenterInfo(mInterface, uid, this);

        // Scale both banners to a 660:170 aspect ratio of the screen width
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) iv_leiji.getLayoutParams();
        // Integer division with the multiply done first: a 1080 px wide screen gives 1080 * 170 /
        // 660 = 278 px, truncated from 278.18.
        int i1 = width * 170 / 660;
        lp.height = i1;
        iv_leiji.setLayoutParams(lp);
        LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) iv_lingma.getLayoutParams();
        lp2.height = i1;
        iv_lingma.setLayoutParams(lp2);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void initView() {
        SystemBar.initSystemBar(this);
        ImageView ib_back = findViewById(R.id.back);
        View.inflate(this, R.layout.task_headview, null);
        iv_leiji = findViewById(R.id.iv_leiji);
        iv_lingma = findViewById(R.id.iv_lingma);

        tv_dan1 = findViewById(R.id.tv_dan1);
        btn_dan1 = findViewById(R.id.btn_dan1);

        tv_dan2 = findViewById(R.id.tv_dan2);
        btn_dan2 = findViewById(R.id.btn_dan2);

        tv_dan3 = findViewById(R.id.tv_dan3);
        btn_dan3 = findViewById(R.id.btn_dan3);

        tv_dan11 = findViewById(R.id.tv_dan11);
        tv_dan22 = findViewById(R.id.tv_dan22);
        tv_dan33 = findViewById(R.id.tv_dan33);

        iv_liwu = findViewById(R.id.iv_liwu);


        // Opens YaoQingMaNewActivity without extras, and this screen stays on the back stack.
        tv_fen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NewTaskActivity2.this, YaoQingMaNewActivity.class);
                startActivity(intent);
            }
        });

        // The target buttons send claim codes "1", "2" and "3", matching IsFinishTargetOne, Two
        // and Three, and the gift icon sends "0". The buttons stay clickable in every state, so a
        // tap on an unfinished or claimed row still sends a request, and the reply message is
        // shown as a toast.
        btn_dan1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper2.showDialogForLoading(NewTaskActivity2.this, "加载中...", false);
                RequestClass.BuLuoTaskReceiveRewards(mInterface, uid, "1", NewTaskActivity2.this);
            }
        });

        btn_dan2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper2.showDialogForLoading(NewTaskActivity2.this, "加载中...", false);
                RequestClass.BuLuoTaskReceiveRewards(mInterface, uid, "2", NewTaskActivity2.this);
            }
        });

        btn_dan3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper2.showDialogForLoading(NewTaskActivity2.this, "加载中...", false);
                RequestClass.BuLuoTaskReceiveRewards(mInterface, uid, "3", NewTaskActivity2.this);
            }
        });

        iv_liwu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper2.showDialogForLoading(NewTaskActivity2.this, "加载中...", false);
                RequestClass.BuLuoTaskReceiveRewards(mInterface, uid, "0", NewTaskActivity2.this);
            }
        });

        // These two dialogs only show fixed text, and their button handlers do nothing more.
        iv_leiji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog(NewTaskActivity2.this).builder()
                        .setTitle("提示")
                        .setMsg("每日任务每天都可以完成一次，月度任务每月仅能完成一次！完成任务后不要忘记领取奖励呦！")
                        .setPositiveButton("知道了", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).show();
            }
        });
        iv_lingma.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog(NewTaskActivity2.this).builder()
                        .setTitle("提示")
                        .setMsg("下架商户、半冻结商户以及冻结商户将无法通过易易部落任务中心获得易码奖励！")
                        .setPositiveButton("知道了", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).show();
            }
        });



        ib_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the screen, and onDestroy then hides any loading dialog still shown.
                finish();
            }
        });

    }


    /**
     * Built by a field initializer, so it already exists when onCreate sends its first request.
     * Only successful replies come through here, routed by msg, and any other msg value is
     * ignored.
     */
    RequestInterface mInterface = new RequestInterface() {

        @Override
        public void onRequestSuccess(String result, String msg) {
            if (msg.equals("GetBuLuoTaskCenterInfo")) {
                LogUtils.d("任务信息", result);
                try {
                    // Hiding before parsing means a malformed reply still removes the dialog.
                    UIHelper2.hideDialogForLoading();
                    JSONObject jsonObject = new JSONObject(result);
                    String ResultFlag = jsonObject.getString("ResultFlag");
                    UIHelper2.hideDialogForLoading();
                    // If ResultFlag is not "1", every widget keeps what it showed before.
                    if (ResultFlag.equals("1")) {
                        JSONObject obj = jsonObject.getJSONObject("ResultData");
                        // Only the value "2" shows the opened gift image, and any other value
                        // shows the closed one. A missing key makes getString throw, so the
                        // remaining updates are skipped.
                        if (TextUtils.equals("2", obj.getString("IsFinishEveryDayTask"))) {
                            iv_liwu.setImageResource(R.drawable.renwu_liwu_kai);
                        } else {
                            iv_liwu.setImageResource(R.drawable.renwu_liwu);
                        }

                        // Each target maps "0" to a grey "not finished" button and "1" to a
                        // white-text "claim now" button. Any other value is treated as already
                        // claimed.
                        if (TextUtils.equals("0", obj.getString("IsFinishTargetOne"))) {
                            btn_dan1.setBackground(getResources().
                                    getDrawable(R.drawable.post_button2));
                            btn_dan1.setTextColor(getResources().
                                    getColor(R.color.textDarkGray));
                            btn_dan1.setText("未完成");
                        } else if (TextUtils.equals("1", obj.getString("IsFinishTargetOne"))) {
                            btn_dan1.setBackground(getResources().
                                    getDrawable(R.drawable.post_button));
                            btn_dan1.setTextColor(getResources().
                                    getColor(R.color.white));
                            btn_dan1.setText("立即领取");
                        } else {
                            btn_dan1.setBackground(getResources().
                                    getDrawable(R.drawable.post_button2));
                            btn_dan1.setTextColor(getResources().
                                    getColor(R.color.textDarkGray));
                            btn_dan1.setText("已领取");
                        }
                        if (TextUtils.equals("0", obj.getString("IsFinishTargetTwo"))) {
                            btn_dan2.setBackground(getResources().
                                    getDrawable(R.drawable.post_button2));
                            btn_dan2.setTextColor(getResources().
                                    getColor(R.color.textDarkGray));
                            btn_dan2.setText("未完成");
                        } else if (TextUtils.equals("1", obj.getString("IsFinishTargetTwo"))) {
                            btn_dan2.setBackground(getResources().
                                    getDrawable(R.drawable.post_button));
                            btn_dan2.setTextColor(getResources().
                                    getColor(R.color.white));
                            btn_dan2.setText("立即领取");
                        } else {
                            btn_dan2.setBackground(getResources().
                                    getDrawable(R.drawable.post_button2));
                            btn_dan2.setTextColor(getResources().
                                    getColor(R.color.textDarkGray));
                            btn_dan2.setText("已领取");
                        }
                        if (TextUtils.equals("0", obj.getString("IsFinishTargetThree"))) {
                            btn_dan3.setBackground(getResources().
                                    getDrawable(R.drawable.post_button2));
                            btn_dan3.setTextColor(getResources().
                                    getColor(R.color.textDarkGray));
                            btn_dan3.setText("未完成");
                        } else if (TextUtils.equals("1", obj.getString("IsFinishTargetThree"))) {
                            btn_dan3.setBackground(getResources().
                                    getDrawable(R.drawable.post_button));
                            btn_dan3.setTextColor(getResources().
                                    getColor(R.color.white));
                            btn_dan3.setText("立即领取");
                        } else {
                            btn_dan3.setBackground(getResources().
                                    getDrawable(R.drawable.post_button2));
                            btn_dan3.setTextColor(getResources().
                                    getColor(R.color.textDarkGray));
                            btn_dan3.setText("已领取");
                        }

                        LogUtils.d("任务量", Float.parseFloat(obj.getString("DayComeMa")));
                        // The bar is stepped up one index at a time, and the last call wins. "7.5"
                        // stops at index 7, "250" stops at 100 because higher indexes are skipped,
                        // and "0" makes no call, so the bar keeps its earlier state.
                        for (int i = 0; i < Float.parseFloat(obj.getString("DayComeMa")); i++) {
                            if (i <= 100) {
                                ssl.setProgressAndIndex(i);
                                ssl.setProgressOnly(i);
                            }
                        }


                        // All three rows share the same MonthComeMa count, each shown against its
                        // own target, for example "(120/300)".
                        tv_dan1.setText("单月收码(" + obj.getString("MonthComeMa") + "/" + obj.getString("TargetOneMa") + ")");
                        tv_dan2.setText("单月收码(" + obj.getString("MonthComeMa") + "/" + obj.getString("TargetTwoMa") + ")");
                        tv_dan3.setText("单月收码(" + obj.getString("MonthComeMa") + "/" + obj.getString("TargetThreeMa") + ")");

                        // Reward amounts are shown exactly as the server sends them, after a fixed
                        // prefix.
                        tv_dan11.setText("易码+" + obj.getString("TargetOneMaReward"));
                        tv_dan22.setText("易码+" + obj.getString("TargetTwoMaReward"));
                        tv_dan33.setText("易码+" + obj.getString("TargetThreeMaReward"));

                    }
                } catch (JSONException e) {
                    // A missing key stops the updates partway, and widgets already set keep their
                    // new values.
                    e.printStackTrace();
                }

            } else if (msg.equals("BuLuoTaskReceiveRewards")){
                LogUtils.d("领取信息",result);
                try {
                    // Hidden before parsing, so a bad reply cannot leave the dialog up.
                    UIHelper2.hideDialogForLoading();
                    JSONObject jsonObject = new JSONObject(result);
                   String ResultFlag =  jsonObject.getString("ResultFlag");
                   // On success the dialog is shown again and the summary is reloaded, and the
                   // summary branch hides the dialog when that reply arrives.
                   if (ResultFlag.equals("1")){
                       UIHelper2.showDialogForLoading(NewTaskActivity2.this, "加载中...", false);
                       RequestClass.GetBuLuoTaskCenterInfo(mInterface, uid, NewTaskActivity2.this);
                   }
                    // The server message is shown for both success and failure flags. On success
                    // the reload request has already been started by then.
                    ToastUtils.showToast(NewTaskActivity2.this,jsonObject.getString("ResultMsg"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }


    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a loading dialog that is still showing when the screen closes before a reply
        // arrives.
        UIHelper2.hideDialogForLoading();
    }
}
