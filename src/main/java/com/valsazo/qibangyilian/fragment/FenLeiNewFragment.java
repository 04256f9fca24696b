/*
 * Shows a two-pane category browser. GetGoodsType with the tag argument fills the left list with
 * first-level types. Selecting one, or receiving that list, calls GetGoodsTypeSecond for that type
 * and user, and each returned group becomes a CategoryBean in the right list. One callback handles
 * both responses by their request tag. mPosition is static, so every instance of this page shares
 * the selected index.
 */
package com.valsazo.qibangyilian.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.LogUtils;
import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.adapter.MyAdapter;
import com.valsazo.qibangyilian.adapter.TypeRightAdapter;
import com.valsazo.qibangyilian.model.CategoryBean;
import com.valsazo.qibangyilian.tool.RequestClass;
import com.valsazo.qibangyilian.tool.RequestInterface;
import com.valsazo.qibangyilian.tool.UIHelper2;
import com.valsazo.qibangyilian.ui.GoodsSearchActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FenLeiNewFragment extends com.valsazo.qibangyilian.base.BaseFragment implements View.OnClickListener {

    /**
     * Index of the last clicked left row; static, so both tabs write the same value, and init
     * resets it to 0.
     */
    public static int mPosition;
    private String typeName;
    private MyAdapter adapter;
    private TypeRightAdapter mAdapter;
    List<Map<String, String>> list = new ArrayList<Map<String, String>>();
    /**
     * Left rows, each with "name" and "id".
     */
    private List<Map<String, String>> strs = new ArrayList<>();
    /**
     * Right-pane groups; cleared before each second-level request because the callback only
     * appends.
     */
    private List<CategoryBean> listRightData = new ArrayList<>();
    /**
     * Currently selected first-level type; set from the first item of the first-level response or
     * from a click, and copied into each CategoryBean.
     */
    private String typeId;
    private String tag;
    private String isSelectType;
    /**
     * The system recreates the page with this constructor; the values come back from the
     * arguments.
     */
    public FenLeiNewFragment() {
    }

    /**
     * Stores both values as arguments too, because init reads them back from the arguments.
     */
    public FenLeiNewFragment(String tag, String isSelectType) {
        this.tag = tag;
        this.isSelectType = isSelectType;
        Bundle args = new Bundle();
        args.putString("tag", tag);
        args.putString("isSelectType", isSelectType);
        setArguments(args);
    }

    private SharedPreferences settings;
    private String uid;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_search:
                Intent intent = new Intent(getContext(), GoodsSearchActivity.class);
                // The search page gets empty city and area extras.
                intent.putExtra("city", "");
                intent.putExtra("area", "");
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void init(View view) {
        tag = getArguments().getString("tag");
        isSelectType = getArguments().getString("isSelectType");
        settings = getActivity().getSharedPreferences("settings",
                Context.MODE_PRIVATE);
        // User id sent with every second-level request; "" when not saved.
        uid = settings.getString("uid", "");
        LogUtils.d("用户id", uid);
        ListView listView1 = (ListView) view.findViewById(R.id.listview_left);
        ListView listView = (ListView) view.findViewById(R.id.pull_refresh_listview);
        TextView tv_search = (TextView) view.findViewById(R.id.tv_search);
        adapter = new MyAdapter(getContext(), strs);
        listView1.setAdapter(adapter);

        // isSelectType is passed on to the right-pane adapter.
        mAdapter = new TypeRightAdapter(getContext(), listRightData, isSelectType);
        listView.setAdapter(mAdapter);

        listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A click updates the selection, redraws the left list, empties the right pane and
                // loads the chosen type's groups.
                mPosition = position;
                adapter.notifyDataSetChanged();
                typeId = strs.get(position).get("id");
                typeName = strs.get(position).get("name");
                listRightData.clear();
                UIHelper2.showDialogForLoading((Activity) getContext(), "加载中...", false);
                RequestClass.GetGoodsTypeSecond(mInterface, typeId, uid, getContext());
            }
        });

        tv_search.setOnClickListener(this);

        mPosition = 0;
        // With no tag, no request is made and both panes stay empty.
        if (tag != null) {
            RequestClass.GetGoodsType(mInterface, tag, getContext());
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected int setView() {
        return R.layout.fragment_fenlei_new;
    }

    @Override
    protected void initListener() {

    }

    RequestInterface mInterface = new RequestInterface() {
        @Override
        public void onRequestSuccess(String data, String tag) {
            // This tag parameter is the request name and hides the field of the same name.
            if (tag.equals("GetGoodsType")) {
                UIHelper2.hideDialogForLoading();
                try {
                    JSONObject json = new JSONObject(data);
                    // ResultFlag "1" is success; any other value shows ResultMsg as a toast.
                    if (json.getString("ResultFlag").equals("1")) {
                        strs.clear();
                        JSONArray array = json.getJSONArray("ResultData");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            // The first type is selected by default; with an empty array, typeId
                            // keeps its earlier value and the second request is still sent.
                            if (i == 0) {
                                typeId = object.getString("Id");
                                typeName = object.getString("TypeName");
                            }
                            Map<String, String> singleData = new HashMap<>();
                            singleData.put("name", object.getString("TypeName"));
                            singleData.put("id", object.getString("Id"));
                            strs.add(singleData);
                        }
                        adapter.notifyDataSetChanged();
                        listRightData.clear();
                        RequestClass.GetGoodsTypeSecond(mInterface, typeId, uid, getContext());
                    } else {
                        Toast.makeText(getContext(), json.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (tag.equals("GetGoodsTypeSecond")) {
                UIHelper2.hideDialogForLoading();
                try {
                    JSONObject json = new JSONObject(data);
                    // ResultData is an object whose keys are group titles, each mapped to an array
                    // of items; one bean is built per key.
                    JSONObject ResultData = json.getJSONObject("ResultData");
                    Iterator<String> i = ResultData.keys();
                    while (i.hasNext()) {
                        String key = i.next();
                        CategoryBean bean = new CategoryBean();
                        bean.setTiitle(key);
                        bean.setFirstGTID(typeId);
                        bean.setFirstGTIDName(typeName);
                        bean.setSecondGTIDName(key);
                        JSONArray jsonArray = ResultData.getJSONArray(key);
                        List<Map<String, String>> secondData = new ArrayList<>();
                        String secondGTID = null;
                        for (int j = 0; j < jsonArray.length(); j++) {
                            JSONObject object = jsonArray.getJSONObject(j);
                            Map<String, String> singleDate = new HashMap<>();
                            // Overwritten per item, so the bean gets the last item's
                            // GoodsTypeSecondId, or null for an empty array.
                            secondGTID = object.getString("GoodsTypeSecondId");
                            singleDate.put("Id", object.getString("Id"));
                            singleDate.put("title", object.getString("GoodsType"));
                            singleDate.put("imageUrl", object.getString("Img"));
                            secondData.add(singleDate);
                        }
                        bean.setSecondGTID(secondGTID);
                        bean.setData(secondData);
                        listRightData.add(bean);
                    }
                    // Notified once after all groups; a JSONException partway through leaves added
                    // beans in the list without a notify.
                    mAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

}
