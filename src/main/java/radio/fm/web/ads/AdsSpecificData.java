/*
 * Holds process-wide ad settings as mutable static fields and drives the banner and interstitial
 * ads of the Mobile Ads SDK from them. changeSpecifiqueProperties applies remote properties and
 * can switch each ad type on or off, or turn every ad off for listed users. Banner and
 * interstitial loading each pick an ad unit id through getAds from a map keyed 1 to 3. On a load
 * failure they step a level counter up and retry until the level passes 3. The shared interstitial
 * callback preloads the next ad with the activity and map stored by the last loadInterstitial
 * call, and isPubAllowed times interstitials from dateDemarrage.
 */
package radio.fm.web.ads;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import radio.fm.web.cbien.web.business.web.SplashScreen;
import radio.fm.web.cbien.web.model.AppBaseData;

public class AdsSpecificData {
    public static String  DEVICE_ID ="3E828DD77EB8AB4174A35607DC0FA930";
    public static Boolean  IS_BANNER_ENABLED =true;
    public static Boolean  IS_INTERTITIAL_ENABLED =true;
    public static Boolean  IS_PUB_ENABLED =true;
    public static Boolean  IS_DEBUG =false;
    public static Boolean  IS_TESTING =false;
    public static String  TEST_DEVICE ="AFE0324443C09F80EB3ACF6E7A283AE3";
    /**
     * Minimum number of milliseconds between dateDemarrage and a call of isPubAllowed before that
     * call returns true; it can be replaced from properties.
     */
    public static Long  SHOW_INTERTITIAL_AFTER = 60000L;//60s
    /**
     * Current key into the interstitial id map. Each failed load increments it, lookups clamp it
     * to 3, and nothing in this class sets it back to 1. Example: three failures take it to 4,
     * which stops the retries, and later loads use key 3.
     */
    public static Long INTERTITIAL_LEVEL=1L;
    /**
     * Same scheme for banners; SPLASHAD_LEVEL is advanced the same way by AppOpenManager.
     */
    public static Long BANNER_LEVEL=1L;
    public static Long SPLASHAD_LEVEL=1L;

    public static String AUTHORIZED_USER ="";
    public static Boolean IS_USER_AUTHORIZED =false;
    /**
     * Start of the interval measured by isPubAllowed; AppOpenManager resets it when an app open ad
     * is dismissed.
     */
    public static Date dateDemarrage =new Date();
    public static Date dateDernierImpression=new Date() ;
    public static String  AUTHORIZED_DEBUG ="";
    public static Boolean IS_AUTHORIZED_DEBUG =false;

    public static Boolean SHOW_SPLASH_AD =true;
    /**
     * When above 0 and smaller than the map size, getAds uses this key instead of the current
     * level; -1 leaves the level-based choice in effect.
     */
    public static Long USE_ONLY_ADS_LEVEL =-1L;
    public static int AD_TIMEOUT =10000;
    public static int MSG_AD_TIMEOUT =1001;
    public static int MAX_TIMEOUT =20;
    public static AdView adView;
    /**
     * True from showIntertitial until the interstitial is dismissed or fails to show;
     * AppOpenManager skips app open ads while it is set.
     */
    public static Boolean INTERTITIEL_SHOWN =false;
    public static InterstitialAd mInterstitialAd;
    public static AppCompatActivity lastActivity;
    /**
     * Arguments of the last loadInterstitial call, kept so the static content callback can request
     * the next ad.
     */
    public static Map<Long, String> lastIntertitialMap;

