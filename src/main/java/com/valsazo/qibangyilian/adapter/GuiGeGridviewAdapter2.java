package com.valsazo.qibangyilian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.valsazo.qibangyilian.R;

import java.util.List;
import java.util.Map;

/**
 * Values of one spec group in GuiGe2Activity, shown as cells like the editor's
 * GuiGeGridviewAdapter but display-only: GuiGe2Adapter disables the grid and selects a group
 * through its row. A value whose "isSelect" is not "0" is drawn as selected.
 */
public class GuiGeGridviewAdapter2 extends BaseAdapter {
    private Context mContext;
    private List<Map<String, String>> list;

    /**
     * @param itemPosition the group's row in GuiGe2Adapter; the cells need only the group's list
     */
    GuiGeGridviewAdapter2(Context mContext, List<Map<String, String>> list, int itemPosition) {
        this.mContext = mContext;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null)
            view = LayoutInflater.from(mContext).inflate(R.layout.girdview_guige_item, parent, false);
        Button btn = (Button) view.findViewById(R.id.btn);
        btn.setText(list.get(position).get("content"));
        if ("0".equals(list.get(position).get("isSelect"))) {
            btn.setTextColor(mContext.getResources().getColor(R.color.deep_gray));
            btn.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.grey_border_btn));
        } else {
            btn.setTextColor(mContext.getResources().getColor(R.color.top_org));
            btn.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.huang_border_btn));
        }
        return view;
    }
}
