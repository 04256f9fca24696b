/*
 * Lists spec groups for a purchase, and each row shows the group name and a grid of its options
 * from GuiGeBuyGridviewAdapter. Tapping a grid item selects that option in GoodsFragment.mlist and
 * clears every other option in the same group. It then posts "刷新库存价格" on EventBus.
 */
package com.valsazo.qibangyilian.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.fragment.GoodsFragment;
import com.valsazo.qibangyilian.model.GuiGeModel;
import com.valsazo.qibangyilian.tool.MessageEvent;
import com.valsazo.qibangyilian.view.MyGridView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class GuiGeBuyAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Held by reference; row names and options are read from this list, while clicks change
     * GoodsFragment.mlist.
     */
    private List<GuiGeModel> mList;

    public GuiGeBuyAdapter(Context mContext, List<GuiGeModel> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public int getItemViewType(int position) {
        // Type "1" gives TYPE_ONE and any other value gives TYPE_TWO, and getType() must not
        // return null. getView uses the same layout for both types.
        if (mList.get(position).getType().equals("1"))
            return TYPE_ONE;
        else
            return TYPE_TWO;
    }

    private final int TYPE_ONE = 0;
    private final int TYPE_TWO = 1;

    /**
     * @return ViewType数量
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int positionout, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = View.inflate(mContext, R.layout.guige_item_buy, null);
            holder.guige_name = view.findViewById(R.id.guige_name);
            holder.girdview = view.findViewById(R.id.girdview);
            view.setTag(holder);
        } else
            holder = (ViewHolder) view.getTag();
        // A new grid adapter is built on every bind and given this row's position, so its buttons
        // address the same group in GoodsFragment.mlist.
        GuiGeBuyGridviewAdapter adapter = new GuiGeBuyGridviewAdapter(mContext, mList.get(positionout).getList(), positionout);
        holder.girdview.setAdapter(adapter);
        holder.guige_name.setText(mList.get(positionout).getGuiGeName());
        holder.girdview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each option map must hold an "isSelect" entry; "0" flips to "1", and any other
                // value flips to "0".
                if (GoodsFragment.mlist.get(positionout).getList().get(position).get("isSelect").equals("0"))
                    GoodsFragment.mlist.get(positionout).getList().get(position).put("isSelect","1");
                else
                    GoodsFragment.mlist.get(positionout).getList().get(position).put("isSelect","0");

                // Keeps at most one option selected. Example: with A selected, tapping B sets B to
                // "1" and A to "0", and tapping B again leaves none selected.
                for (int i=0;i<GoodsFragment.mlist.get(positionout).getList().size();i++){
                    if (i!=position)
                        GoodsFragment.mlist.get(positionout).getList().get(i).put("isSelect","0");
                }
                EventBus.getDefault().post(new MessageEvent("刷新库存价格"));
            }
        });
        return view;
    }

    class ViewHolder {
        TextView guige_name;
        MyGridView girdview;
    }
}
