/*
 * Starts the app under Robolectric, through startApp(), launchSplash() and openMain(), and checks
 * what the splash screen loads and decides before the main screen opens. Tests cover the radio
 * catalogue and its local copy, the offline retry dialog, sign-in with a saved email, the filtered
 * shared-radio feed and its cache, remote settings and the ad and consent rules. Most tests change
 * static fields in SplashScreen, BaseActivity, AdsSpecificData, AppBaseData and SplashBaseActivity
 * and then read them back, so the order of setup calls before each launch matters. Preferences are
 * read from the same file the app writes.
 */
package radio.fm.web.cbien.web.business.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static radio.fm.web.cbien.web.business.web.AppTestSupport.*;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSettings;

import radio.algerie.direct.fm.web.R;
import radio.fm.web.ads.AdsSpecificData;
import radio.fm.web.ads.SplashBaseActivity;
import radio.fm.web.cbien.web.chat.Partage;
import radio.fm.web.cbien.web.gdpr.dialog.GDPRConsent;
import radio.fm.web.cbien.web.gdpr.dialog.GDPRConsentState;
import radio.fm.web.cbien.web.model.AppBaseData;
import radio.fm.web.cbien.web.utils.Keys;
import radio.fm.web.model.AppSpecificData;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    private static SharedPreferences prefs() {
        return app().getSharedPreferences(AppSpecificData.RADIO_PREFS, Context.MODE_PRIVATE);
    }

    @Test
    public void firstStartDownloadsTheCatalogueAndOpensTheMainScreen() throws Exception {
        MainActivity main = startApp();
        // The catalogue is stored both in the local database and in the splash's list, five radios
        // each.
        assertEquals(5, Rbase.getListRadio().size());
        assertEquals(5, SplashScreen.listRadio.size());
        // The list is sorted by position, non-decreasing, checked over each adjacent pair.
        for (int i = 1; i < SplashScreen.listRadio.size(); i++) {
            assertTrue(SplashScreen.listRadio.get(i - 1).getPosRad() <= SplashScreen.listRadio.get(i).getPosRad());
        }
        assertEquals("Quitter", Keys.QUITER);
        assertEquals("Radios Algérie en direct", AppSpecificData.APP_NAME);
        // The default -2 differs from any stored version, so a missing key fails here.
        assertEquals(1L, prefs().getLong("dataBaseVersionRadios", -2));
        assertTrue(SplashScreen.isMainActivityOpened);
        // After start the default radio is the one referenced chaine1, and its bitmap is cached in
        // preferences under the reference plus "_bitmap".
        assertEquals("chaine1", BaseActivity.defaultRadio.getReference());
        assertNotNull(prefs().getString("chaine1_bitmap", null));
    }

    @Test
    public void secondStartWithTheSameVersionsLoadsTheLocalCatalogue() throws Exception {
        startApp();
        // the remote catalogue is gone: only the local copy can fill the lists
        FirebaseDatabase.getInstance().getReference("radios").setValue(null);
        idle();
        // Clearing the in-memory list as well means the relaunch must refill it from the local
        // copy, since the catalogue version has not changed.
        SplashScreen.listRadio.clear();
        openMain(launchSplash());
        assertEquals(5, SplashScreen.listRadio.size());
    }

    @Test
    public void offlineStartShowsTheRetryDialogAndRetries() throws Exception {
        reset();
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The connected network info is kept, so it can be restored after the offline launch.
        NetworkInfo connected = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        SplashScreen splash = launchSplash();
        assertTrue(splash.alertDialog.isShowing());
        // While offline the splash shows its dialog and starts no activity.
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(cm).setActiveNetworkInfo(connected);
        // With the network back, the dialog's confirm button retries, and the splash must then go
        // on to the main screen.
        splash.alertDialog.findViewById(R.id.sweet_confirm_button).performClick();
        idle();
        openMain(splash);
    }

    @Test
    public void savedCredentialsSignInAtStart() throws Exception {
        reset();
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("ali@radio.example", "secret1");
        idle();
        // A saved email with isDisconnected false makes the next start sign that account in.
        prefs().edit().putString("email", "ali@radio.example").putBoolean("isDisconnected", false).commit();
        openMain(launchSplash());
        assertTrue(BaseActivity.isAuthSuccess);
        assertEquals("ali@radio.example", FirebaseAuth.getInstance().getCurrentUser().getEmail());

        // After the success flag is reset and the account signed out, the next start must end with
        // the failure flag set and success still false.
        BaseActivity.isAuthSuccess = false;
        FirebaseAuth.getInstance().signOut();
        openMain(launchSplash());
        assertTrue(BaseActivity.isAuthFailed);
        assertFalse(BaseActivity.isAuthSuccess);
    }

    private static Map<String, Object> share(String author, long time, boolean approved, boolean deleted) {
        // The reference joins author and time, so every share built here has its own reference;
        // the time is in milliseconds.
        return new Partage("uid-" + author, "ref-" + author + time, author, "Radio " + author, "http://127.0.0.1/r.wav", "#000000",
                "#ffffff", new Date(time), deleted, false, approved, new HashMap<String, Boolean>(), null, new HashMap()).toMap();
    }

    @Test
    public void sharedRadioFeedKeepsWhatTheFilterAllowsFromDatabaseAndCache() throws Exception {
        reset();
        Map<String, Object> shares = new HashMap<>();
        long day = 24L * 3600 * 1000;
        shares.put("a", share("karim", 1000 * day, true, false));
        shares.put("b", share("nadia", 1040 * day, true, false));
        shares.put("c", share("omar", 1050 * day, false, false));
        // Shares c and d are both unapproved; only d is by the signed-in user, which keeps it in
        // that user's feed.
        shares.put("d", share("me", 1060 * day, false, false));
        shares.put("e", share("lina", 1070 * day, true, true));
        shares.put("f", share("spammeur", 1080 * day, true, false));
        shares.put("g", share("sami", 1090 * day, true, false));
        FirebaseDatabase.getInstance().getReference("partages").setValue(shares);
        // "me" blocked sami; spammeur is reported by more users than COUNT_SIGNALER
        AppBaseData.COUNT_SIGNALER = 3;
        DatabaseReference blocked = FirebaseDatabase.getInstance().getReference("blocked-post-users").child("rma");
        blocked.child("blockedUsers").child("sami").setValue(Arrays.asList("me"));
        blocked.child("signaledUsers").child("spammeur").setValue(Arrays.asList("karim", "nadia", "omar", "lina"));
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("me@radio.example", "secret1");
        prefs().edit().putString("email", "me@radio.example").commit();
        launchSplash();
        // Of seven shares only three remain, newest first: d at day 1060, b at 1040, a at 1000; c
        // is unapproved, e deleted, f reported and g blocked.
        assertEquals("[me, nadia, karim]", authors());
        // the next start reads the cached feed
        FirebaseDatabase.getInstance().getReference("partages").setValue(null);
        idle();
        // The remote feed is removed, so the same three authors can only come from the copy cached
        // at the previous start.
        launchSplash();
        assertEquals("[me, nadia, karim]", authors());
    }

    /**
     * Formats the authors like List.toString, with ", " between them, so a test can compare one
     * string.
     */
    private static String authors() {
        StringBuilder s = new StringBuilder("[");
        for (Partage p : SplashScreen.partageList) {
            s.append(s.length() > 1 ? ", " : "").append(p.getAuthor());
        }
        return s.append("]").toString();
    }

    @Test
    public void appOpenAdRunsAtALaterStartThenOpensTheMainScreen() throws Exception {
        startApp();
        // The level starts at 1, the first of the numbered ad levels.
        assertEquals(Long.valueOf(1), AdsSpecificData.SPLASHAD_LEVEL);   // first opening: no ad
        // the user allows drawing over other apps, leaves the app, then opens it again from the launcher
        ShadowSettings.setCanDrawOverlays(true);
        SplashScreen splash = leaveAndStartAgain();
        assertEquals(Long.valueOf(4), AdsSpecificData.SPLASHAD_LEVEL);   // no fill at each level
        // A timeout message is still pending when the splash goes on to the main screen.
        assertTrue(splash.timeoutHandler.hasMessages(AdsSpecificData.MSG_AD_TIMEOUT));
        openMain(splash);
    }

    @Test
    public void splashAdRules() throws Exception {
        reset();
        launchSplash();
        AdsSpecificData.SHOW_SPLASH_AD = true;
        // Zeroing both counters makes the result depend only on the rules tested next.
        prefs().edit().putInt("countOpenApp", 0).putInt("countTimeOut", 0).commit();
        SplashScreen.isMainActivityOpened = true;
        // Each call counts an opening: the first call is below the required frequency and returns
        // false, the second returns true.
        assertFalse(SplashScreen.isSplashAdAuthorized(app()));   // first opening: below the frequency
        assertTrue(SplashScreen.isSplashAdAuthorized(app()));
        // More timeouts than MAX_TIMEOUT turn the splash ad off until the counter is reset.
        prefs().edit().putInt("countTimeOut", AdsSpecificData.MAX_TIMEOUT + 1).commit();
        assertFalse(SplashScreen.isSplashAdAuthorized(app()));
        prefs().edit().putInt("countTimeOut", 0).commit();
        AdsSpecificData.SHOW_SPLASH_AD = false;
        assertFalse(SplashScreen.isSplashAdAuthorized(app()));
        AdsSpecificData.SHOW_SPLASH_AD = true;

        Map<Long, String> ads = new HashMap<>();
        ads.put(1L, "high");
        ads.put(2L, "medium");
        ads.put(3L, "min");
        // Level 2 selects the medium entry; USE_ONLY_ADS_LEVEL 1 forces the high entry whatever
        // level is asked, and -1 removes that forcing.
        assertEquals("medium", AdsSpecificData.getAds(ads, 2L));
        AdsSpecificData.USE_ONLY_ADS_LEVEL = 1L;
        assertEquals("high", AdsSpecificData.getAds(ads, 2L));
        AdsSpecificData.USE_ONLY_ADS_LEVEL = -1L;
        AdsSpecificData.dateDemarrage = new Date();
        assertFalse(AdsSpecificData.isPubAllowed());
        // Interstitials are allowed only once the start date is more than SHOW_INTERTITIAL_AFTER
        // in the past; the extra second keeps the check clear of the boundary.
        AdsSpecificData.dateDemarrage = new Date(System.currentTimeMillis() - AdsSpecificData.SHOW_INTERTITIAL_AFTER - 1000);
        assertTrue(AdsSpecificData.isPubAllowed());
    }

    @Test
    public void startWithNoSharedRadioYetOpensTheMainScreen() throws Exception {
        reset();
        FirebaseDatabase.getInstance().getReference("partages").setValue(null);
        openMain(launchSplash());
        // An empty remote feed leaves the shared list empty without stopping the start.
        assertTrue(SplashScreen.partageList.isEmpty());
    }

    @Test
    public void bannerTurnedOffByTheRemoteSettingsIsHidden() throws Exception {
        reset();
        Map<String, Object> off = new HashMap<>();
        // A remote setting is a node holding its key and its value as a string; "false" turns the
        // banner off.
        off.put("key", "IS_BANNER_ENABLED");
        off.put("value", "false");
        FirebaseDatabase.getInstance().getReference("applications").child("IS_BANNER_ENABLED").setValue(off);
        MainActivity main = openMain(launchSplash());
        assertEquals(View.GONE, main.findViewById(R.id.banner_container).getVisibility());
        // Restores the static state this test changed, for the tests that follow.
        SplashScreen.prop.remove("IS_BANNER_ENABLED");
        AdsSpecificData.IS_BANNER_ENABLED = true;
    }

    @Test
    public void ageSetsTheAdConfigurationAndConsentIsKept() throws Exception {
        MainActivity main = startApp();
        Calendar now = Calendar.getInstance();
        // The age is counted from today's date minus 30 years, so it is exactly 30.
        assertEquals(30, SplashBaseActivity.getAge(now.get(Calendar.YEAR) - 30, now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH)));
        // An adult birth date gives a configuration not tagged as child-directed.
        SplashBaseActivity.setConfiguration(now.get(Calendar.YEAR) - 30, 0, 1);
        assertEquals(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_FALSE, MobileAds.getRequestConfiguration().getTagForChildDirectedTreatment());
        SplashBaseActivity.isRequestLocationInEeaOrUnknown = true;
        AppBaseData.IS_CONSENT_AGE_ACTIVATED = true;
        // With the EEA flag and the consent-age check on, a 10-year-old birth date tags requests
        // as child-directed and under the age of consent, and caps the content rating at the child
        // level.
        SplashBaseActivity.setConfiguration(now.get(Calendar.YEAR) - 10, now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        RequestConfiguration child = MobileAds.getRequestConfiguration();
        assertEquals(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE, child.getTagForChildDirectedTreatment());
        assertEquals(RequestConfiguration.TAG_FOR_UNDER_AGE_OF_CONSENT_TRUE, child.getTagForUnderAgeOfConsent());
        assertEquals(AppBaseData.MAX_AD_CONTENT_RATING_CHILD, child.getMaxAdContentRating());

        main.onConsentInfoUpdate(new GDPRConsentState(GDPRConsent.PERSONAL_CONSENT), false);
        assertTrue(prefs().getBoolean("consentInformationPersonalized", false));
        // A non-personalized choice overwrites the earlier personalized one and also records that
        // a choice was made.
        main.onConsentInfoUpdate(new GDPRConsentState(GDPRConsent.NON_PERSONAL_CONSENT_ONLY), false);
        assertFalse(prefs().getBoolean("consentInformationPersonalized", true));
        assertTrue(prefs().getBoolean("consentInformationSelected", false));
        // the refusal holds at the next start
        SplashBaseActivity.consentInformationPersonalized = true;
        launchSplash();
        assertFalse(SplashBaseActivity.consentInformationPersonalized);
    }
}
