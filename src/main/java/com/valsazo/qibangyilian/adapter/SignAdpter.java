/*
 * GridView adapter over SignModel entries, one cell per entry in list order, with a ViewHolder
 * kept in each view's tag. The day label comes from the position, not from the model, so the list
 * must be in day order for the labels to match the rewards.
 */
package com.valsazo.qibangyilian.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.model.SignModel;

import java.util.List;

/**
 * Sign-in grid: cell i is day i + 1, showing that day's reward (Tittle) and whether it is signed.
 */
public class SignAdpter extends BaseAdapter {

    private Context context;
    private List<SignModel> list;

    public SignAdpter(Context context, List<SignModel> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a new cell is inflated and has its three views looked up; a recycled cell reuses
        // its holder.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.sign_grid_item, null);
            holder.tv_day = (TextView) convertView.findViewById(R.id.tv_day);
            holder.iv_sign = (ImageView) convertView.findViewById(R.id.iv_sign);
            holder.tv_tittle = (TextView) convertView.findViewById(R.id.tv_tittle);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SignModel model = list.get(position);
        // Position is zero-based, so cell 0 reads 第1天 and cell 6 reads 第7天.
        holder.tv_day.setText("第" + (position + 1) + "天");
        holder.tv_tittle.setText(model.getTittle());
        // Both icons are set explicitly so that a recycled cell does not keep the signed state of
        // the cell it showed before.
        if (model.isChecked()) {
            holder.iv_sign.setImageResource(R.drawable.selected);
        } else {
            holder.iv_sign.setImageResource(R.drawable.select);
        }
        return convertView;
    }

    class ViewHolder {
        TextView tv_day;
        ImageView iv_sign;
        TextView tv_tittle;
    }
}
