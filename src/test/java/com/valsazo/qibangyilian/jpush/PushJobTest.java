/*
 * Drives a JPush-style payment push through the app and records what it plays and posts. Each
 * sound asset is keyed by its offset in the asset file, and every clip the media player prepares
 * is mapped back to its file name. A "received" broadcast carrying an amount is expected to play
 * one clip per word of the amount. An "opened" broadcast is expected to post an EventBus message,
 * start the main screen with a VOICE extra and leave the running main screen on its Mine tab.
 */
package com.valsazo.qibangyilian.jpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.os.Looper;

import com.valsazo.qibangyilian.fragment.MineFragment;
import com.valsazo.qibangyilian.testing.AppLauncher;
import com.valsazo.qibangyilian.testing.StandInRule;
import com.valsazo.qibangyilian.tool.MessageEvent;
import com.valsazo.qibangyilian.ui.Accounts;
import com.valsazo.qibangyilian.ui.JobScreens;
import com.valsazo.qibangyilian.ui.MainActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Push and voice broadcast: a payment push delivered as JPush does (a broadcast with its
 * extras) reaches MyReceiver, which speaks the amount from the voice clips; opening it posts the voice
 * message, which turns the running main screen to the Mine tab, and starts the main screen for it.
 */
@RunWith(RobolectricTestRunner.class)
public class PushJobTest {

    @Rule
    public StandInRule server = new StandInRule();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Collects the text of every MessageEvent posted while this test is subscribed.
     */
    private final List<String> messages = new ArrayList<>();

    /**
     * EventBus calls this only between the register call after launch and the unregister in
     * tearDown.
     */
    @Subscribe
    public void onEvent(MessageEvent event) {
        messages.add(event.getMessage());
    }

    @After
    public void tearDown() {
        // Keeps the default bus from calling this instance in later tests.
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void aPaymentPushSpeaksTheAmountAndOpensTheMineTab() throws IOException {
        final Map<DataSource, String> clipAt = new HashMap<>();
        // Makes an asset's data source depend only on its start offset: an asset starting at
        // offset 4096 becomes "asset@4096".
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset@" + offset);
        for (String name : app.getAssets().list("sound")) {
            AssetFileDescriptor fd = app.getAssets().openFd("sound/" + name);
            clipAt.put(DataSource.toDataSource("asset@" + fd.getStartOffset()), name);
            fd.close();
        }
        final List<String> spoken = new ArrayList<>();
        // Called for each source the player prepares; it records the clip's file name and reports
        // a 100 ms clip with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            spoken.add(clipAt.get(source));
            return new ShadowMediaPlayer.MediaInfo(100, 0);
        });
        Accounts.returning();
        // Follows up to ten started activities, idling 500 ms before each, so main is the screen
        // the launch ends on.
        Activity main = AppLauncher.follow(AppLauncher.launch(), 500);
        // Registered only after launch, so messages.get(0) is the first message caused by the
        // push.
        EventBus.getDefault().register(this);

        app.sendBroadcast(push("cn.jpush.android.intent.NOTIFICATION_RECEIVED", "{\"from\":\"GoMyPage\",\"Money\":\"1205.5\"}"));
        // Five seconds is enough for the ten 100 ms clips to play one after another.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        // 1205.5 is read as 1 thousand, 2 hundred, 0, 5, dot, 5, yuan; the empty tens place is
        // spoken as a zero, after the success clip.
        assertEquals(Arrays.asList("tts_success.mp3", "tts_1.mp3", "tts_thousand.mp3", "tts_2.mp3",
                "tts_hundred.mp3", "tts_0.mp3", "tts_5.mp3", "tts_dot.mp3", "tts_5.mp3", "tts_yuan.mp3"), spoken);

        app.sendBroadcast(push("cn.jpush.android.intent.NOTIFICATION_OPENED", "{\"from\":\"GoMyPage\"}"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("语音推送", messages.get(0));
        // The opened notification is expected to start the main screen from the application
        // context, so the application's queue is read.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("1", opened.getStringExtra("VOICE"));
        assertTrue(JobScreens.visiblePage(main) instanceof MineFragment);
    }

    /**
     * Builds the broadcast the receiver listens for. The category and package are the app's own,
     * so only the app's receivers get it. The JSON payload goes under cn.jpush.android.EXTRA, and
     * the notification id is set to 7.
     */
    private static Intent push(String action, String extra) {
        return new Intent(action)
                .addCategory("com.valsazo.qibangyilian")
                .setPackage("com.valsazo.qibangyilian")
                .putExtra("cn.jpush.android.EXTRA", extra)
                .putExtra("cn.jpush.android.NOTIFICATION_ID", 7);
    }}
