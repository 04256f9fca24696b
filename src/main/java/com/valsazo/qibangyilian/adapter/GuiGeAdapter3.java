/*
 * Shows a list of strings, and each row has a title and a right-hand area whose width is set from
 * mRightWidth on every bind. A click on that area is passed, with the row position, to the
 * listener set through setOnRightItemClickListener if one is set.
 */
package com.valsazo.qibangyilian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsazo.qibangyilian.R;

import java.util.List;

public class GuiGeAdapter3 extends BaseAdapter {

    private List<String> mData;

    private onRightItemClickListener mListener = null;

    private Context context;
    /**
     * Width in pixels given to each row's right-hand area, since LinearLayout.LayoutParams takes
     * pixel sizes, not dp.
     */
    private int mRightWidth;

    public GuiGeAdapter3(List<String> mData, Context context,int mRightWidth) {
        this.mData = mData;
        this.context = context;
        this.mRightWidth = mRightWidth;

    }

    public int getCount() {
        return mData.size();
    }

    public Object getItem(int position) {
        return mData.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;
        if (convertView == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(
                    R.layout.guige_item, null);
            holder.address_item_right = view.findViewById(R.id.address_item_right);
            holder.txt_tittle = view.findViewById(R.id.txt_tittle);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        // The layout params are replaced on every bind, so a recycled row always gets the current
        // width and full parent height.
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
                mRightWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        holder.address_item_right.setLayoutParams(lp2);
        holder.address_item_right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // When no listener is set, the click does nothing.
                if (null != mListener) {
                    mListener.onRightItemClick(v, position);
                }
            }
        });
        holder.txt_tittle.setText(mData.get(position));
        return view;
    }

    class ViewHolder {
        public TextView txt_tittle;
        private RelativeLayout address_item_right;

    }

    /**
     * Receives the clicked view and the position of its row.
     */
    public interface onRightItemClickListener {
        void onRightItemClick(View v, int position);
    }

    public void setOnRightItemClickListener(onRightItemClickListener listener) {
        mListener = listener;
    }
}
