/*
 * Draws one spec group's options as buttons for editing specs, orange when selected and gray
 * otherwise. The text comes from the list it is given, but the selection state is read and written
 * in GuiGe1Activity.mList at itemPosition. A tap flips that option, recolors the button at once
 * and posts "刷新规格" on EventBus.
 */
package com.valsazo.qibangyilian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.tool.BaseViewHolder;
import com.valsazo.qibangyilian.tool.MessageEvent;
import com.valsazo.qibangyilian.ui.GuiGe1Activity;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 规格Adapter
 */
public class GuiGeGridviewAdapter extends BaseAdapter {
    private Context mContext;
    private List<Map<String, String>> list;
    private ModifyCountInterface modifyCountInterface;
    /**
     * Index of this group in GuiGe1Activity.mList, and it must be valid there, because every bind
     * and every click looks up the group by it.
     */
    private int itemPosition;

    GuiGeGridviewAdapter(Context mContext, List<Map<String, String>> list,int itemPosition) {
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
        if (view==null)
            view =LayoutInflater.from(mContext).inflate(R.layout.girdview_guige_item, parent, false);
        Button btn = BaseViewHolder.get(view,R.id.btn);
        btn.setText(list.get(position).get("content"));
        // Each option needs an "isSelect" entry; "0" draws gray and any other value draws orange.
        if (GuiGe1Activity.mList.get(itemPosition).getList().get(position).get("isSelect").equals("0")) {
            btn.setTextColor(mContext.getResources().getColor(R.color.deep_gray));
            btn.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.grey_border_btn));
        } else {
            btn.setTextColor(mContext.getResources().getColor(R.color.top_org));
            btn.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.huang_border_btn));
        }
        // The listener captures btn, which works because btn is never reassigned after this point.
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the tapped option changes; unlike the buy grid, the other options keep
                // their state, so several options in one group can be selected at once.
                if (GuiGe1Activity.mList.get(itemPosition).getList().get(position).get("isSelect").equals("0")) {
                    btn.setTextColor(mContext.getResources().getColor(R.color.top_org));
                    btn.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.huang_border_btn));
                    GuiGe1Activity.mList.get(itemPosition).getList().get(position).put("isSelect", "1");
                } else {
                    btn.setTextColor(mContext.getResources().getColor(R.color.deep_gray));
                    btn.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.grey_border_btn));
                    GuiGe1Activity.mList.get(itemPosition).getList().get(position).put("isSelect", "0");
                }
                // The event carries only its label, and the changed state lives in
                // GuiGe1Activity.mList.
                EventBus.getDefault().post(new MessageEvent("刷新规格"));
            }
        });
        return view;
    }

    public interface ModifyCountInterface {
        void changeUi();
    }

}
