/*
 * Application class. At start-up it resets its static tracking, gets the Firebase Analytics
 * instance and loads MainActivity's preferences, then keeps a list of live activities through
 * lifecycle callbacks. A separate count of started activities changes only through activityStarted
 * and activityStopped, which activities must call in pairs. isApplicationOnBackground reads that
 * count, and Utils.closeApp finishes the listed activities.
 */
package radio.fm.web.cbien.web.business.web;

import android.app.Activity;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

import radio.fm.web.ads.MyAppAds;

public class MyApp extends MyAppAds {
    private static int startedActivities = 0;
    private static FirebaseAnalytics firebaseAnalytics;
    /**
     * Package-private so Utils can reach it. An activity is added when created and removed when
     * destroyed.
     */
    static final List<Activity> activities = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        startedActivities = 0;
        activities.clear();
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        MainActivity.initPreferences(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activities.add(activity);
            }

            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
            }

            public void onActivityStarted(Activity activity) {
            }

            public void onActivityResumed(Activity activity) {
            }

            public void onActivityPaused(Activity activity) {
            }

            public void onActivityStopped(Activity activity) {
            }

            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    public static void activityStarted() {
        // Not tied to the lifecycle callbacks above: the count moves only when the activities call
        // these methods.
        startedActivities++;
    }

    public static void activityStopped() {
        startedActivities--;
    }

    public static boolean isApplicationOnBackground() {
        // Uses <= 0, so a count pushed below zero by an unpaired stop still reads as background.
        return startedActivities <= 0;
    }

    /**
     * null until onCreate has run.
     */
    public static FirebaseAnalytics firebaseAnalyticstracker() {
        return firebaseAnalytics;
    }
}
