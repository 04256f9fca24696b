/*
 * Lists the sub-titles under one top-level title and opens the chosen page. onCreate reads the
 * parent id and title from the Intent, builds the views, then requests GetUseProduceSmallTitle for
 * that id. mInterface appends each ResultData item's ID and Title to the shared list and refreshes
 * the adapter. Tapping a row starts UseWebViewActivity with that row's id and title; with no
 * stored uid, the user is sent to LoginActivity first.
 */
package com.valsazo.qibangyilian.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.adapter.UseProduceAdapter;
import com.valsazo.qibangyilian.model.UseProduce;
import com.valsazo.qibangyilian.tool.RequestClass;
import com.valsazo.qibangyilian.tool.RequestInterface;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UseProduceSmallTitleActivity extends BaseActivity {

	UseProduceAdapter adapter;
	List<UseProduce> list = new ArrayList<UseProduce>();
	int pageNo = 1;
	private String tittle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_use_produce_small_title);
		Intent intent = getIntent();
		// Set by UseProduceActivity under "bigtittleid"; null if the extra is absent, and passed
		// to the request as is.
		String id = intent.getStringExtra("bigtittleid");
		// Must be read before initViews, which puts it in the title view.
		tittle = intent.getStringExtra("tittle");
		initViews();
		RequestClass.GetUseProduceSmallTitle(mInterface,id,UseProduceSmallTitleActivity.this);
		
	}

	@Override
	protected void initViews() {
		SharedPreferences setting = getSharedPreferences("settings", Context.MODE_PRIVATE);
		String st  = setting.getString("uid", "");
		// finish() only marks the activity to close; the views are still built and the request in
		// onCreate is still sent.
		if(st.equals("")){
			startActivity(new Intent(UseProduceSmallTitleActivity.this,LoginActivity.class));
			finish();
		}
		
		ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView txt_tittle = (TextView) findViewById(R.id.txt_tittle);
		txt_tittle.setText(tittle);
		ListView listview =  (ListView)findViewById(R.id.listview);
		// The adapter shares list, so rows added in mInterface show up after notifyDataSetChanged.
		adapter = new UseProduceAdapter(UseProduceSmallTitleActivity.this, list);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long rowId) {
				Intent intent = new Intent(UseProduceSmallTitleActivity.this, UseWebViewActivity.class);
				// The keys "id" and "tittle" are the ones UseWebViewActivity reads in its
				// onCreate.
				intent.putExtra("id", list.get(position).getId());//小标题
				intent.putExtra("tittle", list.get(position).getTittle());
				startActivity(intent);
			}
		});
	}

	RequestInterface mInterface = new RequestInterface() {

		@Override
		public void onRequestSuccess(String result, String method) {
			try {
				JSONObject object = new JSONObject(result);
				JSONArray array = object.getJSONArray("ResultData");
				// Each item must have both ID and Title; a missing key throws and jumps to the
				// catch below.
				for (int i = 0; i < array.length(); i++) {
					JSONObject item = array.getJSONObject(i);
					UseProduce mtenProduce = new UseProduce();
					String id = item.getString("ID");
					String title = item.getString("Title");
					mtenProduce.setId(id);	
					mtenProduce.setTittle(title);	
					list.add(mtenProduce);
				}
				adapter.notifyDataSetChanged();
			} catch (JSONException e) {
				e.printStackTrace();
				// Items parsed before the failure remain visible, and a parse-failed toast is
				// shown.
				adapter.notifyDataSetChanged();
				Toast.makeText(UseProduceSmallTitleActivity.this, "数据解析失败", Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	protected void initEvents() {

	}
}
