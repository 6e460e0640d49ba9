/*
 * Shows a splash screen with an animated logo and caption, then opens MainActivity once a fixed
 * timer ends. onCreate sets up the views and starts both animations. It then starts the
 * CountDownTimer built by getSplashScreenCountDownTimer. The timer's onFinish is the only way this
 * screen moves on.
 */
package com.draletra.iptv.app;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.draletra.iptv.app.activity.MainActivity;

/**
 * SplashScreenActivity Class which displays the Splash Screen
 * and then forwards the user to Main Activity.
 */
public class SplashScreenActivity extends AppCompatActivity {

    public static final long SPLASH_SCREEN_INTERVAL = 1000; // 1 sec
    /**
     * With a 4000 ms duration and a 1000 ms interval, onTick fires about once a second and
     * onFinish fires after about four seconds.
     */
    public static final long SPLASH_SCREEN_DURATION = 4000; // 4 sec

    Animation bubble;
    Animation fade_in;
    TextView gteam;
    ImageView logo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen);

        logo = findViewById(R.id.screen_logo);
        gteam = findViewById(R.id.gteam_text);

        // The font file must exist under assets/fonts, or createFromAsset throws and the screen
        // never appears.
        Typeface TMSans = Typeface.createFromAsset(getAssets(), "fonts/TMSans-Regular.ttf");
        gteam.setTypeface(TMSans);

        bubble = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bubble);
        fade_in = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
        BounceInterpolator interpolator = new BounceInterpolator(0.2, 20);

        // Only the logo's bubble animation gets the custom interpolator; the caption's fade_in
        // keeps the interpolator from its resource.
        bubble.setInterpolator(interpolator);
        logo.startAnimation(bubble);
        gteam.startAnimation(fade_in);

        // The action bar is hidden after the content is set, so the splash layout fills the
        // window.
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        CountDownTimer splashScreenCountDownTimer = getSplashScreenCountDownTimer();
        splashScreenCountDownTimer.start();

    }

    /**
     * Creates a CountDown timer.
     *
     * @return CountDownTimer
     */
    private CountDownTimer getSplashScreenCountDownTimer() {
        return new CountDownTimer(SPLASH_SCREEN_DURATION, SPLASH_SCREEN_INTERVAL) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                Intent i = new Intent(SplashScreenActivity.this, MainActivity.class);
                // CLEAR_TASK together with NEW_TASK removes this splash activity from the task, so
                // pressing back in MainActivity does not return here.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
            }
        };
    }
}
