/*
 * Shows a subscriber's account status and acts as the navigation hub to the app's other screens.
 * onCreate reads the stored username and password, starts ProcessJSON to fetch account data from
 * the player API in the background, and calls scanLogin, which closes the screen when no username
 * is stored. When the response arrives, onPostExecute parses its "user_info" object and turns the
 * Unix timestamps into dd/MM/yyyy strings. It then derives remaining, used and total days with
 * get_count_of_days to fill the text views and progress bar. Menu and drawer selections go to
 * small methods that start other activities, some only after scanNetwork finds an active network.
 */
package com.draletra.iptv.app.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.draletra.iptv.app.R;
import com.draletra.iptv.app.utils.HTTPDataHandler;
import com.draletra.iptv.app.utils.PreferencesUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class UserMainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, GlobalServices {
    PreferencesUtil utilPreferences;
    TextView personDate;
    TextView remTime;
    TextView subTime;
    TextView totTime;
    TextView welcome;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.usermain);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        utilPreferences = PreferencesUtil.getInstance(this);
        final String username_name = utilPreferences.getString("username");
        final String password_name = utilPreferences.getString("password");
        personDate = findViewById(R.id.personDate);
        progressBar = findViewById(R.id.progressBar);
        // The secondary progress is fixed at the maximum as a full backdrop, while onPostExecute
        // sets the primary progress to the share of the term already used.
        progressBar.setSecondaryProgress(100); // Secondary Progress
        progressBar.setMax(100); // Maximum Progress
        welcome = findViewById(R.id.welcome);
        subTime = findViewById(R.id.subTime);
        remTime = findViewById(R.id.remTime);
        totTime = findViewById(R.id.totTime);
        // Both credentials are URL-encoded so characters such as & or = in them cannot break the
        // query string.
        String url =  "http://iptv.example:8000/player_api.php?username="+Uri.encode(username_name)+"&password="+Uri.encode(password_name);
        // The download runs on a background thread; the views are filled later on the main thread
        // in onPostExecute.
        new ProcessJSON().execute(url);
        scanLogin();
        final DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // The toggle links the toolbar's drawer icon to the drawer; syncState makes the icon match
        // the drawer's current open or closed state.
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Back first closes an open drawer and only leaves the screen when the drawer is already
        // closed.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_search) {
            searchProgram();
        } else if (id == R.id.action_settings) {
            settingsActivity();
        }
        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        // Each branch hands off to a helper; the drawer is closed afterwards whichever item was
        // chosen, and returning true marks the item as selected.
        if (id == R.id.nav_category) {
            openList();
        } else if (id == R.id.nav_favorite) {
            globalFavoriteActivity();
        } else if (id == R.id.nav_profile) {
            profileActivity();
        } else if (id == R.id.nav_smartiptv) {
            smartiptvActivity();
        } else if (id == R.id.nav_shop) {
            shopActivity();
        } else if (id == R.id.nav_speedtest) {
            speedtestActivity();
        } else if (id == R.id.nav_suggestus) {
            suggestActivity();
        } else if (id == R.id.nav_rate) {
            ratePlay();
        } else if (id == R.id.nav_aboutus) {
            helpActivity();
        }
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    public void ratePlay()
    {
        String  PACKAGE_NAME = getApplicationContext().getPackageName();
        try {
            // Tries the store app's market: scheme first; if no activity can handle it, the web
            // address of the same listing is opened instead.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + PACKAGE_NAME)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + PACKAGE_NAME)));
        }
    }
    public boolean scanNetwork(){
        ConnectivityManager connect = (ConnectivityManager) getSystemService( Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connect.getActiveNetworkInfo();
        return networkInfo != null;
    }

    private void setupPlayer() {
        boolean internal = utilPreferences.getBoolean("player_conf");
        // Copies the "player_conf" preference into the shared Global.useInternalPlayer flag;
        // openList calls this first so the screens it opens see the current setting.
        Global.useInternalPlayer = internal;
    }

    public void settingsActivity(){
        Intent settingsIntent = new Intent(this, SettingsActivity.class);
        startActivity(settingsIntent);
    }

    public void smartiptvActivity(){
//      CHECK INTERNET CONNECTION
        if( scanNetwork() ){
            Intent smartIntent = new Intent(this, SmartIptvActivity.class);
            startActivity( smartIntent );
        } else{
//      IF NO NETWORK
            Toast.makeText(getApplicationContext(), getString(R.string.network_error_message), Toast.LENGTH_SHORT).show();
        }
    }

    public void profileActivity(){
//      CHECK INTERNET CONNECTION
        if( scanNetwork() ){
            Intent accountIntent = new Intent(this, ProfileActivity.class);
            startActivity(accountIntent);
        } else{
//      IF NO NETWORK
            Toast.makeText(getApplicationContext(), getString(R.string.network_error_message), Toast.LENGTH_SHORT).show();
        }
    }

    public void shopActivity(){
        Intent shopIntent = new Intent(this, ShopActivity.class);
        startActivity(shopIntent);
    }

    public void helpActivity(){
        Intent aboutIntent = new Intent(this, AboutUsActivity.class);
        startActivity(aboutIntent);
    }

    public void suggestActivity(){
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT,getString(R.string.app_name)+"\n"+getString(R.string.slogan)+"\nhttps://social.example/tvapp");
        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,getString(R.string.app_name));
        startActivity(Intent.createChooser(sharingIntent, getString(R.string.button_suggestus)));
    }

    public void scanLogin(){
        final String u_name = utilPreferences.getString("username");
//      if enter blank then error message
        boolean validate = ( u_name.equals("") );
        // An empty stored username means nobody is logged in, so the user is told and the activity
        // finishes instead of showing account data.
        if( validate ) {
            Toast.makeText(getApplicationContext(), getString(R.string.login_error), Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    public void speedtestActivity(){
//      CHECK INTERNET CONNECTION
        if( scanNetwork() ){
            Intent speedIntent = new Intent(this, SpeedTestActivity.class);
            startActivity(speedIntent);
        } else{
//      IF NO NETWORK
            Toast.makeText(getApplicationContext(), getString(R.string.network_error_message), Toast.LENGTH_SHORT).show();
        }
    }

    public void searchProgram(){
        Intent progranIntent = new Intent(this, SearchProgramActivity.class);
        startActivity(progranIntent);
    }

    public void globalFavoriteActivity(){
        Intent favoriteIntent = new Intent(this, GlobalFavoriteActivity.class);
        startActivity(favoriteIntent);
    }

    public void catlistActivity() {
        Intent CatlistActivityIntent = new Intent(this,
                CatlistActivity.class);
        CatlistActivityIntent.putExtra("provider", 0);
        startActivity(CatlistActivityIntent);
    }

    public void channellistActivity() {
        final String selectedCategory = getString(R.string.all);
        Intent intent = new Intent(this, ChannellistActivity.class);
        intent.putExtra("category", selectedCategory);
        intent.putExtra("provider", 0);
        startActivity(intent);
    }

    public void openList() {
        setupPlayer();

        // With at least one category the user first picks from the category list; otherwise the
        // channel list opens directly with the "all" category.
        if (channelService.getCategoriesList().size() > 0) {
            catlistActivity();
        } else {
            channellistActivity();
        }
    }

    /**
     * Fetches the account JSON off the main thread and renders it on the main thread; the fields
     * keep the parsed values while the views are filled.
     */
    private class ProcessJSON extends AsyncTask<String, Void, String> {
        String name;
        String created;
        String exp_date;
        String days;
        protected String doInBackground(String... strings) {
            String urlString = strings[0];

            HTTPDataHandler handler = new HTTPDataHandler();
            // Return the data from specified url
            return handler.GetHTTPData(urlString);
        }
        //CONVERT UNIX TO DATE
        protected String unixtodate(String u_date){
            String formated_date;
            // org.json returns the text "null" for a JSON null, which becomes an empty date; other
            // values are seconds since the epoch, multiplied by 1000 for Date, e.g. "86400" is
            // 02/01/1970 in UTC, formatted in the default time zone.
            if( "null".equals(u_date) ){
                formated_date = "";
            }
            else{
                long seconds = Long.parseLong(u_date);
                Date date = new java.util.Date( seconds*1000 );
                SimpleDateFormat sdf = new java.text.SimpleDateFormat("dd/MM/yyyy");
                formated_date = sdf.format(date);
            }
            return formated_date;
        }

        /**
         * Returns the whole days from the later of the first date and today, counted back to the
         * second date, where "" means today. Called with (exp, "") it gives the days remaining, 0
         * once expired; called with (exp, created) it gives the total term. E.g. created 01/03,
         * expiry 31/03, today 21/03 gives 10 and 30.
         */
        public int get_count_of_days(String Created_date_String, String Expire_date_String) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
            Date Created_convertedDate = null, Expire_CovertedDate = null, todayWithZeroTime = null;
            try {
                Created_convertedDate = dateFormat.parse(Created_date_String);
                if (!Expire_date_String.equals(""))
                    Expire_CovertedDate = dateFormat.parse(Expire_date_String);
                Date today = new Date();
                // Formatting and parsing again drops the time of day, so "today" is midnight and
                // compares cleanly with the other parsed dates.
                todayWithZeroTime = dateFormat.parse(dateFormat.format(today));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            int c_year = 0;
            int c_month = 0;
            int c_day = 0;
            // When the first date is not after today, today is used instead, which holds the
            // remaining count at zero for dates already past.
            if (Created_convertedDate.after(todayWithZeroTime)) {
                Calendar c_cal = Calendar.getInstance();
                c_cal.setTime(Created_convertedDate);
                c_year = c_cal.get(Calendar.YEAR);
                c_month = c_cal.get(Calendar.MONTH);
                c_day = c_cal.get(Calendar.DAY_OF_MONTH);
            } else {
                Calendar c_cal = Calendar.getInstance();
                c_cal.setTime(todayWithZeroTime);
                c_year = c_cal.get(Calendar.YEAR);
                c_month = c_cal.get(Calendar.MONTH);
                c_day = c_cal.get(Calendar.DAY_OF_MONTH);
            }
            Calendar e_cal = Calendar.getInstance();
            if (!Expire_date_String.equals(""))
                e_cal.setTime(Expire_CovertedDate);

            int e_year = e_cal.get(Calendar.YEAR);
            int e_month = e_cal.get(Calendar.MONTH);
            int e_day = e_cal.get(Calendar.DAY_OF_MONTH);
            Calendar date1 = Calendar.getInstance();
            Calendar date2 = Calendar.getInstance();
            // clear() before set() zeroes the hours, minutes and milliseconds, so both calendars
            // sit at midnight and the difference covers whole days.
            date1.clear();
            date1.set(c_year, c_month, c_day);
            date2.clear();
            date2.set(e_year, e_month, e_day);
            long diff = date1.getTimeInMillis() - date2.getTimeInMillis();
            // Float division followed by rounding absorbs the hour gained or lost at a
            // daylight-saving change, e.g. 29 days 23 hours rounds to 30.
            float dayCount = (float) diff / (24 * 60 * 60 * 1000);
            return Math.round(dayCount);
        }
        protected void onPostExecute(String stream) {
            try{
                if( stream != null ) {
                    JSONObject jObject = new JSONObject(stream);
                    JSONObject user_auth = jObject.getJSONObject("user_info");
                    name = user_auth.getString("username");
                    created = unixtodate(user_auth.getString("created_at"));
                    exp_date = unixtodate(user_auth.getString("exp_date"));
                    // A missing expiry becomes a fixed placeholder date, so the comparison and the
                    // date parsing below always receive a non-empty string.
                    if( exp_date.equals("") ){
                        exp_date = "00/00/0000";
                    }
                    // Equal creation and expiry dates are shown as a test subscription, with a
                    // full bar and zero days in every field.
                    if( exp_date.equals(created) ) {
                        personDate.setText(R.string.subscription_test);
                        progressBar.setProgress(100);
                        String zero   = "0 "+getString(R.string.subscription_day);
                        subTime.setText(zero);
                        remTime.setText(zero);
                        totTime.setText(zero);
                    }
                    else {
                        // Integer percentage of the term still remaining; Math.max(1, …) avoids
                        // dividing by zero for a zero-day term. E.g. 10 remaining of 30 gives 33,
                        // so the bar shows 67 used.
                        int percentDate = ( get_count_of_days( exp_date, "") *100/Math.max(1, get_count_of_days( exp_date, created)));
                        days   = (String.valueOf(get_count_of_days( exp_date, "")));
                        personDate.setText(days);
                        progressBar.setProgress(100-percentDate);
                        // Used days are the total minus the remaining, e.g. 30 − 10 = 20.
                        subTime.setText(String.valueOf(get_count_of_days( exp_date, created)-get_count_of_days( exp_date, ""))+" "+getString(R.string.subscription_day) );
                        remTime.setText(String.valueOf(get_count_of_days( exp_date, ""))+" "+getString(R.string.subscription_day) );
                        totTime.setText(String.valueOf(get_count_of_days( exp_date, created))+" "+getString(R.string.subscription_day) );
                    }
                    welcome.setText(getString(R.string.welcome_title)+" "+name);
                }
            }catch( JSONException e ){
                e.printStackTrace();
                // A response that is not valid JSON or lacks one of these keys fails while
                // parsing, before any view is updated, and only an account error toast is shown.
                Toast.makeText(getApplicationContext(), getString(R.string.account_error), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
