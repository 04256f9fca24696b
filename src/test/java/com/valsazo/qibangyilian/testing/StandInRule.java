package com.valsazo.qibangyilian.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.os.Bundle;
import android.os.Looper;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.stream.Stream;

import standin.WebServiceStandIn;

/**
 * Test helper: starts the web-service stand-in (stubs/standin) on an ephemeral loopback port with
 * an empty temporary data folder (plus the shipped aes-keys.txt, so encrypted uploads are read),
 * points the JVM's http and https proxy properties at it for the test, and restores them after.
 * <pre>
 * &#64;Rule public StandInRule server = new StandInRule();
 * server.serve("GetX", "{\"ResultFlag\":\"1\",...}");
 * ... start the screen ...
 * server.waitUntil(() -> !server.requests("GetX").isEmpty());
 * </pre>
 */
public class StandInRule extends ExternalResource {
    private static final String[] PROXY_PROPERTIES = {"http.proxyHost", "http.proxyPort", "https.proxyHost", "https.proxyPort"};
    private static final File SHIPPED_KEYS = new File("stubs/standin-data/aes-keys.txt");

    private final String[] saved = new String[PROXY_PROPERTIES.length];
    private File dataDir;
    private WebServiceStandIn standIn;

    private final List<Activity> started = new ArrayList<Activity>();

    @Override
    protected void before() throws IOException {
        freshEventBus();
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                started.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
        dataDir = Files.createTempDirectory("standin").toFile();
        if (SHIPPED_KEYS.isFile()) {
            Files.copy(SHIPPED_KEYS.toPath(), new File(dataDir, "aes-keys.txt").toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        standIn = new WebServiceStandIn(dataDir, 0);
        for (int i = 0; i < PROXY_PROPERTIES.length; i++) {
            saved[i] = System.getProperty(PROXY_PROPERTIES[i]);
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(standIn.port()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(standIn.port()));
    }

    @Override
    protected void after() {
        // The test's screens are closed as Android would close them, so that their timers, threads
        // and subscriptions do not act in later tests.
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        for (Activity activity : started) {
            if (!activity.isDestroyed()) {
                try {
                    if (!activity.isFinishing()) {
                        activity.finish();
                    }
                    instrumentation.callActivityOnPause(activity);
                    instrumentation.callActivityOnStop(activity);
                } catch (RuntimeException e) {
                    // a screen that was not resumed or started is closed as it is
                }
                try {
                    instrumentation.callActivityOnDestroy(activity);
                } catch (RuntimeException e) {
                    // a screen that fails to close is left as it is
                }
            }
        }
        for (int i = 0; i < PROXY_PROPERTIES.length; i++) {
            if (saved[i] == null) {
                System.clearProperty(PROXY_PROPERTIES[i]);
            } else {
                System.setProperty(PROXY_PROPERTIES[i], saved[i]);
            }
        }
        standIn.close();
        try (Stream<java.nio.file.Path> paths = Files.walk(dataDir.toPath())) {
            paths.sorted(Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(File::delete);
        } catch (IOException e) {
            // a temp folder left behind
        }
    }

    /**
     * The screens of earlier tests are never destroyed and stay subscribed to EventBus's default
     * instance; each test gets a new one, so their handlers do not act on this test's messages.
     */
    private static void freshEventBus() {
        try {
            java.lang.reflect.Field instance = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Answers service method `method` with `body` from now on. */
    public void serve(String method, String body) {
        write(new File(dataDir, method + ".json"), body.getBytes(StandardCharsets.UTF_8));
    }

    /** Serves `content` for http://host/path (an image or page the data names). */
    public void serveFile(String host, String path, byte[] content) {
        write(new File(new File(new File(dataDir, "files"), host), path), content);
    }

    /** The stand-in's data folder. */
    public File dataDir() {
        return dataDir;
    }

    /** Every request so far, oldest first. */
    public List<WebServiceStandIn.Request> requests() {
        return standIn.requests();
    }

    /** The requests so far for one service method, with their decoded parameters. */
    public List<WebServiceStandIn.Request> requests(String method) {
        return standIn.requests(method);
    }

    /** {@link #waitUntil(Callable, long)} with a 10 s timeout. */
    public void waitUntil(Callable<Boolean> condition) {
        waitUntil(condition, 10000);
    }

    /**
     * Idles Robolectric's paused main looper, with short sleeps between, until condition holds
     * (it is checked on the test thread, after each idle); fails after timeoutMillis. Then it lets
     * the answers being sent reach the app, so that a condition on what was sent also means the
     * screen has what came back.
     */
    public void waitUntil(Callable<Boolean> condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                if (condition.call()) {
                    settle(end);
                    return;
                }
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within " + timeoutMillis + " ms; requests: " + standIn.requests());
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new AssertionError(e);
            }
        }
    }

    private void settle(long end) {
        int quiet = 0;
        while (quiet < 3 && System.currentTimeMillis() < end) {
            quiet = standIn.inFlight() == 0 ? quiet + 1 : 0;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void write(File file, byte[] content) {
        try {
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), content);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
