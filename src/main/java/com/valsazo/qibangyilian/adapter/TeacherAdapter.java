/*
 * Turns a list of string maps into list rows that show a head image, a name and a description. The
 * list view calls getCount and getView. getView inflates teacher_item only when it gets no view to
 * reuse, and keeps the three child views in a ViewHolder stored as the view's tag. Each row reads
 * the keys "Teacher", "Describe" and "HeaderImage", and Glide loads the last one.
 */
package com.valsazo.qibangyilian.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valsazo.qibangyilian.R;

import java.util.List;
import java.util.Map;

/**
 * Teacher rows: head image, name and description. TrainTeacherActivity handles the row taps.
 */
public class TeacherAdapter extends BaseAdapter {

    private Context context;
    /**
     * Holds the caller's list itself, not a copy, so changes to it show once the adapter is
     * notified.
     */
    private List<Map<String, String>> list;

    public TeacherAdapter(Context context, List<Map<String, String>> list) {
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
        // The position is also the id, so ids shift when rows are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.teacher_item, null);
            holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_describe = (TextView) convertView.findViewById(R.id.tv_describe);
            convertView.setTag(holder);
        } else {
            // A reused view already carries its holder, so the findViewById lookups run once per
            // inflated view.
            holder = (ViewHolder) convertView.getTag();
        }
        Map<String, String> row = list.get(position);
        holder.tv_name.setText(row.get("Teacher"));
        holder.tv_describe.setText(row.get("Describe"));
        // thumbnail(0.5f) shows a half-size version first, while the full image loads.
        Glide.with(context).load(row.get("HeaderImage")).thumbnail(0.5f).into(holder.iv_head);
        return convertView;
    }

    class ViewHolder {
        ImageView iv_head;
        TextView tv_name;
        TextView tv_describe;
    }
}
