/*
 * Robolectric tests of the main screen. Each test starts the app through the shared support
 * helpers, then drives MainActivity through its views, menu, lifecycle controller and static
 * fields, and checks views, preferences, the player, toasts and started intents. Several checks
 * read or set static state on MainActivity, BaseActivity and SplashScreen rather than going
 * through the UI. The helpers map a 1-based slot number to a grid child and poll the shared player
 * until it reaches a state.
 */
package radio.fm.web.cbien.web.business.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static radio.fm.web.cbien.web.business.web.AppTestSupport.*;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;

import com.google.android.exoplayer2.Player;
import com.google.firebase.database.FirebaseDatabase;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import radio.algerie.direct.fm.web.R;
import radio.fm.web.cbien.web.model.Radio;
import radio.fm.web.cbien.web.utils.Keys;
import radio.fm.web.model.AppSpecificData;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Slots count from 1, so slot 1 is child 0 of fav_grid.
     */
    private static View slot(MainActivity main, int slot) {
        return ((android.view.ViewGroup) main.findViewById(R.id.fav_grid)).getChildAt(slot - 1);
    }

    private static void waitForPlayer(int state) throws Exception {
        // Polls at most 500 times and never fails on its own, so the caller must assert the state
        // afterwards. It also stops as soon as player is null, which the unreachable-stream test
        // relies on.
        for (int i = 0; i < 500 && MainActivity.player != null && MainActivity.player.getPlaybackState() != state; i++) {
            // Idling the looper runs player callbacks posted to the main thread, and the sleep
            // gives time to work running on other threads.
            ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
    }

    @Test
    public void slotsAreLaidOutThreeToARowAndShowTheirLogoAtFirstDraw() throws Exception {
        // The favourite is stored and committed synchronously before start, so slot 1 already has
        // a radio when the grid is first drawn.
        app().getSharedPreferences(AppSpecificData.RADIO_PREFS, Context.MODE_PRIVATE).edit().putString("fav1", "chaine1").commit();
        MainActivity main = startApp();
        View grid = main.findViewById(R.id.fav_grid);
        // The expected side is 100 dp in pixels; at density 1.5 that is 150 px.
        int size = Math.round(100 * main.getResources().getDisplayMetrics().density);
        assertEquals(size, slot(main, 1).getWidth());
        assertEquals(size, slot(main, 1).getHeight());
        // Slot 3 ends inside the grid, and slot 4 starts right under slot 1, so each row holds
        // three slots.
        assertTrue(slot(main, 3).getRight() <= grid.getWidth());
        assertEquals(slot(main, 1).getBottom(), slot(main, 4).getTop());
        ImageView logo = slot(main, 1).findViewById(R.id.fav_image);
        assertTrue(logo.getDrawable() instanceof RoundedBitmapDrawable);
        assertEquals(View.GONE, slot(main, 1).findViewById(R.id.fav_label).getVisibility());
    }

    // A second and a half of frames, one each 100 ms
    private static void frames() {
        for (int i = 0; i < 15; i++) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
    }

    @Test
    public void backgroundAnimatesOnlyWithTheAnimationChoiceOn() throws Exception {
        MainActivity main = startApp();
        View racine = main.findViewById(R.id.racine);
        // A scale of 1 makes the animator run at real speed, whatever scale the test environment
        // had set.
        ValueAnimator.setDurationScale(1);
        ShadowChoreographer.setPaused(true);   // frames come at their time, not all at once
        // Pausing and resuming makes the screen apply the animation choice again.
        mainController.pause().resume();
        frames();
        assertTrue(racine.getBackground().getAlpha() < 255);
        // Slot labels display names instead of logos, so slot 2 has a visible label that can carry
        // the vibrate animation.
        MainActivity.selectedAnimationChoice = 2;   // as Settings stores "Désactiver"
        mainController.pause().resume();
        frames();
        assertEquals(255, racine.getBackground().getAlpha());
    }

    @Test
    public void longPressEntersTheEditModeWhereATapOpensTheListsForThatSlot() throws Exception {
        MainActivity main = startApp();
        MainActivity.selectedIconeChoice = 2;
        MainActivity.setFavRadio(2, "chaine3");
        View label = slot(main, 2).findViewById(R.id.fav_label);
        // A long press turns on edit mode and puts the shared vibrate animation on the label.
        slot(main, 2).findViewById(R.id.fav_image).performLongClick();
        assertTrue(MainActivity.isEditModeStarted);
        assertEquals(MainActivity.vibrateAnimation, label.getAnimation());
        // In edit mode a tap does not play; it starts the lists screen with the slot number as an
        // extra.
        slot(main, 2).findViewById(R.id.fav_image).performClick();
        Intent lists = shadowOf(main).getNextStartedActivity();
        assertEquals(2, lists.getIntExtra(_RadioFragmentActivity.EXTRA_FAV_SLOT, 0));
        shadowOf(main).receiveResult(lists, Activity.RESULT_OK, null);   // a radio chosen
        assertFalse(MainActivity.isEditModeStarted);
        assertNull(label.getAnimation());
        // Back also ends edit mode, as an alternative to returning a result.
        slot(main, 2).findViewById(R.id.fav_image).performLongClick();
        main.onBackPressed();
        assertFalse(MainActivity.isEditModeStarted);
    }

    @Test
    public void favouriteSurvivesRestartAndCatalogueUpdate() throws Exception {
        startApp();
        MainActivity.setFavRadio(2, "chaine3");
        MainActivity.edit.putInt("selectedIconeChoice", 2).commit();   // names, not logos
        // The catalogue version goes to 2 and chaine3 gets a new second label, and idle lets the
        // writes go through before the restart.
        FirebaseDatabase.getInstance().getReference("versions/v1/versionRadios").setValue(2);
        FirebaseDatabase.getInstance().getReference("radios/chaine3/libelle2").setValue("Chaîne 3 HD");
        idle();
        // A new run from the splash picks up the new version, stores it under
        // dataBaseVersionRadios and shows the renamed label in slot 2.
        MainActivity main = openMain(launchSplash());
        assertEquals(2L, MainActivity.pref.getLong("dataBaseVersionRadios", 0));
        assertEquals("Chaîne 3 HD", ((TextView) slot(main, 2).findViewById(R.id.fav_label)).getText().toString());
        // An empty slot shows the CLIQUER_ICI text.
        assertEquals(Keys.CLIQUER_ICI, ((TextView) slot(main, 3).findViewById(R.id.fav_label)).getText().toString());
    }

    @Test
    public void tappingAFavouritePlaysItsStreamAndStopStopsIt() throws Exception {
        MainActivity main = startApp();
        // The catalogue radio object is changed in place, so the favourite resolved from it plays
        // the local stream.
        SplashScreen.getRadioByReferenceName("chaine3").setUrl(serveWav());
        MainActivity.setFavRadio(2, "chaine3");
        // The grid is rebound because the favourite changed after the screen was built.
        main.initFavorites();
        slot(main, 2).findViewById(R.id.fav_image).performClick();
        // The default radio is set at once on tap, before the player has loaded anything.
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
        // Port 1 on loopback refuses connections, so the load fails.
        radio.setUrl("http://127.0.0.1:1/none.wav");
        main.playRadio(radio);
        waitForPlayer(Player.STATE_IDLE);
        assertNull(MainActivity.player);
        // The toast is the radio's label followed by the RADIO_NEST_PAS_DISPONIBLE text.
        assertEquals(radio.getLibelle() + Keys.RADIO_NEST_PAS_DISPONIBLE, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void newCommentsRaiseTheFavouriteBadge() throws Exception {
        MainActivity main = startApp();
        MainActivity.setFavRadio(1, "chaine2");
        main.initFavorites();
        // Idling here lets the favourite's comment listener attach before the count changes.
        idle();
        // After the comment count is set to 4, the test expects slot 1's badge to read 3 and
        // countNewComment to return 3.
        FirebaseDatabase.getInstance().getReference("posts/post-chaine2/commentCount").setValue(4);
        idle();
        assertEquals("3", MainActivity.textFav1.getText().toString());
        assertEquals(View.VISIBLE, MainActivity.textFav1.getVisibility());
        assertEquals(Long.valueOf(3), main.countNewComment());
    }

    @Test
    public void leavingStartsTheNotificationAndComingBackStopsIt() throws Exception {
        MainActivity main = startApp();
        // This background choice makes leaving the app start the notification.
        MainActivity.selectedBackgroundChoice = 1;
        // to the radio lists: the main screen stops once they show, and the app is still on screen
        slot(main, 1).findViewById(R.id.fav_image).performClick();
        mainController.pause();
        ActivityController<_RadioFragmentActivity> lists =
                Robolectric.buildActivity(_RadioFragmentActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        // The main screen stops while the lists are still on screen, so no service may start yet.
        mainController.stop();
        assertNull(shadowOf(app()).getNextStartedService());
        // Only when the lists stop is the app off screen, and then the start action is sent.
        lists.pause().stop();
        Intent start = shadowOf(app()).getNextStartedService();
        assertEquals("radio.action.startforeground", start.getAction());
        // The service is built and given its command directly from the captured intent.
        org.robolectric.Robolectric.buildService(ForegroundService.class, start).create().startCommand(0, 1);
        assertTrue(BaseActivity.isForgroundServiceStarted);
        // Coming back sends the stop action.
        lists.restart().resume();
        assertEquals("radio.action.stopforeground", shadowOf(app()).getNextStartedService().getAction());
    }

    @Test
    public void afterQuitANewStartStartsTheNotificationWhenLeaving() throws Exception {
        MainActivity main = startApp();
        // Quitting from the menu and destroying the screen must not start the service.
        shadowOf(main).clickMenuItem(MainActivity.MENU_QUIT);
        mainController.pause().stop().destroy();
        assertNull(shadowOf(app()).getNextStartedService());
        // After a new start, leaving sends the start action again, so the quit does not turn the
        // notification off for later runs.
        openMain(launchSplash());
        mainController.pause().stop();
        assertEquals("radio.action.startforeground", shadowOf(app()).getNextStartedService().getAction());
    }

    @Test
    public void helpFromTheSettingsShowsTheStepsThenClearsTheFlag() throws Exception {
        MainActivity main = startApp();
        MainActivity.isStartStepViewerFromSettings = true;
        // Resuming with the flag set shows the step viewer, starting with the
        // MERCI_DE_CHOISIR_APPLICATION text.
        mainController.pause().resume();
        TextView step = main.findViewById(R.id.step_text);
        assertEquals(Keys.MERCI_DE_CHOISIR_APPLICATION, step.getText().toString());
        // Twelve taps on the step button go through all the steps, which hides the viewer and
        // clears the flag.
        for (int i = 0; i < 12; i++) {
            main.findViewById(R.id.step_button).performClick();
        }
        assertEquals(View.GONE, step.getVisibility());
        assertFalse(MainActivity.isStartStepViewerFromSettings);
    }
}
