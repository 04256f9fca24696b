/*
 * Shows the signed-in user's saved addresses in a swipeable list and lets the user delete one by
 * swiping, make one the default, open one for editing, or go to the add-address screen. onCreate
 * builds the views and adapter, wires the listeners, then requests the address list. The replies
 * to the list, delete and default-address requests all arrive in mInterface and are told apart by
 * request name. The adapter and the callback share the one list instance, so each change to it is
 * followed by notifyDataSetChanged, and the switch between empty prompt and list goes through
 * mHandler.
 */
package com.valsazo.qibangyilian.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.adapter.AddressAdapter;
import com.valsazo.qibangyilian.api.SystemBar;
import com.valsazo.qibangyilian.model.Address;
import com.valsazo.qibangyilian.tool.RequestClass;
import com.valsazo.qibangyilian.tool.RequestInterface;
import com.valsazo.qibangyilian.tool.UIHelper2;
import com.valsazo.qibangyilian.view.SwipeListView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing ModifyCountInterface lets the adapter call back into updateDefault and updateAdress
 * when a row's controls are used.
 */
public class ManageAddrActivity extends Activity implements AddressAdapter.ModifyCountInterface{

    private AddressAdapter adapter;
    private SwipeListView mylist_address;
    private List<Address> list;
    private LinearLayout line_add_address;
    private RelativeLayout ll_add_address;
    private String uid_str;
    private String id_str;
    /**
     * Set to the address just swiped away, and id_str to its id, which is what the delete request
     * sends.
     */
    private Address removeAddress;
    private TextView tv_finish;
    private ImageView back;
    private TextView tv_tips;
    /**
     * Switches between the add-address prompt (288) and the list with its tips (272). Setting the
     * adapter again on 272 makes the list show the refilled data.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // no addresses
                case 288:
                    line_add_address.setVisibility(View.VISIBLE);
                    mylist_address.setVisibility(View.GONE);
                    tv_tips.setVisibility(View.GONE);
                    break;
                // addresses loaded
                case 272:
                    line_add_address.setVisibility(View.GONE);
                    mylist_address.setVisibility(View.VISIBLE);
                    tv_tips.setVisibility(View.VISIBLE);
                    mylist_address.setAdapter(adapter);
                    break;
                default:;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_address);
        initView();
        setListener();
        // uid_str must already be read in initView; when no "uid" is stored, the empty string is
        // sent as is.
        RequestClass.GetMyAddress(mInterface, uid_str, ManageAddrActivity.this);
    }

    private void initView() {
        SystemBar.initSystemBar(ManageAddrActivity.this);
    	ll_add_address = (RelativeLayout) findViewById(R.id.ll_add_address);
        SharedPreferences sp = getSharedPreferences("settings", Context.MODE_PRIVATE);
        uid_str = sp.getString("uid","");

        line_add_address = (LinearLayout) findViewById(R.id.line_add_address);
        mylist_address = (SwipeListView) findViewById(R.id.mylist_address);
        tv_tips = (TextView) findViewById(R.id.tv_tips);
        tv_finish = (TextView) findViewById(R.id.tv_finish);
        back = (ImageView) findViewById(R.id.back);

        final Button btn_add_address = (Button) findViewById(R.id.btn_add_address);

        list = new ArrayList<Address>();
        // The callback only clears and refills this same list instance and never replaces it, so
        // the adapter keeps seeing the current addresses.
        adapter = new AddressAdapter(ManageAddrActivity.this, list, mylist_address.getRightViewWidth(),uid_str,"0");
        adapter.setModifyCountInterface(this);

        //与设备无关的设置方法，适配不同分辨率的手机
        WindowManager wm1 = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        int width = wm1.getDefaultDisplay().getWidth();

        // Places the add button from the screen size, using 50 px of header room plus the status
        // bar. On a 1080x1920 screen with a 72 px status bar: height = 1920 - 50 - 72 = 1798, top
        // margin = (int)(1798 / 1.76) = 1021, left margin and width both 1080 / 3 = 360, which
        // centres the button horizontally.
        double height = wm1.getDefaultDisplay().getHeight() - 50 - getStatusBarHeight(this);
        RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams)btn_add_address.getLayoutParams();
        params.setMargins(width / 3, (int) (height / 1.76), 0, 0);
        params.width = width/3;
        btn_add_address.setLayoutParams(params);

        btn_add_address.setOnClickListener(new View.OnClickListener() {
                    
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(ManageAddrActivity.this,AddGoodsAddrActivity.class);
                startActivity(intent);
                // Finishing here means Back on the add screen does not return to this list; the
                // tv_finish handler below starts the same screen without finishing.
                finish();
            }
        });
    }


    /**
     * Looks up the internal status_bar_height dimension id by reflection and converts it to
     * pixels. Any failure is printed and gives 0, so the layout above then subtracts only the 50
     * px.
     */
    public int getStatusBarHeight(Context context) {
        int result = 0;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object o = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(o).toString());
            result = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    private void setListener() {
        adapter.setOnRightItemClickListener(new AddressAdapter.onRightItemClickListener() {

            @Override

            public void onRightItemClick(View v, int position) {
                // getChildAt indexes only the rows on screen, so the adapter position is shifted
                // by the first visible position: position 7 with row 5 at the top gives child 2.
                mylist_address.deleteItem(mylist_address.getChildAt(position - mylist_address.getFirstVisiblePosition()));
                // The address has to be read before list.remove(position) below shifts the later
                // entries down.
                removeAddress = list.get(position);
                id_str = removeAddress.getId();
                // The row is removed locally whatever the server answers; the reply to this
                // request only shows a toast.
                RequestClass.DelAddress(mInterface,uid_str,id_str,ManageAddrActivity.this);
                list.remove(position);
                adapter.notifyDataSetChanged();
                // Deleting the last address brings back the add-address layout.
                if (list.size() == 0) {
                    ll_add_address.setVisibility(View.VISIBLE);
                }
            }
        });

        line_add_address.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent=new Intent(ManageAddrActivity.this,AddGoodsAddrActivity.class);
                startActivity(intent);
                finish();
            }
        });

        tv_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ManageAddrActivity.this,AddGoodsAddrActivity.class);
                startActivity(intent);
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ManageAddrActivity.this.finish();
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UIHelper2.hideDialogForLoading();
    }

    /**
     * Only successful replies come through here, and each branch handles one request name.
     */
    RequestInterface mInterface = new RequestInterface() {
        @Override
        public void onRequestSuccess(String str, String requestName) {
            if (requestName.equals("GetMyAddress")){
                UIHelper2.hideDialogForLoading();
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(str);
                    String resultFlag = jsonObject.getString("ResultFlag");
                    // A ResultFlag of "0" means no addresses. Any other value is parsed as a
                    // ResultData array that replaces the list.
                    if (!resultFlag.equals("0")){
                        list.clear();
                        JSONArray array = jsonObject.getJSONArray("ResultData");
                        for (int i=0 ; i<array.length() ; i++){
                            Address address = new Address();
                            JSONObject object = array.getJSONObject(i);
                            address.setName(object.getString("UserName"));
                            address.setPhoneNum(object.getString("tel"));
                            address.setIsDefault(object.getString("IsDefault"));
                            // "%23" is shown as a space; updateAdress turns spaces into "#" when
                            // it passes the address to the edit screen.
                            address.setAddress(object.getString("Address").replace("%23"," "));
                            address.setId(object.getString("Id"));
                            address.setMemo(object.getString("Memo"));
                            list.add(address);
                        }
                        mHandler.sendEmptyMessage(272);
                    }else if (list.size() == 0){
                        mHandler.sendEmptyMessage(288);
                    }

                    // This runs after either branch, so an empty list shows the add-address layout
                    // whatever the flag was.
                    if (list.size() == 0) {
                        ll_add_address.setVisibility(View.VISIBLE);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else if (requestName.equals("DelAddress")){
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(str);
                    String str_resultFlag = jsonObject.getString("ResultFlag");
                    // Both outcomes show the server's ResultMsg; neither one changes the list.
                    if (str_resultFlag.equals("1")){
                        Toast.makeText(ManageAddrActivity.this, jsonObject.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                    }else {
                        Toast.makeText(ManageAddrActivity.this, jsonObject.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }else if (requestName.equals("UpDefaultAddress")){
                try {
                    JSONObject object = new JSONObject(str);
                    String resultFlag = object.getString("ResultFlag");
                    // On success the whole list is fetched again, and the reply to that hides the
                    // loading dialog that updateDefault opened. On failure or a parse error the
                    // dialog is hidden here, and the default flags already set locally stay as
                    // they are.
                    if (resultFlag.equals("1")){
                        RequestClass.GetMyAddress(mInterface, uid_str, ManageAddrActivity.this);
                    } else {
                        UIHelper2.hideDialogForLoading();
                    }
                } catch (JSONException e) {
                    UIHelper2.hideDialogForLoading();
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    public void updateDefault(int position, String addressId) {
        list.get(position).setIsDefault("1");
        for (int i=0 ; i<list.size(); i++){
            if (i != position) {
                list.get(i).setIsDefault("0");
            }
        }
        adapter.notifyDataSetChanged();
        UIHelper2.showDialogForLoading(ManageAddrActivity.this,"加载中...", false);
        RequestClass.UpDefaultAddress(mInterface,uid_str,addressId, ManageAddrActivity.this);
    }

    @Override
    public void updateAdress(int position, String addressId) {
        // The fields sent to the edit screen are read from the list entry at position, so the list
        // has to match what the adapter shows.
        Intent intent = new Intent(ManageAddrActivity.this,ModifyAddressActivity.class);
        intent.putExtra("id",list.get(position).getId());
        intent.putExtra("name",list.get(position).getName());
        intent.putExtra("phoneNum",list.get(position).getPhoneNum());
        // Spaces are turned back into "#", the reverse of the "%23" replacement made when the list
        // loads.
        intent.putExtra("address",list.get(position).getAddress().replace(" ","#"));
        intent.putExtra("memo",list.get(position).getMemo());
        ManageAddrActivity.this.startActivity(intent);
    }
}
