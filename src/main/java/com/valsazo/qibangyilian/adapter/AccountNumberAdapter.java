/*
 * Binds three parallel string arrays to grid rows: labels, image paths, and selection flags.
 * getView inflates grid_item when no recycled view is given and fetches its children through
 * BaseViewHolder. It loads each picture with Glide, using a placeholder drawable for an empty
 * path, and shows the check mark only where the flag is exactly "1". All three arrays are read at
 * the same position, so imgs and check must be at least as long as img_text, which sets the row
 * count.
 */
package com.valsazo.qibangyilian.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.tool.BaseViewHolder;

public class AccountNumberAdapter extends BaseAdapter {

    /**
     * 上下文
     */
    private Context mContext;
    /**
     * 名字
     */
    private String[] img_text;
    /**
     * 图片地址
     */
    private String[] imgs;
    /**
     * 是否选中
     */
    private  String[] check;
    /**
     * Equal to the value getItemViewType returns for every position, so every row takes the
     * inflate-and-bind path in getView.
     */
    private final int TYPE_TWO=1;

    public AccountNumberAdapter(Context mContext, String[] text, String[] img, String[] ischeck) {
        this.mContext = mContext;
        this.img_text = text;
        this.imgs = img;
        this.check=ischeck;
    }

    /* 得到item的总数 */
    @Override
    public int getCount() {
        return img_text.length;
    }

    /**
     * 得到item的type数量
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * item的type
     */
    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    /**
     * Item对象
     */
    @Override
    public Object getItem(int item) {
        // Returns the position itself, not an element of the arrays; getItemId likewise echoes its
        // argument.
        return item;
    }

    /**
     * Item的id
     */
    @Override
    public long getItemId(int id) {
        return id;
    }

    /**
     * Item的View视图
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int i=getItemViewType(position);
        if(convertView == null && i==TYPE_TWO){
            convertView=LayoutInflater.from(mContext).inflate(R.layout.grid_item, parent, false);
        }
        if(i==TYPE_TWO) {
            TextView tv = BaseViewHolder.get(convertView, R.id.tv_item);
            ImageView iv = BaseViewHolder.get(convertView, R.id.iv_item);
            ImageView tv_check=BaseViewHolder.get(convertView,R.id.tv_check);
            ImageView iv_add=BaseViewHolder.get(convertView,R.id.iv_gone);
            // The add icon is hidden on every row.
            iv_add.setVisibility(View.GONE);
            if (TextUtils.isEmpty(imgs[position])) {
                Glide.with(mContext).load(R.drawable.head_img).thumbnail(0.5f).into(iv);
            } else {
                // A non-empty path is appended directly to a fixed host, so stored paths are
                // expected to begin with a slash.
                Glide.with(mContext).load("http://app.example" + imgs[position]).thumbnail(0.5f).into(iv);
            }
            if (TextUtils.equals("1", check[position])) {
                tv_check.setVisibility(View.VISIBLE);
            } else {
                // Hiding the mark explicitly matters because a recycled view may still show the
                // mark from another row.
                tv_check.setVisibility(View.GONE);
            }
            tv.setText(img_text[position]);
        }
        return convertView;
    }
}
