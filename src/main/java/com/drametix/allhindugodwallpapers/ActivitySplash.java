/*
 * Shows a splash screen with an animated progress bar. After two seconds it opens the home screen
 * when a network is active, or the no-internet screen otherwise. It finishes itself either way, so
 * Back does not return here.
 */
package com.drametix.allhindugodwallpapers;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.widget.ProgressBar;

import java.net.InetAddress;

public class ActivitySplash extends AppCompatActivity {

    ProgressBar splashProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        splashProgress = findViewById(R.id.splashProgress);

        playProgress();

        // The Handler is created on the main thread, so the check and the screen switch run there
        // 2000 ms after onCreate.
        new Handler().postDelayed(() -> {
            if (properInternetAvailable()) {
                startActivity(new Intent(ActivitySplash.this, ActivityHome.class));
                finish();
            } else {
                startActivity(new Intent(ActivitySplash.this, ActivityInternet.class));
                finish();
            }
        }, 2000);
    }

    private void playProgress() {
        // Animates the bar's progress up to 100 over 5000 ms, longer than the 2000 ms delay, so
        // the screen closes before the bar fills.
        ObjectAnimator objectAnimator = ObjectAnimator.ofInt(splashProgress, "progress", 100);
        objectAnimator.setDuration(5000);
        objectAnimator.start();
    }

    private boolean properInternetAvailable() {
        if (isNetworkConnected() && isNetworkConnected()) {
            return true;
        } else {
            return false;
        }
    }

    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only tests that some active network exists; it does not check that this network reaches
        // the internet.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null;
    }


    public boolean isInternetAvailable() {
        try {
            // Any failure, such as an unknown host, lands in the catch and yields false.
            InetAddress ipAddr = InetAddress.getByName("google.com");
            return !ipAddr.equals("");
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * Reads "showIntro" from the "ActivityIntro" preferences; the result is true when the key has
     * never been written.
     */
    private boolean canShowAppIntro() {
        // Getting a shared preference reference
        SharedPreferences sharedPreferences = this.getSharedPreferences("ActivityIntro", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("showIntro", true);
    }


}
