package com.cyrilix.haj;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Does the host's part in the tests: lets real time pass with the main looper running, and opens
 * the activities that the app asks for.
 */
public class Host {

    /** Runs the main looper for about the given time, its clock and the wall clock together. */
    public static void run(long millis) {
        for (long t = 0; t < millis; t += 50) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
    }

    /** Runs the main looper and draws the activity's frames, as the device's screen would. */
    public static void frames(Activity activity, long millis) {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        for (long t = 0; t < millis; t += 50) {
            run(50);
            decor.draw(new Canvas(bitmap));
        }
    }

    /** Runs the main looper until the condition holds, failing after 10 s. */
    public static void until(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++)
            run(50);
        assertTrue("condition not reached", condition.call());
    }

    /** Opens the activity an intent names, as the host would. */
    public static <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** Waits for the next activity an activity starts. */
    public static Intent nextStarted(final Activity activity) throws Exception {
        until(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(activity).peekNextStartedActivity() != null;
            }
        });
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Creates the service the app started, once, and hands it each start, as the host would. */
    public static <S extends Service> ServiceController<S> deliver(Class<S> type, ServiceController<S> service) {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (service == null)
                service = Robolectric.buildService(type, intent).create();
            service.withIntent(intent).startCommand(0, 1);
        }
        return service;
    }

    /** Opens MainActivity and waits until its CopyData task has copied the rites database. */
    public static MainActivity mainWithData() throws Exception {
        MainActivity main = open(MainActivity.class, new Intent()).get();
        until(new Callable<Boolean>() {
            public Boolean call() {
                return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                        .getBoolean("CopyData", false);
            }
        });
        return main;
    }
}
