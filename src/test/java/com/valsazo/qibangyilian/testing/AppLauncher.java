package com.valsazo.qibangyilian.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Runs the app as Android would under Robolectric: the launcher activity from the manifest, then each
 * activity that the current one starts.
 */
public final class AppLauncher {

    private AppLauncher() {
    }

    /** The launcher activity, started from the manifest's MAIN / LAUNCHER filter. */
    public static Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return start(intent);
    }

    /** Creates, starts and resumes the activity that an intent names, if the manifest declares it. */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) {
        try {
            RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0);
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Lets the main looper run for the given time, then starts the activity that the current one (or the
     * application) asked for; the current one when none was asked for.
     */
    public static Activity next(Activity current, long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        Intent intent = shadowOf(current).getNextStartedActivity();
        if (intent == null) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return intent == null || intent.getComponent() == null ? current : start(intent);
    }

    /** Follows the activities started one after the other, until one starts no other. */
    public static Activity follow(Activity current, long millis) {
        for (int i = 0; i < 10; i++) {
            Activity next = next(current, millis);
            if (next == current) {
                return current;
            }
            current = next;
        }
        return current;
    }
}
