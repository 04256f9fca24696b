package com.valsazo.qibangyilian.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.model.ImageItem;

import java.util.List;

/**
 * Grid of the images picked for a post, a suggestion or an inventory upload, followed by an add
 * tile while fewer than MAX_SIZE images are picked. The screens open the picker when the cell at
 * position size() is tapped, so the add tile always sits right after the last image.
 */
public class ImagePublishAdapter extends BaseAdapter {
    /** The screens stop adding images at 9. */
    private static final int MAX_SIZE = 9;
    private Context mContext;
    private List<ImageItem> mDataList;

    public ImagePublishAdapter(Context context, List<ImageItem> list) {
        mContext = context;
        mDataList = list;
    }

    @Override
    public int getCount() {
        int size = getDataSize();
        return size < MAX_SIZE ? size + 1 : size;
    }

    @Override
    public Object getItem(int position) {
        if (position < getDataSize()) {
            return mDataList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView = View.inflate(mContext, R.layout.item_publish, null);
        ImageView imageView = (ImageView) itemView.findViewById(R.id.item_grid_image);
        if (position == getDataSize()) {
            imageView.setImageResource(R.drawable.btn_add_pic);
            imageView.setBackgroundResource(R.color.bg_gray);
        } else {
            // sourcePath is either a local file or, for an image already uploaded, its URL.
            Glide.with(mContext).load(mDataList.get(position).sourcePath).thumbnail(0.5f).into(imageView);
        }
        return itemView;
    }

    private int getDataSize() {
        return mDataList == null ? 0 : mDataList.size();
    }
}
