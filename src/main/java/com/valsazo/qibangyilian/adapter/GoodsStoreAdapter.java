/*
 * Lists a user's saved goods and saved businesses from string maps, showing the name, image and
 * save time in recycled rows. A tap opens the goods detail page or the business page, depending on
 * whether the row has bcID. A long press asks for confirmation and then sends a delete request for
 * that entry. The long press stores the row's scid and index in the id and pos fields, and the
 * dialog and the response callback read them from there instead of receiving them as arguments.
 * When the server reports success, the row at pos is removed and the list is redrawn.
 */
package com.valsazo.qibangyilian.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.tool.RequestClass;
import com.valsazo.qibangyilian.tool.RequestInterface;
import com.valsazo.qibangyilian.ui.BusinessStoreActivity;
import com.valsazo.qibangyilian.ui.GoodsDetailActivity;

import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsStoreAdapter extends BaseAdapter {

    private Context context;
    private List<Map<String, String>> data;
    /**
     * uidStr is the user id sent with each delete request; id holds the scid of the row that was
     * last long-pressed.
     */
    String uidStr, id;
    /**
     * Index of the row chosen by the last long press; both the confirm button and the success
     * callback use it.
     */
    private int pos;

    public GoodsStoreAdapter(Context context, List<Map<String, String>> data, String uidStr) {
        this.context = context;
        this.data = data;
        this.uidStr = uidStr;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.goods_store_lv, null);
            holder.lv_image = convertView.findViewById(R.id.lv_image);
            holder.lv_name = convertView.findViewById(R.id.lv_name);
            holder.lv_createtime = convertView.findViewById(R.id.lv_createTime);
            holder.ll_listview = convertView.findViewById(R.id.ll_listview);
            holder.address_item_right_txt = convertView.findViewById(R.id.address_item_right_txt);
            holder.address_item_right = convertView.findViewById(R.id.address_item_right);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.lv_name.setText(data.get(position).get("goodsName"));
        String time = data.get(position).get("createTime");
        // createTime must be present; replacing T with a space turns text such as
        // yyyy-MM-ddTHH:mm:ss into yyyy-MM-dd HH:mm:ss for display.
        time = time.replace("T", " ");
        holder.lv_createtime.setText("收藏于" + time);
        // A non-empty imageUrl is loaded with FinalBitmap, while an empty one shows the
        // home_product_bg background instead.
        if (!data.get(position).get("imageUrl").equals("")) {
            FinalBitmap.create(context).display(holder.lv_image, data.get(position).get("imageUrl"));
        }else {
            holder.lv_image.setBackgroundResource(R.drawable.home_product_bg);
        }

        holder.ll_listview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A row without bcID is a saved goods item and opens GoodsDetailActivity with its
                // GID and name. A row with bcID is a saved business and opens
                // BusinessStoreActivity, passing the same GID value as BID.
                if (data.get(position).get("bcID")==null){
                    Intent intent = new Intent(context, GoodsDetailActivity.class);
                    intent.putExtra("ID", data.get(position).get("GID"));
                    intent.putExtra("name", data.get(position).get("goodsName"));
                    intent.putExtra("IsArea", "0");
                    context.startActivity(intent);
                }else {
                    Intent intent = new Intent(context, BusinessStoreActivity.class);
                    intent.putExtra("BID",data.get(position).get("GID"));
                    context.startActivity(intent);
                }

            }
        });
        // Returning true consumes the long press, so the normal click does not also fire on
        // release.
        holder.ll_listview.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                //对话框
                id = data.get(position).get("scid");
                // Together with id, this records which row the dialog acts on; both values are
                // read only after the user confirms.
                pos = position;
                dialog();
                return true;
            }
        });
        return convertView;
    }


    /**
     * 对话框
     */
    private void dialog() {
        // Builds a two-button confirmation. The negative button only dismisses it; the positive
        // one sends a delete request, and the result arrives at mInterface.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("确认删除");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                notifyDataSetChanged();

                dialog.dismiss();


                // Repeats the check from the click handler: saved goods are deleted by the scid
                // stored in id, and saved businesses by their bcID, held in a local variable that
                // shadows the field.
                if (data.get(pos).get("bcID")==null){
                    // The context is cast to Activity, so the adapter must be created with an
                    // Activity.
                    RequestClass.DeleteGoodsCollection(mInterface, uidStr, id, (Activity) context);
                }else {
                    String id=data.get(pos).get("bcID");
                    RequestClass.DeleteBusinessCollection(mInterface,uidStr,id,(Activity) context);
                }


            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    class ViewHolder {
        ImageView lv_image;
        TextView lv_name;
        TextView lv_createtime;
        LinearLayout ll_listview;
        TextView address_item_right_txt;
        public RelativeLayout address_item_right;

    }

    /**
     * Handles the response for both delete kinds. ResultFlag "1" removes the row at pos and
     * redraws the list, any other flag shows ResultMsg as a toast, and a JSON parse error is only
     * printed.
     */
    RequestInterface mInterface = new RequestInterface() {
        @Override
        public void onRequestSuccess(String response, String RequestName) {
            try {
                JSONObject json = new JSONObject(response);
                String resultFlag = json.getString("ResultFlag");
                if (resultFlag.equals("1")) {
                    Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
                    // The row leaves the list only here, after the server confirms, so a failed
                    // request leaves the list unchanged.
                    data.remove(pos);
                    notifyDataSetChanged();

                } else {
                    Toast.makeText(context, json.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };
}
