/*
 * Lets the user enter a device MAC address and registers it, together with the account's playlist
 * URL, through a form on a page loaded in an invisible WebView. onCreate prefills the input from
 * the "mac_address" preference, and the button calls buttonClick. buttonClick adds colons to a
 * bare 12-character entry with smartMode and accepts only a 17-character result. After scanNetwork
 * finds a network, it loads the page, and onPageFinished fills in and submits the form. The
 * address is then saved back to preferences, and a three-second timer replaces the status text.
 */
package com.draletra.iptv.app.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.draletra.iptv.app.R;
import com.draletra.iptv.app.utils.PreferencesUtil;

public class SmartIptvActivity extends AppCompatActivity {
    TextView txttitle;
    WebView webView;
    EditText mactext;
    Button macbutton;
    ProgressDialog mProgressDialog;
    String webhtml;
    String siptveu = "http://siptv.eu/mylist/";
    /**
     * Prefix joined with a fixed path in buttonClick to form the page address; that page must
     * expose elements with ids "mac" and "link" and a button carrying the classes the injected
     * script clicks.
     */
    String link = "http://trlink.org/";
    PreferencesUtil utilPreferences;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smart_iptv);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        utilPreferences = PreferencesUtil.getInstance(this);
        txttitle = findViewById( R.id.textData );
        webView = findViewById( R.id.webView );
        // The WebView stays hidden; it only drives the remote form, while txttitle reports
        // progress to the user.
        webView.setVisibility( View.GONE );
        mactext = findViewById( R.id.mac_adress );
        final String macaddress = utilPreferences.getString("mac_address");
        mactext.setText(macaddress);
        macbutton = findViewById( R.id.macButton );
        macbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonClick();
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    // Validates the MAC address and submits it with the playlist link through the hidden WebView
    public void buttonClick(){
        // Read once per click and captured by the WebViewClient below, so the script submits the
        // URL current at the moment of the click.
        final String m3u_url = ChannelService.playlistUrl(utilPreferences);
        String mac_number = mactext.getText().toString();
//      smartmode enabled
        if( 12 == mac_number.length() ) {
            mac_number = smartMode( mac_number );
        }
        // The three tests together mean "length is not exactly 17", which is six two-character
        // groups plus five colons, e.g. "AA:BB:CC:DD:EE:FF"; the characters themselves are not
        // checked.
        boolean validate = ( mac_number.length() == 0 ) | ( mac_number.length() > 17 ) | ( mac_number.length() < 17  );
        if ( validate  ) {
            txttitle.setText(R.string.mac_address_error);
        } else {
            final String mac_adress = mac_number;
            webView.getSettings().setUserAgentString( "Android" );
            webView.getSettings().setJavaScriptEnabled( true );
//      CHECK INTERNET CONNECTION
            if( scanNetwork() ) {
                // A new client replaces the previous one on every valid click; onPageFinished
                // fires after every page load, including pages reached after the submit click, so
                // the script runs there too.
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView webView, String url) {
//         fill in the form fields of the loaded page and submit it
                        webView.loadUrl(
                                "javascript:(function() { " +
                                        "document.getElementById('mac').value = '" + jsEscape(mac_adress) + "';" +
                                        "document.getElementById('link').value = '" + jsEscape(m3u_url) + "';" +
                                        "document.getElementsByClassName('btn btn-success btn pull-right')[0].click();})()");
                    }
                });
                // The client must be set before this load so that the form is filled once the page
                // finishes.
                webView.loadUrl(link + "MQQe0");
                // Stored as soon as the load starts, before the page has returned anything, so the
                // preference holds the last valid entry rather than a confirmed registration.
                utilPreferences.saveData("mac_address", mac_adress, PreferencesUtil.TYPE_STRING);
                mactext.setText( mac_adress );
                txttitle.setText(R.string.mac_loading);
                // A fresh timer per click; after 3000 ms onFinish changes the text without
                // checking what the page returned.
                getCountDownTimer().start();
            } else{
                //      IF NO NETWORK
                Toast.makeText(getApplicationContext(), getString(R.string.network_error_message), Toast.LENGTH_SHORT).show();
            }
        }
    }

    // Escapes a value for use inside a single-quoted JavaScript string
    private static String jsEscape( String value ){
        // Backslashes are doubled before quotes are escaped; reversing the order would double the
        // backslash just added in front of each quote. E.g. a'b becomes a\'b.
        return value.replace("\\", "\\\\").replace("'", "\\'");
    }

    /**
     * Splits characters 0–11 into six pairs joined by ":", e.g. "A1B2C3D4E5F6" becomes
     * "A1:B2:C3:D4:E5:F6"; input shorter than 12 characters makes substring throw.
     */
    public String smartMode( final String mac_number ){
        String separator = ":";
        String mac1 = mac_number.substring(0,2);
        String mac2 = mac_number.substring(2,4);
        String mac3 = mac_number.substring(4,6);
        String mac4 = mac_number.substring(6,8);
        String mac5 = mac_number.substring(8,10);
        String mac6 = mac_number.substring(10,12);
        return mac1+separator+mac2+separator+mac3+separator+mac4+separator+mac5+separator+mac6;
    }

    /**
     * Returns true whenever an active network exists, without testing whether it can actually
     * reach a server.
     */
    public boolean scanNetwork(){
        ConnectivityManager connect = (ConnectivityManager) getSystemService( Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connect.getActiveNetworkInfo();
        return networkInfo != null;
    }
    /**
     * onTick is empty; only onFinish does any work.
     */
    private CountDownTimer getCountDownTimer() {
        return new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long l) {
            }
            @Override
            public void onFinish() {
                txttitle.setText(R.string.mac_upload_config);
            }
        };
    }
}
