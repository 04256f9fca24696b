package com.valsazo.qibangyilian.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class Probe {
    static String dump(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out, 0);
        return out.toString();
    }

    static void collect(View view, StringBuilder out, int depth) {
        String id = "";
        try { id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : ""; } catch (Exception e) { }
        out.append(new String(new char[depth]).replace('\0', ' ')).append(view.getClass().getSimpleName()).append(' ').append(id)
           .append(view.isShown() ? "" : " (hidden)");
        if (view instanceof TextView) out.append(" '").append(((TextView) view).getText()).append("'");
        out.append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out, depth + 1);
        }
    }
}
