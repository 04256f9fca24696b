/*
 * Binds flow records held as string maps to mine_m_lv rows. The tag string given at construction
 * decides how the amount line is written. getView reuses rows through a ViewHolder in the row tag,
 * always sets the time and describe text, then branches on tag. "0" and "5" show the moved amount
 * and the remaining balance in M, "2" and "4" show only the moved amount in M, and "3" never sets
 * the amount line. "1" and any other value, null included, show happenRMB in RMB followed by
 * NowMoney as received.
 */
package com.valsazo.qibangyilian.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.tool.NumTypeExchange;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

public class MineMAdapter extends BaseAdapter {

    private List<Map<String, String>> data;
    private Context context;
    /**
     * Fixed for the adapter's life, so every row goes through the same branch of getView.
     */
    private String tag;


    public MineMAdapter(Context context, List<Map<String, String>> data,String tag) {
        this.context = context;
        this.data = data;
        this.tag = tag;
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

    class ViewHolder {
        TextView createTime;
        TextView stype_M;
        TextView tv_descrip;
    }
    /**
     * Two decimals, so a value parsed as 3.456 prints as "3.46" and an empty field, read as 0,
     * prints as "0.00".
     */
    DecimalFormat df = new DecimalFormat("0.00");

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        View view;


        if (convertView == null) {
            holder = new ViewHolder();
            view = View.inflate(context, R.layout.mine_m_lv, null);
            holder.createTime = (TextView) view.findViewById(R.id.tv_create_time);
            holder.stype_M = (TextView) view.findViewById(R.id.tv_stype_M);
            holder.tv_descrip = (TextView) view.findViewById(R.id.tv_descrip);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        // Each "T" in createTime becomes a space.
        holder.createTime.setText(data.get(position).get("createTime").replace("T"," "));
        holder.tv_descrip.setText(data.get(position).get("describe"));
        // Calling equals on the literal means a null tag does not throw; null falls through to the
        // last branch.
        if ("0".equals(tag)){
            // An empty happenMoney or NowMoney counts as 0 instead of being parsed. The key itself
            // must be present, since equals is called on its value.
            float happenMoney = data.get(position).get("happenMoney").equals("")?0F:NumTypeExchange.StringToFload(data.get(position).get("happenMoney"));
            float NowMoney = data.get(position).get("NowMoney").equals("")?0:NumTypeExchange.StringToFload(data.get(position).get("NowMoney"));
            holder.stype_M.setText(data.get(position).get("flowType")+"  "+df.format(happenMoney)+"M，"+"剩余"+df.format(NowMoney)+"M");
        }else if("1".equals(tag)){
            float happenRMB = data.get(position).get("happenRMB").equals("")?0F:NumTypeExchange.StringToFload(data.get(position).get("happenRMB"));
            // happenRMB goes through df, while NowMoney is appended unformatted. So happenRMB "2"
            // with NowMoney "10" gives the flow type, "2.00RMB", then a remaining "10RMB".
            holder.stype_M.setText(data.get(position).get("flowType")+"  "+df.format(happenRMB)+"RMB，"+"剩余"+data.get(position).get("NowMoney")+"RMB");
        }else if ("2".equals(tag)) {
            float happenMoney = data.get(position).get("happenMoney").equals("")?0F:NumTypeExchange.StringToFload(data.get(position).get("happenMoney"));
            holder.stype_M.setText(data.get(position).get("flowType") + "  " + df.format(happenMoney) + "M");
        }else if ("3".equals(tag)){
            // 该类型不显示流水金额
        }else if ("4".equals(tag)) {
            float happenMoney = data.get(position).get("happenMoney").equals("")?0F:NumTypeExchange.StringToFload(data.get(position).get("happenMoney"));
            holder.stype_M.setText(data.get(position).get("flowType") + "  " + df.format(happenMoney) + "M");
        }else if ("5".equals(tag)){
            // Produces the same text as tag "0".
            float happenMoney = data.get(position).get("happenMoney").equals("")?0F:NumTypeExchange.StringToFload(data.get(position).get("happenMoney"));
            float NowMoney = data.get(position).get("NowMoney").equals("")?0:NumTypeExchange.StringToFload(data.get(position).get("NowMoney"));
            holder.stype_M.setText(data.get(position).get("flowType")+"  "+df.format(happenMoney)+"M，"+"剩余"+df.format(NowMoney)+"M");
        } else {
            // Any tag other than "0" to "5" gets the same RMB text as tag "1".
            float happenRMB = data.get(position).get("happenRMB").equals("")?0F:NumTypeExchange.StringToFload(data.get(position).get("happenRMB"));
            holder.stype_M.setText(data.get(position).get("flowType") + "  " + df.format(happenRMB) + "RMB，" + "剩余" + data.get(position).get("NowMoney") + "RMB");
        }

        return view;

    }



}
