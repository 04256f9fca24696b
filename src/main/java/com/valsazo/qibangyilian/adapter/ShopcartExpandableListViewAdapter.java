package com.valsazo.qibangyilian.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.model.GroupInfo;
import com.valsazo.qibangyilian.model.ProductInfo;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

/**
 * Shopping cart: one group per shop, its products as children (children is keyed by
 * GroupInfo.getId()). The adapter shows the lists' state and reports each action to the screen
 * through CheckInterface and ModifyCountInterface; the screen changes counts, removes rows and
 * works out the totals. A tapped check box stores its new state on its own shop or product before
 * it is reported, since checkChild compares every product with that state and checkGroup only
 * passes it on to the products.
 */
public class ShopcartExpandableListViewAdapter extends BaseExpandableListAdapter {
    private List<GroupInfo> groups;
    private Map<String, List<ProductInfo>> children;
    private Context context;
    private CheckInterface checkInterface;
    private ModifyCountInterface modifyCountInterface;
    private DecimalFormat df = new DecimalFormat("0.00");

    public ShopcartExpandableListViewAdapter(List<GroupInfo> groups, Map<String, List<ProductInfo>> children, Context context) {
        this.groups = groups;
        this.children = children;
        this.context = context;
    }

    public void setCheckInterface(CheckInterface checkInterface) {
        this.checkInterface = checkInterface;
    }

    public void setModifyCountInterface(ModifyCountInterface modifyCountInterface) {
        this.modifyCountInterface = modifyCountInterface;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return children.get(groups.get(groupPosition).getId()).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return children.get(groups.get(groupPosition).getId()).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final GroupViewHolder holder;
        if (convertView == null) {
            holder = new GroupViewHolder();
            convertView = View.inflate(context, R.layout.item_shopcart_group, null);
            holder.cb_group = (CheckBox) convertView.findViewById(R.id.cb_group);
            holder.tv_shop_name = (TextView) convertView.findViewById(R.id.tv_shop_name);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        final GroupInfo group = groups.get(groupPosition);
        holder.tv_shop_name.setText(group.getName());
        holder.cb_group.setChecked(group.isChoosed());
        // A click listener, not a checked-change one, so that binding a row reports nothing.
        holder.cb_group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                group.setChoosed(holder.cb_group.isChecked());
                checkInterface.checkGroup(groupPosition, holder.cb_group.isChecked());
            }
        });
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final ChildViewHolder holder;
        if (convertView == null) {
            holder = new ChildViewHolder();
            convertView = View.inflate(context, R.layout.item_shopcart_product, null);
            holder.cb_product = (CheckBox) convertView.findViewById(R.id.cb_product);
            holder.iv_product = (ImageView) convertView.findViewById(R.id.iv_product);
            holder.tv_product_name = (TextView) convertView.findViewById(R.id.tv_product_name);
            holder.tv_model = (TextView) convertView.findViewById(R.id.tv_model);
            holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            holder.tv_decrease = (TextView) convertView.findViewById(R.id.tv_decrease);
            holder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
            holder.tv_increase = (TextView) convertView.findViewById(R.id.tv_increase);
            holder.tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        final ProductInfo product = (ProductInfo) getChild(groupPosition, childPosition);
        holder.tv_product_name.setText(product.getName());
        holder.tv_model.setText(product.getModel());
        holder.tv_price.setText("￥" + df.format(product.getPrice()));
        holder.tv_count.setText(product.getCount() + "");
        Glide.with(context).load(product.getImageUrl()).thumbnail(0.5f).into(holder.iv_product);
        holder.cb_product.setChecked(product.isChoosed());
        holder.cb_product.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                product.setChoosed(holder.cb_product.isChecked());
                checkInterface.checkChild(groupPosition, childPosition, holder.cb_product.isChecked());
            }
        });
        holder.tv_increase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modifyCountInterface.doIncrease(groupPosition, childPosition, holder.tv_count, holder.cb_product.isChecked());
            }
        });
        holder.tv_decrease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modifyCountInterface.doDecrease(groupPosition, childPosition, holder.tv_count, holder.cb_product.isChecked());
            }
        });
        // Tapping the count asks for a number.
        holder.tv_count.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modifyCountInterface.changeNum(groupPosition, childPosition, holder.tv_count, holder.cb_product.isChecked());
            }
        });
        holder.tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modifyCountInterface.delete(groupPosition, childPosition, holder.tv_count, holder.cb_product.isChecked());
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * Check box taps on a shop (group) or a product (child).
     */
    public interface CheckInterface {
        /**
         * @param groupPosition the shop
         * @param isChecked     its new state, already stored on the shop
         */
        void checkGroup(int groupPosition, boolean isChecked);

        /**
         * @param groupPosition the shop
         * @param childPosition the product in it
         * @param isChecked     its new state, already stored on the product
         */
        void checkChild(int groupPosition, int childPosition, boolean isChecked);
    }

    /**
     * Taps on a product's -, + and count, and on its delete button. showCountView is the
     * product's count TextView; isChecked is whether the product is checked.
     */
    public interface ModifyCountInterface {
        void doIncrease(int groupPosition, int childPosition, View showCountView, boolean isChecked);

        void doDecrease(int groupPosition, int childPosition, View showCountView, boolean isChecked);

        void changeNum(int groupPosition, int childPosition, View showCountView, boolean isChecked);

        void delete(int groupPosition, int childPosition, View showCountView, boolean isChecked);
    }

    class GroupViewHolder {
        CheckBox cb_group;
        TextView tv_shop_name;
    }

    class ChildViewHolder {
        CheckBox cb_product;
        ImageView iv_product;
        TextView tv_product_name;
        TextView tv_model;
        TextView tv_price;
        TextView tv_decrease;
        TextView tv_count;
        TextView tv_increase;
        TextView tv_delete;
    }
}
