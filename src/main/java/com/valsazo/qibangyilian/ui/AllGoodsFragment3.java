/*
 * Shows a paged pull-to-refresh list of business entries for the bID and IsEnjoyArea values, ten
 * per page, through SHAdapter over a list of string maps. init restores both values from the
 * arguments, wires the list, loads page 1 and registers on EventBus. Pull-down and the refresh
 * event restart at page 1, while pull-up asks for the next page. mInterface turns each
 * GetHeHuoRenBusinessList response into row maps appended to the list, then shows or hides an
 * end-of-list footer and sets the pull mode.
 */
package com.valsazo.qibangyilian.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.blankj.utilcode.util.LogUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.adapter.SHAdapter;
import com.valsazo.qibangyilian.base.BaseFragment;
import com.valsazo.qibangyilian.tool.MessageEvent;
import com.valsazo.qibangyilian.tool.NumTypeExchange;
import com.valsazo.qibangyilian.tool.RequestClass;
import com.valsazo.qibangyilian.tool.RequestInterface;
import com.valsazo.qibangyilian.tool.UIHelper2;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllGoodsFragment3 extends BaseFragment implements View.OnClickListener {

    private List<Map<String, String>> list;
    private SHAdapter adapter;
    private PullToRefreshListView listView;
    private View footView;
    private ListView mRefreshListView;
    /**
     * Page to request next; it starts at 1, is reset to 1 on every reload and rises by one per
     * pull-up.
     */
    private int pageNo=1;
    private String bID;
    private String IsEnjoyArea;

    /**
     * The system recreates the page with this constructor; the values come back from the
     * arguments.
     */
    public AllGoodsFragment3() {
    }

    /**
     * Both values go into the arguments because init takes them from there, not from the fields.
     */
    AllGoodsFragment3(String id, String isEnjoyArea) {
        this.bID = id;
        this.IsEnjoyArea = isEnjoyArea;
        Bundle args = new Bundle();
        args.putString("bID", bID);
        args.putString("IsEnjoyArea", IsEnjoyArea);
        setArguments(args);
    }

    private void initData() {
        LogUtils.d("登录人id", IsEnjoyArea);
        RequestClass.GetHeHuoRenBusinessList(mInterface, IsEnjoyArea, pageNo, 10, bID, getContext());
    }

    @Override
    protected int setView() {
        return R.layout.fragment_allgood1;
    }

    @Override
    protected void init(View view) {
        // getArguments() must be non-null here, so the page has to be created through the
        // two-argument constructor.
        bID = getArguments().getString("bID");
        IsEnjoyArea = getArguments().getString("IsEnjoyArea");
        list = new ArrayList<>();
        listView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_listview);
        footView = View.inflate(getContext(), R.layout.listview_footview, null);
        mRefreshListView = listView.getRefreshableView();
        // BOTH allows pull-down and pull-up; the response handler narrows this to pull-down once a
        // page comes back empty.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new SHAdapter(getActivity(), list);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Clearing and notifying before the request empties the list at once, so rows from
                // old pages never mix with the new page 1.
                pageNo=1;
                list.clear();
                adapter.notifyDataSetChanged();
                RequestClass.GetHeHuoRenBusinessList(mInterface, IsEnjoyArea, pageNo, 10, bID, getContext());
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page number rises before the request, so the response is appended after the
                // rows already shown.
                pageNo++;
                RequestClass.GetHeHuoRenBusinessList(mInterface, IsEnjoyArea, pageNo, 10, bID, getContext());
            }
        });
        initData();
        EventBus.getDefault().register(this);

    }

    private RequestInterface mInterface = new RequestInterface() {
        @Override
        public void onRequestSuccess(String result, String requestName) {
            LogUtils.d("拉黑数据", result);
            if (requestName.equals("GetHeHuoRenBusinessList")) {

                try {
                    // The loading dialog and the pull spinner are cleared before parsing, so they
                    // stop even when the JSON is malformed.
                    UIHelper2.hideDialogForLoading();
                    listView.onRefreshComplete();
                    JSONObject json = new JSONObject(result);
                    // Any other ResultFlag leaves the list as it was; the adapter is still
                    // notified below.
                    if ("1".equals(json.getString("ResultFlag"))) {
                        JSONArray array = json.getJSONArray("ResultData");
                        for (int i = 0; i < array.length(); i++) {
                            Map<String, String> map = new HashMap<>();
                            JSONObject jsonObject = array.getJSONObject(i);
                            String BusinessHeaderImg = jsonObject.getString("BusinessHeaderImg");
                            String BusinessName = jsonObject.getString("BusinessName");
                            // DecimalFormat("0.0") keeps one decimal and at least one integer
                            // digit: 3.26 prints as 3.3 and 5 as 5.0.
                            DecimalFormat decimalFormat = new DecimalFormat("0.0");
                            String ComeMa = decimalFormat.format(NumTypeExchange.StringToFload(jsonObject.getString("ComeMa")));
                            String TrueName = jsonObject.getString("TrueName");
                            String UID = jsonObject.getString("UID");
                            String BusinessHeaderImg2 = jsonObject.getString("BusinessHeaderImg");
                            map.put("UserName", jsonObject.getString("UserName"));
                            map.put("BusinessHeaderImg", BusinessHeaderImg2);
                            map.put("imageUrl", BusinessHeaderImg);
                            map.put("BusinessName", BusinessName);
                            map.put("ComeMa", ComeMa);
                            map.put("TrueName", TrueName);
                            map.put("UID", UID);
                            // Every row also carries this page's bID and IsEnjoyArea under OpType
                            // and HID, next to the business data.
                            map.put("OpType", bID);
                            map.put("HID",IsEnjoyArea);
                            list.add(map);
                        }
                        // An empty page means no more data: the footer is shown and pull-up is
                        // turned off. Calling removeFooterView first keeps the footer from being
                        // added twice when several empty pages arrive.
                        if (array.length()==0){
                            mRefreshListView.removeFooterView(footView);
                            mRefreshListView.addFooterView(footView);
                            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }else {
                            // Any non-empty page hides the footer and turns pull-up back on, e.g.
                            // after a pull-down reload that follows an earlier empty page.
                            mRefreshListView.removeFooterView(footView);
                            listView.setMode(PullToRefreshBase.Mode.BOTH);
                        }
                    }
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
    };

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initListener() {

    }

    /**
     * Delivered on the main thread, so it can touch the list and adapter; only the message string
     * checked here triggers a reload of page 1, with the same reset as pull-down.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageEvent event) {
        if (event.getMessage().equals("刷新互信商家")) {
            LogUtils.d("刷新数据");
            pageNo=1;
            list.clear();
            adapter.notifyDataSetChanged();
            RequestClass.GetHeHuoRenBusinessList(mInterface, IsEnjoyArea, pageNo, 10, bID, getContext());
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Paired with the register in init, which runs each time the view is made.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {

    }
}
