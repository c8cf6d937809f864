/*
 * Shows app open ads when the app comes to the foreground on the splash or main screen, and keeps
 * one preloaded ad ready. The constructor registers the instance both for activity callbacks,
 * which track currentActivity and the splash screen, and for the process lifecycle, whose ON_START
 * event calls onStart. onStart checks the splash and interstitial state, then calls
 * showAdIfAvailable, which either shows a ready ad or starts fetchAd. Load failures walk the ad id
 * levels shared with AdsSpecificData up to 3. A final load failure, a dismissal or a show failure
 * each call jump so the splash screen can continue.
 */
package radio.fm.web.ads;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import radio.fm.web.cbien.web.business.web.MainActivity;
import radio.fm.web.cbien.web.business.web.MyApp;
import radio.fm.web.cbien.web.business.web.SplashScreen;
import radio.fm.web.model.AppSpecificData;

/** Loads and shows app open ads. */
public  class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {

    /**
     * Static, so every instance shares it; it is true from the moment an ad is shown until it is
     * dismissed.
     */
    private static boolean isShowingAd = false;

    private AppOpenAd appOpenAd = null;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    private final MyAppAds myApplication;
    private Activity currentActivity;
    private SplashScreen splashScreen;

    /** Constructor. */
    public AppOpenManager(MyAppAds myApplication) {
        this.myApplication = myApplication;
        this.myApplication.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

    }



    /**
     * Time of the last successful load in milliseconds; isAdAvailable treats an ad older than four
     * hours as unusable.
     */
    private long loadTime = 0;

