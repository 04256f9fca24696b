/*
 * Shows the goods types of one business in a pull-to-refresh list and opens ClassifyGoodsActivity
 * for a tapped type. init reads the business ID from the arguments, builds the list, adapter and
 * footer, and wires the pull listener; initData then sends the first request. Every request,
 * whether from initData, a pull or onClick, reports to the single mInterface callback, which
 * replaces the shared list with the response rows and sets the footer and pull mode. The list and
 * adapter exist only after init, so init must run before any response or pull arrives.
 */
package com.valsazo.qibangyilian.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.adapter.GoodsTypeAdapter;
import com.valsazo.qibangyilian.model.GoodsTypeBean;
import com.valsazo.qibangyilian.tool.RequestClass;
import com.valsazo.qibangyilian.tool.RequestInterface;
import com.valsazo.qibangyilian.tool.UIHelper2;
import com.valsazo.qibangyilian.ui.ClassifyGoodsActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 部分分类商品
 */
public class ClassifyGoodsFragment extends com.valsazo.qibangyilian.base.BaseFragment implements View.OnClickListener {


    /**
     * Page counter: reset to 1 by a pull-down and by each onClick branch, and raised by one on
     * every pull-up.
     */
    int pageNo = 1;
    private PullToRefreshListView listView;
    /**
     * Rows shown on screen; the same instance is handed to GoodsTypeAdapter in init, so changes
     * made here appear once notifyDataSetChanged runs.
     */
    private List<GoodsTypeBean> list;
    GoodsTypeAdapter adapter;
    /**
     * Inner ListView of the pull-to-refresh widget; the footer is added to and removed from this
     * view, not from the wrapper.
     */
    private ListView mRefreshListView;
    private View footView;
    private String bID;
    /**
     * Sort direction shared by the sales and price branches of onClick: each tap flips 1 to 0 or 0
     * to 1, so a tap on one control changes what the other does next.
     */
    private int sortToggle = 1;
    boolean flag;
    String tag;

    /**
     * The system recreates the page with this constructor; the values come back from the
     * arguments.
     */
    public ClassifyGoodsFragment() {
    }

    /**
     * Also stores bID in the arguments, because init reads it back from there and overwrites the
     * field.
     */
    public ClassifyGoodsFragment(String bID, String s) {
        this.bID = bID;
        Bundle args = new Bundle();
        args.putString("bID", bID);
        setArguments(args);
    }

    RequestInterface mInterface = new RequestInterface() {
        @Override
        public void onRequestSuccess(String value, String tag) {
            // The loading dialog is hidden and the refresh ended before any parsing, so a
            // malformed response still stops the spinner.
            try {
                UIHelper2.hideDialogForLoading();
                listView.onRefreshComplete();
                JSONObject jsonObject = new JSONObject(value);
                // Each response replaces the rows instead of appending them. Clearing happens only
                // after the body parses as JSON, so a body that does not parse leaves the old rows
                // in place.
                list.clear();
                JSONArray jsonArray = jsonObject.getJSONArray("ResultData");
                for (int i = 0; i < jsonArray.length(); i++) {
                    GoodsTypeBean type=new GoodsTypeBean();
                    JSONObject object = jsonArray.getJSONObject(i);
                    type.setTypeName(object.getString("TypeName"));
                    type.setId(object.getString("Id"));
                    type.setTypeNum(object.getString("TypeNum"));
                    list.add(type);
                    // The adapter is attached only when at least one row arrives; an empty
                    // ResultData never reaches this call.
                    listView.setAdapter(adapter);
                }
                // An empty ResultData adds the footer, which a tap does not open, and allows only
                // pull-from-start, so the user cannot pull up again. A non-empty result removes the
                // footer and re-enables both directions.
                if (jsonArray.length() == 0) {
                    // Removing first keeps repeated empty responses from stacking a second copy of
                    // the footer.
                    mRefreshListView.removeFooterView(footView);
                    mRefreshListView.addFooterView(footView, null, false);
                    listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    mRefreshListView.removeFooterView(footView);
                    listView.setMode(PullToRefreshBase.Mode.BOTH);
                }
                adapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected int setView() {
        return R.layout.fragment_allgood;
    }

    @Override
    protected void init(View v) {
        // The arguments bundle must be present here; the two-argument constructor supplies it, and
        // the system restores it when it recreates the page.
        bID = getArguments().getString("bID");
        list = new ArrayList<>();
        // The shared layout carries sort controls and divider views that this page hides.
        v.findViewById(R.id.ll_xiaoliang).setVisibility(View.GONE);
        v.findViewById(R.id.ll_zuixin).setVisibility(View.GONE);
        v.findViewById(R.id.ll_price).setVisibility(View.GONE
        );
        v.findViewById(R.id.view).setVisibility(View.GONE);
        v.findViewById(R.id.view1).setVisibility(View.GONE);
        listView =  (PullToRefreshListView) v.findViewById(R.id.pull_refresh_listview);
        footView = View.inflate(getContext(), R.layout.listview_footview, null);
        mRefreshListView = listView.getRefreshableView();
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        // The adapter wraps the same list object that the callback fills.
        adapter = new GoodsTypeAdapter(getActivity(), list, "1");
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Old rows are cleared and redrawn at once, so they disappear while the new
                // request loads.
                pageNo = 1;
                list.clear();
                adapter.notifyDataSetChanged();
                UIHelper2.showDialogForLoading(getActivity(), "加载中...", false);
                RequestClass.BusinessGetCustomGoodsType(mInterface,bID,"1",getContext());
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageNo++;
                UIHelper2.showDialogForLoading(getActivity(), "加载中...", false);
                RequestClass.BusinessGetCustomGoodsType(mInterface,bID,"1",getContext());
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent it = new Intent(getActivity(), ClassifyGoodsActivity.class);
                // The widget reports positions one ahead of the list index: a tap on the first
                // data row gives position 1, which reads list.get(0).
                it.putExtra("Id", list.get(position-1).getId());
                it.putExtra("BID", bID);
                startActivity(it);
            }
        });

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The first load starts with flag false, the same as the ll_zuixin branch of onClick.
        flag = false;
        RequestClass.BusinessGetCustomGoodsType(mInterface,bID,"1",getContext());
    }

