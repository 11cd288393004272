/*
 * Helpers that drive the real app under Robolectric. launch resolves the launcher intent; open
 * builds the activity an intent names and runs it to resumed; click reads back the intent a view's
 * click started; finishBackgroundWork drains AsyncTask work so that screens hold their loaded data
 * before a test reads them. Callers chain them, as in open(click(launch(), id)).
 */
package com.elmevex.forwhatsapp.actvity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Runs the app as Android does: the launcher's activity, clicks, and each started screen. */
final class AppRun {
    private AppRun() {
    }

    /** Opens the activity that the manifest's launcher filter names, with its packs loaded. */
    static Activity launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        return open(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    }

    /** Creates, starts and resumes the activity an intent names, then lets its background work end. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent intent) throws Exception {
        // Needs an explicit component: a null intent, as from a click that started nothing, or an
        // implicit one throws here.
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        finishBackgroundWork();
        return activity;
    }

    /** Clicks a view and answers the intent of the screen the click started, or null. */
    static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Waits for the AsyncTasks started so far, then delivers their results on the main thread. */
    static void finishBackgroundWork() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // A marker queued on the serial executor runs only after every task queued before it, so
        // the latch opens once those tasks end. await returns after at most 10 seconds either way.
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        done.await(10, TimeUnit.SECONDS);
        // Running the queued main-looper work then delivers the tasks' onPostExecute results.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
