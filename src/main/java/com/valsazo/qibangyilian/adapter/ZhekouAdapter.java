/*
 * Lists discount areas as two image buttons per row. Each area is a map with IsVip, AreaId,
 * AreaName and UID strings. The VIP image is picked by IsVip and the area image by AreaId. Tapping
 * the area image opens FenLeiDetailActivity marked as a discount area, and tapping the VIP image
 * opens MyhZhuanQuCarInfoActivity with the same area fields. A static helper scales a bitmap to a
 * given size.
 */
package com.valsazo.qibangyilian.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.ui.FenLeiDetailActivity;
import com.valsazo.qibangyilian.ui.MyhZhuanQuCarInfoActivity;
import com.valsazo.qibangyilian.view.RatioImageView;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

public class ZhekouAdapter extends BaseAdapter{

	private Context context;
	private List<Map<String,String>> data;
	DecimalFormat df = new DecimalFormat("0.0");
	
	public ZhekouAdapter(Context context, List<Map<String, String>> list) {
		this.context = context;
		this.data = list;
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
		ViewHolder viewholder;
		if (convertView == null) {
			viewholder = new ViewHolder();
				convertView = View.inflate(context, R.layout.adapter_zhekou, null);
				viewholder.iv_zhe_kou_house_info = (RatioImageView) convertView.findViewById(R.id.iv_zhe_kou_house_info);
				viewholder.iv_zhe_kou_house = (RatioImageView) convertView.findViewById(R.id.iv_zhe_kou_house);
				viewholder.ll_zhe_kou_house = (LinearLayout) convertView.findViewById(R.id.ll_zhe_kou_house);
				convertView.setTag(viewholder);
        } else {
                viewholder = (ViewHolder) convertView.getTag();
        }
		
		// IsVip "0" shows vip_two and "1" shows vip_one; other values set no image. The key must
		// be present, since equals is called on its value.
		if (data.get(position).get("IsVip").equals("0")) {
			viewholder.iv_zhe_kou_house_info.setImageResource(R.drawable.vip_two);
		} else if (data.get(position).get("IsVip").equals("1")) {
			viewholder.iv_zhe_kou_house_info.setImageResource(R.drawable.vip_one);
		}
		// AreaId "1" maps to the house drawable, "2" to car, "3" to zhekou and "4" to canyin;
		// other ids set no image.
		if (data.get(position).get("AreaId").equals("2")) {
			viewholder.iv_zhe_kou_house.setImageResource(R.drawable.car);
		} else if (data.get(position).get("AreaId").equals("1")) {
			viewholder.iv_zhe_kou_house.setImageResource(R.drawable.house);
		} else if (data.get(position).get("AreaId").equals("3")) {
			viewholder.iv_zhe_kou_house.setImageResource(R.drawable.zhekou);
		} else if (data.get(position).get("AreaId").equals("4")) {
			viewholder.iv_zhe_kou_house.setImageResource(R.drawable.canyin);
		}
		// The area name goes into both the AreaName and title extras, and IsArea and
		// IsDiscountArea are fixed to "1".
		viewholder.iv_zhe_kou_house.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,FenLeiDetailActivity.class);
				intent.putExtra("AreaName", data.get(position).get("AreaName"));
				intent.putExtra("title", data.get(position).get("AreaName"));
				intent.putExtra("AreaId", data.get(position).get("AreaId"));
				intent.putExtra("IsVip", data.get(position).get("IsVip"));
				intent.putExtra("UID", data.get(position).get("UID"));
				intent.putExtra("IsArea", "1");
				intent.putExtra("IsDiscountArea", "1");
				context.startActivity(intent);
			}
		});
		// Passes the same area, VIP and UID fields but no title and no area flags.
		viewholder.iv_zhe_kou_house_info.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,MyhZhuanQuCarInfoActivity.class);
				intent.putExtra("AreaId", data.get(position).get("AreaId"));
				intent.putExtra("AreaName", data.get(position).get("AreaName"));
				intent.putExtra("IsVip", data.get(position).get("IsVip"));
				intent.putExtra("UID", data.get(position).get("UID"));
				context.startActivity(intent);
			}
		});
		return convertView;
	}
	
	class ViewHolder {
		RatioImageView iv_zhe_kou_house,iv_zhe_kou_house_info;
		LinearLayout ll_zhe_kou_house;
	}
	
	/**
	 * Scales width and height by separate factors, so the aspect ratio is not kept. For example, a
	 * 200x100 bitmap with a 100x100 target gives factors 0.5 and 1.0. The result is a new bitmap
	 * with filtering on, built from the whole source area.
	 */
	public static Bitmap zoomImg(Bitmap bm, int newWidth , int newHeight){
		// 获得图片的宽高
		int width = bm.getWidth();
		int height = bm.getHeight();
		// 计算缩放比例
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		// 取得想要缩放的matrix参数
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		// 得到新的图片
		Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
		return newbm;
	}
}
