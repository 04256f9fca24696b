/*
 * Shows the business types from GetBusinessType as a checkable list and returns the checked ids to
 * the caller. onCreate clears the static mList, stores the BusinessLike extra and builds the
 * adapter, and it requests types only when the "flag" extra is "goodsType". The response fills
 * mList and pre-checks entries whose ids appear in BusinessLike. The confirm button joins the
 * checked ids back into the same "A;"-terminated form and returns them with result 0x378.
 */
package com.valsazo.qibangyilian.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.adapter.SelectAdapter2;
import com.valsazo.qibangyilian.api.SystemBar;
import com.valsazo.qibangyilian.model.TypeModel;
import com.valsazo.qibangyilian.tool.RequestClass;
import com.valsazo.qibangyilian.tool.RequestInterface;
import com.valsazo.qibangyilian.tool.UIHelper2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectMoreActivity extends AppCompatActivity {
    /**
     * Static, so it outlives this activity and is shared with any code that reads it. onCreate
     * clears it so that each visit starts empty.
     */
    public static List<TypeModel> mList = new ArrayList<>();
    private PullToRefreshListView mListView;
    private SelectAdapter2 adapter;
    public static String selectId;
    /**
     * Previously chosen ids, each followed by "A;", e.g. "3A;7A;". An empty string means no row is
     * pre-checked.
     */
    public static String BusinessLike;
    RequestInterface mInterface = new RequestInterface() {
        @Override
        public void onRequestSuccess(String resString, String flag) {

            if (flag.equals("GetBusinessType")) {
                UIHelper2.hideDialogForLoading();
                try {
                    // Ends the refresh animation started by setRefreshing(true) in initViews.
                    mListView.onRefreshComplete();
                    JSONObject jso = new JSONObject(resString);
                    String code = jso.getString("ResultFlag");
                    System.out.println("OlderLifeActivity--getJsonHouseKeepingList--resjson=" + jso);
                    if (code.equals("1")) {
                        JSONArray jsonArray = jso.getJSONArray("ResultData");
                        // Starts at index 1, so the first ResultData entry never becomes a row.
                        for (int i = 1; i < jsonArray.length(); i++) {
                            TypeModel model = new TypeModel();
                            JSONObject jso1 = jsonArray.getJSONObject(i);
                            HashMap<String, String> map = new HashMap<>();
                            model.setId(jso1.getString("Id"));
                            model.setName(jso1.getString("TypeName"));
                            model.setChecked(false);
                            mList.add(model);
                        }
                        if(!BusinessLike.equals("")) {
                            // Splitting "3A;7A;" on "A;" gives ["3","7"], because String.split
                            // drops trailing empty strings. Each part is compared with every row
                            // id, and a match checks that row.
                            String[] a = BusinessLike.split("A;");
                            for (int i = 0; i < a.length; i++) {
                                for (int y = 0; y < mList.size(); y++) {
                                    if (a[i].equals(mList.get(y).getId())) {
                                        mList.get(y).setChecked(true);
                                    }
                                }
                            }
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(SelectMoreActivity.this, "" + jso.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_more);
        Intent intent = getIntent();
        String flag = intent.getStringExtra("flag");
        BusinessLike = intent.getStringExtra("BusinessLike");
        mList.clear();
        initViews();
        // Any other flag, "backmate" included, loads nothing and leaves the list empty.
        if (flag.equals("goodsType")) {
            RequestClass.GetBusinessType(mInterface, this);
        } else if (flag.equals("backmate")) {
        }


    }

    private void initViews() {
        SystemBar.initSystemBar(this);
        ImageView back = (ImageView) findViewById(R.id.back);
        mListView = (PullToRefreshListView) findViewById(R.id.listview);
        TextView tv_back = findViewById(R.id.txt_confirm);
        // Mode BOTH allows pulling from either end, but no refresh listener is registered here.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setRefreshing(true);

        adapter = new SelectAdapter2(SelectMoreActivity.this, mList);
        mListView.setAdapter(adapter);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectMoreActivity.this.finish();
            }
        });
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the result in the BusinessLike format: each checked id followed by "A;"
                // in list order. Checked ids 3 and 7 give "3A;7A;", and nothing checked gives an
                // empty string.
                String sstr="";
                for(int i=0;i<mList.size();i++){
                    if(mList.get(i).isChecked()){
                        sstr+=mList.get(i).getId()+"A;";
                    }
                }
                Intent intent = new Intent();
                intent.putExtra("id", sstr);
                setResult(0x378, intent);
                SelectMoreActivity.this.finish();
            }
        });
    }

}
