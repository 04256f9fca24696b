/*
 * Builds a dialog from a layout and becomes the click listener of each listed view. Every click
 * goes to one listener, together with the dialog and the clicked view. The constructor applies all
 * window settings. The listener can be set any time before a click, since clicks that arrive with
 * no listener are dropped.
 */
package com.valsazo.qibangyilian.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.valsazo.qibangyilian.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 由布局创建的对话框。viewIds 中的控件按给定顺序由 getViews() 返回，
 * 每个控件的点击都交给 OnCustomDialogItemClickListener（由调用方按 id 区分，并自行 dismiss）。
 */
public class etCustomDialog extends Dialog implements View.OnClickListener {

    private final List<View> views = new ArrayList<View>();
    private OnCustomDialogItemClickListener listener;

    /**
     * @param context                上下文
     * @param layoutResID            对话框布局
     * @param viewIds                需要返回并监听点击的控件 id
     * @param animationResId         窗口动画样式，0 为无
     * @param cancelable             返回键能否关闭
     * @param canceledOnTouchOutside 点击对话框外能否关闭
     * @param gravity                对话框在屏幕中的位置
     */
    public etCustomDialog(Context context, int layoutResID, int[] viewIds, int animationResId,
                          boolean cancelable, boolean canceledOnTouchOutside, int gravity) {
        super(context, R.style.ViewDialogStyle);
        View content = LayoutInflater.from(context).inflate(layoutResID, null);
        setContentView(content);
        for (int id : viewIds) {
            // views keeps the order of viewIds, so getViews().get(i) is the view for viewIds[i]. A
            // repeated id adds the same view twice.
            View view = content.findViewById(id);
            view.setOnClickListener(this);
            views.add(view);
        }
        setCancelable(cancelable);
        setCanceledOnTouchOutside(canceledOnTouchOutside);
        Window window = getWindow();
        window.setGravity(gravity);
        if (animationResId != 0) {
            window.setWindowAnimations(animationResId);
        }
        // The width is 85% of the screen width, truncated. A display 1080 pixels wide gives 918.
        int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.85);
        window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public List<View> getViews() {
        return views;
    }

    public void setOnDialogItemClickListener(OnCustomDialogItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.OnCustomDialogItemClick(this, v);
        }
    }

    public interface OnCustomDialogItemClickListener {
        void OnCustomDialogItemClick(etCustomDialog dialog, View view);
    }
}
