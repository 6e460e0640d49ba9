/*
 * Lists one category's channels, taken from the intent's category extra. A long press toggles the
 * channel as a favourite and shows a toast saying which way it went; a tap plays it through the
 * base class.
 */
package com.draletra.iptv.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.draletra.iptv.app.R;

/**
 * The channels of a category, all of them for R.string.all; a long press adds one to the
 * favourites or takes it off.
 */
public class ChannellistActivity extends ListScreenActivity implements AdapterView.OnItemLongClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String category = getIntent().getStringExtra("category");
        setTitle(category);
        // The R.string.all text becomes null, which find() reads as any category; the empty text
        // matches every name.
        show(channelService.find(getString(R.string.all).equals(category) ? null : category, ""));
        list.setOnItemLongClickListener(this);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        ChannelService.Channel channel = (ChannelService.Channel) adapter.getItem(position);
        boolean added = channelService.toggleFavorite(utilPreferences, channel);
        Toast.makeText(getApplicationContext(), added ? R.string.favorite_added : R.string.favorite_removed, Toast.LENGTH_SHORT).show();
        // Returning true consumes the long press, so the tap listener does not also play the
        // channel.
        return true;
    }
}
