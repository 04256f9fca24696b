/*
 * Adapts two parallel lists of string maps to an expandable task list. Each group row shows its
 * "name" entry, and each group has exactly one child whose three texts come from the child map at
 * the same index as the group. Group rows 0 and 2 also carry a section heading with an icon.
 * Tapping a child opens a screen or runs an action chosen by its group position, so the order of
 * entries in both lists decides what each row does.
 */
package com.valsazo.qibangyilian.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.activity.PingJiaActivity;
import com.valsazo.qibangyilian.ui.NewTaskActivity;
import com.valsazo.qibangyilian.ui.SignActivity;
import com.valsazo.qibangyilian.ui.VedioListActivity;
import com.valsazo.qibangyilian.ui.YaoQingMaNewActivity;

import java.util.List;
import java.util.Map;

public class MyExpandableListView extends BaseExpandableListAdapter{

	private Context context;
	private List<Map<String, String>> groups;
	private List<Map<String, String>> childs;

	/**
	 * groups and childs are indexed in step: the child for group n is childs.get(n), so childs
	 * must hold at least as many entries as groups.
	 */
	public MyExpandableListView(Context context, List<Map<String, String>> groups, List<Map<String, String>> childs, String deviceID) {
		this.context = context;
		this.groups = groups;
		this.childs = childs;

	}

	/**
	 * The child map is looked up by group alone and childPosition is not used, which fits the
	 * single child per group reported by getChildrenCount.
	 */
	public Object getChild(int groupPosition, int childPosition) {
		return this.childs.get(groupPosition) ;
	}

	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;

	}

	public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = View.inflate(this.context, R.layout.item_child, null);
		TextView tv_left = (TextView) convertView.findViewById(R.id.txt_left);
		TextView tv_right = (TextView) convertView.findViewById(R.id.txt_right);
		TextView tv_content = (TextView) convertView.findViewById(R.id.txt_content);
		RelativeLayout rl = (RelativeLayout) convertView.findViewById(R.id.rl);
		
		tv_left.setText(childs.get(groupPosition).get("str_left"));
		tv_right.setText(childs.get(groupPosition).get("str_right"));
		tv_content.setText(childs.get(groupPosition).get("str_content"));
		
		// The listener is replaced on every bind, so a recycled row acts for the group it now
		// shows. Group 0 opens VedioListActivity, 2 opens SignActivity, 4 opens
		// YaoQingMaNewActivity and 5 opens PingJiaActivity; group 1 and any other position do
		// nothing.
		rl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switch (groupPosition) {
				case 0:
					Intent intent = new Intent(context, VedioListActivity.class);
					context.startActivity(intent);
					break;
				case 1:
					
					break;
				case 2:
					Intent intent1 = new Intent(context, SignActivity.class);
					context.startActivity(intent1);
					break;
				case 3:
					
					((NewTaskActivity) context).Share();
					break;

				case 4:
					Intent intent3 = new Intent(context, YaoQingMaNewActivity.class);
					context.startActivity(intent3);
					break;

				case 5:
					Intent intent4 = new Intent(context, PingJiaActivity.class);
					context.startActivity(intent4);
					break;
				default:
					break;
				}
			}
		});
		
		
		return convertView;
	}

	/**
	 * Every group has exactly one child, which is why getChild and getChildView index childs by
	 * group position.
	 */
	public int getChildrenCount(int groupPosition) {
		return 1;
	}

	public Object getGroup(int groupPosition) {
		return this.groups.get(groupPosition);
	}

	public int getGroupCount() {
		return this.groups.size();
	}

	/**
	 * Ids equal positions, and hasStableIds declares them stable.
	 */
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = View.inflate(this.context, R.layout.item_group, null);
		TextView tittle = (TextView) convertView.findViewById(R.id.txt_tittle);
		TextView name = (TextView) convertView.findViewById(R.id.txt_name);
		View view_line=convertView.findViewById(R.id.view_line);
		View line=convertView.findViewById(R.id.line);
		// Group views are recycled, so every branch sets the visibility of the title and both
		// lines; otherwise a heading shown for group 0 or 2 would reappear on another row.
		if (groupPosition == 0) {
			tittle.setVisibility(View.VISIBLE);
			
			tittle.setText("新手任务");
			Drawable drawable1= context.getResources().getDrawable(R.drawable.task1);
			// setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are
			// set to its minimum size first.
			drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
			tittle.setCompoundDrawables(drawable1, null, null, null);//只放左边
			view_line.setVisibility(View.GONE);
			line.setVisibility(View.VISIBLE);
		}else if (groupPosition == 2) {
			tittle.setVisibility(View.VISIBLE);
			tittle.setText("每日任务");
			Drawable drawable2= context.getResources().getDrawable(R.drawable.task2);
			drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
			tittle.setCompoundDrawables(drawable2, null, null, null);//只放左边
			
			// Group 2 opens the second section, so it also shows view_line as a separator above
			// it; group 0 is the top and hides it.
			view_line.setVisibility(View.VISIBLE);
			line.setVisibility(View.VISIBLE);
		}else {
			tittle.setVisibility(View.GONE);
			view_line.setVisibility(View.GONE);
			line.setVisibility(View.GONE);
		}
		name.setText(this.groups.get(groupPosition).get("name"));
		return convertView;
	}

	public boolean hasStableIds() {
		return true;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
