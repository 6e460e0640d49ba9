/*
 * Fills the shared list screen with the playlist's category names. A tap opens ChannellistActivity
 * for that category and passes on this screen's provider extra, which is 0 when absent.
 */
package com.draletra.iptv.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

/**
 * The categories of the playlist; choosing one opens its channels.
 */
public class CatlistActivity extends ListScreenActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        show(channelService.getCategoriesList());
    }

    /**
     * Overrides the base tap, which would cast the item to a Channel; here the items are category
     * strings.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, ChannellistActivity.class);
        intent.putExtra("category", (String) adapter.getItem(position));
        intent.putExtra("provider", getIntent().getIntExtra("provider", 0));
        startActivity(intent);
    }
}
