/*
 * Left-pane ListView adapter: each map in data becomes one row showing its "name", with recycled
 * rows reusing a ViewHolder from the view's tag. The selection is held in the static
 * FenLeiNewFragment.mPosition, not in the adapter. The highlight therefore follows whatever value
 * that field has when a row is bound.
 */
package com.valsazo.qibangyilian.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.fragment.FenLeiNewFragment;

import java.util.List;
import java.util.Map;

/**
 * First-level goods types in the left pane of FenLeiNewFragment. The row at
 * FenLeiNewFragment.mPosition is drawn as selected; the fragment sets that position and then calls
 * notifyDataSetChanged.
 */
public class MyAdapter extends BaseAdapter {

    private Context context;
    private List<Map<String, String>> data;

    public MyAdapter(Context context, List<Map<String, String>> data) {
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its TextView looked up once; a recycled row takes its holder
        // from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_fenlei_left, null);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_name.setText(data.get(position).get("name"));
        // Both branches set the background and the text colour, because a recycled row may still
        // carry the selected colours of another position. Example: with mPosition 2, row 2 is
        // white with theme-coloured text, and rows 0, 1 and 3 are grey with dark grey text.
        if (position == FenLeiNewFragment.mPosition) {
            holder.tv_name.setBackgroundColor(context.getResources().getColor(R.color.white));
            holder.tv_name.setTextColor(context.getResources().getColor(R.color.theme_color));
        } else {
            holder.tv_name.setBackgroundColor(context.getResources().getColor(R.color.bg_gray));
            holder.tv_name.setTextColor(context.getResources().getColor(R.color.textDarkGray));
        }
        return convertView;
    }

    class ViewHolder {
        TextView tv_name;
    }
}
