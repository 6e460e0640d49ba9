/*
 * Times one GET, on an AsyncTask, of the playlist URL built from the saved username and password.
 * It then hides the progress bar and shows the speed in Mbit/s and the size fetched, or an error
 * text.
 */
package com.draletra.iptv.app.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.format.Formatter;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.draletra.iptv.app.R;
import com.draletra.iptv.app.utils.HTTPDataHandler;
import com.draletra.iptv.app.utils.PreferencesUtil;

import java.nio.charset.StandardCharsets;

/**
 * Times the download of the user's playlist from the panel and shows the speed in Mbit/s.
 */
public class SpeedTestActivity extends AppCompatActivity {
    ProgressBar progressBar;
    TextView speed_text;
    TextView size_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.speed_test);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        progressBar = findViewById(R.id.progressBar);
        speed_text = findViewById(R.id.speed);
        size_text = findViewById(R.id.size);
        new SpeedTest().execute(ChannelService.playlistUrl(PreferencesUtil.getInstance(this)));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private class SpeedTest extends AsyncTask<String, Void, long[]> {
        /** The bytes downloaded and the nanoseconds it took, or null when the download failed. */
        @Override
        protected long[] doInBackground(String... strings) {
            // The interval covers connecting, waiting and reading the whole body, so the figure is
            // an average that includes latency.
            long start = System.nanoTime();
            String data = new HTTPDataHandler().GetHTTPData(strings[0]);
            long nanos = System.nanoTime() - start;
            // The size is the UTF-8 length of the text as GetHTTPData rebuilt it with \n line
            // ends, which can differ from the bytes sent. Keeping nanos at least 1 stops the
            // division below from dividing by zero.
            return data == null ? null : new long[]{data.getBytes(StandardCharsets.UTF_8).length, Math.max(nanos, 1)};
        }

        @Override
        protected void onPostExecute(long[] result) {
            progressBar.setVisibility(View.GONE);
            if (result == null) {
                speed_text.setText(R.string.speed_error);
                return;
            }
            // For 5,000,000 bytes in 2,000,000,000 ns: 5e6 × 8 / 1e6 = 40 megabits over 2 s, which
            // gives 20 Mbit/s.
            double mbits = result[0] * 8 / 1e6 / (result[1] / 1e9);
            speed_text.setText(getString(R.string.speed_result, mbits));
            // formatFileSize picks the unit, such as kB or MB.
            size_text.setText(Formatter.formatFileSize(SpeedTestActivity.this, result[0]));
        }
    }
}
