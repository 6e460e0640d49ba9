/*
 * Fetches the signed-in account's details from a player API and shows them on a card. onCreate
 * reads the stored username and password and builds the request URL. It then starts a ProcessJSON
 * task. doInBackground downloads the response off the main thread. onPostExecute, back on the main
 * thread, parses the user_info object, formats the dates and status, fills the text views and
 * swaps the progress bar for the card.
 */
package com.draletra.iptv.app.activity;

import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.format.Formatter;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.draletra.iptv.app.R;
import com.draletra.iptv.app.utils.HTTPDataHandler;
import com.draletra.iptv.app.utils.NetworkUtil;
import com.draletra.iptv.app.utils.PreferencesUtil;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileActivity extends AppCompatActivity {
    private static String TAG = ProfileActivity.class.getSimpleName();
    private String jsonResponse;
    private String ipAddressValue;
    String PREFS = "Profile";
    SharedPreferences sp;
    LinearLayout card;
    /**
     * The account credentials come from PreferencesUtil, not from the PREFS-named
     * SharedPreferences field.
     */
    PreferencesUtil utilPreferences;
    ProgressBar progressBar;
    String name;
    String password;
    String status;
    String created;
    String exp_date;
    String max_connections;
    String active_cons;
    String ip_address;
    TextView name_text;
    TextView password_text;
    TextView status_text;
    TextView created_text;
    TextView expdate_text;
    TextView maxconnections_text;
    TextView activecons_text;
    TextView ipaddress_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        card = findViewById(R.id.cardLayout);
        progressBar = findViewById(R.id.progressBar);

        name_text = findViewById(R.id.name);
        password_text = findViewById(R.id.password);
        status_text = findViewById(R.id.status);
        created_text = findViewById(R.id.created);
        expdate_text = findViewById(R.id.expdate);
        maxconnections_text = findViewById(R.id.max_connections);
        activecons_text = findViewById(R.id.active_cons);
        ipaddress_text = findViewById(R.id.ip_address);

        utilPreferences = PreferencesUtil.getInstance(this);
        String username_name = utilPreferences.getString("username");
        String password_name = utilPreferences.getString("password");

        // Uri.encode percent-encodes each credential, so a password such as "a&b" stays one query
        // value instead of splitting into a second parameter.
        String url = "http://iptv-panel.example:8000/player_api.php?username="+Uri.encode(username_name)+"&password="+Uri.encode(password_name);
        // The task runs in the background and posts its result back to the main thread; the card
        // stays hidden until that result is parsed.
        new ProcessJSON().execute(url);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // app icon in action bar clicked; goto parent activity.
                this.finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private class ProcessJSON extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... strings) {
            // Only the first argument is used; execute is called with exactly one URL.
            String urlString = strings[0];
            HTTPDataHandler handler = new HTTPDataHandler();
            return handler.GetHTTPData(urlString);
        }

        /**
         * Turns a seconds-since-epoch string into a date string. The literal text "null" shows a
         * placeholder string instead. For example, "60" becomes 60000 ms and is printed as
         * HH:mm:ss dd/MM/yyyy z in GMT+3. Any other non-numeric text makes Long.parseLong throw
         * NumberFormatException, which the JSONException handler does not catch.
         */
        protected String unixtodate(String unixSeconds) {
            String formattedDate;
            if ("null".equals(unixSeconds)) {
                formattedDate = getString(R.string.person_nulldate);
            } else {
                long sec = Long.parseLong(unixSeconds);
                // convert seconds to milliseconds
                Date date = new java.util.Date(sec * 1000L);
                // the format of your date
                SimpleDateFormat sdf = new java.text.SimpleDateFormat("HH:mm:ss dd/MM/yyyy z");
                // give a timezone reference for formatting
                sdf.setTimeZone(java.util.TimeZone.getTimeZone("GMT+3"));
                formattedDate = sdf.format(date);

            }
            return formattedDate;
        }

        /**
         * The match is exact and case-sensitive: only "Active" gives the active label, and every
         * other value, including "active", gives the expired label.
         */
        protected String statustotext(String status) {
            String statusText;
            if (status.equals("Active")) {
                statusText = getString(R.string.status_active);
            } else {
                statusText = getString(R.string.status_expired);
            }
            return statusText;
        }

        public String getLocalIpAddress() {
            try {
                for(Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                    NetworkInterface intf = en.nextElement();
                    for(Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
                        InetAddress inetAddress = enumIpAddr.nextElement();
                        if(!inetAddress.isLoopbackAddress()) {
                            String ip = Formatter.formatIpAddress(inetAddress.hashCode());
                            Log.i(TAG, "***** IP="+ ip);
                            return ip;
                        }
                    }
                }
            } catch (SocketException ex) {
                Log.e(TAG, ex.toString());
            }
            return null;
        }

        @Override
        protected void onPostExecute(String stream) {
            // A null result skips everything, so the progress bar keeps spinning and no message is
            // shown.
            if(stream != null) {
                try {
                    JSONObject jObject = new JSONObject(stream);
                    // getJSONObject and each getString throw JSONException when a key is missing,
                    // which sends control to the catch block before any view is filled.
                    JSONObject user_auth = jObject.getJSONObject("user_info");
                    name = user_auth.getString("username");
                    password = user_auth.getString("password");
                    status = user_auth.getString("status");
                    created = user_auth.getString("created_at");
                    exp_date = user_auth.getString("exp_date");
                    max_connections = user_auth.getString("max_connections");
                    active_cons = user_auth.getString("active_cons");

                    // The address shown comes from NetworkUtil on the device, not from the server
                    // response.
                    ip_address = NetworkUtil.getIPAddress(true);

                    name_text.setText(name);
                    password_text.setText(password);
                    status_text.setText(statustotext(status));
                    created_text.setText(unixtodate(created));
                    expdate_text.setText(unixtodate(exp_date));
                    maxconnections_text.setText(max_connections);
                    activecons_text.setText(active_cons);
                    ipaddress_text.setText(ip_address);


                    // The progress bar is hidden and the card shown only after every field has
                    // been set, so a half-filled card is never visible.
                    progressBar.setVisibility(View.GONE);
                    card.setVisibility(View.VISIBLE);

                } catch (JSONException e) {
                    e.printStackTrace();
                    // On a parse failure the card stays hidden; only the spinner is removed and a
                    // short toast explains the error.
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), getString(R.string.account_error), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
