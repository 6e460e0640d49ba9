/*
 * Runs the app from its splash screen with credentials taken from system properties, then prints
 * the dashboard's account fields. It has no assertions, so it fails only if a step throws.
 */
package com.draletra.iptv.app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.draletra.iptv.app.activity.MainActivity;
import com.draletra.iptv.app.activity.UserMainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

/** The start: mvn test -Dtest=StartApp -Dusername=... -Dpassword=... (kept out of the plain test run). */
public class StartApp extends AppTestBase {

    @Test
    public void start() {
        SplashScreenActivity splash = Robolectric.setupActivity(SplashScreenActivity.class);
        // Advances the main-looper clock by the splash duration so the delayed move to the sign-in
        // screen runs before follow.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashScreenActivity.SPLASH_SCREEN_DURATION));
        MainActivity main = follow(splash, MainActivity.class);
        UserMainActivity dashboard = signIn(main, System.getProperty("username", ""), System.getProperty("password", ""));
        // Each line prints the view's resource entry name next to its text.
        for (int id : new int[]{R.id.welcome, R.id.personDate, R.id.subTime, R.id.remTime, R.id.totTime}) {
            System.out.println(dashboard.getResources().getResourceEntryName(id) + ": " + text(dashboard, id));
        }
    }
}
