/*
 * Opens a DatePicker inside an AlertDialog. The initial text is parsed into a Calendar and the
 * picker starts there. Its change listener keeps the dateTime field and the dialog title in step.
 * The positive button copies the last value of that field into the target TextView, so this field
 * is the state the callbacks share.
 */
package com.valsazo.qibangyilian.tool;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 日期选择对话框：以 "yyyy年M月d日" 的初始日期打开，标题跟着所选日期变，
 * 点“设置”把所选日期按同样格式写进目标 TextView
 */
public class DateTimePickDialogUtil {

    private Activity activity;
    private String initDateTime;
    private String title;
    private AlertDialog dialog;
    private String dateTime;

    public DateTimePickDialogUtil(Activity activity, String initDateTime, String title) {
        this.activity = activity;
        this.initDateTime = initDateTime;
        this.title = title;
    }

    public void dateTimePicKDialog(final TextView inputDate) {
        Calendar calendar = Calendar.getInstance();
        // find() takes the first year-month-day run anywhere in the text; null or unmatched text
        // leaves the Calendar at today.
        Matcher m = Pattern.compile("(\\d+)年(\\d+)月(\\d+)日").matcher(initDateTime == null ? "" : initDateTime);
        if (m.find()) {
            // Calendar months start at 0, so month 3 in the text becomes 2 here; format adds the 1
            // back.
            calendar.set(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)) - 1, Integer.parseInt(m.group(3)));
        }
        DatePicker datePicker = new DatePicker(activity);
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        dateTime = format(view);
                        // Guards the title update while no dialog has been built.
                        if (dialog != null) {
                            dialog.setTitle(title + dateTime);
                        }
                    }
                });
        // Set before the dialog is built, so the title and a press of the button without any
        // change both use the initial date.
        dateTime = format(datePicker);
        dialog = new AlertDialog.Builder(activity)
                .setTitle(title + dateTime)
                .setView(datePicker)
                .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        inputDate.setText(dateTime);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    private static String format(DatePicker picker) {
        return picker.getYear() + "年" + (picker.getMonth() + 1) + "月" + picker.getDayOfMonth() + "日";
    }
}