    public static void loadInterstitial(AppCompatActivity activity, Map<Long, String> intertitialMap) {
        // Recorded before the enabled check, so the callback always has the latest arguments even
        // while interstitials are off.
        lastActivity=activity;
        lastIntertitialMap=intertitialMap;
        if(!IS_INTERTITIAL_ENABLED){
            return;
        }
        AdRequest adRequest =  new AdRequest.Builder().
            build();
        // Cleared first so isIntertitialLoaded reports false while the new request is pending.
        mInterstitialAd =null;
        // In debug a fixed id is used. Otherwise the level is clamped to 3 before the lookup, so a
        // level of 4 left by earlier failures still resolves to key 3.
        InterstitialAd.load(activity, IS_DEBUG? "ca-app-pub-3940256099942544/1033173712":getAds(intertitialMap,INTERTITIAL_LEVEL<=Long.valueOf(3)?INTERTITIAL_LEVEL:Long.valueOf(3))
            , adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                        if (mInterstitialAd != null) {
                            // Attaching the shared callback is what makes a dismissal trigger the
                            // next load.
                            mInterstitialAd.setFullScreenContentCallback(fullScreenContentCallback);
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        mInterstitialAd = null;
                        // Falls back to the next key: a failure at level 1 retries with key 2, at
                        // 2 with key 3, and at 3 the level becomes 4 and retries stop.
                        INTERTITIAL_LEVEL++;
                        if(INTERTITIAL_LEVEL<=3) {
                            loadInterstitial(activity,intertitialMap);
                        }

                    }
                });
    }

    /**
     * Shared by every loaded interstitial. The dismiss and show-failure handlers both reset
     * INTERTITIEL_SHOWN and preload the next ad, which needs loadInterstitial to have run once so
     * lastActivity and lastIntertitialMap are set.
     */
    static FullScreenContentCallback fullScreenContentCallback =new FullScreenContentCallback() {
        @Override
        public void onAdClicked() {
            // Called when a click is recorded for an ad.
            Log.d("TAG", "Ad was clicked.tri9");
        }

        @Override
        public void onAdDismissedFullScreenContent() {
            // Called when ad is dismissed.
            Log.d("TAG", "Ad was clicked.");
            INTERTITIEL_SHOWN =false;
            loadInterstitial(lastActivity,lastIntertitialMap);
        }

        @Override
        public void onAdFailedToShowFullScreenContent(AdError adError) {
            // Called when ad fails to show.
            Log.d("TAG", "Ad was clicked.");
            INTERTITIEL_SHOWN =false;
            loadInterstitial(lastActivity,lastIntertitialMap);
        }

        @Override
        public void onAdImpression() {
            // Called when an impression is recorded for an ad.
            Log.d("TAG", "Ad was clicked.tri9");
        }

        @Override
        public void onAdShowedFullScreenContent() {
            // Called when ad is shown.
            Log.d("TAG", "Ad was clicked.tri9");
        }
    };
    public static void loadSplashAd(View cardView, String torrentHash, SplashScreen svc, int animDuration, Handler h) {
        }
    public static void loadBanner(AppCompatActivity activity,LinearLayout linearLayout, Map<Long, String> bannerMap) {
        // Each call replaces the banner: the previous view is destroyed and a new AdView is built,
        // which gives the failure retry below a fresh view.
        if(adView!=null)
            adView.destroy();
        adView = new AdView(activity);
        if(IS_BANNER_ENABLED) {
            adView.setAdUnitId(IS_DEBUG? "ca-app-pub-3940256099942544/6300978111":
                    getAds(bannerMap,BANNER_LEVEL<=Long.valueOf(3)?BANNER_LEVEL:Long.valueOf(3)));
            linearLayout.removeAllViews();
            linearLayout.addView(adView);
        }else{
            // A disabled banner hides its container and sends no request.
            linearLayout.setVisibility(View.GONE);
            return;
        }

        AdRequest adRequest = new AdRequest.Builder().build();


        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                // On failure, retry with the next key up to key 3; each retry reruns loadBanner,
                // which destroys this view.
                BANNER_LEVEL++;
                if(BANNER_LEVEL<=3) {
                    loadBanner(activity, linearLayout, bannerMap);
                }
            }
        });

        // Set the adaptive ad size.
        AdSize adSize = getAdSize(activity);
        // The adaptive size is set before loadAd so the request is made for that size.
        adView.setAdSize(adSize);

        // Start loading the ad in the background.
        adView.loadAd(adRequest);
    }



    private static AdSize getAdSize(AppCompatActivity activity) {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        // The width is converted to density-independent pixels: 1080 px at density 2.625 gives 411
        // dp after the int cast truncates.
        float adWidthPixels = outMetrics.widthPixels;

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, (int) (adWidthPixels / density));
    }

    /** Gets a bundle to create a Non-personalized ads. */
    private static Bundle getNonPersonalizedAdsBundle() {
        Bundle extras = new Bundle();
        // Use this method to create a Non-personalized ads.
        extras.putString("npa", "1");
        return extras;
    }

    public static void addTestDevice() {
        // Set the device in the test mode
        if (IS_DEBUG) {
            // Only when IS_DEBUG is set, DEVICE_ID is registered globally as a test device, which
            // affects every later ad request.
            List<String> testDeviceIds = Arrays.asList(DEVICE_ID);//deviceId
            RequestConfiguration configuration =
                    new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
            MobileAds.setRequestConfiguration(configuration);
        }
    }

    public static Boolean isPubAllowed() {
        // A null start time restarts the clock and refuses the ad for this call.
        if(dateDemarrage==null){
            dateDemarrage=new Date() ;
            dateDernierImpression =new Date();
            return false;
        }
        dateDernierImpression =new Date();
        // Every call also stamps dateDernierImpression. Example with the default 60000: 59000 ms
        // since start gives false and 61000 gives true; exactly 60000 still gives false.
        long difference =dateDernierImpression.getTime()-dateDemarrage.getTime();
        return difference>SHOW_INTERTITIAL_AFTER;
    }

    public static void destroyBanner() {
        if(adView!=null)
            adView.destroy();
    }

    public static void resumeBanner() {
        if(adView!=null)
            adView.resume();
    }
    public static void pauseBanner() {
        if(adView!=null)
            adView.pause();
    }

    public static Boolean isIntertitialLoaded() {
        return mInterstitialAd!=null;
    }

    public static void showIntertitial(Activity activity) {
        // Precondition: isIntertitialLoaded() must be true, since mInterstitialAd is dereferenced
        // directly.
        mInterstitialAd .show(activity);
        INTERTITIEL_SHOWN =true;
    }

    public static void changeSpecifiqueProperties(Properties props,String currentEmail,Boolean loadNewVersion,Boolean showSplashWeb) {
        // Each property overrides the current value only when present. Numeric values are trimmed
        // and parsed, so a non-numeric value throws NumberFormatException.
        AdsSpecificData.DEVICE_ID=getNewValue("DEVICE_ID", AdsSpecificData.DEVICE_ID, props).trim();
        AdsSpecificData.SHOW_INTERTITIAL_AFTER=props.getProperty("SHOW_INTERTITIAL_AFTER") !=null? Long.valueOf(props.getProperty("SHOW_INTERTITIAL_AFTER").trim()):AdsSpecificData.SHOW_INTERTITIAL_AFTER;
        // Unlike the numeric fields, a missing flag resets to true rather than keeping its current
        // value, and any value other than "true" means false.
        AdsSpecificData.IS_PUB_ENABLED=props.getProperty("IS_PUB_ENABLED") !=null?"true".equals(props.getProperty("IS_PUB_ENABLED").trim()):true;

        AdsSpecificData.IS_BANNER_ENABLED=props.getProperty("IS_BANNER_ENABLED") !=null?"true".equals(props.getProperty("IS_BANNER_ENABLED").trim()):true;
        AdsSpecificData.IS_INTERTITIAL_ENABLED=props.getProperty("IS_INTERTITIAL_ENABLED") !=null?"true".equals(props.getProperty("IS_INTERTITIAL_ENABLED").trim()):true;
        // When absent, the authorization lists fall back to AppBaseData's values, not to the
        // current fields.
        AdsSpecificData.AUTHORIZED_USER =getNewValue("AUTHORIZED_USER", AppBaseData.AUTHORIZED_USER, props).trim();
        AdsSpecificData.AUTHORIZED_DEBUG =getNewValue("AUTHORIZED_DEBUG", AppBaseData.AUTHORIZED_DEBUG, props).trim();

        // SHOW_SPLASH_AD, by contrast, keeps its current value when absent.
        AdsSpecificData.SHOW_SPLASH_AD =props.getProperty("SHOW_SPLASH_AD") !=null?"true".equals(props.getProperty("SHOW_SPLASH_AD").trim()):AdsSpecificData.SHOW_SPLASH_AD;
        AdsSpecificData.AD_TIMEOUT =props.getProperty("AD_TIMEOUT") !=null?Integer.valueOf(props.getProperty("AD_TIMEOUT").trim()):AdsSpecificData.AD_TIMEOUT;
        AdsSpecificData.MSG_AD_TIMEOUT =props.getProperty("MSG_AD_TIMEOUT") !=null?Integer.valueOf(props.getProperty("MSG_AD_TIMEOUT").trim()):AdsSpecificData.MSG_AD_TIMEOUT;
        AdsSpecificData.MAX_TIMEOUT =props.getProperty("MAX_TIMEOUT") !=null?Integer.valueOf(props.getProperty("MAX_TIMEOUT").trim()):AdsSpecificData.MAX_TIMEOUT;
        // A list is searched only when it contains a ';', and its entries are compared with the
        // part of currentEmail before '@'. Example: "abc;xyz" matches an email whose local part is
        // xyz, while a list "xyz" without a semicolon is never checked.
        if (AdsSpecificData.AUTHORIZED_USER!=null&&!AdsSpecificData.AUTHORIZED_USER.equals("")&&
            currentEmail!=null&&!currentEmail.equals("")&&AdsSpecificData.AUTHORIZED_USER.contains(";")) {
            String username = usernameFromEmail(currentEmail);
            for (String auth : AdsSpecificData.AUTHORIZED_USER.split(";")) {
                if (auth != null && auth.equals(username)) {
                    // This method only sets the flags to true and never back to false.
                    AdsSpecificData.IS_USER_AUTHORIZED = true;
                    break;
                }
            }
        }

        if(AdsSpecificData.AUTHORIZED_DEBUG!=null&&!AdsSpecificData.AUTHORIZED_DEBUG.equals("")&&
            currentEmail!=null&&!currentEmail.equals("")&&AdsSpecificData.AUTHORIZED_DEBUG.contains(";")) {
            String username = usernameFromEmail(currentEmail);
            for (String auth : AdsSpecificData.AUTHORIZED_DEBUG.split(";")) {
                if (auth != null && auth.equals(username)) {
                    AdsSpecificData.IS_AUTHORIZED_DEBUG = true;
                    break;
                }
            }
        }
        // Authorized debug users switch on IS_DEBUG, so later loads use the fixed debug ids.
        if(IS_AUTHORIZED_DEBUG){
            AdsSpecificData.IS_DEBUG =true;
        }
        // Authorized users get no ads: all four switches are forced off after the property values
        // have been applied.
        if(AdsSpecificData.IS_USER_AUTHORIZED){
            AdsSpecificData.IS_PUB_ENABLED=AdsSpecificData.IS_BANNER_ENABLED
                =AdsSpecificData.IS_INTERTITIAL_ENABLED=AdsSpecificData.SHOW_SPLASH_AD =false;
        }
    }

    /**
     * Returns the raw, untrimmed property value when the key is present, and otherwise the given
     * default.
     */
    public static String getNewValue(String propertyName,String defaultValue,Properties props) {
        if (props.getProperty(propertyName) != null) {
            defaultValue = props.getProperty(propertyName);
        }
        return defaultValue;
    }

    private static String usernameFromEmail(String email) {
        // Keeps the text before the first '@', or the whole string if it has none.
        return email.contains("@") ? email.split("@")[0] : email;
    }

    public static Boolean isAdmob() {
        return true;
    }
    public static String getAds(Map<Long, String> map, Long level) {
        // Example with keys 1 to 3 (size 3): USE_ONLY_ADS_LEVEL 2 always selects key 2, while 3
        // fails the size check and the level is used. The default -1 also uses the level. A key
        // missing from the map yields null.
        return map.get(USE_ONLY_ADS_LEVEL>0 && USE_ONLY_ADS_LEVEL<map.size() && map.get(USE_ONLY_ADS_LEVEL)!=null? USE_ONLY_ADS_LEVEL : level);
    }


}
