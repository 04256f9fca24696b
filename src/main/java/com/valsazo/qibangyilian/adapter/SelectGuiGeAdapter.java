/*
 * Lists GuiGe specs, each with a quantity field and plus/minus buttons, and keeps each item's
 * quantity in its num string. The buttons write a new value into the EditText, which fires the
 * row's TextWatcher. The watcher reports the value through OperateInterface, stores it on the item
 * and calls notifyDataSetChanged, so every row rebinds. mTouchItemPosition records the row the
 * user last touched, so focus returns to that field after those rebinds.
 */
package com.valsazo.qibangyilian.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.model.GuiGe;
import com.valsazo.qibangyilian.tool.NumTypeExchange;

import java.util.List;

/**
 * 显示规格列表数据的适配器类。
 */
public class SelectGuiGeAdapter extends BaseAdapter {

    private OperateInterface mOperateInterface;

    private Context context; // 运行上下文
    private List<GuiGe> data;
    /**
     * Scratch value shared by all rows; each click reloads it from the item's num before changing
     * it, so no count carries over from another row.
     */
    private int buy_num = 0;//计算输入框的值
    /**
     * -1 means no field has been touched yet. The touch listener sets it, and each bind reads it
     * to decide which row gets focus.
     */
    private int mTouchItemPosition = -1;

    public SelectGuiGeAdapter(Context context, List<GuiGe> data) {
        this.context = context;
        this.data = data;
    }

    public SelectGuiGeAdapter.OperateInterface getOperateInterface() {
        return mOperateInterface;
    }

    public void setOperateInterface(SelectGuiGeAdapter.OperateInterface mOperateInterface) {
        this.mOperateInterface = mOperateInterface;
    }

    public interface OperateInterface {
        void operate(int position, String num);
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
        final GuiGe guiGe = data.get(position);
        final ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.select_guige_item, null);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tv_stock = (TextView) convertView.findViewById(R.id.tv_stock);
            viewHolder.bt_add = (Button) convertView.findViewById(R.id.bt_add);
            viewHolder.bt_cut = (Button) convertView.findViewById(R.id.bt_cut);
            viewHolder.et_num = (EditText) convertView.findViewById(R.id.et_num);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.et_num.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the touch to the EditText, so it still takes focus and
                // places the cursor.
                mTouchItemPosition = position;
                return false;
            }
        });
        viewHolder.tv_name.setText(data.get(position).getGuiGeName());
        viewHolder.tv_stock.setText(" 库存:" + data.get(position).getStock());
        // A stock of 0 disables the minus button at bind time. The button handlers re-enable the
        // opposite button, and the next rebind applies this stock check again.
        int kucun = NumTypeExchange.StringToInt(data.get(position).getStock());
        viewHolder.bt_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: num "2" gives 3, so the field shows "3", the watcher reports
                // operate(position, "3"), and the item's num becomes "3".
                buy_num = NumTypeExchange.StringToInt(data.get(position).getNum());
                viewHolder.bt_cut.setEnabled(true);
                buy_num++;
                viewHolder.et_num.setText("" + buy_num);
                data.get(position).setNum(buy_num + "");
            }
        });
        if (kucun == 0) {
            viewHolder.bt_cut.setEnabled(false);
        } else {
            viewHolder.bt_cut.setEnabled(true);
        }
        viewHolder.bt_cut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buy_num = NumTypeExchange.StringToInt(data.get(position).getNum());
                viewHolder.bt_add.setEnabled(true);

                buy_num--;
                viewHolder.et_num.setText("" + buy_num);
                data.get(position).setNum(buy_num + "");
            }
        });
        // The previous watcher is kept in the field's tag and removed first; without that, a
        // recycled field would keep watchers for earlier positions and a single edit would write
        // to several items.
        if (viewHolder.et_num.getTag() instanceof TextWatcher) {
            viewHolder.et_num.removeTextChangedListener((TextWatcher) viewHolder.et_num.getTag());
        }
        TextWatcher textWatcher = new SimpeTextWather() {
            @Override
            public void afterTextChanged(Editable s) {
                // The OperateInterface must be set before any text change reaches this watcher,
                // because it is called without a null check.
                mOperateInterface.operate(position, s.toString());
                data.get(position).setNum(s.toString());
                notifyDataSetChanged();
            }
        };

        viewHolder.et_num.addTextChangedListener(textWatcher);
        viewHolder.et_num.setTag(textWatcher);
        // Only the last touched row regains focus, with the cursor at the end of its text; every
        // other row clears focus so a rebind does not move it.
        if (mTouchItemPosition == position) {
            viewHolder.et_num.requestFocus();
            viewHolder.et_num.setSelection(viewHolder.et_num.getText().length());
        } else {
            viewHolder.et_num.clearFocus();
        }
        return convertView;
    }

    /**
     * Empty before- and on-change methods, so a watcher only has to implement afterTextChanged.
     */
    public static abstract class SimpeTextWather implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }

    static class ViewHolder {
        TextView tv_name;
        TextView tv_stock;
        Button bt_add;
        Button bt_cut;
        EditText et_num;
    }
}
