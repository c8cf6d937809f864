/*
 * Application subclass that creates an AppOpenManager with the application when the process
 * starts.
 */
package radio.fm.web.ads;

import android.app.Application;

/**
 * Override application class.
 */
public class MyAppAds extends Application {

    private static AppOpenManager appOpenManager;

    public MyAppAds() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appOpenManager = new AppOpenManager(this);
    }
}
