/*
 * Bottom sheet dialog built from the action_sheet layout. addItems appends one centred TextView
 * per title to the items panel. Tapping an item dismisses the dialog and then passes the item's
 * position to the listener set with setItemClickListener. The cancel button always dismisses. A
 * tap on the root view dismisses only after setCancelableOnTouchMenuOutside(true). showMenu only
 * calls show().
 */
package com.valsazo.qibangyilian.tool;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsazo.qibangyilian.R;

/**
 * 仿 iOS 的底部菜单：若干选项加一个取消按钮，点选项回调其序号（从 0 起）后关闭
 */
public class ActionSheet extends Dialog {

    public interface MenuItemClickListener {
        void onItemClick(int itemPosition);
    }

    private Context mContext;
    private LinearLayout mItemsPanel;
    private TextView mCancelButton;
    private MenuItemClickListener mItemClickListener;
    /**
     * False by default, so a tap outside the menu does nothing until a caller turns it on.
     */
    private boolean mCancelableOnTouchOutside;

    public ActionSheet(Context context) {
        super(context, R.style.ActionSheetStyleIOS7);
        mContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(context).inflate(R.layout.action_sheet, null);
        mItemsPanel = (LinearLayout) view.findViewById(R.id.action_sheet_items);
        mCancelButton = (TextView) view.findViewById(R.id.action_sheet_cancel);
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点到菜单以外的地方
                if (mCancelableOnTouchOutside) {
                    dismiss();
                }
            }
        });
        setContentView(view);
        Window window = getWindow();
        // The window fills the screen, so the root view and its click handler cover everything
        // behind the menu; gravity BOTTOM keeps the content at the bottom.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.setGravity(Gravity.BOTTOM);
    }

    public void setCancelButtonTitle(String title) {
        mCancelButton.setText(title);
    }

    public void addItems(String... titles) {
        for (String title : titles) {
            // Numbering continues from the current child count, so addItems("A", "B") followed by
            // addItems("C") gives A=0, B=1 and C=2.
            final int position = mItemsPanel.getChildCount();
            TextView item = new TextView(mContext);
            item.setText(title);
            item.setGravity(Gravity.CENTER);
            item.setTextColor(mContext.getResources().getColor(R.color.textDarkGray));
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            // 12dp converted to pixels; at density 2.0 this gives 24 px on each side.
            int padding = (int) (12 * mContext.getResources().getDisplayMetrics().density);
            item.setPadding(padding, padding, padding, padding);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses before the callback, so with no listener set, a tap just closes
                    // the sheet.
                    dismiss();
                    if (mItemClickListener != null) {
                        mItemClickListener.onItemClick(position);
                    }
                }
            });
            mItemsPanel.addView(item, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public void setItemClickListener(MenuItemClickListener listener) {
        mItemClickListener = listener;
    }

    public void setCancelableOnTouchMenuOutside(boolean cancelable) {
        mCancelableOnTouchOutside = cancelable;
    }

    public void showMenu() {
        show();
    }
}
