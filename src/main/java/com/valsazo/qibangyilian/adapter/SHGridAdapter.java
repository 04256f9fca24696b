/*
 * Fills grid cells from three parallel arrays indexed by position: a text label, a drawable
 * resource id loaded through Glide, and a type flag where "1" shows the tv_type badge. The cell
 * count comes from img_text alone, so imgs and types must be at least as long. Cells reuse a view
 * holder kept in the row's tag.
 */
package com.valsazo.qibangyilian.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.bumptech.glide.Glide;
import com.valsazo.qibangyilian.R;

public class SHGridAdapter extends BaseAdapter {

    private static final int TYPE_ONE = 0;
    private static final int TYPE_TWO = 1;
    private static final int TYPE_COUNT = 2;

    private Context mContext;
    private String[] img_text;
    private int[] imgs;
    private String[] types;

    public SHGridAdapter(Context mContext, String[] img_text, String[] types, int[] imgs) {
        super();
        this.mContext = mContext;
        this.img_text = img_text;
        this.imgs = imgs;
        this.types = types;
    }

    @Override
    public int getCount() {
        return img_text.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not an array element.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.sh_item, null);
            viewHolder.tv_item = (TextView) convertView.findViewById(R.id.tv_item);
            viewHolder.iv_item = (ImageView) convertView.findViewById(R.id.iv_item);
            viewHolder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Logging reads index 0 of imgs, img_text and types on every bind, so each array needs at
        // least one element whenever the count is non-zero.
        LogUtils.d("状态", imgs[0]);
        Glide.with(mContext)
                .load(imgs[position])
                .thumbnail(0.5f)//设置一个缩放比率（0~1）
                .into(viewHolder.iv_item);//显示到iv_item中
        viewHolder.tv_item.setText(img_text[position]);
        LogUtils.d("状态", img_text[0]);
        LogUtils.d("状态", types[0]);
        // TextUtils.equals accepts a null flag, which hides the badge just like any value other
        // than "1".
        if (TextUtils.equals(types[position], "1")) {
            viewHolder.tv_type.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tv_type.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Every position reports TYPE_TWO (1), which stays within the two types declared below. As a
     * result, all cells share one recycle pool and TYPE_ONE is never returned.
     */
    @Override
    public int getItemViewType(int position) {
        return TYPE_TWO;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    static class ViewHolder {
        ImageView iv_item;
        ImageView iv_hb;
        ImageView iv_ems;
        ImageView iv_dhd;
        ImageView iv_lahei;
        LinearLayout ll_chaozuo;
        LinearLayout ll_listview;
        TextView tv_item;
        TextView tv_lahei;
        TextView tv_type;
        TextView lv_menshi_prive;
    }

}
