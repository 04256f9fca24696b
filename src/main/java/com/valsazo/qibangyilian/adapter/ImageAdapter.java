/*
 * Shows a list of image URLs one per row, each stretched to the screen width with its height
 * scaled to keep the image's aspect ratio. getView reuses row views through a ViewHolder kept as
 * the tag and cancels any earlier Glide load tied to that holder. It then starts a new load whose
 * callback resizes the ImageView before setting the drawable.
 */
package com.valsazo.qibangyilian.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.valsazo.qibangyilian.R;

import java.util.List;

public class ImageAdapter extends BaseAdapter {
    Context mContext;
    private List<String> mImageUrl;

    public ImageAdapter(Context mContext, List<String> mImageUrl) {
        this.mContext = mContext;
        this.mImageUrl = mImageUrl;
    }

    @Override
    public int getCount() {
        return mImageUrl.size();
    }

    @Override
    public Object getItem(int position) {
        return mImageUrl.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.imge_item, null);
            viewHolder.imageView = convertView.findViewById(R.id.product_img);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // 图片按屏幕宽度等比缩放，回调时需使用本行的 holder
        final ViewHolder holder = viewHolder;
        // Clearing the recycled row's previous target stops an older, slower load from landing in
        // the row after it has been bound to a new URL.
        Glide.with(mContext).clear(holder.target);
        holder.target = Glide.with(mContext).load(mImageUrl.get(position)).into(new SimpleTarget<Drawable>(){
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                int intrinsicWidth = resource.getIntrinsicWidth();
                int intrinsicHeight = resource.getIntrinsicHeight();
                int screenWidth=((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE))
                        .getDefaultDisplay().getWidth();
                // Multiplies before dividing so integer math keeps precision: a 400x300 image on a
                // 1080 px screen gets 1080 * 300 / 400 = 810 px.
                int scaledHeight=screenWidth*intrinsicHeight/intrinsicWidth;
                ViewGroup.LayoutParams ll=holder.imageView.getLayoutParams();
                ll.height=scaledHeight;
                holder.imageView.setLayoutParams(ll);
                holder.imageView.setImageDrawable(resource);
            }
        });

        return convertView;
    }

    /**
     * Scratch slot overwritten by every getView call, so the load callback must not read it later.
     */
    private ViewHolder viewHolder;

    /**
     * Holds the row's ImageView and the Glide target of its current load, so the next bind of this
     * row can clear it.
     */
    class ViewHolder {
        ImageView imageView;
        SimpleTarget<Drawable> target;
    }
}
