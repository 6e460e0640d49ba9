/*
 * End-to-end tests of the channel screens. Each test signs in, which loads that account's playlist
 * into channelService, then opens the category list, a category's channels, favourites or search.
 * It checks what the list shows and which intent a tap or long press sends.
 */
package com.draletra.iptv.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.VideoView;

import com.draletra.iptv.app.activity.*;
import com.draletra.iptv.app.utils.PreferencesUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ChannelsTest extends AppTestBase {

    /**
     * Reads items back through the ListView; Channel.toString gives the name, so channels compare
     * as names.
     */
    static List<String> items(Activity screen) {
        ListView list = (ListView) screen.findViewById(R.id.list);
        List<String> items = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            items.add(list.getItemAtPosition(i).toString());
        }
        return items;
    }

    static Activity sports(String username, String password) {
        CatlistActivity categories = open(signIn(username, password), R.id.nav_category, CatlistActivity.class);
        assertEquals(Arrays.asList("News", "Sports", "Movies"), items(categories));
        ((ListView) categories.findViewById(R.id.list)).performItemClick(null, 1, 1);
        // Position 1 of News, Sports, Movies is Sports, tapped with a null view because
        // onItemClick uses only the position. The extra is read before follow() consumes the
        // intent.
        assertEquals("Sports", shadowOf(categories).peekNextStartedActivity().getStringExtra("category"));
        return follow(categories, ChannellistActivity.class);
    }

    @Test
    public void categoryChannelPlaysInAnExternalPlayer() {
        Activity channels = sports("demo", "demo123");
        assertEquals(Arrays.asList("Football Live", "Tennis Today"), items(channels));
        ((ListView) channels.findViewById(R.id.list)).performItemClick(null, 0, 0);
        Intent play = shadowOf(channels).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("video/*", play.getType());
        assertEquals("http://iptv.example:8000/live/demo/demo123/3.ts", play.getDataString());
    }

    @Test
    public void internalPlayerPlaysInLandscapeWhenChosen() {
        PreferencesUtil preferences = PreferencesUtil.getInstance(RuntimeEnvironment.getApplication());
        // Type 1 is TYPE_BOOLEAN. Both are saved before sign-in, and the test expects them to send
        // the tap to PlayerActivity in landscape.
        preferences.saveData("player_conf", "true", 1);
        preferences.saveData("screen_conf", "true", 1);
        Activity channels = sports("demo", "demo123");
        ((ListView) channels.findViewById(R.id.list)).performItemClick(null, 1, 1);
        PlayerActivity player = follow(channels, PlayerActivity.class);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());
        // PlayerActivity's VideoView is its content view, and so the only child of
        // android.R.id.content.
        VideoView video = (VideoView) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://iptv.example:8000/live/demo/demo123/4.ts", shadowOf(video).getVideoURIString());
    }

    @Test
    public void playlistWithoutCategoriesOpensAllChannels() {
        // This account's playlist has no group-title, and the test expects the category item to
        // skip the category list and open all channels.
        ChannellistActivity channels = open(signIn("trial", "trial123"), R.id.nav_category, ChannellistActivity.class);
        assertEquals(channels.getString(R.string.all), channels.getIntent().getStringExtra("category"));
        assertEquals(Arrays.asList("Trial Channel", "Open Air"), items(channels));
    }

    @Test
    public void longPressAddsAFavouriteAndTakesItOff() {
        Activity channels = sports("demo", "demo123");
        ListView list = (ListView) channels.findViewById(R.id.list);
        // Position 1 is Tennis Today; calling the listener directly toggles it on.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        // Signing in again reloads the playlist but keeps the favourites, which live in
        // preferences.
        UserMainActivity dashboard = signIn("demo", "demo123");
        assertEquals(Arrays.asList("Tennis Today"), items(open(dashboard, R.id.nav_favorite, GlobalFavoriteActivity.class)));
        // The same long press on the older screen takes it off, and a newly opened favourites
        // screen shows none.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        assertEquals(Arrays.asList(), items(open(dashboard, R.id.nav_favorite, GlobalFavoriteActivity.class)));
    }

    @Test
    public void searchListsMatchingChannelsInAnyCase() {
        UserMainActivity dashboard = signIn("demo", "demo123");
        dashboard.searchProgram();
        SearchProgramActivity search = follow(dashboard, SearchProgramActivity.class);
        EditText text = (EditText) search.findViewById(R.id.search_text);
        // setText fires afterTextChanged, so the list updates at once; NEWS finds World News
        // despite the case.
        text.setText("NEWS");
        assertEquals(Arrays.asList("World News"), items(search));
        text.setText("zzz");
        assertEquals(Arrays.asList(), items(search));
    }
}
