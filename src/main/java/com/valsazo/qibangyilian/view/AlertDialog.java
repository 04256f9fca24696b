/*
 * Wraps a Dialog built from the view_alert_dialog layout with optional title, message and two
 * buttons, sized to 80% of the screen width. builder() inflates the layout and creates the dialog.
 * Every setter and show() uses fields that builder() assigns, so builder() must be called first.
 * Each button wraps its listener so the dialog closes before the listener runs.
 */
package com.valsazo.qibangyilian.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.valsazo.qibangyilian.R;

/**
 * 提示对话框：标题、内容和一到两个按钮，链式调用
 * new AlertDialog(context).builder().setTitle(..).setMsg(..).setPositiveButton(..).show()。
 * 点击按钮先关闭对话框，再调用该按钮的监听。只显示设置过的标题、内容和按钮。
 */
public class AlertDialog {

    private final Context context;
    private Dialog dialog;
    /**
     * Protected so subclasses such as LeftAlertDialog can restyle the views after builder().
     */
    protected TextView txt_title;
    protected TextView txt_msg;
    private Button btn_neg;
    private Button btn_pos;

    public AlertDialog(Context context) {
        this.context = context;
    }

    public AlertDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_alert_dialog, null);
        txt_title = (TextView) view.findViewById(R.id.txt_title);
        txt_msg = (TextView) view.findViewById(R.id.txt_msg);
        btn_neg = (Button) view.findViewById(R.id.btn_neg);
        btn_pos = (Button) view.findViewById(R.id.btn_pos);

        dialog = new Dialog(context, R.style.ViewDialogStyle);
        dialog.setContentView(view);
        // On a 1080-pixel-wide screen this gives 864 pixels; the height follows the content.
        int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8);
        // The layout is applied after setContentView so the window size is not reset by the
        // content.
        dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        return this;
    }

    public AlertDialog setTitle(String title) {
        txt_title.setText(title);
        txt_title.setVisibility(View.VISIBLE);
        return this;
    }

    public AlertDialog setMsg(String msg) {
        txt_msg.setText(msg);
        txt_msg.setVisibility(View.VISIBLE);
        return this;
    }

    public AlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
        setButton(btn_pos, text, listener);
        return this;
    }

    public AlertDialog setNegativeButton(String text, final View.OnClickListener listener) {
        setButton(btn_neg, text, listener);
        return this;
    }

    /**
     * Calling a setter twice for the same button replaces the text and the listener, because
     * setOnClickListener keeps only the last one.
     */
    private void setButton(Button button, String text, final View.OnClickListener listener) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first means a listener that opens another dialog does not stack it
                // under this one.
                dialog.dismiss();
                // A null listener is allowed; the button then only closes the dialog.
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }

    public void show() {
        dialog.show();
    }
}
