/*
 * Plain list adapter that shows the title of each UseProduce item in one TextView per row,
 * inflating use_item_view only when no recycled row is supplied.
 */
package com.valsazo.qibangyilian.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.model.UseProduce;

import java.util.List;

public class UseProduceAdapter extends BaseAdapter {
	private Context context;
	private List<UseProduce> listType;

	public UseProduceAdapter(Context context,List<UseProduce> listType) {
		this.context=context;
		this.listType=listType;
	}

	@Override
	public int getCount() {
		return listType.size();
	}

	@Override
	public Object getItem(int position) {
		return listType.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView textView = null;
		View view=convertView;
		// Both branches look up the TextView by id because recycled rows carry no tag, so the
		// lookup is repeated on every bind.
		if(convertView==null){ 
			view=View.inflate(context, R.layout.use_item_view, null);
			textView=(TextView) view.findViewById(R.id.text);
		}else{
			textView=(TextView) view.findViewById(R.id.text);
		}
		textView.setText(listType.get(position).getTittle());
		return view;
	}
	
}
