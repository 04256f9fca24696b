/*
 * Renders a list of report records as rows of the tihuo_adapter layout and lets the user act on
 * each one. Each row shows a name, a review state, an amount with an "M" suffix and a creation
 * time, all read from a string map. When the constructor's UType is "1", each row gets a cancel
 * control. That control confirms in a dialog, then calls RequestClass.CancelBaoBei with the row's
 * GID and the stored UID, passing mInterface as the callback. The callback parses the JSON reply,
 * toasts its message and can close the hosting screen. Taps on each row's operate view go to the
 * OperateInterface supplied through setOperateInterface.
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

/**
 * 申请提货
 */
public class TihuoAdapter extends BaseAdapter {

    /**
     * Held by reference, not copied, so the caller and this adapter share the same rows. After
     * changing the list, the caller must notify the adapter for the list to refresh.
     */
    private List<Map<String, String>> data;
    private Context context;
    /**
     * Receives operate taps. It must be set before any row's operate view is clicked, because the
     * row listener calls it without a null check.
     */
    private OperateInterface mOperateInterface;
    /**
     * Passed unchanged to RequestClass.CancelBaoBei together with the tapped row's GID.
     */
    private String UID;
    public OperateInterface getOperateInterface() {
        return mOperateInterface;
    }

    public void setOperateInterface(OperateInterface mOperateInterface) {
        this.mOperateInterface = mOperateInterface;
    }

    /**
     * Fixed for the adapter's lifetime, so every row takes the same branch in getView. Recycled
     * rows therefore never need their visibility settings restored.
     */
    private String UType;

    public TihuoAdapter(Context context, List<Map<String, String>> data,String UID,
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
        // The position doubles as the id, so ids shift whenever rows are inserted or removed
        // before a given row.
        return position;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;

        // Child views are looked up only once per inflated row and cached in a ViewHolder kept as
        // the view's tag; recycled views reuse that holder.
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
        viewHolder.tv_state1.setText(data.get(position).get("PlatformExamineState"));
        // Example: HeHuoRenApplyEdu "50" shows as "50M"; a missing key shows "nullM", because
        // concatenation turns null into "null".
        viewHolder.lv_price.setText(data.get(position).get("HeHuoRenApplyEdu") + "M");
        viewHolder.tv_state.setText(data.get(position).get("CreateTime"));

        if("1".equals(UType)){
            viewHolder.lv_image.setVisibility(View.GONE);
            viewHolder.tv_danjv.setText("取消报备");
            // The listener is replaced on every bind, so the captured position always matches the
            // row this view currently shows.
            viewHolder.tv_danjv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AlertDialog(context).builder()
                            .setTitle("提示")
                            .setMsg("是否取消对该意向合伙人的报备,取消后不可再次报备")
                            .setPositiveButton("取消报备", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Only the positive button sends the request; the reply
                                    // returns through mInterface under a tag it checks for.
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
        }else {
            viewHolder.tv_danjv.setVisibility(View.GONE);
        }
        // Rebound on each bind for the same reason as the cancel listener, so a recycled view
        // reports its new position.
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
     * Shared by all rows, with responses routed by tag. Any tag other than the two checked is
     * ignored, and the loading dialog is not hidden for it.
     */
    private RequestInterface mInterface=new RequestInterface() {
        @Override
        public void onRequestSuccess(String response,String tag) {

            if (tag.equals("HeHuoRenOriginatorExamineHeHuoRenTakeDeliveryApply")||tag.equals("CancelBaoBei")) {
                // Hidden before parsing, so it is dismissed whether or not the reply parses.
                UIHelper2.hideDialogForLoading();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Only ResultFlag "1" closes the screen, which requires context to be a
                    // TiHuoActivity. The message is toasted either way. A missing key throws
                    // JSONException, which is logged and reported with a generic failure toast.
                    if (jsonObject.getString("ResultFlag").equals("1")) {
                        ((TiHuoActivity) context).finish();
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
