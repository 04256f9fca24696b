/*
 * Adapts a list of string maps to simple rows from select_item_view, showing each map's name value
 * and caching the row's views in a holder stored as the tag.
 */
package com.valsazo.qibangyilian.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsazo.qibangyilian.R;

import java.util.List;
import java.util.Map;

public class SelectAdapter extends BaseAdapter {

    private Context context; // 运行上下文
    private List<Map<String, String>> data;

    public SelectAdapter(Context context, List<Map<String, String>> data) {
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
        // Ids are positions, so they are not stable if the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.select_item_view, null);
            viewHolder.lv_image = (ImageView) convertView.findViewById(R.id.img_select);
            viewHolder.txt_content = (TextView) convertView.findViewById(R.id.txt_content);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Only the text is bound; the image view is looked up but never changed here, so it is the
        // only per-row state that needs no reset.
        viewHolder.txt_content.setText(data.get(position).get("name"));
        return convertView;
    }

    class ViewHolder {
        ImageView lv_image;
        TextView txt_content;
    }
}
