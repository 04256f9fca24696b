/*
 * Lists the large specifications being edited. Each row shows the spec name, its values in an
 * inner grid that does not respond to presses, a checkbox, and edit and delete actions. Selection
 * is stored on the static GuiGe2Activity.list rather than on mList, so a row index must refer to
 * the same spec in both lists. Edit taps go to the ModifyCountInterfaceGuiGe callback. Delete
 * first asks the server whether the spec may be removed; after the user confirms, the spec is
 * taken out of GuiGe2Activity.list and a MessageEvent is posted on EventBus.
 */
package com.valsazo.qibangyilian.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.model.GuiGeModel;
import com.valsazo.qibangyilian.tool.MessageEvent;
import com.valsazo.qibangyilian.tool.RequestClass;
import com.valsazo.qibangyilian.tool.RequestInterface;
import com.valsazo.qibangyilian.tool.UIHelper2;
import com.valsazo.qibangyilian.ui.GuiGe2Activity;
import com.valsazo.qibangyilian.view.AlertDialog;
import com.valsazo.qibangyilian.view.MyGridView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class GuiGe2Adapter extends BaseAdapter {
    private Context mContext;
    private List<GuiGeModel> mList;

    /**
     * Receives the row index when edit is tapped, so it must be set before any row is tapped.
     */
    private ModifyCountInterfaceGuiGe modifyCountInterface;

    /**
     * Read again from the "settings" preferences on each getView; it is an empty string if no uid
     * is stored.
     */
    private String uidStr;
    /**
     * Index of the row whose delete action was tapped last; the response callback and its dialog
     * both read it.
     */
    private int pos;

    public GuiGe2Adapter(Context context, List<GuiGeModel> list) {
        this.mContext = context;
        this.mList = list;
    }

    public void setModifyCountInterface(ModifyCountInterfaceGuiGe modifyCountInterface) {
        this.modifyCountInterface = modifyCountInterface;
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
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        SharedPreferences sp;
        sp = mContext.getSharedPreferences("settings", Context.MODE_PRIVATE);
        uidStr = sp.getString("uid", "");

        if (view == null) {
            holder = new ViewHolder();
            view = View.inflate(mContext, R.layout.guige2_item, null);
            holder.guige_name = view.findViewById(R.id.guige_name);
            holder.girdview = view.findViewById(R.id.girdview);
            holder.checkbox = view.findViewById(R.id.checkBox);
            holder.listview_item = view.findViewById(R.id.listview_item);
            holder.txt_delete = view.findViewById(R.id.txt_delete);
            holder.txt_update = view.findViewById(R.id.txt_update);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // A new inner adapter is created on every bind, so a recycled row always shows the values
        // for its current position.
        GuiGeGridviewAdapter2 adapter = new GuiGeGridviewAdapter2(mContext, mList.get(position).getList(), position);
        holder.girdview.setAdapter(adapter);
        holder.guige_name.setText(mList.get(position).getGuiGeName());

        final ViewHolder finalHolder = holder;
        // A tap anywhere on the row flips the model flag, based on the checkbox's current state,
        // and then sets the checkbox from the model, so the model stays the source of truth.
        holder.listview_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (finalHolder.checkbox.isChecked()) {
                    GuiGe2Activity.list.get(position).setSelectItem(false);
                } else {
                    GuiGe2Activity.list.get(position).setSelectItem(true);
                }
                finalHolder.checkbox.setChecked(GuiGe2Activity.list.get(position).isSelectItem());
            }
        });
        holder.txt_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modifyCountInterface.click(position);
            }
        });
        holder.txt_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is saved before the request because the response callback needs to
                // know which row to act on; the loading dialog stays open until a response
                // arrives.
                pos = position;
                //加载动画的网络请求
                UIHelper2.showDialogForLoading((Activity) mContext, "加载中...", false);
                String name = mList.get(position).getGuiGeName();
                RequestClass.BusinessDeleteGoodsBigSpecificationsAndAttribute(mInterface, uidStr, name, (Activity) mContext);
            }
        });
        // A direct tap has already toggled the checkbox, so the model is set to match its new
        // state rather than being flipped.
        holder.checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (finalHolder.checkbox.isChecked()) {
                    GuiGe2Activity.list.get(position).setSelectItem(true);
                } else {
                    GuiGe2Activity.list.get(position).setSelectItem(false);
                }
            }
        });
        // The checkbox is restored from the model on every bind because a recycled row would
        // otherwise keep the previous row's check state.
        holder.checkbox.setChecked(GuiGe2Activity.list.get(position).isSelectItem());

        // Turning off clicking, pressing and enabled state on the inner grid keeps it from
        // reacting to presses, so the row acts as one unit.
        holder.girdview.setClickable(false);
        holder.girdview.setPressed(false);
        holder.girdview.setEnabled(false);
        return view;
    }


    class ViewHolder {
        TextView guige_name;
        MyGridView girdview;
        CheckBox checkbox;
        LinearLayout listview_item;
        TextView txt_delete;
        TextView txt_update;
    }

    public interface ModifyCountInterfaceGuiGe {
        void click(int i);
    }

    RequestInterface mInterface = new RequestInterface() {
        @Override
        public void onRequestSuccess(String response, String RequestName) {
            // Only the delete-spec response is handled. The loading dialog is hidden before
            // parsing so that it closes on every outcome, including a JSON error.
            if (RequestName.equals("BusinessDeleteGoodsBigSpecificationsAndAttribute")) {
                UIHelper2.hideDialogForLoading();
                try {
                    JSONObject json = new JSONObject(response);
                    String resultFlag = json.getString("ResultFlag");
                    if (resultFlag.equals("1")) {
                        JSONObject data = json.getJSONObject("ResultData");
                        String isdelete = data.getString("IsDelete");
                        // IsDelete "0" means the server refuses the delete; any other value asks
                        // the user to confirm, and only the positive button removes the spec.
                        if (isdelete.equals("0")) {
                            Toast.makeText(mContext, "该规格暂不支持删除！", Toast.LENGTH_SHORT).show();
                        } else {
                            new AlertDialog(mContext).builder()
                                    .setTitle("提示")
                                    .setMsg("是否继续删除?")
                                    .setPositiveButton("继续", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The removal is made on the shared activity list, and
                                            // the posted MessageEvent is how other parts of the
                                            // screen learn about it.
                                            GuiGe2Activity.list.remove(pos);
                                            EventBus.getDefault().post(
                                                    new MessageEvent("上传删除后的大规格"));
                                        }
                                    })
                                    .setNegativeButton("放弃", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                        }
                                    }).show();
                        }
                    } else {
                        Toast.makeText(mContext, json.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }


    };
}