    @Override
    protected void initListener() {

    }

    @Override
    public void onClick(View v) {

        // Each branch empties the rows, resets pageNo, shows the loading dialog and sends the same
        // request; the branches differ only in how they set flag and sortToggle.
        switch (v.getId()) {
            case R.id.ll_zuixin:
                flag = false;
                list.clear();
                pageNo = 1;
                UIHelper2.showDialogForLoading(getActivity(), "加载中...", false);
                RequestClass.BusinessGetCustomGoodsType(mInterface,bID,"1",getContext());

                break;
            case R.id.ll_xiaoliang:
                flag = true;
                list.clear();
                pageNo = 1;
                // With sortToggle 1, flag ends false, the black arrow drawable is sized and the
                // toggle drops to 0; otherwise flag stays true, the red arrow is sized and the
                // toggle returns to 1. A first tap gives 1 to 0 and a second tap gives 0 to 1.
                if (sortToggle == 1) {
                    flag = false;

                    Drawable drawable = getResources().getDrawable(R.drawable.heisejiantou);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    UIHelper2.showDialogForLoading(getActivity(), "加载中...", false);
                    RequestClass.BusinessGetCustomGoodsType(mInterface,bID,"1",getContext());

                    sortToggle = 0;
                } else {
                    Drawable drawable = getResources().getDrawable(R.drawable.hongsejiantou);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    UIHelper2.showDialogForLoading(getActivity(), "加载中...", false);
                    RequestClass.BusinessGetCustomGoodsType(mInterface,bID,"1",getContext());

                    sortToggle = 1;
                }

                break;
            case R.id.ll_price:
                list.clear();
                pageNo = 1;
                // Same toggle as the sales branch, except that flag is set explicitly in each arm:
                // false on the 1-to-0 tap and true on the 0-to-1 tap.
                if (sortToggle == 1) {
                    flag = false;

                    Drawable drawable = getResources().getDrawable(R.drawable.heisejiantou);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    UIHelper2.showDialogForLoading(getActivity(), "加载中...", false);
                    RequestClass.BusinessGetCustomGoodsType(mInterface,bID,"1",getContext());

                    sortToggle = 0;
                } else {
                    flag = true;
                    Drawable drawable = getResources().getDrawable(R.drawable.hongsejiantou);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    UIHelper2.showDialogForLoading(getActivity(), "加载中...", false);
                    RequestClass.BusinessGetCustomGoodsType(mInterface,bID,"1",getContext());

                    sortToggle = 1;
                }

                break;
        }


    }


}
