/*
 * Base activity that gives screens a slide animation on creation, Analytics screen-view reporting
 * through the application's tracker, and banner ad loading when the layout has a bannerAd view.
 */
package bellatix.drawanime.util.view;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import bellatix.drawanime.DrawAnimeApplication;
import bellatix.drawanime.R;

public class BaseActivity extends AppCompatActivity {
    protected InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called after super.onCreate so that the slide_in and slide_out pair replaces the default
        // entry transition.
        overrideTransition();
    }

    protected void overrideTransition() {
        overridePendingTransition(R.anim.slide_in,
                R.anim.slide_out);
    }

    protected void sendAnalyticsScreen(String name) {
        Tracker trackerAndroid = DrawAnimeApplication.getInstance().getmTagManager().getGaTracker();

        // The screen name must be set first so the screen-view hit sent next carries it.
        trackerAndroid.setScreenName(name);
        trackerAndroid.send(new HitBuilders.ScreenViewBuilder().build());
    }

    protected void loadBannerAd() {
        // load banner ad
        AdView adView = (AdView) findViewById(R.id.bannerAd);
        // A layout without a bannerAd view simply gets no ad.
        if (adView != null) {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
    }
}
