/*
 * Lists a store's salespeople, one string map per person, showing the real name and user name,
 * with edit and delete actions on each row. Edit opens BusinessSalerSetActivity in update mode
 * with the person's fields; delete shows a loading dialog and calls
 * RequestClass.BusinessDeleteSaler. The response returns to mInterface, which closes the dialog,
 * posts an EventBus message to refresh the salesperson list on success, and toasts the server
 * message.
 */
package com.valsazo.qibangyilian.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.tool.MessageEvent;
import com.valsazo.qibangyilian.tool.RequestClass;
import com.valsazo.qibangyilian.tool.RequestInterface;
import com.valsazo.qibangyilian.tool.UIHelper2;
import com.valsazo.qibangyilian.ui.BusinessSalerSetActivity;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/*
*@describe 商家业务员Adapter
*
*/

public class BusinessSalerAdapter extends BaseAdapter {

    private Context context;
    private List<Map<String, String>> data;

    /**
     * Keeps the caller's list by reference; after a delete, the refresh is left to whoever
     * receives the EventBus message.
     */
    public BusinessSalerAdapter(Context context, List<Map<String, String>> data) {
        super();
        this.context = context;
        this.data = data;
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

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        if (convertView == null) {
            mHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_business_saler, null);
            mHolder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
            mHolder.txt_phone_num = (TextView) convertView.findViewById(R.id.txt_phone_num);
            mHolder.txt_update = (TextView) convertView.findViewById(R.id.txt_update);
            mHolder.txt_delete = (TextView) convertView.findViewById(R.id.txt_delete);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        mHolder.txt_name.setText("姓名:" + data.get(position).get("TrueName"));
        mHolder.txt_phone_num.setText("用户名" + data.get(position).get("UserName"));
        // Click listeners are rebuilt on every bind so they capture the current position of a
        // recycled row.
        mHolder.txt_update.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Passes oprate set to update, together with the row's Id, TrueName, UserName and
                // UserPwd, to the settings screen.
                Intent intent = new Intent(context, BusinessSalerSetActivity.class);
                intent.putExtra("oprate", "update");
                intent.putExtra("Id", data.get(position).get("Id"));
                intent.putExtra("TrueName", data.get(position).get("TrueName"));
                intent.putExtra("UserName", data.get(position).get("UserName"));
                intent.putExtra("UserPwd", data.get(position).get("UserPwd"));
                context.startActivity(intent);
            }
        });
        mHolder.txt_delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The cast requires this adapter to be built with an Activity context; the loading
                // dialog is hidden only when the delete reply arrives.
                UIHelper2.showDialogForLoading((Activity) context, "加载中...", false);
                RequestClass.BusinessDeleteSaler(mInterface, data.get(position).get("Id"), context);
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView txt_name;
        TextView txt_phone_num;
        TextView txt_update;
        TextView txt_delete;
    }

    RequestInterface mInterface = new RequestInterface() {

        @Override
        public void onRequestSuccess(String response, String searchType) {
            // Only replies tagged BusinessDeleteSaler are handled; the dialog is hidden before
            // parsing, so it closes even when the JSON is malformed.
            if (searchType.equals("BusinessDeleteSaler")) {
                UIHelper2.hideDialogForLoading();
                try {
                    JSONObject json = new JSONObject(response);
                    // A ResultFlag of "1" marks success and triggers the list refresh; the
                    // ResultMsg toast is shown either way.
                    if (json.getString("ResultFlag").equals("1")) {
                        EventBus.getDefault().post(new MessageEvent("刷新商家业务员列表"));
                    }
                    Toast.makeText(context, json.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };
}
