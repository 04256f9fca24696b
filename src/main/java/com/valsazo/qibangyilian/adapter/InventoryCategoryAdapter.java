/*
 * Binds InventoryCategoryBean items into category rows for a ListView, each with a main area and a
 * right-hand panel whose width is fixed by the constructor. The main area shows the type name,
 * total value and product count, and tapping it opens InventoryManagementActivity for that type
 * name. Tapping the right panel passes the view and position to the listener set with
 * setOnRightItemClickListener, when one is set. Rows are reused through a holder kept in the view
 * tag.
 */
package com.valsazo.qibangyilian.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.model.InventoryCategoryBean;
import com.valsazo.qibangyilian.ui.InventoryManagementActivity;

import java.text.DecimalFormat;
import java.util.List;

public class InventoryCategoryAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference; getCount, getView and both click handlers index into it by position.
     */
    private List<InventoryCategoryBean> mData;
    DecimalFormat df = new DecimalFormat("0.0");
    /**
     * Null until setOnRightItemClickListener is called; right-panel taps are ignored while it is
     * null.
     */
    private onRightItemClickListener mListener = null;
    private InventoryCategoryAdapter.ModifyCountInterface modifyCountInterface;
    /**
     * Width in pixels given to every row's right panel on each bind.
     */
    private int mRightWidth;


    public InventoryCategoryAdapter.ModifyCountInterface getModifyCountInterface() {
        return modifyCountInterface;
    }

    public void setModifyCountInterface(InventoryCategoryAdapter.ModifyCountInterface modifyCountInterface) {
        this.modifyCountInterface = modifyCountInterface;
    }

    public InventoryCategoryAdapter(Context context, List<InventoryCategoryBean> data, int rightWidth){
        this.context=context;
        this.mData=data;
        this.mRightWidth = rightWidth;

    }
    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int i) {
        return mData.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = View.inflate(context, R.layout.adapter_inventory_category, null);
            holder.address_item_right =(RelativeLayout) view.findViewById(R.id.address_item_right);
            holder.ll_inventory_category = (LinearLayout) view.findViewById(R.id.ll_inventory_category);
            holder.tv_type_name = (TextView) view.findViewById(R.id.tv_type_name);
            holder.tv_number = (TextView) view.findViewById(R.id.tv_number);
            holder.tv_price = (TextView) view.findViewById(R.id.tv_price);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // The params are rebuilt on each bind, so every recycled row gets the same right-panel
        // width, with the panel's height matching the row.
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(mRightWidth, LinearLayout.LayoutParams.MATCH_PARENT);

        holder.address_item_right.setLayoutParams(lp1);

        // Handlers are set again on each bind so that recycled rows report the current position.
        holder.address_item_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onRightItemClick(v, position);
                }
            }
        });

        holder.ll_inventory_category.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The category is passed to the next screen as a TypeName string extra rather than
                // by position.
                Intent intent = new Intent(context,InventoryManagementActivity.class);
                intent.putExtra("TypeName",mData.get(position).getTypeName());
                context.startActivity(intent);
            }
        });

        final InventoryCategoryBean bean=mData.get(position);
        holder.tv_type_name.setText(bean.getTypeName());
        // Value and count are appended to their labels exactly as the bean getters return them,
        // with no formatting.
        holder.tv_price.setText("总价值:"+bean.getGoodsPrice());
        holder.tv_number.setText("产品数:"+bean.getGoodsNum());


        return view;
    }

    class ViewHolder{
        TextView tv_number,tv_price;
        LinearLayout ll_inventory_category;
        private RelativeLayout address_item_right;
        TextView tv_type_name;

    }

    public void setOnRightItemClickListener(onRightItemClickListener listener){
        mListener = listener;
    }

    /**
     * Callback for right-panel taps, given the tapped view and the row position.
     */
    public interface onRightItemClickListener {
        void onRightItemClick(View v, int position);
    }

    public interface ModifyCountInterface {
        void updateAdress(int position, String id);
        void updateDefault(int position, String id);
    }

}
