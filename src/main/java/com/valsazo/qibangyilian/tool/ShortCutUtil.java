package com.valsazo.qibangyilian.tool;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Build;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

/**
 * Home-screen shortcut to the app's launcher screen.
 */
public class ShortCutUtil {
    private static final String SHORTCUT_ID = "launcher";

    /**
     * Whether the launcher holds the pinned shortcut. Before Android 8 the launcher cannot be
     * asked, so the answer is false.
     */
    public static boolean hasShortcut(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ShortcutManager manager = activity.getSystemService(ShortcutManager.class);
            for (ShortcutInfo info : manager.getPinnedShortcuts()) {
                if (SHORTCUT_ID.equals(info.getId())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Asks the launcher to pin a shortcut with the app's name and the given icon that opens the
     * launcher screen.
     */
    public static void addShortCut(Activity activity, int iconRes) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        intent.setAction(Intent.ACTION_MAIN);
        ShortcutInfoCompat info = new ShortcutInfoCompat.Builder(activity, SHORTCUT_ID)
                .setShortLabel(activity.getApplicationInfo().loadLabel(activity.getPackageManager()))
                .setIcon(IconCompat.createWithResource(activity, iconRes))
                .setIntent(intent)
                .build();
        ShortcutManagerCompat.requestPinShortcut(activity, info, null);
    }
}
