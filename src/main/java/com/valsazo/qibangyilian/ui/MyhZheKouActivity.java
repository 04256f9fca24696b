/*
 * Lists discount areas for the user id passed in the "uidStr" extra. initView sends a GetBuluoArea
 * request for page 1 with 10 items, and mInterface turns each returned item into a string map
 * appended to the shared list. A Handler message then sets the adapter on the ListView again so it
 * redraws. An EventBus event carrying the refresh message clears the list and repeats the same
 * request; the activity registers in onCreate and unregisters in onDestroy.
 */
package com.valsazo.qibangyilian.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.ab.util.AbToastUtil;
import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.adapter.ZhekouAdapter;
import com.valsazo.qibangyilian.api.SystemBar;
import com.valsazo.qibangyilian.tool.MessageEvent;
import com.valsazo.qibangyilian.tool.RequestClass;
import com.valsazo.qibangyilian.tool.RequestInterface;
import com.valsazo.qibangyilian.tool.UIHelper2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyhZheKouActivity extends Activity implements View.OnClickListener{
    private ImageView backImageView;
    private ListView mListView;
    private ZhekouAdapter adapter;
    /**
     * Rows for ZhekouAdapter, keyed by the JSON field names plus fixed flags; the adapter holds
     * this same list, so it is cleared and refilled in place.
     */
    List<Map<String, String>> list;

    /**
     * Taken from the "uidStr" extra; sent with every request and copied into each row.
     */
    private String UID;	

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myh_zhe_kou);
        SystemBar.initSystemBar(this);
        backImageView=(ImageView) findViewById(R.id.iv_back);
        UID=getIntent().getStringExtra("uidStr");
        initView();
        EventBus.getDefault().register(this);
    }


    /**
     * Delivered on the main thread and acts only on the refresh message; setting the adapter on
     * the emptied list clears the screen before the reply arrives.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageEvent event){
        if (event.getMessage().equals("刷新折扣专区")){
            list.clear();
            mListView.setAdapter(adapter);
            UIHelper2.showDialogForLoading(MyhZheKouActivity.this, "加载中...",false);
            RequestClass.GetBuluoArea(mInterface, 1, 10, UID, getApplicationContext());

        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.iv_back:
                finish();
                break;
        }
    }
    RequestInterface mInterface=new RequestInterface() {

        @Override
        public void onRequestSuccess(String result,String Type) {
            try {
                UIHelper2.hideDialogForLoading();
                // An empty reply only shows a "no data" toast.
                if (result.equals("")) {
                    AbToastUtil.showToast(getApplication(), "暂无数据");
                } else {
                    JSONObject json = new JSONObject(result);
                    // An empty ResultData string means there are no items; any other value is read
                    // as an array, and if that fails the catch shows a load-failure toast.
                    if (!json.getString("ResultData").equals("")) {
                        JSONArray PageList = json.getJSONArray("ResultData");
                        for (int a = 0; a < PageList.length(); a++) {
                            Map<String, String> map = new HashMap<String, String>();
                            JSONObject j1 = PageList.getJSONObject(a);
                            String AreaImg = j1.getString("AreaImg");
                            String AreaName = j1.getString("AreaName");
                            String AreaId = j1.getString("AreaId");
                            String IsVip=j1.getString("IsVip");
                            map.put("AreaImg", AreaImg);
                            map.put("AreaName", AreaName);
                            map.put("AreaId", AreaId);
                            map.put("IsVip", IsVip);
                            // Fixed flags for the adapter: each row is marked as not a gift and as
                            // an area entry.
                            map.put("isgift", "0");
                            map.put("IsArea", "1");
                            map.put("UID", UID);

                            list.add(map);
                            // One message is sent per appended row, and each rebinds the adapter
                            // so rows appear as they are added.
                            handler.sendEmptyMessage(0);
                        }
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
                AbToastUtil.showToast(getApplication(), "加载失败");

            }
        }

    };
    /**
     * Message 0 sets the adapter on mListView again, which redraws from the current list; other
     * message codes are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    mListView.setAdapter(adapter);
                    break;
                default:
                    break;
            }

        }

    };

    /**
     * Starts the first request, wires the back button and creates the list, ListView and adapter
     * that the callback and the handler use.
     */
    private void initView() {
        //数据加载
        UIHelper2.showDialogForLoading(MyhZheKouActivity.this, "加载中...",false);
        RequestClass.GetBuluoArea(mInterface, 1, 10, UID, getApplicationContext());
        backImageView.setOnClickListener(this);
        list=new ArrayList<Map<String,String>>();
        mListView=(ListView) findViewById(R.id.listview);

        adapter=new ZhekouAdapter(this, list);
    }
}
