/*
 * Lists crowdfunding entries, each row showing its "time" joined with "CrowdFundingNum" and its
 * "adress", with a button that opens PayCourseActivity. The pay screen gets the course id, teacher
 * id and amount from static fields on CourseActivity, so those must be set before a button is
 * tapped; the row itself supplies only its "id" and its position.
 */
package com.valsazo.qibangyilian.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.ui.CourseActivity;
import com.valsazo.qibangyilian.ui.PayCourseActivity;

import java.util.List;
import java.util.Map;

public class CourseCrowdFundingAdapter extends BaseAdapter {

	private Context context;
	private List<Map<String, String>> list;

	public CourseCrowdFundingAdapter(Context context,
			List<Map<String, String>> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.coursecrowdfundingi_tem,
					null);
			viewHolder.txt_time = (TextView) convertView
					.findViewById(R.id.txt_time);
			viewHolder.txt_adress = (TextView) convertView
					.findViewById(R.id.txt_area);
			viewHolder.btn = (Button) convertView.findViewById(R.id.btn);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();

		}

		// Two spaces separate the fields; time "10:00" and count "8" display as "10:00  8".
		viewHolder.txt_time.setText(list.get(position).get("time") + "  "
				+ list.get(position).get("CrowdFundingNum"));
		viewHolder.txt_adress.setText(list.get(position).get("adress"));

		// The listener is replaced on every bind, so a recycled button acts on the current
		// position, which the final parameter lets the anonymous class capture.
		viewHolder.btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context, PayCourseActivity.class);
				intent.putExtra("courseId", CourseActivity.courseId);
				intent.putExtra("TeacherId", CourseActivity.TeacherId);
				intent.putExtra("totalPay", CourseActivity.CourseMoney);

				// Only the first row is flagged IsPersonCrowd "0"; every later row sends "1".
				if (position == 0) {
					intent.putExtra("IsPersonCrowd", "0");
				} else {
					intent.putExtra("IsPersonCrowd", "1");
				}
				intent.putExtra("PersonCrowdId", list.get(position).get("id"));
				// PayCourseActivity reads the category; joining a crowdfunding is paid as an offline course ("0").
				intent.putExtra("CourseCategory", "0");

				context.startActivity(intent);
			}
		});

		return convertView;
	}

	class ViewHolder {
		TextView txt_time;
		TextView txt_adress;
		Button btn;

	}

}
