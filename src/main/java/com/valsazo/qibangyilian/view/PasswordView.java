/*
 * A six-digit payment password pad. Twelve grid keys and the hardware number and delete keys both
 * pass through inputDigit and deleteDigit. These keep the StringBuilder and the six boxes in step,
 * so the filled box count always equals the password length. Reaching six digits fires the finish
 * callback; the cancel view fires the cancel callback and leaves the entered digits unchanged.
 */
package com.valsazo.qibangyilian.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.tool.OnPasswordInputCancle;
import com.valsazo.qibangyilian.tool.OnPasswordInputFinish;

/**
 * 支付密码键盘：六个密码格和数字键盘。每按一个数字填一格，“删除”清掉最后一格；
 * 填满第六位时调用 OnPasswordInputFinish，密码由 getStrPassword() 取得。
 * “取消”调用 OnPasswordInputCancle。
 */
public class PasswordView extends LinearLayout {

    /** 支付密码位数 */
    private static final int PASSWORD_LENGTH = 6;

    /** 键盘按键：第 10 键为空，第 12 键为删除 */
    private static final String[] KEYS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", "删除"};

    /**
     * Entered digits; its length is always between 0 and PASSWORD_LENGTH.
     */
    private final StringBuilder password = new StringBuilder();
    /**
     * Box i shows a dot exactly when the password has more than i digits.
     */
    private final TextView[] boxes = new TextView[PASSWORD_LENGTH];
    private final TextView tv_title;
    private OnPasswordInputFinish onFinishInput;
    private OnPasswordInputCancle onCancleInput;

    public PasswordView(Context context) {
        this(context, null);
    }

    public PasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Focus in touch mode lets the view receive onKeyDown from a hardware keyboard.
        setFocusable(true);
        setFocusableInTouchMode(true);
        LayoutInflater.from(context).inflate(R.layout.view_password_pad, this, true);
        tv_title = (TextView) findViewById(R.id.pwd_title);

        LinearLayout boxRow = (LinearLayout) findViewById(R.id.pwd_boxes);
        for (int i = 0; i < PASSWORD_LENGTH; i++) {
            TextView box = new TextView(context);
            box.setGravity(Gravity.CENTER);
            box.setTextSize(22);
            box.setTextColor(getResources().getColor(R.color.black));
            box.setBackgroundColor(getResources().getColor(R.color.white));
            // Zero width with weight 1 splits the row evenly among the six boxes.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
            if (i > 0) {
                // Every box after the first gets a 1-pixel left gap, so neighbours stay apart.
                lp.leftMargin = 1;
            }
            boxRow.addView(box, lp);
            boxes[i] = box;
        }

        MyGridView keys = (MyGridView) findViewById(R.id.pwd_keys);
        keys.setAdapter(new ArrayAdapter<String>(context, R.layout.view_password_key, KEYS));
        keys.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 11 is the last key and deletes. Position 9 is the empty key and falls
                // through both branches, so it does nothing.
                if (position == KEYS.length - 1) {
                    deleteDigit();
                } else if (!KEYS[position].equals("")) {
                    // Each key label is a single character, so charAt(0) is the digit.
                    inputDigit(KEYS[position].charAt(0));
                }
            }
        });

        findViewById(R.id.pwd_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCancleInput != null) {
                    onCancleInput.inputCancle();
                }
            }
        });
    }

    /**
     * Appends one digit and marks its box. Once six are held, further input is ignored until a
     * delete.
     */
    private void inputDigit(char digit) {
        if (password.length() >= PASSWORD_LENGTH) {
            return;
        }
        password.append(digit);
        // After appending, the new digit is at length - 1; the third digit fills boxes[2].
        boxes[password.length() - 1].setText("●");
        // Fires only on the step from five to six digits, so one full entry gives one callback.
        if (password.length() == PASSWORD_LENGTH && onFinishInput != null) {
            onFinishInput.inputFinish();
        }
    }

    private void deleteDigit() {
        if (password.length() > 0) {
            // The box is cleared before the character is removed because both use the current
            // length for the index.
            boxes[password.length() - 1].setText("");
            password.deleteCharAt(password.length() - 1);
        }
    }

    /** 数字键和删除键也可由硬件键盘输入 */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
            // KEYCODE_0 to KEYCODE_9 are consecutive, so the offset gives the digit; KEYCODE_7
            // becomes '7'.
            inputDigit((char) ('0' + keyCode - KeyEvent.KEYCODE_0));
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            deleteDigit();
            return true;
        }
        // Other keys, such as back, keep their default handling.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns whatever has been entered so far, which may be fewer than six digits if read before
     * the finish callback.
     */
    public String getStrPassword() {
        return password.toString();
    }

    public void setOnFinishInput(OnPasswordInputFinish onFinishInput) {
        this.onFinishInput = onFinishInput;
    }

    public void setOnCancleInput(OnPasswordInputCancle onCancleInput) {
        this.onCancleInput = onCancleInput;
    }

    public void setTittle(String tittle) {
        tv_title.setText(tittle);
    }
}
