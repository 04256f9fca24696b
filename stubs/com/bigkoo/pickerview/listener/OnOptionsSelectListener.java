// Small working replacement of the Android-PickerView library, written for this project from its
// callers: told the chosen index in each column when the picker is confirmed.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
