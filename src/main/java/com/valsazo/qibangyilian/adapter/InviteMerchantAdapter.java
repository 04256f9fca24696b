/*
 * Binds a list of string maps into invite rows for a ListView, each showing a round avatar, a
 * title, a user name and a browse count. Rows are reused through a holder kept in the view tag.
 * Avatars come either from a bundled drawable or from Glide.
 */
package com.valsazo.qibangyilian.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.view.CircleImageView;

import java.util.List;
import java.util.Map;

public class InviteMerchantAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Each map supplies UserHeadImage, Title, UserName and BrowseNum, which getView reads by key.
     */
    private List<Map<String,String>> data;


    public InviteMerchantAdapter(Context context, List<Map<String,String>> data){
        this.mContext =context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // With no recycled row, the item layout is inflated and its views are cached in a holder
        // for later binds.
        if (view == null) {
            holder = new ViewHolder();
            view = View.inflate(mContext, R.layout.item_invitemerchant, null);

            holder.lv_image = (CircleImageView) view.findViewById(R.id.lv_image);
            holder.tv_tittle = (TextView) view.findViewById(R.id.tv_tittle);
            holder.tv_username = (TextView) view.findViewById(R.id.tv_username);
            holder.tv_browsenum = (TextView) view.findViewById(R.id.tv_browsenum);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // An empty avatar path falls back to the bundled head_img drawable. Otherwise the stored
        // path is appended to a fixed host prefix and loaded by Glide, with a half-size thumbnail
        // shown first.
        if(data.get(position).get("UserHeadImage").equals("")){
            holder.lv_image.setImageDrawable(mContext.getResources().getDrawable(R.drawable.head_img));
        }else {
            Glide.with(mContext)
                    .load("http://images.example"+data.get(position).get("UserHeadImage"))
                    .thumbnail(0.5f)
                    .into(holder.lv_image);
        }
        holder.tv_tittle.setText(data.get(position).get("Title"));
        holder.tv_username.setText(data.get(position).get("UserName"));
        // BrowseNum stays a string, so setText shows it as text rather than treating it as a
        // resource id.
        holder.tv_browsenum.setText(data.get(position).get("BrowseNum"));


        return view;
    }

    class ViewHolder {
        CircleImageView lv_image;
        TextView tv_tittle;
        TextView tv_username;
        TextView tv_browsenum;
    }

}
