/*
 * Refills on every resume, so favourites toggled on other screens show on return.
 */
package com.draletra.iptv.app.activity;

/**
 * The favourite channels, played like those of the other lists.
 */
public class GlobalFavoriteActivity extends ListScreenActivity {

    @Override
    protected void onResume() {
        super.onResume();
        show(channelService.getFavorites(utilPreferences));
    }
}
