package radio.fm.web.cbien.web.business.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static radio.fm.web.cbien.web.business.web.AppTestSupport.*;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import radio.fm.web.cbien.web.model.Radio;
import radio.fm.web.cbien.web.utils.Keys;
import radio.fm.web.model.AppSpecificData;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    @Test
    public void firstStartDownloadsTheCatalogueAndOpensTheMainScreen() throws Exception {
        MainActivity main = startApp();
        assertEquals(5, Rbase.getListRadio().size());
        assertEquals(5, SplashScreen.listRadio.size());
        for (int i = 1; i < SplashScreen.listRadio.size(); i++) {
            assertTrue(SplashScreen.listRadio.get(i - 1).getPosRad() <= SplashScreen.listRadio.get(i).getPosRad());
        }
        assertEquals("Quitter", Keys.QUITER);
        assertEquals("Radios Algérie en direct", AppSpecificData.APP_NAME);
        assertEquals(1L, main.getSharedPreferences(AppSpecificData.RADIO_PREFS, Context.MODE_PRIVATE).getLong("dataBaseVersionRadios", -2));
        assertTrue(SplashScreen.isMainActivityOpened);
        Radio defaultRadio = BaseActivity.defaultRadio;
        assertEquals("chaine1", defaultRadio.getReference());
    }
}
