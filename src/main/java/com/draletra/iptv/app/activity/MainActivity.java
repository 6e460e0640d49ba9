/*
 * The login button saves the typed username and password and builds the playlist URL from those
 * saved values. It then downloads and parses the playlist on an AsyncTask into the shared
 * channelService and starts UserMainActivity. The dashboard opens whatever the outcome; a failed
 * download leaves channelService empty.
 */
package com.draletra.iptv.app.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.draletra.iptv.app.R;
import com.draletra.iptv.app.utils.HTTPDataHandler;
import com.draletra.iptv.app.utils.PreferencesUtil;

/**
 * Sign in: saves the username and password, loads the user's playlist and opens the dashboard.
 */
public class MainActivity extends AppCompatActivity implements GlobalServices {
    EditText username;
    EditText password;
    Button login;
    PreferencesUtil utilPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        utilPreferences = PreferencesUtil.getInstance(this);
        username = findViewById(R.id.username);
        password = findViewById(R.id.password);
        login = findViewById(R.id.login);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn();
            }
        });
    }

    public void signIn() {
        final String username_name = username.getText().toString();
        final String password_name = password.getText().toString();
        utilPreferences.saveData("username", username_name, PreferencesUtil.TYPE_STRING);
        utilPreferences.saveData("password", password_name, PreferencesUtil.TYPE_STRING);
        // The saves must come first, since playlistUrl reads the preferences, not the fields;
        // apply() updates the in-memory values at once.
        new LoadPlaylist().execute(ChannelService.playlistUrl(utilPreferences));
    }

    private class LoadPlaylist extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... strings) {
            // Runs off the main thread, where network calls are allowed, and the list is replaced
            // before onPostExecute runs on the main thread.
            channelService.load(new HTTPDataHandler().GetHTTPData(strings[0]));
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Started from onPostExecute, so the dashboard's screens read the loaded channels.
            startActivity(new Intent(MainActivity.this, UserMainActivity.class));
        }
    }
}
