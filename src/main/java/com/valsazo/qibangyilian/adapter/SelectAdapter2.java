/*
 * Shows TypeModel rows with a checkbox, taking each label from the adapter's own list but each
 * checked state from the static SelectMoreActivity.mList. Both lists are read at the same
 * position, so they must hold the same items in the same order. Clicking a checkbox writes the new
 * state back to mList, and each bind restores the box from it, so recycled rows show the right
 * state.
 */
package com.valsazo.qibangyilian.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.model.TypeModel;
import com.valsazo.qibangyilian.ui.SelectMoreActivity;

import java.util.List;

public class SelectAdapter2 extends BaseAdapter {

    private Context context; // 运行上下文
    private List<TypeModel> data;

    public SelectAdapter2(Context context, List<TypeModel> data) {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.select_item_view2, null);
            holder.lv_image = (ImageView) convertView.findViewById(R.id.img_select);
            holder.txt_content = (TextView) convertView.findViewById(R.id.txt_content);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // By the time onClick runs, the CheckBox has already toggled, so isChecked gives the new
        // state to store.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.checkBox.isChecked()) {
                    SelectMoreActivity.mList.get(position).setChecked(true);
                } else {
                    SelectMoreActivity.mList.get(position).setChecked(false);
                }
            }
        });
        // setChecked does not fire the OnClickListener, so restoring the state here writes nothing
        // back to mList.
        holder.checkBox.setChecked(SelectMoreActivity.mList.get(position).isChecked());
        holder.txt_content.setText(data.get(position).getName());
        return convertView;
    }

    class ViewHolder {
        ImageView lv_image;
        TextView txt_content;
        CheckBox checkBox;
    }
}
