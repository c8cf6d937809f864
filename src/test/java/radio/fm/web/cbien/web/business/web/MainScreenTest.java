package radio.fm.web.cbien.web.business.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static radio.fm.web.cbien.web.business.web.AppTestSupport.*;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.android.exoplayer2.Player;
import com.google.firebase.database.FirebaseDatabase;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import radio.algerie.direct.fm.web.R;
import radio.fm.web.cbien.web.model.Radio;
import radio.fm.web.cbien.web.utils.Keys;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private static View slot(MainActivity main, int slot) {
        return ((android.view.ViewGroup) main.findViewById(R.id.fav_grid)).getChildAt(slot - 1);
    }

    private static void waitForPlayer(int state) throws Exception {
        for (int i = 0; i < 500 && MainActivity.player != null && MainActivity.player.getPlaybackState() != state; i++) {
            ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
    }

    @Test
    public void favouriteSurvivesRestartAndCatalogueUpdate() throws Exception {
        startApp();
        MainActivity.setFavRadio(2, "chaine3");
        MainActivity.selectedIconeChoice = 2;
        FirebaseDatabase.getInstance().getReference("versions/v1/versionRadios").setValue(2);
        FirebaseDatabase.getInstance().getReference("radios/chaine3/libelle2").setValue("Chaîne 3 HD");
        idle();
        MainActivity main = openMain(launchSplash());
        assertEquals(2L, MainActivity.pref.getLong("dataBaseVersionRadios", 0));
        assertEquals("Chaîne 3 HD", ((TextView) slot(main, 2).findViewById(R.id.fav_label)).getText().toString());
        assertEquals(Keys.CLIQUER_ICI, ((TextView) slot(main, 3).findViewById(R.id.fav_label)).getText().toString());
    }

    @Test
    public void tappingAFavouritePlaysItsStreamAndStopStopsIt() throws Exception {
        MainActivity main = startApp();
        SplashScreen.getRadioByReferenceName("chaine3").setUrl(serveWav());
        MainActivity.setFavRadio(2, "chaine3");
        main.initFavorites();
        slot(main, 2).findViewById(R.id.fav_image).performClick();
        assertEquals("chaine3", BaseActivity.defaultRadio.getReference());
        waitForPlayer(Player.STATE_READY);
        assertEquals(Player.STATE_READY, MainActivity.player.getPlaybackState());
        MainActivity.stopPlayer();
        assertNull(MainActivity.player);
    }

    @Test
    public void unreachableStreamShowsTheNotAvailableMessage() throws Exception {
        MainActivity main = startApp();
        Radio radio = SplashScreen.getRadioByReferenceName("chaine2");
        radio.setUrl("http://127.0.0.1:1/none.wav");
        main.playRadio(radio);
        waitForPlayer(Player.STATE_IDLE);
        assertNull(MainActivity.player);
        assertEquals(radio.getLibelle() + Keys.RADIO_NEST_PAS_DISPONIBLE, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void newCommentsRaiseTheFavouriteBadge() throws Exception {
        MainActivity main = startApp();
        MainActivity.setFavRadio(1, "chaine2");
        main.initFavorites();
        idle();
        FirebaseDatabase.getInstance().getReference("posts/post-chaine2/commentCount").setValue(4);
        idle();
        assertEquals("3", MainActivity.textFav1.getText().toString());
        assertEquals(View.VISIBLE, MainActivity.textFav1.getVisibility());
        assertEquals(Long.valueOf(3), main.countNewComment());
    }

    @Test
    public void leavingStartsTheNotificationAndComingBackStopsIt() throws Exception {
        startApp();
        MainActivity.selectedBackgroundChoice = 1;
        mainController.pause().stop();
        Intent start = shadowOf(app()).getNextStartedService();
        assertEquals("radio.action.startforeground", start.getAction());
        org.robolectric.Robolectric.buildService(ForegroundService.class, start).create().startCommand(0, 1);
        assertTrue(BaseActivity.isForgroundServiceStarted);
        mainController.restart().resume();
        assertEquals("radio.action.stopforeground", shadowOf(app()).getNextStartedService().getAction());
    }

    @Test
    public void helpFromTheSettingsShowsTheStepsThenClearsTheFlag() throws Exception {
        MainActivity main = startApp();
        MainActivity.isStartStepViewerFromSettings = true;
        mainController.pause().resume();
        TextView step = main.findViewById(R.id.step_text);
        assertEquals(Keys.MERCI_DE_CHOISIR_APPLICATION, step.getText().toString());
        for (int i = 0; i < 12; i++) {
            main.findViewById(R.id.step_button).performClick();
        }
        assertEquals(View.GONE, step.getVisibility());
        assertFalse(MainActivity.isStartStepViewerFromSettings);
    }
}
