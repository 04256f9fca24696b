/*
 * Binds coupon records to rows showing title, content, validity text, a new badge, a background
 * chosen by type and a used or expired stamp. Each row has a right-hand panel whose width comes
 * from the constructor. Clicks on that panel go to an optional onRightItemClickListener along with
 * the row position. A ModifyCountInterface can be stored and read back through the getter and
 * setter; nothing in this adapter calls it.
 */
package com.valsazo.qibangyilian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.model.YouHuiQuan;

import java.util.List;

public class YouHuiQuanAdapter extends BaseAdapter {
    private List<YouHuiQuan> mData;
    private Context context;
    /**
     * Width in pixels given to each row's right panel through LinearLayout params, which suits a
     * panel whose parent is a LinearLayout.
     */
    private int mRightWidth = 0;
    public interface onRightItemClickListener {
        void onRightItemClick(View v, int position);
    }
    /**
     * Stays null until setOnRightItemClickListener is called; panel clicks are ignored while it is
     * null.
     */
    private onRightItemClickListener mListener = null;

    public YouHuiQuanAdapter(List<YouHuiQuan> data, Context context, int rightWidth) {
    	this.mData = data;
    	this.context = context;
    	mRightWidth = rightWidth;
    }

    public ModifyCountInterface getModifyCountInterface() {
        return modifyCountInterface;
    }

    public void setModifyCountInterface(
            ModifyCountInterface modifyCountInterface) {
        this.modifyCountInterface = modifyCountInterface;
    }

    public interface ModifyCountInterface {
        public void updateAdress(int position, String c);
        public void updateDefault(int position,String c);
    }
    private ModifyCountInterface modifyCountInterface;


    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int i) {
        return mData.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
			holder = new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.item_youhuiquan, null);
			holder.address_item_right = (RelativeLayout) convertView.findViewById(R.id.address_item_right);
			holder.txt_tittle=(TextView) convertView.findViewById(R.id.txt_tittle);
			holder.txt_content=(TextView) convertView.findViewById(R.id.txt_content);
			holder.txt_time=(TextView) convertView.findViewById(R.id.txt_time);
			holder.img_state = (ImageView)convertView.findViewById(R.id.img_state);
			holder.rl_bg = (RelativeLayout)convertView.findViewById(R.id.rl_bg);
			holder.img_new = (ImageView)convertView.findViewById(R.id.img_new);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
        // Applied on every bind, for recycled and new rows alike; a width of 0 leaves the panel
        // with no width.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(mRightWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        holder.address_item_right.setLayoutParams(lp);

		// A new listener is set per bind so that a recycled row reports its current position.
		holder.address_item_right.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onRightItemClick(v, position);
				}
			}
		});
        YouHuiQuan quan= mData.get(position);
        holder.txt_tittle.setText(quan.getTittle());
        holder.txt_content.setText(quan.getContent());
        // Takes the part before the first space and splits it on hyphens. A use time of the form
        // Y-M-D hh:mm gives ss = [Y, M, D], shown as 自Y年M月D日起使用 followed by the validity days. A
        // date with fewer than three parts throws here.
        String[]ss=quan.getUseTime().split(" ")[0].split("-");
        holder.txt_time.setText("自"+ss[0]+"年"+ss[1]+"月"+ss[2]+"日起使用，有效期"+quan.getValidityDay()+"天");
        // IsNew equal to "0" shows the new badge; any other value hides it.
        if(quan.getIsNew().equals("0")){
        	holder.img_new.setVisibility(View.VISIBLE);
        }else{
        	holder.img_new.setVisibility(View.GONE);
        }
        //类型判断
        if(quan.getType().equals("0")){
        	//红色
        	holder.rl_bg.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.youhuiquanred));
        }else if(quan.getType().equals("1")){
        	//橘色
        	holder.rl_bg.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.youhuiquan_orage));
        }
        
        // The status text must match exactly. The used and expired statuses each show their own
        // stamp image, and any other status hides the stamp so a recycled row does not keep an old
        // one.
        if(quan.getUseStatus().equals("已使用")){
        	holder.img_state.setVisibility(View.VISIBLE);      
        	holder.img_state.setImageResource(R.drawable.use);
        }else if(quan.getUseStatus().equals("已过期")){
        	holder.img_state.setVisibility(View.VISIBLE);
        	holder.img_state.setImageResource(R.drawable.guoqi);
        }else{
        	holder.img_state.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Filled once when the row is inflated and reused afterwards through the view tag.
     */
    class ViewHolder {
        public TextView txt_tittle,txt_content,txt_time;
        private RelativeLayout address_item_right;
        private ImageView img_state;
        private RelativeLayout rl_bg;
        private ImageView img_new;
    }
    public void setOnRightItemClickListener(onRightItemClickListener listener) {
        mListener = listener;
    }
}
