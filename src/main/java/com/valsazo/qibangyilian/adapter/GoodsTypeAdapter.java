/*
 * Fills a grid with goods type names from GoodsTypeBean items and hides each cell's image. When
 * the type passed in is "1", a cell shows only the name; for any other value, including null, it
 * also shows the product count.
 */
package com.valsazo.qibangyilian.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.model.GoodsTypeBean;

import java.text.DecimalFormat;
import java.util.List;

public class GoodsTypeAdapter extends BaseAdapter {

    private Context context;
    private String mType;
    private List<GoodsTypeBean> mData;
    DecimalFormat df = new DecimalFormat("0.0");


    public GoodsTypeAdapter(Context context, List<GoodsTypeBean> mData, String type) {
        this.context = context;
        this.mData = mData;
        this.mType = type;
    }


    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int i) {
        return mData.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.grid_item, null);
            // The image is hidden only when a cell is first inflated, but recycled cells stay
            // hidden because no code in this adapter makes the image visible again.
            convertView.findViewById(R.id.iv_item).setVisibility(View.GONE);
            holder.ll_item = convertView.findViewById(R.id.ll_item);
            holder.tv_item = convertView.findViewById(R.id.tv_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GoodsTypeBean goodsTypeBean = mData.get(i);
        // TextUtils.equals accepts a null mType, which then takes the count branch; for example,
        // name A with count 3 is shown as A(产品数:3).
        if (TextUtils.equals("1", mType)) {
            holder.tv_item.setText(goodsTypeBean.getTypeName());
        } else {
            holder.tv_item.setText(goodsTypeBean.getTypeName() + "(产品数:" + goodsTypeBean.getTypeNum() + ")");
        }
        return convertView;
    }

    class ViewHolder {
        LinearLayout ll_item;
        TextView tv_item;

    }

}
