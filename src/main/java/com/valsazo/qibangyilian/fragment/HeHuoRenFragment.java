/*
 * Lists the members of the user's partner circle, ten per page, in a pull-to-refresh list, and has
 * a button that opens HeHuoRenHuXinActivity. The root view is inflated once and kept in a field.
 * Each later onCreateView detaches it from its old parent, empties the rows and asks again for
 * page 1. Pull-down resets to page 1 and pull-up asks for the next page. Both pulls show a loading
 * dialog, and the callback closes it. The callback handles only responses named
 * "GetHeHuoRenCircle". It turns each returned member into a map of strings appended to the list
 * the adapter shares. onDestroy closes the dialog in case a request is still pending.
 */
package com.valsazo.qibangyilian.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.activity.HeHuoRenHuXinActivity;
import com.valsazo.qibangyilian.adapter.HeHuoRenAdapter;
import com.valsazo.qibangyilian.model.BusinessType;
import com.valsazo.qibangyilian.tool.RequestClass;
import com.valsazo.qibangyilian.tool.RequestInterface;
import com.valsazo.qibangyilian.tool.UIHelper2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HeHuoRenFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Caches the inflated root so later onCreateView calls reuse it, along with its list and
     * adapter.
     */
    private View view;
    private ImageView img_gone;
    private HeHuoRenAdapter adapterNear;
    private List<BusinessType> lists = new ArrayList<BusinessType>();
    private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
    private int pageNoSearch = 1;
    private SharedPreferences sp;
    private PullToRefreshListView listview;
    private String uidStr;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Must be set before initView, because initView reads the uid from it.
        sp = getActivity().getSharedPreferences("settings", Context.MODE_PRIVATE);
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_hehuoren, container, false);
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            initView();
        }
        // A reused view may still be attached to the container from an earlier onCreateView, and a
        // View with a parent cannot be added again, so it is detached first.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        // Every onCreateView empties the rows and requests again from page 1.
        // Pull-down also resets pageNoSearch to 1.
        list.clear();
        lists.clear();
        pageNoSearch = 1;
        LogUtils.d("合伙人");
        // uidStr was read in initView on the first inflate and is not read again on later calls.
        // This request shows no loading dialog, unlike the pull handlers.
        RequestClass.GetHeHuoRenCircle(mInterface, uidStr,pageNoSearch,10,getActivity());
        return view;
    }


    private void initView() {
        // An empty string is used when no uid is saved.
        uidStr = sp.getString("uid", "");
        img_gone = (ImageView) view.findViewById(R.id.img_gone);
        TextView tv_shenqing = (TextView) view.findViewById(R.id.tv_shenqing);
        tv_shenqing.setOnClickListener(this);
        listview = (PullToRefreshListView) view.findViewById(R.id.listview);
        listview.setMode(PullToRefreshBase.Mode.BOTH);
        adapterNear = new HeHuoRenAdapter(getActivity(), list);
        listview.setAdapter(adapterNear);

        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Clears the rows and notifies first, so the old page vanishes before page 1
                // arrives.
                list.clear();
                adapterNear.notifyDataSetChanged();
                pageNoSearch = 1;
                UIHelper2.showDialogForLoading(getActivity(),"加载中...",false);
                RequestClass.GetHeHuoRenCircle(mInterface, uidStr,pageNoSearch,10,getActivity());
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                UIHelper2.showDialogForLoading(getActivity(),"加载中...",false);
                // pageNoSearch moves on before the request. Pull-up never turns itself off, so
                // pulling past the last page just asks for an ever higher page number.
                pageNoSearch++;
                RequestClass.GetHeHuoRenCircle(mInterface, uidStr,pageNoSearch,10,getActivity());
            }
        });
    }



    private RequestInterface mInterface = new RequestInterface() {
        @Override
        public void onRequestSuccess(String res, String requestName) {
            LogUtils.d("合伙人圈层",res);
            // Responses with any other name are ignored entirely, and in that case the dialog and
            // refresh indicator stay as they are.
            if (requestName.equals("GetHeHuoRenCircle")) {
                try {
                    // Hides the dialog and ends the refresh before parsing, so the screen is not
                    // left blocked if the JSON turns out malformed.
                    UIHelper2.hideDialogForLoading();
                    listview.onRefreshComplete();
                    JSONObject object = new JSONObject(res);
                    boolean code = object.getString("ResultFlag").equals("1");
                    // When ResultFlag is not "1", no rows are added, but notifyDataSetChanged
                    // below still runs.
                    if (code) {
                        JSONArray jsonArray = object.getJSONArray("ResultData");
                        // Each member keeps nine string fields under their JSON key names. A
                        // missing key throws JSONException, which ends the loop and skips the
                        // notify call.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            Map<String, String> map = new HashMap<String, String>();
                            String AgentTrueName = jsonObject.getString("AgentTrueName");
                            String AllBusinessNum = jsonObject.getString("AllBusinessNum");
                            String AllComeMa = jsonObject.getString("AllComeMa");
                            String CircleNum = jsonObject.getString("CircleNum");
                            String EffectiveBusinessNum = jsonObject.getString("EffectiveBusinessNum");
                            String TrueName = jsonObject.getString("TrueName");
                            String UID = jsonObject.getString("UID");
                            String UserName = jsonObject.getString("UserName");
                            String UserHeaderImg = jsonObject.getString("UserHeaderImg");
                            map.put("AgentTrueName",AgentTrueName);
                            map.put("AllBusinessNum",AllBusinessNum);
                            map.put("AllComeMa",AllComeMa);
                            map.put("CircleNum",CircleNum);
                            map.put("EffectiveBusinessNum",EffectiveBusinessNum);
                            map.put("TrueName",TrueName);
                            map.put("UID",UID);
                            map.put("UserName",UserName);
                            map.put("UserHeaderImg",UserHeaderImg);
                            list.add(map);
                        }
                    }
                    adapterNear.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    protected void lazyLoad() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses a loading dialog that a pull may have opened but whose response never came.
        UIHelper2.hideDialogForLoading();

    }

    @Override
    public void onClick(View v) {
        // Only tv_shenqing has this fragment as its click listener, so that is the only id
        // handled.
        switch (v.getId()){
            case R.id.tv_shenqing:
                startActivity(new Intent(getActivity(),HeHuoRenHuXinActivity.class));
                break;
        }

    }
}
