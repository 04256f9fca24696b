/*
 * Shows one goods item's description text and its pictures in a list that does not scroll on its
 * own. The goods id goes into the arguments bundle in the one-argument constructor, and init reads
 * it back from there. initData sends one info request, and the shared callback fills the text and
 * builds the picture list. The callback uses tv_detail and mRecyclerView, so init must have run
 * before a response arrives. Tapping a picture opens ImageZoom3Activity with the whole URL list
 * and the tapped position.
 */
package com.valsazo.qibangyilian.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.adapter.GoodsDetailAdapter;
import com.valsazo.qibangyilian.tool.RequestClass;
import com.valsazo.qibangyilian.tool.RequestInterface;
import com.valsazo.qibangyilian.tool.UIHelper2;
import com.valsazo.qibangyilian.ui.ImageZoom3Activity;
import com.valsazo.qibangyilian.view.CustomLinearLayoutManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsDetailFragment1 extends com.valsazo.qibangyilian.base.BaseFragment {

    private RecyclerView mRecyclerView;
    int pageNo = 1;
    List<String> list = new ArrayList<>();
    private TextView tv_detail;

    /**
     * The system recreates the page with this constructor; Gid comes back from the arguments.
     */
    public GoodsDetailFragment1() {

    }

    /**
     * Stores Gid in the arguments as well as in the field, so a recreated instance built through
     * the no-argument constructor can still get the id in init.
     */
    public GoodsDetailFragment1(String Gid) {
        this.Gid = Gid;
        Bundle args = new Bundle();
        args.putString("Gid", Gid);
        setArguments(args);
    }

    @Override
    protected int setView() {
        return R.layout.fragment_goodsdetail;
    }

    private String Gid;

    @Override
    protected void init(View view) {
        // Requires arguments holding "Gid"; getArguments() is null if the no-argument constructor
        // was used and no bundle was set.
        Gid = getArguments().getString("Gid");
        tv_detail = (TextView) view.findViewById(R.id.tv_detail);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.rv_detail);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        pageNo = 1;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        RequestClass.GetGoodInfoByGoodID(mInterface, Gid, getActivity());
    }


    @Override
    protected void initListener() {


    }

    private void initAdapter() {
        GoodsDetailAdapter goodsDetailAdapter = new GoodsDetailAdapter(R.layout.item_goods_detail, list);
        goodsDetailAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getContext(), ImageZoom3Activity.class);
                // The cast is needed because putExtra takes a Serializable, and the ArrayList
                // behind list is one.
                intent.putExtra("image_list", (Serializable) list);
                intent.putExtra("current_img_position", position);
                startActivity(intent);
            }
        });
        CustomLinearLayoutManager manager = new CustomLinearLayoutManager(getActivity());
        // Replaces the LinearLayoutManager set in init with one whose scrolling is turned off
        // through setScrollEnabled(false).
        manager.setScrollEnabled(false);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(goodsDetailAdapter);
    }


    RequestInterface mInterface = new RequestInterface() {
        @Override
        public void onRequestSuccess(String res, String requestName) {
            UIHelper2.hideDialogForLoading();
            try {
                JSONObject object = new JSONObject(res);
                // Only ResultFlag "1" fills the page; any other flag leaves it empty, though the
                // loading dialog is still hidden above.
                boolean code = object.getString("ResultFlag").equals("1");

                if (code) {
                    JSONObject jsonObject = object.getJSONObject("ResultData");

                    String GoodsPic = jsonObject.getString("GoodsPic");
                    String Describe = jsonObject.getString("Describe");
                    tv_detail.setText(Describe);
                    // GoodsPic holds paths joined by ';', so "a.jpg;b.jpg" gives two paths. A
                    // trailing ';' adds no entry, because String.split drops trailing empty
                    // strings.
                    String[] split = GoodsPic.split(";");
                    for (int i = 0; i < split.length; i++) {
                        // Entries are appended to list, which nothing here clears, so the adapter
                        // built next always shows everything collected so far.
                        list.add("http://files.example" + split[i]);
                    }
                    // Builds and attaches a new adapter on each successful response rather than
                    // notifying an existing one.
                    initAdapter();


                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };
}
