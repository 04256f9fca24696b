/*
 * Binds report records to the tihuo_adapter layout, showing a name, a price field and a creation
 * time for each row. Every row's state view becomes a cancel control, whatever UType holds.
 * Tapping it opens a confirmation dialog whose positive button calls RequestClass.CancelBaoBei
 * with the row's GID and the stored UID, using mInterface as the callback. When a reply parses,
 * its message is toasted, and the hosting Activity is finished if ResultFlag is "1". Taps on each
 * row's operate view are forwarded to the OperateInterface set through setOperateInterface.
 */
package com.valsazo.qibangyilian.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.tool.RequestClass;
import com.valsazo.qibangyilian.tool.RequestInterface;
import com.valsazo.qibangyilian.tool.UIHelper2;
import com.valsazo.qibangyilian.ui.TiHuoActivity;
import com.valsazo.qibangyilian.view.AlertDialog;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TihuoAdapter2 extends BaseAdapter {

    /**
     * Held by reference, not copied. The caller must notify the adapter after changing the list
     * for the rows to refresh.
     */
    private List<Map<String, String>> data;
    private Context context;
    /**
     * Must be set before a row's operate view is tapped, because the listener calls it without a
     * null check.
     */
    private OperateInterface mOperateInterface;
    public OperateInterface getOperateInterface() {
        return mOperateInterface;
    }

    public void setOperateInterface(OperateInterface mOperateInterface) {
        this.mOperateInterface = mOperateInterface;
    }
    /**
     * Sent unchanged with each cancel request, next to the row's GID.
     */
    private String UID;
    private String UType;

    public TihuoAdapter2(Context context, List<Map<String, String>> data,String UID,
                         String UType) {
        super();
        this.context = context;
        this.data = data;
        this.UID=UID;
        this.UType=UType;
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
        // The position is used as the id, so ids move when rows are added or removed ahead of a
        // row.
        return position;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;

        // Child views are found once per inflated row and cached in a ViewHolder stored as the
        // tag; recycled views reuse it.
        if (convertView == null) {

            viewHolder = new ViewHolder();

            convertView = View.inflate(context, R.layout.tihuo_adapter, null);
            viewHolder.lv_image = (ImageView) convertView.findViewById(R.id.lv_image);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tv_pingzhang = (TextView) convertView.findViewById(R.id.tv_pingzhang);
            viewHolder.lv_price = (TextView) convertView.findViewById(R.id.lv_prive);
            viewHolder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
            viewHolder.tv_state1 = (TextView) convertView.findViewById(R.id.tv_state1);
            viewHolder.tv_danjv = (TextView) convertView.findViewById(R.id.tv_danjv);
            viewHolder.tv_operate= (TextView) convertView.findViewById(R.id.tv_operate);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tv_name.setText(data.get(position).get("goodsName"));
        // Shows the raw "price" value with no unit suffix, unlike the amount in TihuoAdapter.
        viewHolder.lv_price.setText(data.get(position).get("price"));
        viewHolder.tv_state.setText(data.get(position).get("CreateTime"));

        // Hidden on every bind, so no row of this adapter shows the image.
        viewHolder.lv_image.setVisibility(View.GONE);
        viewHolder.tv_state1.setText("取消报备");
        // The listener is replaced on each bind, so the captured position follows whatever row the
        // recycled view now shows.
        viewHolder.tv_state1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog(context).builder()
                        .setTitle("提示")
                        .setMsg("是否取消对该意向合伙人的报备,取消后不可再次报备")
                        .setPositiveButton("取消报备", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Runs only from the positive button; the negative button closes
                                // the dialog without a request.
                                RequestClass.CancelBaoBei(mInterface,data.get(position).get("GID"),UID,context);
                            }
                        }).setNegativeButton("再想想", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                        .show();
            }
        });
        viewHolder.tv_operate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOperateInterface.operate(position);
            }
        });
        return convertView;
    }
    static class ViewHolder {
        ImageView lv_image;
        TextView tv_name,tv_state,tv_deadline,tv_yima,tv_date,tv_pingzhang;
        TextView lv_price,tv_state1,tv_danjv,tv_operate;
    }
    public interface OperateInterface {
        void operate(int positon);//操作
    }
    /**
     * Routes replies by tag. It also accepts the approval tag, although this adapter only issues
     * cancel requests. Replies with other tags are ignored and leave the loading dialog in place.
     */
    private RequestInterface mInterface=new RequestInterface() {
        @Override
        public void onRequestSuccess(String response,String tag) {

            if (tag.equals("HeHuoRenOriginatorExamineHeHuoRenTakeDeliveryApply")||tag.equals("CancelBaoBei")) {
                // Dismissed before parsing, so it closes on both the success and the JSONException
                // path.
                UIHelper2.hideDialogForLoading();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // ResultFlag "1" finishes the screen (TiHuoActivity or TiHuoActivity2). The
                    // message is toasted in both cases. A missing key logs the JSONException and
                    // shows a generic failure toast.
                    if (jsonObject.getString("ResultFlag").equals("1")) {
                        ((android.app.Activity) context).finish();
                    }
                    ToastUtils.showShort(jsonObject.getString("ResultMsg"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showShort("操作失败");
                }
            }
        }
    };


}
