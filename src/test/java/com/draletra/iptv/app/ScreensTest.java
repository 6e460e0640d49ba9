/*
 * Checks, under Robolectric, what each screen reached from the signed-in dashboard shows, saves or
 * starts. Every test signs in through the base class's signIn, opens one screen by its navigation
 * item id through open, and then reads view text, shared preferences, the next started intent or
 * the WebView shadow. Robolectric loads no real pages, so the MAC test calls the WebView client's
 * callbacks itself and moves the main-looper clock forward. The two speed cases differ only in the
 * password handed to signIn.
 */
package com.draletra.iptv.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.draletra.iptv.app.activity.*;
import com.draletra.iptv.app.utils.NetworkUtil;
import com.draletra.iptv.app.utils.PreferencesUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class ScreensTest extends AppTestBase {

    @Test
    public void profileShowsTheAccount() {
        ProfileActivity profile = open(signIn("demo", "demo123"), R.id.nav_profile, ProfileActivity.class);
        assertEquals("demo", text(profile, R.id.name));
        assertEquals("demo123", text(profile, R.id.password));
        assertEquals("Active", text(profile, R.id.status));
        assertEquals("03:00:00 01/01/2025 GMT+03:00", text(profile, R.id.created));
        assertEquals("2", text(profile, R.id.max_connections));
        // Compared against the same helper rather than a fixed string, so the check holds whatever
        // address the host machine has.
        assertEquals(NetworkUtil.getIPAddress(true), text(profile, R.id.ip_address));
        // A visible card and a hidden progress bar mean the account data had already arrived when
        // open returned.
        assertEquals(View.VISIBLE, profile.findViewById(R.id.cardLayout).getVisibility());
        assertEquals(View.GONE, profile.findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void smartIptvSendsTheMacAndPlaylistThroughTheWebView() {
        SmartIptvActivity smart = open(signIn("demo", "demo123"), R.id.nav_smartiptv, SmartIptvActivity.class);
        ((EditText) smart.findViewById(R.id.mac_adress)).setText("a1b2c3d4e5f6");
        smart.findViewById(R.id.macButton).performClick();
        assertEquals("a1:b2:c3:d4:e5:f6", PreferencesUtil.getInstance(smart).getString("mac_address"));
        assertEquals(smart.getString(R.string.mac_loading), text(smart, R.id.textData));
        WebView web = (WebView) smart.findViewById(R.id.webView);
        // The shadow WebView fetches nothing, so the resource-load callback is fired by hand;
        // after it, the last loaded URL must be the form page.
        shadowOf(web).getWebViewClient().onLoadResource(web, "http://trlink.org/style.css");
        assertEquals("http://trlink.org/MQQe0", shadowOf(web).getLastLoadedUrl());
        // Finishing that page must make the screen inject a javascript: URL that carries the colon
        // form of the MAC and the signed-in account's playlist query.
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://trlink.org/MQQe0");
        String form = shadowOf(web).getLastLoadedUrl();
        assertTrue(form, form.startsWith("javascript:") && form.contains("'a1:b2:c3:d4:e5:f6'")
                && form.contains("get.php?username=demo&password=demo123&type=m3u_plus"));
        // Runs the main-looper tasks due within three seconds, so the delayed status change can
        // take effect; without it the text would still be the loading message.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(smart.getString(R.string.mac_upload_config), text(smart, R.id.textData));
    }

    @Test
    public void smartIptvRefusesAMacOfWrongLength() {
        SmartIptvActivity smart = open(signIn("demo", "demo123"), R.id.nav_smartiptv, SmartIptvActivity.class);
        ((EditText) smart.findViewById(R.id.mac_adress)).setText("a1b2c3d4e5");
        smart.findViewById(R.id.macButton).performClick();
        assertEquals(smart.getString(R.string.mac_address_error), text(smart, R.id.textData));
        // The stored value stays empty, so a refused MAC is never saved.
        assertEquals("", PreferencesUtil.getInstance(smart).getString("mac_address"));
    }

    @Test
    public void settingsSaveThePlayerAndScreenChoices() {
        UserMainActivity dashboard = signIn("demo", "demo123");
        ((Toolbar) dashboard.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_settings, 0);
        // Typed as PreferenceActivity because the checks below need getListView and
        // findPreference.
        PreferenceActivity settings = follow(dashboard, SettingsActivity.class);
        ListView list = settings.getListView();
        // Positions 0 and 1 are taken to be the player and screen switches, so these checks break
        // if the preference order changes.
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 1, 1);
        PreferencesUtil preferences = PreferencesUtil.getInstance(settings);
        assertTrue(preferences.getBoolean("player_conf") && preferences.getBoolean("screen_conf"));
        assertNotNull(ShadowDialog.getLatestDialog());
        assertEquals(settings.getString(R.string.pref_player_internal), settings.findPreference("player_switch").getSummary());
        assertEquals(settings.getString(R.string.pref_screen_horizontal), settings.findPreference("screen_switch").getSummary());
        // A second click on the same row turns player_conf back off, which shows that the row
        // toggles.
        list.performItemClick(null, 0, 0);
        assertEquals(false, preferences.getBoolean("player_conf"));
        // Three steps up from the list reach the layout whose first child is the toolbar; this
        // depends on the settings screen's view nesting.
        Toolbar bar = (Toolbar) ((LinearLayout) list.getParent().getParent().getParent()).getChildAt(0);
        // Every ImageButton child gets clicked, which covers the navigation icon; the screen must
        // then be finishing.
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof ImageButton) {
                bar.getChildAt(i).performClick(); // the navigation icon
            }
        }
        assertTrue(settings.isFinishing());
    }

    @Test
    public void aboutOpensThePagesAndCloses() {
        AboutUsActivity about = open(signIn("demo", "demo123"), R.id.nav_aboutus, AboutUsActivity.class);
        about.findViewById(R.id.fab_facebook).performClick();
        // getNextStartedActivity hands out each started intent once, in order, so each call right
        // after a click returns that click's intent.
        assertEquals("https://www.facebook.com/examplepage", shadowOf(about).getNextStartedActivity().getDataString());
        about.findViewById(R.id.fab_website).performClick();
        Intent web = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://iptv-site.example/", web.getDataString());
        // The website button also finishes the About screen, not only the one that starts the
        // page.
        assertTrue(about.isFinishing());
    }

    @Test
    public void shopShowsTheProvidersWebsite() {
        ShopActivity shop = open(signIn("demo", "demo123"), R.id.nav_shop, ShopActivity.class);
        // The shop's WebView is read as the first child of the content root rather than found by
        // id.
        WebView web = (WebView) ((ViewGroup) shop.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://iptv-site.example/", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void speedTestTimesThePlaylistDownload() {
        SpeedTestActivity speed = open(signIn("demo", "demo123"), R.id.nav_speedtest, SpeedTestActivity.class);
        // Speed must be a number with exactly two decimals and Mbit/s, such as 12.34 Mbit/s; size
        // allows digits with separators and an optional k or K before B, so both 1.5 kB and 820B
        // match.
        assertTrue(text(speed, R.id.speed), text(speed, R.id.speed).matches("\\d+\\.\\d\\d Mbit/s"));
        assertTrue(text(speed, R.id.size), text(speed, R.id.size).matches("[0-9.,]+ ?[kK]?B"));
        assertEquals(View.GONE, speed.findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void speedTestSaysWhenTheDownloadFails() {
        SpeedTestActivity speed = open(signIn("demo", "wrong"), R.id.nav_speedtest, SpeedTestActivity.class);
        assertEquals(speed.getString(R.string.speed_error), text(speed, R.id.speed));
        assertEquals("", text(speed, R.id.size));
    }
}
