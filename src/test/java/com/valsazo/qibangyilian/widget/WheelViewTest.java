/*
 * Tests the wheel picker under Robolectric on a bare activity. The first test scrolls the wheel
 * with fake time and checks the chosen item, the order of scroll and change events, and the index
 * the adapter posts to a handler. The second draws the wheel with native graphics into a bitmap
 * and counts dark pixels in each of three rows to show each row got text.
 */
package com.valsazo.qibangyilian.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.ViewGroup;

import com.valsazo.qibangyilian.widget.adapters.ArrayWheelAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The wheel picker control: scrolled, it settles on an item and tells its listeners; its text
 * adapter reports where the preselected text stands; its items' texts are drawn in their rows.
 */
@RunWith(RobolectricTestRunner.class)
public class WheelViewTest {

    @Test
    public void aScrolledWheelChoosesAnItemAndTellsItsListeners() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Integer> preselected = new ArrayList<>();
        // Records arg1 of each message; the adapter posts the index where its preselected text
        // stands.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                preselected.add(msg.arg1);
            }
        };
        WheelView wheel = new WheelView(activity);
        wheel.setViewAdapter(new ArrayWheelAdapter<>(activity, new String[]{"广东", "浙江", "江苏", "山东"}, "江苏", handler, 1));
        // A fixed height of 600 gives the wheel a real size to lay out and scroll in.
        activity.setContentView(wheel, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 600));
        final List<String> heard = new ArrayList<>();
        wheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView w, int oldValue, int newValue) {
                heard.add(oldValue + ">" + newValue);
            }
        });
        wheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView w) {
                heard.add("started");
            }

            @Override
            public void onScrollingFinished(WheelView w) {
                heard.add("finished");
            }
        });
        // Lets layout finish before scrolling, so item heights are known.
        shadowOf(Looper.getMainLooper()).idle();

        wheel.scroll(2, 200);
        // Advances the main looper's clock two seconds so the scroll animation and the settling
        // onto an item both run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertEquals(2, wheel.getCurrentItem());
        assertEquals("started", heard.get(0));
        // From item 0 the wheel passes through 1 to 2, so the change 1>2 must be among the events.
        assertTrue(heard.contains("1>2"));
        assertEquals("finished", heard.get(heard.size() - 1));
        // The first index posted is 2, where 江苏 stands in the array.
        assertEquals(Integer.valueOf(2), preselected.get(0));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void eachVisibleItemsTextIsDrawnInItsRow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WheelView wheel = new WheelView(activity);
        wheel.setViewAdapter(new ArrayWheelAdapter<>(activity, new String[]{"广东", "浙江", "江苏"}, null, null, 1));
        wheel.setVisibleItems(3);
        // With three visible items and item 1 current, the rows show all three texts in order.
        wheel.setCurrentItem(1);
        activity.setContentView(wheel, new ViewGroup.LayoutParams(400, ViewGroup.LayoutParams.WRAP_CONTENT));
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap picture = Bitmap.createBitmap(wheel.getWidth(), wheel.getHeight(), Bitmap.Config.ARGB_8888);
        wheel.draw(new Canvas(picture));

        // Example: a wheel 150 pixels high gives rows of 50, and row 1 is scanned from y 53 to 96.
        int rowHeight = wheel.getHeight() / 3;
        for (int row = 0; row < 3; row++) {
            int ink = 0;
            // Three pixels are skipped at each row edge so dividers or shading at the borders are
            // not counted.
            for (int y = row * rowHeight + 3; y < (row + 1) * rowHeight - 3; y++) {
                for (int x = 0; x < picture.getWidth(); x++) {
                    int pixel = picture.getPixel(x, y);
                    // Counts drawn pixels whose red is under 0x80, that is dark ink of the text.
                    ink += Color.alpha(pixel) > 0 && Color.red(pixel) < 0x80 ? 1 : 0;
                }
            }
            // More than 20 such pixels means the row's text was drawn.
            assertTrue("row " + row + " shows no text", ink > 20);
        }
    }
}
