/*
 * Draws one spec group's options as bordered buttons, orange when selected and gray otherwise,
 * taking the text and state from the list it is given. A tap toggles that option in
 * GoodsFragment.mlist at itemPosition and clears the group's other options. It then posts "刷新库存价格"
 * on EventBus.
 */
package com.valsazo.qibangyilian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.fragment.GoodsFragment;
import com.valsazo.qibangyilian.tool.BaseViewHolder;
import com.valsazo.qibangyilian.tool.MessageEvent;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 购买规格Adapter
 */
public class GuiGeBuyGridviewAdapter extends BaseAdapter {
    private Context mContext;
    private List<Map<String, String>> list;
    private ModifyCountInterface modifyCountInterface;
    /**
     * Index of this group in GoodsFragment.mlist, the list that each click writes to.
     */
    private int itemPosition;

    GuiGeBuyGridviewAdapter(Context mContext, List<Map<String, String>> list, int itemPosition) {
        this.mContext = mContext;
        this.list = list;
        this.itemPosition = itemPosition;
    }

    public void setModifyCountInterface(ModifyCountInterface modifyCountInterface) {
        this.modifyCountInterface = modifyCountInterface;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        if (view == null)
            view = LayoutInflater.from(mContext).inflate(R.layout.girdview_guige_buy_item, parent, false);
        TextView btn = BaseViewHolder.get(view, R.id.btn);
        btn.setText(list.get(position).get("content"));
        // Each option must hold an "isSelect" entry, and any value other than "0", such as "1", is
        // drawn as selected.
        if (list.get(position).get("isSelect").equals("0")) {
            btn.setTextColor(mContext.getResources().getColor(R.color.deep_gray));
            btn.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.grey_border_btn));
        } else {
            btn.setTextColor(mContext.getResources().getColor(R.color.top_org));
            btn.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.huang_border_btn));
        }
        // The click does not recolor the button, so the new state shows only when the button is
        // bound again.
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Follows the same single-select rule as the grid click in GuiGeBuyAdapter: the
                // tapped option flips between "0" and "1", and every other option in the group is
                // set to "0".
                if (GoodsFragment.mlist.get(itemPosition).getList().get(position).get("isSelect").equals("0"))
                    GoodsFragment.mlist.get(itemPosition).getList().get(position).put("isSelect", "1");
                else
                    GoodsFragment.mlist.get(itemPosition).getList().get(position).put("isSelect", "0");
                for (int i = 0; i < GoodsFragment.mlist.get(itemPosition).getList().size(); i++) {
                    if (i != position)
                        GoodsFragment.mlist.get(itemPosition).getList().get(i).put("isSelect", "0");
                }
                // The event carries only its label, and the new selection lives in
                // GoodsFragment.mlist.
                EventBus.getDefault().post(new MessageEvent("刷新库存价格"));
            }
        });
        return view;
    }

    public interface ModifyCountInterface {
        void changeUi();
    }

}
