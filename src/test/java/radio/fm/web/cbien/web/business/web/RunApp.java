package radio.fm.web.cbien.web.business.web;

import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSettings;

import radio.fm.web.ads.AdsSpecificData;
import radio.fm.web.cbien.web.utils.Keys;
import radio.fm.web.model.AppSpecificData;

/** The README's run command: starts the app from its launcher on the sample database and prints what it loaded. */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    @Test
    public void run() throws Exception {
        MainActivity main = AppTestSupport.startApp();
        System.out.println("Screen on display: " + main.getClass().getSimpleName());
        System.out.println("App name: " + AppSpecificData.APP_NAME);
        // "Mine" counts local radios; shared radios come from a separate list.
        System.out.println("Radios: " + SplashScreen.listRadio.size() + " (popular " + SplashScreen.listRadioPopulaire.size()
                + ", mine " + SplashScreen.listRadioLocal.size() + "), shared radios: " + SplashScreen.partageList.size());
        System.out.println("Default radio: " + BaseActivity.defaultRadio.getLibelle());
        System.out.println("Text QUITER: " + Keys.QUITER);
        // the user allows drawing over other apps, leaves, and starts the app again: the app-open ad is asked for
        ShadowSettings.setCanDrawOverlays(true);
        main = AppTestSupport.openMain(AppTestSupport.leaveAndStartAgain());
        // What AppOpenManager logged during the second start, joined in order.
        System.out.println("App-open ad: " + ShadowLog.getLogsForTag("AppOpenManager").stream().map(log -> log.msg)
                .collect(Collectors.joining(", ")) + " (level " + AdsSpecificData.SPLASHAD_LEVEL + ": no fill at any level)");
        System.out.println("Screen on display after the second start: " + main.getClass().getSimpleName());
    }
}
