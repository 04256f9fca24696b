/*
 * Feeds a grid with one cell per label in img_text. Each cell shows the label and the drawable
 * resource at the same index in imgs, loaded through Glide with a half-size thumbnail pass. Cells
 * are inflated once and their child views are fetched through BaseViewHolder.get on every bind.
 */
package com.valsazo.qibangyilian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.tool.BaseViewHolder;

public class MyGridAdapter extends BaseAdapter {
    private final int TYPE_ONE = 0;
    private final int TYPE_TWO = 1;
    private final int TYPE_COUNT = 2;
    private int[] imgs;
    private String[] img_text;
    private Context mContext;

    /**
     * imgs must have at least img_text.length entries, since getCount uses the label count and
     * getView indexes imgs with the same position.
     */
    public MyGridAdapter(Context mContext, String[] img_text, int[]imgs, String s) {
        super();
        this.mContext = mContext;
        this.img_text = img_text;
        this.imgs = imgs;
    }

    @Override
    public int getCount() {
        return img_text.length;
    }
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    /**
     * Returns TYPE_TWO for every position, so each cell is built from grid_item, while
     * getViewTypeCount still reports two types.
     */
    @Override
    public int getItemViewType(int position) {
        return TYPE_TWO;
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        // A recycled view is reused as is; since every position reports the same type, the layout
        // it was inflated from matches the one needed.
        if(convertView == null) {
            if (type == TYPE_ONE) {
                convertView = LayoutInflater.from(mContext)
                        .inflate(R.layout.gird_item2, parent, false);

            } else if (type == TYPE_TWO) {
                convertView = LayoutInflater.from(mContext)
                        .inflate(R.layout.grid_item, parent, false);
            }
        }
        switch (type) {
            case TYPE_ONE:
                TextView tv_item=BaseViewHolder.get(convertView, R.id.tv_item);
                ImageView iv_item=BaseViewHolder.get(convertView, R.id.iv_item);

                // thumbnail(0.5f) first shows a copy at half the target size while the full image
                // loads.
                Glide.with(mContext).load(imgs[position]).thumbnail(0.5f).into(iv_item);
                tv_item.setText(img_text[position]);
                break;
            case TYPE_TWO:
                TextView tv_item1=BaseViewHolder.get(convertView, R.id.tv_item);
                ImageView iv_item1=BaseViewHolder.get(convertView, R.id.iv_item);
                Glide.with(mContext).load(imgs[position]).thumbnail(0.5f).into(iv_item1);
                tv_item1.setText(img_text[position]);

                break;
        }
        return convertView;
    }
}
