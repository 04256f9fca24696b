package com.valsazo.qibangyilian;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Every layout of the app's R inflates with the app's theme (custom views have
 * their constructors, attributes and drawables resolve). The app's own layouts are those in
 * src/main/res/layout; the libraries' layouts in the same R are inflated by the libraries, under their own
 * dialog styles or with their own optional parts (PictureSelector's camera needs androidx.camera).
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutsInflateTest {

    @Test
    public void everyLayoutInflates() throws Exception {
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(context);
        List<String> failed = new ArrayList<>();
        int count = 0;
        for (Field layout : R.layout.class.getFields()) {
            if (!new File("src/main/res/layout", layout.getName() + ".xml").exists()) {
                continue;
            }
            count++;
            int id = layout.getInt(null);
            FrameLayout parent = new FrameLayout(context);
            try {
                inflater.inflate(id, parent, isMerge(context, id));
            } catch (RuntimeException | Error e) {
                Throwable cause = e;
                while (cause.getCause() != null) {
                    cause = cause.getCause();
                }
                failed.add(layout.getName() + ": " + cause);
            }
        }
        assertTrue(count > 300);
        assertTrue(failed.size() + " layouts do not inflate:\n" + String.join("\n", failed), failed.isEmpty());
    }

    private static boolean isMerge(Context context, int id) throws Exception {
        XmlPullParser parser = context.getResources().getLayout(id);
        while (parser.next() != XmlPullParser.START_TAG) {
            // skip to the root element
        }
        return "merge".equals(parser.getName());
    }
}