    /** Request an ad. */
    public void fetchAd( Map<Long, String> splashAdMap) {
        // Have unused ad, no need to fetch another.
        if (isAdAvailable()) {
            return;
        }

        // A new callback is created for each request, and it captures splashAdMap so retries use
        // the same map.
        loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {
                    /**
                     * Called when an app open ad has loaded.
                     *
                     * @param ad the loaded app open ad.
                     */
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        appOpenAd = ad;
                        loadTime = (new Date()).getTime();
                    }

                    /**
                     * Called when an app open ad has failed to load.
                     *
                     * @param loadAdError the error.
                     */
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Each failure moves to the next key. When key 3 fails, the level becomes
                        // 4 and the splash screen is released instead of retrying.
                        AdsSpecificData.SPLASHAD_LEVEL++;
                        if(AdsSpecificData.SPLASHAD_LEVEL<=3) {
                            fetchAd(splashAdMap);
                        }else{
                            jump();
                        }
                    }
                };
        AdRequest request = getAdRequest();
        // The level is clamped to 3 for the lookup; in debug a fixed id is used.
        AppOpenAd.load(
                myApplication, !AdsSpecificData.IS_DEBUG? AdsSpecificData.getAds(splashAdMap,AdsSpecificData.SPLASHAD_LEVEL<=3?AdsSpecificData.SPLASHAD_LEVEL:Long.valueOf(3)):
                "ca-app-pub-3940256099942544/3419835294", request, loadCallback);
    }

    /** Creates and returns ad request. */
    private AdRequest getAdRequest() {
        return new AdRequest.Builder().build();
    }

    /** Utility method to check if ad was loaded more than n hours ago. */
    private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
        long dateDifference = (new Date()).getTime() - this.loadTime;
        long numMilliSecondsPerHour = 3600000;
        // Strict comparison: an ad loaded 3 h 59 min ago is available, while one loaded exactly 4
        // h ago is not.
        return (dateDifference < (numMilliSecondsPerHour * numHours));
    }

    /** Check if ad exists and can be shown. */
    public boolean isAdAvailable() {
        return appOpenAd != null && wasLoadTimeLessThanNHoursAgo(4);
    }

    /** LifecycleObserver method that shows the app open ad when the app moves to foreground. */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        // Shows an ad only when splash ads are authorized, no new version is loading and no
        // interstitial is on screen.
        if (SplashScreen.isSplashAdAuthorized(currentActivity.getApplicationContext())
                && !SplashScreen.loadNewVersion && !AdsSpecificData.INTERTITIEL_SHOWN) {
            if ((currentActivity instanceof SplashScreen || currentActivity instanceof MainActivity)
                    && !MyApp.isApplicationOnBackground()) {
                if (currentActivity instanceof SplashScreen) {
                    if (SplashScreen.reloadAds) {
                        // A reload request drops the cached ad, so isAdAvailable fails and a fresh
                        // ad is fetched.
                        appOpenAd = null;
                        SplashScreen.reloadAds = false;
                    }
                    // Restart the splash timeout while the ad is being shown or loaded
                    ((SplashScreen) currentActivity).timeoutHandler.removeMessages(AdsSpecificData.MSG_AD_TIMEOUT);
                    ((SplashScreen) currentActivity).timeoutHandler
                            .sendEmptyMessageDelayed(AdsSpecificData.MSG_AD_TIMEOUT, AdsSpecificData.AD_TIMEOUT);
                }
                showAdIfAvailable();
            }
        }
        Log.d("AppOpenManager",  "onStart");

    }

    /** Shows the ad if one isn't already showing. */
    public void showAdIfAvailable() {
        // Key 1 holds the high-level id and key 3 the minimum one, matching the order fetchAd
        // falls back through.
        Map<Long, String> splashAdMap = new HashMap<>();
        splashAdMap.put(1L, AppSpecificData.SPLASHID_HIGH_LEVEL);
        splashAdMap.put(2L, AppSpecificData.SPLASHID_MEDIUM_LEVEL);
        splashAdMap.put(3L, AppSpecificData.SPLASHID_MIN_LEVEL);
        // Only show ad if there is not already an app open ad currently showing
        // and an ad is available.
        if (!isShowingAd && isAdAvailable ()) {
            Log.d("AppOpenManager", "Will show ad.");

            FullScreenContentCallback fullScreenContentCallback =
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            jump();
                            // Restarts the interstitial interval so isPubAllowed counts from the
                            // end of this ad. When dateDernierImpression is null, isPubAllowed
                            // runs instead; it restarts both dates only if dateDemarrage is also
                            // null.
                            if(AdsSpecificData.dateDernierImpression!=null&&AdsSpecificData.dateDernierImpression instanceof Date) {
                                AdsSpecificData.dateDemarrage = new Date();
                                AdsSpecificData.dateDernierImpression = new Date();
                            }else{
                                AdsSpecificData.isPubAllowed();
                            }
                            // Set the reference to null so isAdAvailable() returns false.
                            appOpenAd = null;
                            isShowingAd = false;
                            // Preloads the next ad so a later foreground start can show it at
                            // once.
                            fetchAd(splashAdMap);
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            jump();
                            appOpenAd = null;
                            fetchAd(splashAdMap);
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // Cancels the pending MSG_AD_TIMEOUT message of the stored splash
                            // screen while the ad covers it.
                            SplashScreen.countShownOpenAds++;
                            if(splashScreen!=null){
                                SplashScreen.isJump=false;
                                splashScreen.timeoutHandler.removeMessages(AdsSpecificData.MSG_AD_TIMEOUT);
                            }
                            isShowingAd = true;
                        }
                    };
            appOpenAd.show(currentActivity );
            appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
        } else {
            Log.d("AppOpenManager", "Can not show ad.");
            // With no usable ad, a load is started and nothing is shown for this start.
            fetchAd(splashAdMap);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

    @Override
    public void onActivityStarted(Activity activity) {
        // The splash screen is remembered separately so jump can still reach it after other
        // activities start.
        currentActivity = activity;
        if(activity instanceof SplashScreen){
            splashScreen=(SplashScreen) activity;
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {}

    @Override
    public void onActivityPaused(Activity activity) {}

    @Override
    public void onActivityResumed(Activity activity) { currentActivity = activity; }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

    /**
     * Cleared on destruction; onActivityStarted or onActivityResumed sets it again.
     */
    @Override
    public void onActivityDestroyed(Activity activity) {currentActivity = null;}

    /**
     * Calls jump2 on the stored splash screen once and then forgets it, so later calls from other
     * callbacks have no effect.
     */
    public void jump(){
        if(splashScreen!=null){
            splashScreen.jump2();
            splashScreen=null;
        }
    }
}
