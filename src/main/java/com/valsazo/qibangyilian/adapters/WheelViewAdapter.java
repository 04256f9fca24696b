/*
 * Contract a wheel widget uses to get its rows: an item count, a view per index, an empty filler
 * view, and registration of data-change observers.
 */
package com.valsazo.qibangyilian.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {
    View getEmptyItem(View convertView, ViewGroup parent);
    int getItemsCount();
    View getItem(int index, View convertView, ViewGroup parent);
    void registerDataSetObserver(DataSetObserver observer);
    void unregisterDataSetObserver(DataSetObserver observer);
}
