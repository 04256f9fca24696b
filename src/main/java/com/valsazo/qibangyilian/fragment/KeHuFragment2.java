/*
 * Shows a paged, pull-to-refresh list of customer summary rows fetched through
 * RequestClass.GetSystemCustomerDetailList for a given uid and OpType. onCreateView reads both
 * values from the arguments, builds the list once, then clears it and requests page 1. Pull-down
 * repeats that reload, and pull-up asks for the next page of 10. mInterface parses each JSON reply
 * into string maps, appends them to the list that MyAdapter reads directly, and toggles an
 * empty-state image. Tapping a row opens one of three activities chosen by OpType, passing that
 * row's UID.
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.tool.RequestClass;
import com.valsazo.qibangyilian.tool.RequestInterface;
import com.valsazo.qibangyilian.tool.UIHelper2;
import com.valsazo.qibangyilian.ui.KeHuGuanLiActivity2;
import com.valsazo.qibangyilian.ui.KeHuGuanLiActivity3;
import com.valsazo.qibangyilian.ui.KeHuGuanLiActivity4;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KeHuFragment2 extends BaseFragment implements View.OnClickListener {
    /**
     * Shared by reference with MyAdapter, so rows added or cleared here show after
     * notifyDataSetChanged; row i of this list sits at list-view position i + 1 because of the
     * refresh header.
     */
    private List<Map<String, String>> list = new ArrayList<>();
    /**
     * Inflated once and reused across later onCreateView calls on the same instance.
     */
    private View view;
    /**
     * Page number sent with each request; reset to 1 on every reload and incremented before each
     * pull-up request.
     */
    private int pageNoSearch = 1;
    private MyAdapter adapter;
    private PullToRefreshListView listview;
    private ImageView img_gone;
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    private String uidStr;
    private String OpType;


    /**
     * The system recreates the page with this constructor; the values come back from the
     * arguments.
     */
    public KeHuFragment2() {
    }

    /**
     * Stores both values in the arguments as well as the fields, so an instance rebuilt with the
     * empty constructor reads them back in onCreateView.
     */
    public KeHuFragment2(String str, String OpType) {
        this.uidStr = str;
        this.OpType = OpType;
        Bundle args = new Bundle();
        args.putString("uidStr", uidStr);
        args.putString("OpType", OpType);
        setArguments(args);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments are read unconditionally, so the fragment must be created with the
        // two-argument constructor or be given a bundle holding these keys.
        uidStr = getArguments().getString("uidStr");
        OpType = getArguments().getString("OpType");
        sp = getActivity().getSharedPreferences("settings", Context.MODE_PRIVATE);
        editor = sp.edit();

        // initView runs only on the first inflation, so the adapter and listeners are set up once
        // per fragment instance.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_kehu2, container, false);
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

            initView();

        }
        // A cached view may still be attached to a container from an earlier call; a View can have
        // only one parent, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        // Each time the view is created, the list is emptied and reloaded from page 1, as a
        // pull-down does.
        list.clear();
        adapter.notifyDataSetChanged();
        pageNoSearch = 1;
        RequestClass.GetSystemCustomerDetailList(mInterface, uidStr, 10, pageNoSearch, OpType, getActivity());

        return view;
    }

    private void initView() {
        img_gone = (ImageView) view.findViewById(R.id.img_gone);

        // The adapter wraps this same list object, so later clear and add calls on the list reach
        // it.
        adapter = new MyAdapter(getActivity(), list);
        adapter.notifyDataSetChanged();
        listview = (PullToRefreshListView) view.findViewById(R.id.listview);
        // BOTH enables pull-down for reload and pull-up for paging.
        listview.setMode(PullToRefreshBase.Mode.BOTH);
        listview.setAdapter(adapter);
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                list.clear();
                adapter.notifyDataSetChanged();
                pageNoSearch = 1;
                UIHelper2.showDialogForLoading(getActivity(), "加载中...", false);
                RequestClass.GetSystemCustomerDetailList(mInterface, uidStr, 10, pageNoSearch, OpType, getActivity());

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                UIHelper2.showDialogForLoading(getActivity(), "加载中...", false);
                // Rows from the next page are appended by mInterface and the list is not cleared
                // here; after pages 1 and 2 the list holds up to 20 rows.
                pageNoSearch++;
                RequestClass.GetSystemCustomerDetailList(mInterface, uidStr, 10, pageNoSearch, OpType, getActivity());

            }
        });
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is shifted by one for the pull-to-refresh header
                if ("1".equals(OpType)) {
                    Intent i = new Intent(getActivity(), KeHuGuanLiActivity2.class);
                    // OpTypeNum is the next level: OpType "1" sends "2", "2" sends "3", "3" sends
                    // "4". Any other OpType, including "4", opens nothing on tap.
                    i.putExtra("OpTypeNum", String.valueOf(Integer.parseInt(OpType) + 1));
                    i.putExtra("uid", list.get(position - 1).get("UID"));
                    startActivity(i);
                } else if ("2".equals(OpType)) {
                    Intent i = new Intent(getActivity(), KeHuGuanLiActivity3.class);
                    i.putExtra("OpTypeNum", String.valueOf(Integer.parseInt(OpType) + 1));
                    i.putExtra("uid", list.get(position - 1).get("UID"));
                    startActivity(i);
                } else if ("3".equals(OpType)) {
                    Intent i = new Intent(getActivity(), KeHuGuanLiActivity4.class);
                    i.putExtra("OpTypeNum", String.valueOf(Integer.parseInt(OpType) + 1));
                    i.putExtra("uid", list.get(position - 1).get("UID"));
                    startActivity(i);
                }
            }
        });
    }

    @Override
    protected void lazyLoad() {

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes a loading dialog that may still be showing if the fragment is destroyed before a
        // reply arrives.
        UIHelper2.hideDialogForLoading();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                getActivity().finish();
                break;
            default:
                break;
        }
    }

    /**
     * Receives every request result; only the GetSystemCustomerDetailList type is handled and
     * other types are ignored.
     */
    private RequestInterface mInterface = new RequestInterface() {
        @Override
        public void onRequestSuccess(String result, String type) {
            if (type.equals("GetSystemCustomerDetailList")) {
                try {
                    // The loading dialog and refresh indicator are stopped before parsing, so they
                    // clear even when the JSON throws.
                    UIHelper2.hideDialogForLoading();
                    listview.onRefreshComplete();
                    JSONObject object = new JSONObject(result);
                    // When ResultFlag is not "1" no rows are added, but the adapter refresh and
                    // the empty-state check below still run.
                    if (object.getString("ResultFlag").equals("1")) {
                        JSONArray array = object.getJSONArray("ResultData");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = array.getJSONObject(i);
                            Map<String, String> map = new HashMap<>();
                            map.put("BusinessNum", obj.getString("BusinessNum"));
                            map.put("HeHuoRenNum", obj.getString("HeHuoRenNum"));
                            map.put("MonthAddBusinessNum", obj.getString("MonthAddBusinessNum"));
                            map.put("MonthAddOrderMoney", obj.getString("MonthAddOrderMoney"));
                            map.put("MonthAddOrderNum", obj.getString("MonthAddOrderNum"));
                            map.put("OrderMoney", obj.getString("OrderMoney"));
                            map.put("OrderNum", obj.getString("OrderNum"));
                            map.put("PartnerNum", obj.getString("PartnerNum"));
                            map.put("TrueName", obj.getString("TrueName"));
                            // For OpType "4" the business image is stored under UserHeaderImg, so
                            // the adapter reads one key for every type; BusinessName is stored
                            // only for this type.
                            if ("4".equals(OpType)) {
                                map.put("UserHeaderImg", obj.getString("BusinessHeaderImg"));
                                map.put("BusinessName", obj.getString("BusinessName"));
                            } else {
                                map.put("UserHeaderImg", obj.getString("UserHeaderImg"));
                            }
                            map.put("UserName", obj.getString("UserName"));
                            map.put("UID", obj.getString("UID"));
                            // OpType is copied into every row so MyAdapter can choose its display
                            // branch without a reference to the fragment.
                            map.put("OpType", OpType);
                            list.add(map);

                        }
                    }
                    adapter.notifyDataSetChanged();
                    // Checks the whole accumulated list, so an empty later page keeps the earlier
                    // rows visible; img_gone shows only when no rows are held at all.
                    if (list.size() == 0) {
                        img_gone.setVisibility(View.VISIBLE);
                        listview.setVisibility(View.GONE);
                    } else {
                        img_gone.setVisibility(View.GONE);
                        listview.setVisibility(View.VISIBLE);
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };


    /**
     * Binds each row map to a kehu_item2 view, reusing inflated views through a ViewHolder stored
     * as the view's tag.
     */
    private static class MyAdapter extends BaseAdapter {
        private Context context;
        private List<Map<String, String>> data;

        MyAdapter(Context context, List<Map<String, String>> data) {
            this.context = context;
            this.data = data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressWarnings("deprecation")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder clickHolder;
            ViewHolder holder;
            View view;
            // Screen width is read on every bind but used only when a new row view is inflated.
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            int width = wm.getDefaultDisplay().getWidth();
            if (convertView == null) {
                // clickHolder is final so the expand listener set further down can capture the
                // holder of this row view.
                clickHolder = holder = new ViewHolder();
                view = View.inflate(context, R.layout.kehu_item2, null);
                holder.iv_head = (ImageView) view.findViewById(R.id.iv_head);
                holder.iv_mingxi = (ImageView) view.findViewById(R.id.iv_mingxi);
                holder.iv_dianji = (ImageView) view.findViewById(R.id.iv_dianji);
                holder.tv_num = (TextView) view.findViewById(R.id.tv_num);
                holder.tv_num2 = (TextView) view.findViewById(R.id.tv_num2);
                holder.tv_num1 = (TextView) view.findViewById(R.id.tv_num1);
                holder.tv_numm2 = (TextView) view.findViewById(R.id.tv_numm2);
                holder.tv_num3 = (TextView) view.findViewById(R.id.tv_num3);
                holder.tv_num11 = (TextView) view.findViewById(R.id.tv_num11);
                holder.tv_num22 = (TextView) view.findViewById(R.id.tv_numm22);
                holder.tv_num33 = (TextView) view.findViewById(R.id.tv_num33);
                holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
                holder.ll_am = (LinearLayout) view.findViewById(R.id.ll_am);
                // detail panel height scales with the screen width
                LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) holder.ll_am.getLayoutParams();
                // Integer arithmetic; for example, a width of 1080 gives 1080 * 408 / 1011 = 435
                // pixels.
                linearParams.height = width * 408 / 1011;
                holder.ll_am.setLayoutParams(linearParams);
                view.setTag(holder);

            } else {
                clickHolder = holder = (ViewHolder) convertView.getTag();
                view = convertView;
            }
            // An empty image path is still passed to Glide as an empty load; otherwise the stored
            // path is appended to the fixed image base address.
            if (data.get(position).get("UserHeaderImg").equals("")) {
                Glide.with(context)
                        .load("")
                        .thumbnail(0.5f)
                        .into(holder.iv_head);
            } else {
                Glide.with(context)
                        .load("http://img.example" + data.get(position).get("UserHeaderImg"))
                        .thumbnail(0.5f)
                        .into(holder.iv_head);
            }
            // TrueName and UserName are joined with no separator.
            holder.tv_name.setText(data.get(position).get("TrueName") + data.get(position).get("UserName"));
            // Each OpType branch sets tv_num; types "2" and "3" hide tv_num2, and type "1" makes
            // it visible again because row views are recycled between types.
            if ("3".equals(data.get(position).get("OpType"))) {
                holder.tv_num2.setVisibility(View.GONE);
                holder.tv_num.setText(data.get(position).get("BusinessNum") + "商家" + "/" + "个");
            }
            if ("2".equals(data.get(position).get("OpType"))) {
                holder.tv_num2.setVisibility(View.GONE);
                holder.tv_num.setText(data.get(position).get("PartnerNum") + "创客" + "/" + "个");
            }
            if ("1".equals(data.get(position).get("OpType"))) {
                holder.tv_num.setText(data.get(position).get("HeHuoRenNum") + "合伙人" + "/" + "个");
                holder.tv_num2.setVisibility(View.VISIBLE);
                holder.tv_num2.setText(data.get(position).get("PartnerNum") + "创客" + "/" + "个");
            }
            holder.tv_num1.setText(data.get(position).get("MonthAddBusinessNum") + "商户" + "/" + "家");
            // Amounts of 10000 or more are shown in units of ten thousand, rounded half-up to two
            // places: "123456" becomes 12.3456 and then "12.35万交易额", while "9999.5" is shown
            // unchanged. A non-numeric value throws NumberFormatException here.
            if (Double.parseDouble(data.get(position).get("MonthAddOrderMoney")) >= 10000) {
                BigDecimal bg = new BigDecimal((Double.parseDouble(data.get(position).get("MonthAddOrderMoney"))) / 10000);
                BigDecimal f1 = bg.setScale(2, BigDecimal.ROUND_HALF_UP);
                holder.tv_numm2.setText(f1 + "万交易额");
            } else {
                holder.tv_numm2.setText(data.get(position).get("MonthAddOrderMoney") + "交易额");
            }
            holder.tv_num3.setText(data.get(position).get("MonthAddOrderNum") + "订单" + "/" + "个");

            holder.tv_num11.setText(data.get(position).get("BusinessNum") + "商户" + "/" + "家");
            // Same ten-thousand scaling and rounding as the monthly amount, applied here to the
            // total OrderMoney.
            if (Double.parseDouble(data.get(position).get("OrderMoney")) >= 10000) {
                BigDecimal bg = new BigDecimal((Double.parseDouble(data.get(position).get("OrderMoney"))) / 10000);
                BigDecimal f1 = bg.setScale(2, BigDecimal.ROUND_HALF_UP);
                holder.tv_num22.setText(f1 + "万交易额");
            } else {
                holder.tv_num22.setText(data.get(position).get("OrderMoney") + "交易额");
            }
            holder.tv_num33.setText(data.get(position).get("OrderNum") + "订单" + "/" + "个");
            // OpType "4" rows show BusinessName in tv_num and get no expand listener; for every
            // other type, each tap on iv_dianji toggles ll_am between visible and gone.
            if ("4".equals(data.get(position).get("OpType"))) {
                holder.tv_num.setText(data.get(position).get("BusinessName"));
            } else {
                holder.iv_dianji.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickHolder.ll_am.getVisibility() == View.VISIBLE) {
                            clickHolder.ll_am.setVisibility(View.GONE);
                        } else {
                            clickHolder.ll_am.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
            return view;
        }

        /**
         * Caches the child views of one row so findViewById runs only when a row view is first
         * inflated.
         */
        static class ViewHolder {
            ImageView iv_head;
            TextView tv_num;
            TextView tv_num2;
            TextView tv_num1;
            TextView tv_numm2;
            TextView tv_num3;
            TextView tv_num11;
            TextView tv_num22;
            TextView tv_num33;
            TextView tv_name;
            ImageView iv_dianji;
            ImageView iv_mingxi;
            LinearLayout ll_am;
        }

    }
}
