/*
 * Lists delivery applications and lets the originator approve or reject those still pending. A row
 * whose PlatformExamineState equals "待发起人审核" gets a clickable review label. That label's dialog
 * sends HeHuoRenOriginatorExamineHeHuoRenTakeDeliveryApply with the stored UID, the row's GID, and
 * decision "1" to agree or "2" to reject. Other rows show their state text unchanged and are made
 * non-clickable. Replies come back through mInterface, which toasts the server message and closes
 * the hosting TiHuoshenqingActivity when ResultFlag is "1". Operate taps go to the
 * OperateInterface given through setOperateInterface.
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
import com.valsazo.qibangyilian.ui.TiHuoshenqingActivity;
import com.valsazo.qibangyilian.view.AlertDialog;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请提货
 */
public class TihuoshenqingAdapter extends BaseAdapter {

    /**
     * Held by reference, not copied. Callers must notify the adapter after changing it.
     */
    private List<Map<String, String>> data;
    private Context context;
    /**
     * Must be set before any operate view is tapped, because the listener calls it without a null
     * check.
     */
    private OperateInterface mOperateInterface;
    public OperateInterface getOperateInterface() {
        return mOperateInterface;
    }

    public void setOperateInterface(OperateInterface mOperateInterface) {
        this.mOperateInterface = mOperateInterface;
    }
    /**
     * Sent unchanged as the reviewer argument of every approve or reject request.
     */
    private String UID;
    private String UType;

    public TihuoshenqingAdapter(Context context, List<Map<String, String>> data,String UID,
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
        // The position is the id, so ids shift when rows before it change.
        return position;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;

        // Child views are found only once per inflated row and cached in the ViewHolder tag;
        // recycled views skip the lookups.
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
        viewHolder.tv_state.setText(data.get(position).get("CreateTime"));
        viewHolder.tv_name.setText(data.get(position).get("goodsName"));
        // The comparison is on the exact string, with the literal first, so a missing state simply
        // falls into the else branch. Example: state "待发起人审核" shows "审核" and opens the dialog on
        // tap, while any other state is displayed as is.
        if ("待发起人审核".equals(data.get(position).get("PlatformExamineState"))) {
            // Clickability is set explicitly in both branches because a recycled view may have
            // been switched off by the else branch for an earlier row.
            viewHolder.tv_state1.setClickable(true);
            viewHolder.tv_state1.setText("审核");
            viewHolder.tv_state1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AlertDialog(context).builder()
                            .setTitle("提示")
                            .setMsg("是否同意该合伙人的提货申请")
                            .setPositiveButton("同意", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Decision "1" marks agreement; GID is read from the captured
                                    // position of the row this view showed when bound.
                                    RequestClass.HeHuoRenOriginatorExamineHeHuoRenTakeDeliveryApply(mInterface, UID, data.get(position).get("GID"), "1",
                                            context);
                                }
                            }).setNegativeButton("拒绝", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            RequestClass.HeHuoRenOriginatorExamineHeHuoRenTakeDeliveryApply(mInterface, UID, data.get(position).get("GID"), "2",
                                    context);
                        }
                    })
                            .show();
                }
            });
        }else {
            viewHolder.tv_state1.setClickable(false);
            viewHolder.tv_state1.setText(data.get(position).get("PlatformExamineState"));
        }
        // Example: HeHuoRenApplyEdu "30" becomes "30M"; a missing key becomes "nullM".
        viewHolder.lv_price.setText(data.get(position).get("HeHuoRenApplyEdu") + "M");

        // Hidden on every bind, so no row of this adapter shows the image.
        viewHolder.lv_image.setVisibility(View.GONE);
        // Rebound on each bind so a recycled view forwards its current position.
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
     * Shared by all rows. Only the approval tag is handled; any other tag is ignored and leaves
     * the loading dialog showing.
     */
    private RequestInterface mInterface=new RequestInterface() {
        @Override
        public void onRequestSuccess(String response,String tag) {

            if (tag.equals("HeHuoRenOriginatorExamineHeHuoRenTakeDeliveryApply")) {
                // Hidden before parsing, so it closes on both the success and the JSONException
                // path.
                UIHelper2.hideDialogForLoading();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Only ResultFlag "1" closes the screen, which requires context to be a
                    // TiHuoshenqingActivity. The message is toasted either way. A missing key logs
                    // the JSONException and shows a generic failure toast.
                    if (jsonObject.getString("ResultFlag").equals("1")) {
                        ((TiHuoshenqingActivity) context).finish();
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
