/*
 * Shows the list layout's search field and reruns the channel search over every category after
 * each edit. A tap plays a match through the base class.
 */
package com.draletra.iptv.app.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.draletra.iptv.app.R;

/**
 * Lists the channels whose name contains the text typed, in any case.
 */
public class SearchProgramActivity extends ListScreenActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EditText searchText = findViewById(R.id.search_text);
        searchText.setVisibility(View.VISIBLE);
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each change replaces the list with a fresh search. Empty text lists every
                // channel, and before the first edit the list stays empty.
                show(channelService.find(null, s.toString()));
            }
        });
    }
}
