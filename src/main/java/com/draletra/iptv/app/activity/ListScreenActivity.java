/*
 * onCreate inflates R.layout.list, ties an ArrayAdapter to its ListView and enables the up arrow.
 * Subclasses must call it before using list, adapter or utilPreferences, then fill the list with
 * show(). Items are displayed by toString, and a tap is taken as a Channel and played unless
 * onItemClick is overridden.
 */
package com.draletra.iptv.app.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.draletra.iptv.app.R;
import com.draletra.iptv.app.utils.PreferencesUtil;

import java.util.List;

/**
 * What the list screens share: the list, its adapter, up navigation and playing a chosen channel.
 */
public abstract class ListScreenActivity extends AppCompatActivity implements GlobalServices, AdapterView.OnItemClickListener {
    ListView list;
    ArrayAdapter<Object> adapter;
    PreferencesUtil utilPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        utilPreferences = PreferencesUtil.getInstance(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        list = findViewById(R.id.list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
    }

    /**
     * Clearing first makes each call replace the whole list; the adapter notifies the ListView
     * itself.
     */
    void show(List<?> items) {
        adapter.clear();
        adapter.addAll(items);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The cast fails for items that are not channels, which is why CatlistActivity overrides
        // this.
        play((ChannelService.Channel) adapter.getItem(position));
    }

    /** Plays the channel in the internal player or, by default, in an external one. */
    void play(ChannelService.Channel channel) {
        Uri stream = Uri.parse(channel.url);
        Intent intent;
        if (Global.useInternalPlayer) {
            intent = new Intent(this, PlayerActivity.class).setData(stream);
        } else {
            intent = new Intent(Intent.ACTION_VIEW).setDataAndType(stream, "video/*");
        }
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // finish() returns to whichever screen started this one.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
