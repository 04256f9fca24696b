/*
 * Binds category cells, built from maps keyed "Id", "title" and "imageUrl", into the
 * item_gridview_type2 layout. The mode flag controls both what a cell shows and what a tap does.
 * "1" hides icons, and a tap returns the tapped id and title as the hosting activity's result,
 * together with the stored first and second ids and names, then finishes that activity. Any other
 * value shows a Glide-loaded icon, and a tap opens SouSuoDetailActivity as a goods search filtered
 * by the tapped category id.
 */
package com.valsazo.qibangyilian.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.ui.SouSuoDetailActivity;

import java.util.List;
import java.util.Map;

public class gridViewTypeAdapter2 extends BaseAdapter {
    private Context context;
    private List<Map<String, String>> data;
    /**
     * Only the exact string "1" turns on pick-and-return mode; every other value falls through to
     * the search branch.
     */
    private String isSelectType;
    private String FirstGTIDName, FirstGTID, SecondGTID, SecondGTIDName;

    gridViewTypeAdapter2(Context context, List<Map<String, String>> data, String isSelectType,
                        String FirstGTID, String FirstGTIDName, String SecondGTID, String SecondGTIDName) {
        this.context = context;
        this.data = data;
        this.isSelectType = isSelectType;
        this.FirstGTID = FirstGTID;
        this.FirstGTIDName = FirstGTIDName;
        this.SecondGTID = SecondGTID;
        this.SecondGTIDName = SecondGTIDName;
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
    public View getView(final int position, View contentView, ViewGroup parent) {
        ViewHold viewHold;
        // A view is inflated only when none is recycled. Its child views are cached in the tag so
        // later binds skip the lookups.
        if (contentView == null) {
            viewHold = new ViewHold();
            contentView = View.inflate(context, R.layout.item_gridview_type2, null);
            viewHold.tv_name = (TextView) contentView.findViewById(R.id.item_home_name);
            viewHold.iv_icon = (ImageView) contentView.findViewById(R.id.item_album);
            viewHold.ll_item = (LinearLayout) contentView.findViewById(R.id.ll_item);
            contentView.setTag(viewHold);
        } else {
            viewHold = (ViewHold) contentView.getTag();
        }

        // position is final so the anonymous listener can capture it. The listener is re-set on
        // each bind so a recycled cell always acts on its current item.
        viewHold.ll_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The context is cast to Activity here, so the adapter must be built with an
                // Activity context or this tap fails.
                if (isSelectType.equals("1")) {
                    Intent intent = new Intent();
                    intent.putExtra("firstId", FirstGTID);
                    intent.putExtra("SecondGTID", SecondGTID);
                    intent.putExtra("ThreeGTID", data.get(position).get("Id"));
                    intent.putExtra("firsName", FirstGTIDName);
                    intent.putExtra("SecondName", SecondGTIDName);
                    intent.putExtra("ThreeName", data.get(position).get("title"));
                    ((Activity) context).setResult(876, intent);
                    ((Activity) context).finish();
                } else {
                    // Browse mode starts a search instead of opening a detail page. city, area,
                    // uidStr and keyWord are sent empty, searchType is a fixed literal, and the
                    // tapped category id goes in goodsType.
                    Intent intent = new Intent(context, SouSuoDetailActivity.class);
                    intent.putExtra("city", "");
                    intent.putExtra("area", "");
                    intent.putExtra("uidStr", "");
                    intent.putExtra("searchType", "宝贝");
                    intent.putExtra("keyWord", "");
                    intent.putExtra("goodsType", data.get(position).get("Id"));
                    context.startActivity(intent);
                }
            }
        });
        viewHold.tv_name.setText(data.get(position).get("title"));
        // Icons are hidden in pick mode. Otherwise the item's imageUrl is appended to a fixed
        // host, and Glide shows a thumbnail at 0.8 of full size while the full image loads.
        if (isSelectType.equals("1")) {
            viewHold.iv_icon.setVisibility(View.GONE);
        } else {
            viewHold.iv_icon.setVisibility(View.VISIBLE);
            Glide.with(context).load("http://media.example"+data.get(position).get("imageUrl")).thumbnail(0.8f).into(viewHold.iv_icon);
        }
        return contentView;
    }

    /**
     * Caches the three child views looked up once per inflated cell.
     */
    private static class ViewHold {
        private TextView tv_name;
        private ImageView iv_icon;
        private LinearLayout ll_item;
    }
}
