/*
 * Lists shops as rows showing the shop name, image and two totals (owed and returned amounts), and
 * lets the user raise or lower a shop's owed amount. The operation label opens a two-choice
 * dialog, and the chosen direction goes to showSDCustomEditDialog, which collects an amount and a
 * remark. On confirm, the adapter shows a loading dialog and sends one RequestClass call with the
 * current uid. The shared mInterface callback then hides the loading dialog and either posts a
 * refresh MessageEvent or toasts the server message. Tapping the row body opens
 * SmallExperienceShopRecordActivity for that shop.
 */
package com.valsazo.qibangyilian.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.tool.MessageEvent;
import com.valsazo.qibangyilian.tool.RequestClass;
import com.valsazo.qibangyilian.tool.RequestInterface;
import com.valsazo.qibangyilian.tool.UIHelper2;
import com.valsazo.qibangyilian.ui.SmallExperienceCenterActivity;
import com.valsazo.qibangyilian.ui.SmallExperienceShopRecordActivity;
import com.valsazo.qibangyilian.view.etCustomDialog;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class ExperienceCenterAdapter extends BaseAdapter {

    DecimalFormat df = new DecimalFormat("0.0");
    private Context context;
    private List<Map<String, String>> data;

    /**
     * Read again from the "settings" preferences on each getView, then used later when a dialog
     * submits, so it holds the value from the latest bind; it is empty when no uid is stored.
     */
    private String uid_str;

    public ExperienceCenterAdapter(Context context, List<Map<String, String>> data, String payaddress, String cousumeraddress) {
        this.context=context;
        this.data=data;

    }


    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder vh = null;
        // Preferences are read on every bind rather than once, so a uid stored after the adapter
        // was built is still picked up.
        SharedPreferences settings = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
        uid_str = settings.getString("uid","");
        if (view == null) {
            vh = new ViewHolder();
            view = View.inflate(context, R.layout.experience_center_item, null);
            vh.iv_image = (ImageView) view.findViewById(R.id.iv_image);
            vh.tv_name = (TextView) view.findViewById(R.id.tv_name);
            vh.tv_operation = (TextView) view.findViewById(R.id.tv_operation);
            vh.tv_promotion = (TextView) view.findViewById(R.id.tv_promotion);
            vh.ll_listview = (LinearLayout) view.findViewById(R.id.ll_listview);
            view.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }
        vh.tv_name.setText(data.get(i).get("BusinessName"));

        // Both totals share one TextView, separated by a newline, each followed by "M".
        vh.tv_promotion.setText("应还码:"+data.get(i).get("AllBorrowMa")+"M"+"\n"+"已还码:"+data.get(i).get("AllReturnMa")+"M");
        // imageUrl must be present, or equals throws on null. An empty value skips loading and
        // leaves whatever image the recycled row already had; any other value is appended to a
        // fixed image host prefix.
        if (!data.get(i).get("imageUrl").equals("")){
            Glide.with(context).load("http://img.example"+data.get(i).get("imageUrl")).thumbnail(0.5f).into(vh.iv_image);
        }

        // The listener is rebuilt on each bind, so the captured final i and the row's ID refer to
        // the row currently shown.
        vh.tv_operation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context); // 定义dialog
                builder.setTitle("请选择操作"); // 定义标题
                builder.setNegativeButton("取消", null); // 定义取消按钮
                builder.setItems(new String[]{"添加应还额度", "减少应还额度"}, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // The item index maps to the request's direction code: picking the second
                        // item (which 1) passes "2", which the method's doc describes as reducing
                        // the amount. Any other index does nothing.
                        switch (which) {
                            case 0:
                                showSDCustomEditDialog("请填写添加的应还额度","1",data.get(i).get("ID"));
                                break;

                            case 1:
                                showSDCustomEditDialog("请填写减少的应还额度", "2",data.get(i).get("ID"));
                                break;
                        }
                    }
                });
                builder.create().show(); // create创建dialog show显示dialog
            }
        });
        // The record screen receives only this shop's ID.
        vh.ll_listview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in=new Intent(context, SmallExperienceShopRecordActivity.class);
                in.putExtra("SmallExperienceShopId",data.get(i).get("ID"));
                context.startActivity(in);
            }
        });
        return view;
    }

    /**
     *
     * @param title 输入框提示
     * @param BorrowORReturn 1添加应还额度  2减少应还额度
     */
        private void showSDCustomEditDialog(String title,final String BorrowORReturn,final String SmallExperienceShopId) {
        // The id array fixes which views the dialog exposes; the casts below assume getViews lists
        // them in that order, so positions 2, 3 and 4 are the amount field, the remark field and
        // the message view.
        final etCustomDialog sdDialog = new etCustomDialog(context,
                R.layout.dialog_sd_custom, new int[] { R.id.btn_cancel,
                R.id.btn_sure, R.id.edt_content,R.id.edt_sub_content,R.id.message }, 0, false, true, Gravity.CENTER);
        sdDialog.show();
        List<View> listViews = sdDialog.getViews();
        final EditText etcontent=(EditText) listViews.get(2);
        final EditText etcontent2 = (EditText) listViews.get(3);
        TextView tvmsg = (TextView) listViews.get(4);
        // The message view is hidden because this dialog needs only the two input fields.
        tvmsg.setVisibility(View.GONE);
        etcontent.setHint(title);
        // The input type allows digits with one decimal part, so the amount keyboard offers no
        // sign or letters.
        etcontent.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        etcontent2.setHint("请填写备注");
        sdDialog.setOnDialogItemClickListener(new etCustomDialog.OnCustomDialogItemClickListener() {

            @Override
            public void OnCustomDialogItemClick(etCustomDialog dialog, View view) {
                switch (view.getId()) {
                    // The cast requires the context to be SmallExperienceCenterActivity. The
                    // amount and remark are trimmed before sending, and the dialog closes at once
                    // while the loading dialog stays up until mInterface hides it.
                    case R.id.btn_sure:
                        UIHelper2.showDialogForLoading((SmallExperienceCenterActivity) context, "加载中", false);
                        RequestClass.AgentHeHuoRenSetGoodsMaToSmallExperienceShop(mInterface,SmallExperienceShopId,etcontent.getText().toString().trim(),etcontent2.getText().toString().trim(),BorrowORReturn,uid_str, context);

                        sdDialog.dismiss();
                        break;
                    case R.id.btn_cancel:
                        sdDialog.dismiss();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Every reply is handled the same way whatever its url, since this adapter starts only one
     * kind of request.
     */
    RequestInterface mInterface=new RequestInterface() {
        @Override
        public void onRequestSuccess(String result, String url) {
            try {
                // The loading dialog is hidden before parsing, so it closes even when the reply is
                // not valid JSON.
                UIHelper2.hideDialogForLoading();
                JSONObject jsonobj = new JSONObject(result);
                // On ResultFlag "1", the adapter posts a refresh event and leaves its own list
                // unchanged; any other flag toasts the server's ResultMsg.
                if("1".equals(jsonobj.getString("ResultFlag"))){
                    EventBus.getDefault().post(new MessageEvent("刷新SmallExperienceCenterActivity"));

                }else{
                    Toast.makeText(context,jsonobj.getString("ResultMsg"),Toast.LENGTH_SHORT).show();

                }

            } catch (JSONException e) {
                // Parse failures, including a missing ResultFlag or ResultMsg, show the generic
                // failure toast.
                e.printStackTrace();
                Toast.makeText(context,"请求失败",Toast.LENGTH_SHORT).show();
            }

        }
    };

    class ViewHolder{
        ImageView iv_image;
        TextView tv_name;
        TextView tv_promotion;
        TextView tv_operation;
        LinearLayout ll_listview;
    }

}
