/*
 * Runs the app end to end in Robolectric against a WebServiceStandIn server started with port 0
 * and then asked for its port. The app's HTTP is routed through that server by the JVM proxy
 * properties, and activities are launched and followed until the screen settles. The code then
 * walks the visible view tree to print its text, lists each request the server recorded, and
 * renders the decor view into a PNG. System properties choose the data directory, the PNG path and
 * whether a returning-user account is set up before launch.
 */
package com.valsazo.qibangyilian;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valsazo.qibangyilian.testing.AppLauncher;
import com.valsazo.qibangyilian.ui.Accounts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import standin.WebServiceStandIn;

/**
 * The app's start under Robolectric (its host): the web-service stand-in with its shipped data, then
 * the manifest's Application and launcher activity, following each activity that it starts. Prints
 * the visible text of the screen it reaches and writes a PNG of it. Not a test: the README's start
 * command runs it (-Dtest=AppStart). -Dstart.again=true starts as a returning user (not first use).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        File data = new File(System.getProperty("start.data", "stubs/standin-data"));
        // try-with-resources shuts the server down even when launching or drawing throws.
        try (WebServiceStandIn server = new WebServiceStandIn(data, 0)) {
            // The proxy properties send the JVM's HTTP traffic to the local server; they are set
            // before any activity starts, so its first requests already go there.
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.port()));
            // Boolean.getBoolean reads the system property start.again and is true only for the
            // text "true", ignoring case.
            if (Boolean.getBoolean("start.again")) {
                Accounts.returning();
            }
            Activity activity = AppLauncher.follow(AppLauncher.launch(), 2000);
            // Thirty rounds of a 100 ms real sleep plus 100 ms of main-looper time give background
            // threads about three seconds of wall time and run what they post, before the final
            // follow picks up any activity started meanwhile.
            for (int i = 0; i < 30; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            activity = AppLauncher.follow(activity, 1000);

            // The decor view is the root of the activity's whole window, so the text and the
            // picture cover everything drawn in it.
            View root = activity.getWindow().getDecorView();
            StringBuilder text = new StringBuilder();
            collectText(root, text);
            System.out.println("== Screen reached: " + activity.getClass().getName());
            System.out.print(text);
            System.out.println("== Requests the app sent: " + server.requests().size());
            for (WebServiceStandIn.Request request : server.requests()) {
                System.out.println("   " + request);
            }

            File png = new File(System.getProperty("start.png", "target/start-screen.png"));
            // The root must already be laid out; a width or height of zero would make createBitmap
            // throw.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(png)) {
                // The quality value does not matter for PNG, which is lossless.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("== Picture of the screen: " + png.getAbsolutePath());
        }
    }

    private static void collectText(View view, StringBuilder out) {
        // isShown is false when this view or any ancestor is not visible, so a hidden branch is
        // skipped whole.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Blank texts are skipped, and newlines are flattened so that each view prints as one
            // indented line.
            if (text != null && text.toString().trim().length() > 0) {
                out.append("   ").append(text.toString().trim().replace('\n', ' ')).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectText(group.getChildAt(i), out);
            }
        }
    }
}
