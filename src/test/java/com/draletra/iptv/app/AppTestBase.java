/*
 * Base for the Robolectric tests: starts PanelStub once per class, runs AsyncTask work on the
 * calling thread, and drives the app as a user does. Robolectric records started intents instead
 * of launching them. follow() therefore builds the next activity from the recorded intent, and
 * idle() runs main-looper work such as onPostExecute. Helpers return the activity reached, so
 * tests chain screens.
 */
package com.draletra.iptv.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.widget.EditText;
import android.widget.TextView;

import com.draletra.iptv.app.activity.MainActivity;
import com.draletra.iptv.app.activity.UserMainActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.IOException;

import panel.PanelStub;

/** Starts the panel stand-in and runs background tasks in place; signs in as a user does. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @BeforeClass
    public static void startPanel() throws IOException {
        PanelStub.start();
    }

    @Before
    public void runTasksInPlace() {
        // With Runnable::run, execute() runs doInBackground at once, so the download ends before
        // performClick returns; onPostExecute is still posted to the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs in on MainActivity and returns the dashboard it opens. */
    static UserMainActivity signIn(String username, String password) {
        return signIn(Robolectric.setupActivity(MainActivity.class), username, password);
    }

    static UserMainActivity signIn(MainActivity main, String username, String password) {
        ((EditText) main.findViewById(R.id.username)).setText(username);
        ((EditText) main.findViewById(R.id.password)).setText(password);
        main.findViewById(R.id.login).performClick();
        // Delivers onPostExecute, which starts the dashboard that follow() checks for.
        idle();
        return follow(main, UserMainActivity.class);
    }

    /** The class of the activity that `from` asked for last. */
    static String nextScreen(Activity from) {
        // Consumes the intent, unlike peekNextStartedActivity, so it is gone for later calls.
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Chooses the drawer item and starts the screen it asks for. */
    static <T extends Activity> T open(UserMainActivity dashboard, int item, Class<T> type) {
        ((NavigationView) dashboard.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        return follow(dashboard, type);
    }

    /** Starts the activity that `from` asked for, which must be of the given class. */
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        // Peeked before nextScreen consumes it, so the activity gets the exact intent with its
        // extras.
        Intent next = shadowOf(from).peekNextStartedActivity();
        assertEquals(type.getName(), nextScreen(from));
        // setup() takes the activity through create, start, resume and visible, as a launch would.
        T activity = Robolectric.buildActivity(type, next).setup().get();
        idle();
        return activity;
    }
}
