/*
 * Backs a grid of category cells, each a map with "Id", "title" and "imageUrl" entries. The
 * constructor stores the list, a mode flag, and the two parent category ids and names. getView
 * binds each reused cell and installs its click handler. When the flag is "1", tapping a cell
 * sends that category back to the hosting activity as its result and closes the activity, and
 * icons stay hidden. With any other flag, tapping opens FenLeiDetailActivity for that category,
 * and each icon is loaded through Glide.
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
import com.valsazo.qibangyilian.ui.FenLeiDetailActivity;

import java.util.List;
import java.util.Map;

public class gridViewTypeAdapter extends BaseAdapter {
    private Context context;
    private List<Map<String, String>> data;
    /**
     * This is the mode flag: only the exact string "1" selects pick-and-return mode, and any other
     * value means browse mode.
     */
    private String isSelectType;
    /**
     * The parent ids and names are not shown in the grid; they are only copied into the result
     * intent in pick mode.
     */
    private String FirstGTIDName, FirstGTID, SecondGTID, SecondGTIDName;

    gridViewTypeAdapter(Context context, List<Map<String, String>> data, String isSelectType,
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
        // A new cell is inflated and its child views are cached in a ViewHold tag. A recycled cell
        // reuses that tag, so findViewById runs only once per cell.
        if (contentView == null) {
            viewHold = new ViewHold();
            contentView = View.inflate(context, R.layout.item_gridview_type, null);
            viewHold.tv_name = (TextView) contentView.findViewById(R.id.item_home_name);
            viewHold.iv_icon = (ImageView) contentView.findViewById(R.id.item_album);
            viewHold.ll_item = (LinearLayout) contentView.findViewById(R.id.ll_item);
            contentView.setTag(viewHold);
        } else {
            viewHold = (ViewHold) contentView.getTag();
        }

        // The listener is replaced on every bind because recycled cells move between positions. If
        // the old listener were kept, a tap would act on the item the cell showed before.
        viewHold.ll_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pick mode requires context to be an Activity. The tapped item's Id and title go
                // in as the third id and name, next to the stored first and second ones, with
                // result code 876.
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
                    Intent intent = new Intent(context, FenLeiDetailActivity.class);
                    // tv_title is sent empty, so the detail screen gets the category only through
                    // tag.
                    intent.putExtra("tv_title", "");
                    intent.putExtra("tag", data.get(position).get("Id"));
                    context.startActivity(intent);
                }
            }
        });
        viewHold.tv_name.setText(data.get(position).get("title"));
        // Pick mode shows text only. Browse mode appends the item's imageUrl to a fixed host and
        // has Glide show a half-resolution thumbnail first.
        if (isSelectType.equals("1")) {
            viewHold.iv_icon.setVisibility(View.GONE);
        } else {
            viewHold.iv_icon.setVisibility(View.VISIBLE);
            Glide.with(context).load("http://media.example"+data.get(position).get("imageUrl")).thumbnail(0.5f).into(viewHold.iv_icon);
        }
        return contentView;
    }

    private static class ViewHold {
        private TextView tv_name;
        private ImageView iv_icon;
        private LinearLayout ll_item;
    }
}
