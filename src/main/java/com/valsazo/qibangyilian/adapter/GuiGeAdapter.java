/*
 * Binds a list of spec models to two row layouts. Selector rows, whose type is "1", each hold a
 * grid of option buttons from GuiGeGridviewAdapter. Input rows have stock, price and market price
 * fields. The bottom bar of the last selector row opens a batch edit dialog, which puts accepted
 * values into static fields on GuiGe1Activity and posts a "批量操作" event on EventBus. Input rows
 * write each edit back into their model through text watchers that are replaced on every bind, and
 * touch listeners record the row and field last touched so the next bind can give that field focus
 * again.
 */
package com.valsazo.qibangyilian.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.model.GuiGeModel;
import com.valsazo.qibangyilian.tool.MessageEvent;
import com.valsazo.qibangyilian.tool.ToastUtils;
import com.valsazo.qibangyilian.ui.GuiGe1Activity;
import com.valsazo.qibangyilian.view.MyGridView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 规格Adapter
 */
public class GuiGeAdapter extends BaseAdapter {
    private Context mContext;
    private List<GuiGeModel> mList;
    /**
     * Position of the input row whose field was last touched on finger up, or -1 when no field is
     * waiting to get focus back.
     */
    private int index = -1;
    /**
     * Field of the input row last touched, as a view id. getView gives that field focus again.
     */
    private int focusId;
    /**
     * Set by updateBatch from the whole list: true when any row is an input row.
     */
    private boolean IsBatch=false;//是否是批量操作是有无规格型号选择的
    /**
     * 两种Type
     */
    private final int TYPE_ONE = 0;
    /**
     * View types must lie between 0 and getViewTypeCount() - 1, so these two values match the
     * count of 2 returned below.
     */
    private final int TYPE_TWO = 1;
    public GuiGeAdapter(Context mContext, List<GuiGeModel> mList) {
        this.mContext = mContext;
        // The list is held by reference, so getCount and each bind read it as it stands at that
        // moment.
        this.mList = mList;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    /**
     * Type "1" is a selector row and any other value is an input row. getType() must not return null.
     */
    @Override
    public int getItemViewType(int position) {
        if (mList.get(position).getType().equals("1")){
            return TYPE_ONE;
        }
        else
        {
            return TYPE_TWO;
        }
    }

    /**
     * Sets IsBatch from the whole list.
     */
    private void updateBatch() {
        IsBatch = false;
        for (GuiGeModel m : mList) {
            if (!m.getType().equals("1")) {
                IsBatch = true;
                break;
            }
        }
    }

    /**
     *
     * @return ViewType数量
     */
    @Override
    public int getViewTypeCount() {
        // ListView recycles views separately for each view type, so a convertView passed to
        // getView was inflated for the same type and its tag casts to the matching holder.
        return 2;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // The text watchers update the model read here from GuiGe1Activity.mList, while type,
        // names and grid options are read from this adapter's mList at the same position.
        GuiGeModel bean = GuiGe1Activity.mList.get(position);
        // Recomputed on every bind, so the dialog check below uses the list as it stood when this
        // row was last bound.
        updateBatch();
        int type = getItemViewType(position);
        ViewHolder holder = null;
        ViewHolder2 holder2 = null;
        // A view is inflated only when there is none to recycle, and its holder is stored as the
        // tag so later binds skip the findViewById calls.
        if (view == null) {
            if (type == TYPE_ONE) {
                holder = new ViewHolder();
                view = View.inflate(mContext, R.layout.guige_item1, null);
                holder.guige_name = view.findViewById(R.id.guige_name);
                holder.txt_opreate = view.findViewById(R.id.txt_opreate);
                holder.girdview = view.findViewById(R.id.girdview);
                holder.ll_bottom=view.findViewById(R.id.ll_bottom);
                view.setTag(holder);
            } else if (type == TYPE_TWO) {
                holder2 = new ViewHolder2();
                view = View.inflate(mContext, R.layout.guige_item2, null);
                holder2.select_guige_name = view.findViewById(R.id.select_guige_name);
                holder2.et_stock = view.findViewById(R.id.et_stock);
                holder2.et_price = view.findViewById(R.id.et_price);
                holder2.shichang_price = view.findViewById(R.id.shichang_price);
                view.setTag(holder2);
            }
        } else {
            if (type == TYPE_ONE) {
                holder = (ViewHolder) view.getTag();
            } else if (type == TYPE_TWO) {
                holder2 = (ViewHolder2) view.getTag();
            }
        }

        if (type == TYPE_ONE) {
            // A new grid adapter is built on each bind and given the row position, which it uses
            // to look up and toggle this group's options in GuiGe1Activity.mList.
            GuiGeGridviewAdapter adapter = new GuiGeGridviewAdapter(mContext, mList.get(position).getList(), position);
            holder.girdview.setAdapter(adapter);
            holder.guige_name.setText(mList.get(position).getGuiGeName());
            //判断如果是最后一个选择栏
            int pos=0;
            // pos ends as the number of selector rows, and the bar shows on the row at index pos -
            // 1. Example: types 1, 1, 2 give pos 2, so only position 1 shows the bar.
            for (int i = 0; i <mList.size() ; i++) {
                if (mList.get(i).getType().equals("1"))
                    pos++;
            }
            if (position==pos-1)
                holder.ll_bottom.setVisibility(View.VISIBLE);
            else
                holder.ll_bottom.setVisibility(View.GONE);
            // The listener is set again on each bind, and it reads IsBatch when it is clicked, not
            // when it is set.
            holder.txt_opreate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The batch dialog opens only if the list holds an input row.
                    if (!IsBatch)
                    {
                        ToastUtils.showToast(mContext,"请先选择规格型号！");
                        return;
                    }
                    final View DialogView = View.inflate(mContext, R.layout.update_guige_view, null);
                    new android.app.AlertDialog.Builder(mContext)
                            .setMessage("批量编辑")
                            .setCancelable(false)
                            .setView(DialogView)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // The shared batch values are emptied before any check, so
                                    // they stay empty after a rejected entry.
                                    GuiGe1Activity.buluo = "";
                                    GuiGe1Activity.menshi = "";
                                    GuiGe1Activity.kucun = "";
                                    final EditText et_buluo = DialogView.findViewById(R.id.et_buluo);
                                    final EditText et_menshi = DialogView.findViewById(R.id.et_menshi);
                                    final EditText et_kucun = DialogView.findViewById(R.id.et_kucun);
                                    // Both price fields must hold a number; an empty or
                                    // non-numeric entry is rejected with a toast. Stock
                                    // is not parsed. f1 is the retail price and f2 the tribe
                                    // price. Equal prices pass the check.
                                    float f1;
                                    float f2;
                                    try {
                                        f1 = Float.parseFloat(et_menshi.getText().toString().trim());//门市价
                                        f2 = Float.parseFloat(et_buluo.getText().toString().trim());//部落价
                                    } catch (NumberFormatException e) {
                                        ToastUtils.showToast(mContext, "请输入正确的价格!");
                                        dialog.cancel();
                                        return;
                                    }
                                    // Example: a 门市 price of 10 and a 部落 price of 12 give f1 < f2,
                                    // so only the toast shows and no event is posted.
                                    if (f1 < f2) {
                                        ToastUtils.showToast(mContext, "部落价不能高于市场价!");
                                    } else {
                                        // The untrimmed text is stored, not the parsed floats, and
                                        // stock is kept as typed, including when it is empty.
                                        GuiGe1Activity.buluo = et_buluo.getText().toString();
                                        GuiGe1Activity.menshi = et_menshi.getText().toString();
                                        GuiGe1Activity.kucun = et_kucun.getText().toString();
                                        // The event holds only its label, and the three values
                                        // travel in the static fields set just above.
                                        EventBus.getDefault().post(new MessageEvent("批量操作"));
                                    }
                                    // Both the rejected path and the accepted path reach this
                                    // line, so the dialog closes either way.
                                    dialog.cancel();
                                }
                            })
                            .setNegativeButton("取消",new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            }).show();
                }
            });
        } else if (type == TYPE_TWO) {
            holder2.select_guige_name.setText(mList.get(position).getSelectGuiGeName());

            // The holder is copied into a final local so the touch listeners below can reach it.
            final ViewHolder2 finalHolder = holder2;
            // On finger up this records the row and field for the focus restore below, and
            // returning false lets the EditText still handle the touch itself.
            holder2.et_stock.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int action = event.getAction();
                    if (action == MotionEvent.ACTION_UP) {
                        index = position;
                        focusId = v.getId();
                        finalHolder.et_stock.requestFocus();
                    }
                    return false;
                }
            });
            holder2.et_price.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int action = event.getAction();
                    if (action == MotionEvent.ACTION_UP) {
                        index = position;
                        focusId = v.getId();
                        finalHolder.et_price.requestFocus();
                    }
                    return false;
                }
            });
            holder2.shichang_price.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int action = event.getAction();
                    if(action == MotionEvent.ACTION_UP){
                        // Of the three fields, only this one is made focusable in touch mode
                        // before it asks for focus.
                        finalHolder.shichang_price.setFocusableInTouchMode(true);
                        index = position;
                        focusId = v.getId();
                        finalHolder.shichang_price.requestFocus();
                    }
                    return false;
                }
            });

            // A recycled EditText may still hold focus from the row it showed before. Focus is
            // cleared, then given back only to the row stored in index, on the field last touched,
            // and index returns to -1 so later rebinds do not take focus.
            holder2.et_stock.clearFocus();
            holder2.et_price.clearFocus();
            holder2.shichang_price.clearFocus();
            if (index != -1 && index == position) {
                // 如果当前的行就是最后一次操作的行，就让他获取焦点
                if (focusId == R.id.et_stock)
                    holder2.et_stock.requestFocus();
                else if (focusId == R.id.et_price)
                    holder2.et_price.requestFocus();
                else
                    holder2.shichang_price.requestFocus();
                index = -1;
            }

            // The watchers from this view's last bind are removed first, because otherwise setText
            // below would fire them and write this row's text into the model the view showed
            // before.
            if (holder2.et_stock.getTag() instanceof TextWatcher) {
                holder2.et_stock.removeTextChangedListener((TextWatcher) holder2.et_stock.getTag());
            }
            if (holder2.et_price.getTag() instanceof TextWatcher) {
                holder2.et_price.removeTextChangedListener((TextWatcher) holder2.et_price.getTag());
            }
            if (holder2.shichang_price.getTag() instanceof TextWatcher) {
                holder2.shichang_price.removeTextChangedListener((TextWatcher) holder2.shichang_price.getTag());
            }

            // These calls run with no watcher attached, so filling the fields does not write back
            // to the model, and a null or empty value shows as an empty field.
            holder2.et_stock.setText(TextUtils.isEmpty(bean.getStock()) ? "" : bean.getStock());
            holder2.et_price.setText(TextUtils.isEmpty(bean.getPrice()) ? "" : bean.getPrice());
            holder2.shichang_price.setText(TextUtils.isEmpty(bean.getShichangPrice()) ? "" : bean.getShichangPrice());

            TextWatcher StockTextListener = new SimpeTextWather() {
                @Override
                public void afterTextChanged(Editable s) {
                    // Clearing the field stores null in the model, not an empty string.
                    if (TextUtils.isEmpty(s)) {
                        bean.setStock(null);
                    } else {
                        bean.setStock(String.valueOf(s));
                    }
                }
            };
            TextWatcher PriceTextListener = new SimpeTextWather() {
                @Override
                public void afterTextChanged(Editable s) {
                    if (TextUtils.isEmpty(s)) {
                        bean.setPrice(null);
                    } else {
                        bean.setPrice(String.valueOf(s));
                    }
                }
            };
            TextWatcher ShichangPriceTextListener = new SimpeTextWather() {
                @Override
                public void afterTextChanged(Editable s) {
                    if (TextUtils.isEmpty(s)) {
                        bean.setShichangPrice(null);
                    } else {
                        bean.setShichangPrice(String.valueOf(s));
                    }
                }
            };
            // Each watcher is kept in its field's tag so the next bind of this view can find it
            // and remove it.
            holder2.et_stock.addTextChangedListener(StockTextListener);
            holder2.et_stock.setTag(StockTextListener);
            holder2.et_price.addTextChangedListener(PriceTextListener);
            holder2.et_price.setTag(PriceTextListener);
            holder2.shichang_price.addTextChangedListener(ShichangPriceTextListener);
            holder2.shichang_price.setTag(ShichangPriceTextListener);
            // Puts the cursor after the market price text, or at 0 when that text is empty, and
            // leaves the other two fields as setText left them.
            holder2.shichang_price.setSelection(TextUtils.isEmpty(bean.getShichangPrice()) ? "".length() : bean.getShichangPrice().length());
        }
        return view;
    }

    /**
     * Holds the views of a selector row and is kept as the tag of its inflated view.
     */
    static class ViewHolder {
        TextView guige_name, txt_opreate;
        MyGridView girdview;
        LinearLayout ll_bottom;
    }

    /**
     * Holds the views of an input row, and each EditText's own tag holds its current TextWatcher.
     */
    static class ViewHolder2 {
        TextView select_guige_name;
        EditText et_stock;
        EditText et_price;
        EditText shichang_price;
    }

    /**
     * Gives empty bodies for two of the TextWatcher callbacks, so each watcher above only has to
     * supply afterTextChanged.
     */
    public abstract static class SimpeTextWather implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
    }
}
