/*
 * Shows a splash layout and starts loading a full-screen ad. After five seconds it opens
 * MainActivity, closes itself, and shows the ad if it has finished loading by then. A destroyed
 * splash cancels its pending launch, and back presses are ignored.
 */
package com.dorraro.saver.fast.status.downloader;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.dorraro.saver.fast.status.downloader.utils.Constants;

public class SplashActivity extends AppCompatActivity {
    private InterstitialAd iad;
    private Handler handler = new Handler();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splashactivity);
        iad = new InterstitialAd(SplashActivity.this);
        iad.setAdUnitId(Constants.ADS_ADMOB_FULLSCREEN_ID);
        AdRequest adRequest = new AdRequest.Builder().build();
        iad.loadAd(adRequest);
        // The 5000 ms delay is the ad's only time to load before the launch runnable checks it.
        handler.postDelayed(new OpenMainRunnable(), 5000);
    }

    /**
     * A splash that is destroyed, e.g. recreated on rotation, drops its pending launch; the new
     * one posts its own.
     */
    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }


    /**
     * Overrides the default so the back button does nothing while the splash waits.
     */
    @Override
    public void onBackPressed() {

    }

    class OpenMainRunnable implements Runnable {

        @Override
        public void run() {
            Intent intent = new Intent(SplashActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
            // An ad still loading at this point is never shown; the app just moves on to
            // MainActivity.
            if (iad.isLoaded()) {
                iad.show();
            }
        }
    }
}
