/*
 * A Dialog built by the nested Builder: setters only store text and listeners, and create()
 * inflates the view_alert_dialog layout and shows only the parts whose text was set. The result is
 * sized to 80% of the screen width. Unlike AlertDialog, a button with a listener does not close
 * the dialog; the listener receives the dialog and the button constant and must dismiss it itself.
 */
package com.valsazo.qibangyilian.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.valsazo.qibangyilian.R;

/**
 * 自定义对话框：标题、内容、确定与取消按钮，由 CustomDialog.Builder 创建。
 * 按钮调用 DialogInterface.OnClickListener，由监听决定是否 dismiss；未设监听的按钮直接关闭对话框。
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context, R.style.ViewDialogStyle);
    }

    /**
     * Collects settings only. Nothing is built until create(), so setter order does not matter.
     */
    public static class Builder {
        private final Context context;
        private String title;
        private String message;
        private String positiveButtonText;
        private String negativeButtonText;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        /**
         * Each call makes a new independent dialog from the stored values, so one Builder can
         * produce several.
         */
        public CustomDialog create() {
            final CustomDialog dialog = new CustomDialog(context);
            View layout = LayoutInflater.from(context).inflate(R.layout.view_alert_dialog, null);
            // A null title leaves the layout's own visibility, so an empty string still shows an
            // empty title row while null hides nothing more.
            if (title != null) {
                TextView txtTitle = (TextView) layout.findViewById(R.id.txt_title);
                txtTitle.setText(title);
                txtTitle.setVisibility(View.VISIBLE);
            }
            if (message != null) {
                TextView txtMsg = (TextView) layout.findViewById(R.id.txt_msg);
                txtMsg.setText(message);
                txtMsg.setVisibility(View.VISIBLE);
            }
            // The button listener is attached only when its text is set; a listener given with
            // null text is never used.
            if (positiveButtonText != null) {
                setButton(dialog, (Button) layout.findViewById(R.id.btn_pos), positiveButtonText,
                        positiveButtonClickListener, DialogInterface.BUTTON_POSITIVE);
            }
            if (negativeButtonText != null) {
                setButton(dialog, (Button) layout.findViewById(R.id.btn_neg), negativeButtonText,
                        negativeButtonClickListener, DialogInterface.BUTTON_NEGATIVE);
            }
            dialog.setContentView(layout);
            // On a 720-pixel-wide screen this gives 576 pixels wide.
            int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8);
            dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            return dialog;
        }

        /**
         * which is passed through so one listener can serve both buttons and tell them apart with
         * DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE.
         */
        private void setButton(final CustomDialog dialog, Button button, String text,
                               final DialogInterface.OnClickListener listener, final int which) {
            button.setText(text);
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a listener present the dialog stays open unless the listener dismisses
                    // it.
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    } else {
                        // Without a listener the button simply closes the dialog.
                        dialog.dismiss();
                    }
                }
            });
        }
    }
}
