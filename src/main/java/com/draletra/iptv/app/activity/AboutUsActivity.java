/*
 * Shows an about page with a toolbar, styled help text and two floating buttons. Each button opens
 * an external web page through an ACTION_VIEW intent. It then finishes this activity, so returning
 * from the browser does not land back on the about page. The toolbar's home arrow also closes the
 * page.
 */
package com.draletra.iptv.app.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.draletra.iptv.app.R;

public class AboutUsActivity extends AppCompatActivity {

    FloatingActionButton fab_face;
    FloatingActionButton fab_web;
    TextView helptext;
    TextView gteamtext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_us);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The support action bar is non-null here because the toolbar was installed on the line
        // above; calling this before setSupportActionBar would throw a NullPointerException.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        helptext = findViewById(R.id.help_text);
        gteamtext = findViewById(R.id.gteam_text);

        // Both fonts are loaded from assets; a missing file makes createFromAsset throw while the
        // page is being created.
        Typeface TMSans = Typeface.createFromAsset(getAssets(), "fonts/TMSans-Regular.ttf");
        Typeface TMSansBold = Typeface.createFromAsset(getAssets(), "fonts/TMSans-Bold.ttf");
        helptext.setTypeface(TMSans);
        gteamtext.setTypeface(TMSansBold);

        fab_face = findViewById(R.id.fab_facebook);
        fab_face.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FaceLink();
            }
        });

        fab_web = findViewById(R.id.fab_website);
        fab_web.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebLink();
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home (up) item is handled; other items go straight to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                // app icon in action bar clicked; goto parent activity.
                this.finish();
                break;
        }
        // The superclass result is returned even after finish(), so the home click is not reported
        // as consumed here.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Any app that handles ACTION_VIEW for an http URI may open the link; if none is installed,
     * startActivity throws ActivityNotFoundException.
     */
    protected void WebLink() {
        Intent w = new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://iptv-site.example/"));
        startActivity(w);
        finish();
    }

    protected void FaceLink() {
        Intent f = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://www.facebook.com/examplepage"));
        startActivity(f);
        finish();
    }
}
