/*
 * Loads customer-management statistics for one user id and operation type, then shows them in a
 * fixed set of counters and rows. onCreateView reads uidStr and OpType back from the arguments and
 * inflates the layout once. initView then finds the views and scales two blocks to the screen
 * width, and initData sends the request with mInterface as its callback. The callback parses the
 * JSON reply and, by OpType, shows or hides rows and sets icons, labels and counts. The root view
 * is cached in a field and detached from any earlier parent before it is returned again.
 */
package com.valsazo.qibangyilian.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.util.AbToastUtil;
import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.model.GuiGeModel;
import com.valsazo.qibangyilian.tool.MessageEvent;
import com.valsazo.qibangyilian.tool.RequestClass;
import com.valsazo.qibangyilian.tool.RequestInterface;
import com.valsazo.qibangyilian.tool.UIHelper2;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class KeHuFragment1 extends BaseFragment {
    private String uidStr;
    /**
     * Compared against "1", "2", "3" and "4" in the callback; any other value leaves the rows as
     * the layout defines them and sets only the three totals.
     */
    private String OpType;
    private TextView tv_shanghu, tv_jiaoyi, tv_dingdan, tv_name, tv_name2, tv_name3, tv_num, tv_num2, tv_num3, tv_add, tv_add2, tv_add3;
    private ImageView iv_icon, iv_icon2, iv_icon3;
    private LinearLayout iv_zhong, ll_xia, ll_top, ll_name, ll_name2, ll_name3, ll_gone;
    /**
     * Cached root view; once it is non-null, later onCreateView calls skip inflation and do not
     * send the request again.
     */
    private View view;
    private SharedPreferences setting;

    /**
     * The system recreates the page with this constructor; the values come back from the
     * arguments.
     */
    public KeHuFragment1() {
    }

    /**
     * Keeps the values both in fields and in the argument bundle, because onCreateView always
     * reads them back from the arguments, even after the no-argument constructor is used.
     */
    public KeHuFragment1(String uidStr, String OpType) {
        this.uidStr = uidStr;
        this.OpType = OpType;
        Bundle args = new Bundle();
        args.putString("uidStr", uidStr);
        args.putString("OpType", OpType);
        setArguments(args);
    }

    public static final int UPDATE = 0;
    public List<String> mDataList = new ArrayList<String>();
    public static List<GuiGeModel> mlist = new ArrayList<>();

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageEvent event) {
        String msg = event.getMessage();
        if (msg.equals("核销成功")) {
        }
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the loading dialog held by UIHelper2 so it does not stay on screen after the page
        // is gone.
        UIHelper2.hideDialogForLoading();
    }

    protected void initView() {
        // Display width in pixels, the base for the two heights set below.
        WindowManager manager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        int width = manager.getDefaultDisplay().getWidth();
        ll_gone = view.findViewById(R.id.ll_gone);
        tv_shanghu = view.findViewById(R.id.tv_shanghu);
        tv_jiaoyi = view.findViewById(R.id.tv_jiaoyi);
        tv_dingdan = view.findViewById(R.id.tv_dingdan);
        iv_zhong = view.findViewById(R.id.iv_zhong);
        ll_xia = view.findViewById(R.id.ll_xia);
        ll_top = view.findViewById(R.id.ll_top);
        ll_name = view.findViewById(R.id.ll_name);
        ll_name2 = view.findViewById(R.id.ll_name2);
        ll_name3 = view.findViewById(R.id.ll_name3);
        iv_icon = view.findViewById(R.id.iv_icon);
        iv_icon2 = view.findViewById(R.id.iv_icon2);
        iv_icon3 = view.findViewById(R.id.iv_icon3);
        tv_name = view.findViewById(R.id.tv_name);
        tv_name2 = view.findViewById(R.id.tv_name2);
        tv_name3 = view.findViewById(R.id.tv_name3);
        tv_num = view.findViewById(R.id.tv_num);
        tv_num2 = view.findViewById(R.id.tv_num2);
        tv_num3 = view.findViewById(R.id.tv_num3);
        tv_add = view.findViewById(R.id.tv_add);
        tv_add2 = view.findViewById(R.id.tv_add2);
        tv_add3 = view.findViewById(R.id.tv_add3);
        // The cast requires the parent of iv_zhong to be a LinearLayout; any other parent throws
        // ClassCastException.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) iv_zhong.getLayoutParams();
        // Keeps a 237:1086 height-to-width ratio, for example 1080 * 237 / 1086 = 235 after
        // integer division; multiplying first keeps the precision.
        layoutParams.height = width * 237 / 1086;
        iv_zhong.setLayoutParams(layoutParams);
        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) ll_xia.getLayoutParams();
        // Same scaling with 660:1086, for example 1080 * 660 / 1086 = 656.
        layoutParams1.height = width * 660 / 1086;
        ll_xia.setLayoutParams(layoutParams1);
    }

    protected void initData() {
        setting = getActivity().getSharedPreferences("settings", Context.MODE_PRIVATE);
        // The reply arrives in mInterface.onRequestSuccess under the name
        // "GetSystemCustomerManage", so initView must already have found the views this callback
        // writes to.
        RequestClass.GetSystemCustomerManage(mInterface, uidStr, OpType, getContext());
    }

    private RequestInterface mInterface = new RequestInterface() {
        @Override
        public void onRequestSuccess(String resultStr, String requestName) {
            // Replies for any other request name are ignored.
            if (requestName.equals("GetSystemCustomerManage")) {
                try {
                    // An empty body only shows a "no data" toast, and every view keeps its layout
                    // text.
                    if (resultStr.equals("")) {
                        AbToastUtil.showToast(getContext(), "暂无数据");
                    } else {
                        JSONObject jsonObject1 = new JSONObject(resultStr);
                        String ResultFlag = jsonObject1.getString("ResultFlag");
                        // For any ResultFlag other than "1", nothing on the page changes and no
                        // message is shown.
                        if (ResultFlag.equals("1")) {
                            JSONObject jsonObject = jsonObject1.getJSONObject("ResultData");
                            // Type "4" hides ll_gone and matches none of the blocks below, so only
                            // the three totals are filled.
                            if ("4".equals(OpType)) {
                                ll_gone.setVisibility(View.GONE);
                            }
                            // Type "3" fills only the third row, with the PartnerNum count and its
                            // change since last month.
                            if ("3".equals(OpType)) {
                                tv_num3.setText(jsonObject.getString("PartnerNum") + "/个");
                                tv_add3.setText("同比上月 增加" + jsonObject.getString("PartnerNumCompareLastMonthAddNum") + "/个");
                            }
                            // Type "2" shows the top area with two rows and hides the third,
                            // moving the HeHuoRen and Partner counts into rows one and two.
                            if ("2".equals(OpType)) {
                                ll_top.setVisibility(View.VISIBLE);
                                ll_name3.setVisibility(View.GONE);
                                iv_icon.setBackgroundResource(R.drawable.group3);
                                iv_icon2.setBackgroundResource(R.drawable.group1);
                                tv_name.setText("合伙人");
                                tv_name2.setText("创客");
                                tv_num.setText(jsonObject.getString("AgentHeHuoRenNum") + "/个");
                                tv_add.setText("同比上月 增加" + jsonObject.getString("AgentHeHuoRenNumCompareLastMonthAddNum") + "/个");
                                tv_num2.setText(jsonObject.getString("PartnerNum") + "/个");
                                tv_add2.setText("同比上月 增加" + jsonObject.getString("PartnerNumCompareLastMonthAddNum") + "/个");
                            }
                            // Type "1" shows all three rows: Agent, then AgentHeHuoRen, then
                            // Partner counts, each with its month-over-month increase.
                            if ("1".equals(OpType)) {
                                ll_top.setVisibility(View.VISIBLE);
                                ll_name3.setVisibility(View.VISIBLE);
                                iv_icon.setBackgroundResource(R.drawable.group2);
                                iv_icon2.setBackgroundResource(R.drawable.group3);
                                tv_num.setText(jsonObject.getString("AgentNum") + "/个");
                                tv_add.setText("同比上月 增加" + jsonObject.getString("AgentNumCompareLastMonthAddNum") + "/个");
                                tv_name.setText("运营中心");
                                tv_name2.setText("合伙人");
                                tv_name3.setText("创客");
                                tv_num2.setText(jsonObject.getString("AgentHeHuoRenNum") + "/个");
                                tv_add2.setText("同比上月 增加" + jsonObject.getString("AgentHeHuoRenNumCompareLastMonthAddNum") + "/个");
                                tv_num3.setText(jsonObject.getString("PartnerNum") + "/个");
                                tv_add3.setText("同比上月 增加" + jsonObject.getString("PartnerNumCompareLastMonthAddNum") + "/个");
                            }
                            // The totals are set for every OpType once ResultFlag is "1"; a
                            // missing key throws JSONException after the row texts above are
                            // already set.
                            tv_shanghu.setText(jsonObject.getString("BusinessNum"));
                            tv_jiaoyi.setText(jsonObject.getString("OrderMoney"));
                            tv_dingdan.setText(jsonObject.getString("OrderNum"));
                        }
                    }
                } catch (JSONException e) {
                    // A parse failure is only printed, so the views keep whatever was set before
                    // the bad key.
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState){
        // Requires arguments on the fragment, as the two-argument constructor sets them; without
        // arguments getArguments returns null and these reads fail.
        uidStr = getArguments().getString("uidStr");
        OpType = getArguments().getString("OpType");
        // Keeps the soft keyboard hidden when this page opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        //避免多次从xml中加载布局文件
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_kehu1, null);
            // initView runs before initData because the request callback writes to the fields that
            // initView assigns.
            initView();
            initData();
        }
        //缓存的rootView需要判断是否已经被加过parent，
        //如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) view.getParent();
        // A cached view reused after a recreation may still belong to its old container; adding it
        // to a new one while attached throws IllegalStateException, so it is removed first.
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }
}
