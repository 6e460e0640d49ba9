/*
 * Tests of the splash, sign-in and dashboard screens. They cover splash timing and target, what
 * sign-in saves and loads, and the subscription figures shown per account. They also cover a blank
 * sign-in being refused, the drawer's share, rate and no-network behaviour, back closing the
 * drawer first, and the toolbar menu.
 */
package com.draletra.iptv.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Menu;

import com.draletra.iptv.app.activity.*;
import com.draletra.iptv.app.utils.PreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import panel.PanelStub;

public class DashboardTest extends AppTestBase {

    @Test
    public void splashOpensSignInWhenItsTimeIsUp() {
        // Only created, not resumed; the test checks the logo animation's interpolator, then moves
        // main-looper time by hand.
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).create().get();
        assertTrue(splash.findViewById(R.id.screen_logo).getAnimation().getInterpolator() instanceof BounceInterpolator);
        // One second before SPLASH_SCREEN_DURATION nothing has started; the next second crosses
        // it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashScreenActivity.SPLASH_SCREEN_DURATION - 1000));
        assertNull(shadowOf(splash).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // CLEAR_TASK with NEW_TASK leaves sign-in alone in a new task, so back from it does not
        // return to the splash.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, shadowOf(splash).peekNextStartedActivity().getFlags());
        assertEquals(MainActivity.class.getName(), nextScreen(splash));
    }

    @Test
    public void signInLoadsThePlaylistAndTheDashboardShowsTheSubscription() {
        UserMainActivity dashboard = signIn("demo", "demo123");
        PreferencesUtil preferences = PreferencesUtil.getInstance(RuntimeEnvironment.getApplication());
        assertEquals("demo", preferences.getString("username"));
        assertEquals("demo123", preferences.getString("password"));
        // Categories come back in first-seen playlist order, each once.
        assertEquals(Arrays.asList("News", "Sports", "Movies"), GlobalServices.channelService.getCategoriesList());
        assertEquals("Welcome demo", text(dashboard, R.id.welcome));
        assertEquals("3652 day(s)", text(dashboard, R.id.totTime));
        // Checked against personDate rather than a fixed count, so the test holds on any date.
        assertEquals(text(dashboard, R.id.personDate) + " day(s)", text(dashboard, R.id.remTime));
    }

    @Test
    public void trialAccountShowsTestSubscriptionAndZeroDays() {
        UserMainActivity dashboard = signIn("trial", "trial123");
        assertEquals(dashboard.getString(R.string.subscription_test), text(dashboard, R.id.personDate));
        assertEquals("0 day(s)", text(dashboard, R.id.totTime));
        assertEquals("Expired", text(open(dashboard, R.id.nav_profile, ProfileActivity.class), R.id.status));
        // The creation time is the current time in seconds, so the account is new on every run.
        PanelStub.accounts.put("new", new String[]{"new123", "" + System.currentTimeMillis() / 1000, "null", "1"});
        assertEquals("0 day(s)", text(signIn("new", "new123"), R.id.totTime)); // no expiry, created today
    }

    @Test
    public void blankUsernameIsRefused() {
        // Blank credentials still reach the dashboard, which must toast R.string.login_error and
        // finish.
        UserMainActivity dashboard = signIn("", "");
        assertEquals(dashboard.getString(R.string.login_error), ShadowToast.getTextOfLatestToast());
        assertTrue(dashboard.isFinishing());
    }

    @Test
    public void drawerSharesAndRates() { // the drawer's other items open the screens of the other tests
        UserMainActivity dashboard = signIn("demo", "demo123");
        Menu menu = ((NavigationView) dashboard.findViewById(R.id.nav_view)).getMenu();
        menu.performIdentifierAction(R.id.nav_suggestus, 0);
        Intent chooser = shadowOf(dashboard).getNextStartedActivity();
        // The share item starts a chooser whose EXTRA_INTENT holds the ACTION_SEND intent.
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        menu.performIdentifierAction(R.id.nav_rate, 0);
        assertEquals("market://details?id=com.draletra.iptv.app", shadowOf(dashboard).getNextStartedActivity().getDataString());
    }

    @Test
    public void screensThatNeedTheNetworkSayWhenThereIsNone() {
        UserMainActivity dashboard = signIn("demo", "demo123");
        ConnectivityManager connectivity = (ConnectivityManager) dashboard.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means there is no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Menu menu = ((NavigationView) dashboard.findViewById(R.id.nav_view)).getMenu();
        for (int item : new int[]{R.id.nav_profile, R.id.nav_smartiptv, R.id.nav_speedtest}) {
            // Reset per item, so the toast checked is the one this item produced.
            ShadowToast.reset();
            menu.performIdentifierAction(item, 0);
            assertEquals(dashboard.getString(R.string.network_error_message), ShadowToast.getTextOfLatestToast());
            // getNextStartedActivity consumes intents, so null means this item started nothing.
            assertNull(shadowOf(dashboard).getNextStartedActivity());
        }
    }

    @Test
    public void backClosesAnOpenDrawerFirst() {
        UserMainActivity dashboard = signIn("demo", "demo123");
        DrawerLayout drawer = dashboard.findViewById(R.id.drawer_layout);
        // Passing false opens the drawer without the slide.
        drawer.openDrawer(GravityCompat.START, false);
        dashboard.onBackPressed();
        // Back starts a closing slide. A second of looper time runs it, the scroll step finishes
        // it, and idle() delivers the closed state.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll(); // the frame that ends the closing slide
        idle();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        // The first back only closed the drawer; the second finishes the dashboard.
        assertFalse(dashboard.isFinishing());
        dashboard.onBackPressed();
        assertTrue(dashboard.isFinishing());
    }

    @Test
    public void optionsMenuOpensSearchAndSettings() {
        UserMainActivity dashboard = signIn("demo", "demo123");
        Menu menu = ((Toolbar) dashboard.findViewById(R.id.toolbar)).getMenu();
        // Toolbar items are fired directly; nextScreen consumes each intent, so the second check
        // sees only the settings one.
        menu.performIdentifierAction(R.id.action_search, 0);
        assertEquals(SearchProgramActivity.class.getName(), nextScreen(dashboard));
        menu.performIdentifierAction(R.id.action_settings, 0);
        assertEquals(SettingsActivity.class.getName(), nextScreen(dashboard));
    }
}
