/*
 * Builds its view in code: one VideoView fills the screen, gets a MediaController for play, pause
 * and seek, and starts on the intent's URI.
 */
package com.draletra.iptv.app.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.MediaController;
import android.widget.VideoView;

import com.draletra.iptv.app.utils.PreferencesUtil;

/**
 * The internal player: plays the stream of the intent's data, in landscape when "screen_conf" is set.
 */
public class PlayerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An unset value reads as false, so the orientation is left alone unless true was saved.
        if (PreferencesUtil.getInstance(this).getBoolean("screen_conf")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        VideoView video = new VideoView(this);
        setContentView(video);
        video.setMediaController(new MediaController(this));
        video.setVideoURI(getIntent().getData());
        // Calling start() before the stream is prepared is fine; VideoView begins playback once it
        // is ready.
        video.start();
    }
}
