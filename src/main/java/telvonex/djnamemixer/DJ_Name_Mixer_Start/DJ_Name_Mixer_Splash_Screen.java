/*
 * Shows a full-screen splash layout and starts loading an AdMob interstitial. After a fixed delay
 * it opens the start activity, finishes itself and shows the ad. The ad object is created once in
 * onCreate and stored in a field before loadAdmobAd runs, because that method reads the field.
 * Each time the ad is closed, a fresh ad load begins.
 */
package telvonex.djnamemixer.DJ_Name_Mixer_Start;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import telvonex.djnamemixer.R;

public class DJ_Name_Mixer_Splash_Screen extends Activity {

    private InterstitialAd mInterstitialAdMob;
    private final Handler handler = new Handler();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dj_name_mixer_splash_screen);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");

        // This must run before loadAdmobAd, which calls loadAd on this field.
        mInterstitialAdMob = showAdmobFullAd();
        loadAdmobAd();

        // After 5000 ms the start screen opens and the splash finishes, whether or not the ad has
        // loaded by then; closing the splash before that cancels it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(DJ_Name_Mixer_Splash_Screen.this, DJ_Name_Mixer_Activity_Start.class));
                finish();

                mInterstitialAdMob.show();
            }
        }, 5000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }


    /**
     * Builds the interstitial from the ad unit ID in string resources, with a listener whose only
     * action is reloading once the ad is dismissed; it neither loads nor shows the ad.
     */
    private InterstitialAd showAdmobFullAd() {

        InterstitialAd mInterstitialAdMob = new InterstitialAd(this);
        mInterstitialAdMob.setAdUnitId(getString(R.string.intertial_tools_admob));
        mInterstitialAdMob.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdClosed() {
                // Load the next interstitialAdMob.
                loadAdmobAd();
            }

        });

        return mInterstitialAdMob;
    }

    /**
     * Requests an ad with default request settings into the current field; it is called from
     * onCreate and from onAdClosed.
     */
    private void loadAdmobAd() {

        AdRequest adRequest = new AdRequest.Builder().build();

        mInterstitialAdMob.loadAd(adRequest);
    }
}
