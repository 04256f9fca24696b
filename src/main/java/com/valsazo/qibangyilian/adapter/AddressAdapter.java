/*
 * Lists Address entries in one of two layouts. When isDuiHuan is "1", each row is an
 * exchange-point entry with a time line and an edit link; otherwise it is a delivery address with
 * a default-selection radio button. Each row also has a right-hand area of fixed width whose
 * clicks go to onRightItemClickListener. Setting the default and editing are passed to
 * ModifyCountInterface with the row's position and Address id. The host must supply that interface
 * through setModifyCountInterface before any row is tapped, because it is called without a null
 * check.
 */
package com.valsazo.qibangyilian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.model.Address;

import java.util.ArrayList;
import java.util.List;

public class AddressAdapter extends BaseAdapter {

    private Context context;
    private List<Address> list;
    private  String isDuiHuan;
    //右侧按钮宽度
    private int mRightWidth = 0;

    //删除按钮点击监听
    private onRightItemClickListener mListener = null;
    private ModifyCountInterface modifyCountInterface;

    public ModifyCountInterface getModifyCountInterface() {
        return modifyCountInterface;
    }

    public void setModifyCountInterface(ModifyCountInterface modifyCountInterface) {
        this.modifyCountInterface = modifyCountInterface;
    }

    /**
     * 地址列表
     *
     * @param context  上下文对象
     * @param list     地址列表数据
     * @param rightWidth  右边按钮宽度
     * @param word     未使用
     * @param isDuiHuan  "1"时为兑换中心列表
     */
    public AddressAdapter(Context context, List<Address> list, int rightWidth,String word, String isDuiHuan) {
        this.context = context;
        // A null list becomes an empty one, so getCount returns 0. In that case rightWidth is not
        // stored.
        if (list == null) {
            this.list = new ArrayList<Address>();
        } else {
            this.list = list;
            mRightWidth = rightWidth;
        }
        this.isDuiHuan=isDuiHuan;//兑换中心列表

    }

    @Override
    public int getCount() {
        return list.size();
    }

    /**
     * getItem returns null and getItemId returns 0 for every row, so callers get nothing useful
     * from either.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // The view is inflated without a parent, so layout parameters declared on the XML root
            // are not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.address_item, null);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_personal_name);
            holder.tv_telephone_number = (TextView) convertView.findViewById(R.id.tv_personal_telephone_number);
            holder.tv_address = (TextView) convertView.findViewById(R.id.tv_personal_address);
            holder.address_item_right_txt = (TextView) convertView.findViewById(R.id.address_item_right_txt);
            holder.address_item_right = (RelativeLayout) convertView.findViewById(R.id.address_item_right);
            holder.ll_on = (LinearLayout) convertView.findViewById(R.id.ll_on);
            holder.selectBtn = convertView.findViewById(R.id.radio);
            holder.ll_duihuan_time=convertView.findViewById(R.id.ll_duihuan_time);
            holder.tv_time=convertView.findViewById(R.id.tv_time);
            holder.update_duihuan=convertView.findViewById(R.id.update_duihuan);
            holder.tv_name_pre=convertView.findViewById(R.id.tv_name);
            holder.tv_phone=convertView.findViewById(R.id.tv_phone);
            holder.tv_adress=convertView.findViewById(R.id.tv_adress);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        //右侧按钮宽度
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
                mRightWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        // This is set on every bind, for new and recycled views alike, so each row's right-hand
        // area always gets mRightWidth.
        holder.address_item_right.setLayoutParams(lp1);

        //设置删除按钮监听
        holder.address_item_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onRightItemClick(v, position);
                }
            }
        });

        final Address ma = list.get(position);
        // Every "#" in the stored address becomes a space, and the memo is added after one more
        // space. For example, address "A#B" with memo "C" displays "A B C".
        final String deleteAddress=ma.getAddress().replaceAll("#"," ");
        // isDuiHuan must not be null, because equals is called on it. Any value other than "1"
        // gives the ordinary address layout.
        if(isDuiHuan.equals("1")){
            holder.tv_name_pre.setVisibility(View.GONE);
            holder.tv_name.setVisibility(View.GONE);
            holder.ll_duihuan_time.setVisibility(View.VISIBLE);
            holder.tv_time.setText(ma.getTime());
            holder.tv_phone.setText("兑换电话");
            holder.tv_adress.setText("兑换地址");
            holder.selectBtn.setVisibility(View.GONE);
            holder.update_duihuan.setVisibility(View.VISIBLE);
        }else{
            holder.tv_name_pre.setVisibility(View.VISIBLE);
            holder.tv_name.setVisibility(View.VISIBLE);
            holder.ll_duihuan_time.setVisibility(View.GONE);
            holder.tv_name.setText(ma.getName());
            holder.tv_phone.setText("电话号码");
            holder.tv_adress.setText("地址");
            holder.selectBtn.setVisibility(View.VISIBLE);
            holder.update_duihuan.setVisibility(View.GONE);
            // Both branches set the radio state so a recycled view does not keep another row's
            // check. Only an IsDefault of exactly "1" counts as checked.
            if (list.get(position).getIsDefault().equals("1")) {
                holder.selectBtn.setChecked(true);
            } else {
                holder.selectBtn.setChecked(false);
            }
        }
        holder.tv_telephone_number.setText(ma.getPhoneNum());
        holder.tv_address.setText(deleteAddress + " " + ma.getMemo());

        holder.update_duihuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The edit link, visible only in exchange mode, requests an edit of this row's
                // Address.
                modifyCountInterface.updateAdress(position, list.get(position).getId());
            }
        });

//设为默认
        holder.selectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                modifyCountInterface.updateDefault(position, list.get(position).getId());
            }
        });
        // A tap on the row body calls updateDefault in exchange mode and updateAdress in ordinary
        // mode.
        holder.ll_on.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isDuiHuan.equals("1")){
                    modifyCountInterface.updateDefault(position, list.get(position).getId());
                }else{
                    modifyCountInterface.updateAdress(position, list.get(position).getId());
                }
            }
        });
        return convertView;
    }

    //设置监听方法
    public void setOnRightItemClickListener(onRightItemClickListener listener) {
        mListener = listener;
    }

    /**
     * Caches the child views so findViewById runs only when a row is first inflated.
     */
    class ViewHolder {
        TextView tv_name,tv_name_pre;
        TextView tv_telephone_number;
        TextView tv_address;
        public RelativeLayout address_item_right;
        TextView  address_item_right_txt,tv_phone,tv_adress;
        LinearLayout ll_on,ll_duihuan_time;
        RadioButton selectBtn;
        TextView tv_time,update_duihuan;

    }
    /*
 * 删除按钮的监听接口
 */
    public interface onRightItemClickListener {
        void onRightItemClick(View v, int position);
    }
    /*设置默认与修改地址*/
    public interface ModifyCountInterface {
       public void updateDefault(int position, String id);
        public void updateAdress(int position, String id);
    }
}
