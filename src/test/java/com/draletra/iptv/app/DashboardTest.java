package com.draletra.iptv.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.draletra.iptv.app.activity.GlobalServices;
import com.draletra.iptv.app.activity.MainActivity;
import com.draletra.iptv.app.activity.UserMainActivity;
import com.draletra.iptv.app.utils.PreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;

public class DashboardTest extends AppTestBase {

    @Test
    public void splashOpensSignInWhenItsTimeIsUp() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).create().get();
        assertTrue(splash.findViewById(R.id.screen_logo).getAnimation().getInterpolator() instanceof BounceInterpolator);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashScreenActivity.SPLASH_SCREEN_DURATION - 1000));
        assertNull(shadowOf(splash).peekNextStartedActivity());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, next.getFlags());
    }

    @Test
    public void signInLoadsThePlaylistAndTheDashboardShowsTheSubscription() {
        UserMainActivity dashboard = signIn("demo", "demo123");
        PreferencesUtil preferences = PreferencesUtil.getInstance(RuntimeEnvironment.getApplication());
        assertEquals("demo", preferences.getString("username"));
        assertEquals("demo123", preferences.getString("password"));
        assertEquals(Arrays.asList("News", "Sports", "Movies"), GlobalServices.channelService.getCategoriesList());
        assertEquals("Welcome demo", text(dashboard, R.id.welcome));
        assertEquals("3652 day(s)", text(dashboard, R.id.totTime));
        assertEquals(text(dashboard, R.id.personDate) + " day(s)", text(dashboard, R.id.remTime));
        assertFalse(dashboard.isFinishing());
    }

    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
