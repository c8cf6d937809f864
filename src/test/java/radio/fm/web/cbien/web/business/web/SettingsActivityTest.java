/*
 * Drives the settings screen under Robolectric, opened from the main screen's menu, and checks
 * that each choice changes the static state in MainActivity and Keys, the stored preferences and
 * the row subtitles. The private helpers open the screen, pick an item in the latest alert dialog
 * by row and position, and read a row's subtitle. Each helper idles the main looper before
 * returning, so work the app posted has run before the asserts. The restart test sets the statics
 * to values that differ from the stored ones and reloads preferences before relaunching, so what
 * it then sees can only come from storage.
 */
package radio.fm.web.cbien.web.business.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static radio.fm.web.cbien.web.business.web.AppTestSupport.*;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;

import radio.algerie.direct.fm.web.R;
import radio.fm.web.cbien.web.model.AppBaseData;
import radio.fm.web.cbien.web.utils.Keys;
import radio.fm.web.model.AppSpecificData;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * Dialog positions are zero-based, while the stored choices are one-based: theme position 2
     * gives selectedTheme 3, and icon position 1 gives selectedIconeChoice 2, as the asserts after
     * the restart show.
     */
    @Test
    public void eachChoiceIsAppliedStoredAndKeptAfterARestart() throws Exception {
        // Granting the overlay permission up front lets the bubble background choice (position 1)
        // be accepted at once, without the permission request that the refused-bubble test goes
        // through.
        ShadowSettings.setCanDrawOverlays(true);
        MainActivity main = startApp();
        // Puts a radio in the first favourite slot, so after the restart the grid has a first card
        // whose label visibility reflects the icon choice.
        MainActivity.setFavRadio(1, "chaine1");
        SettingsActivity settings = openSettings(main);

        // Language position 0 switches the exit text and turns the root layout right-to-left
        // immediately, before any restart; it is stored as language 1.
        choose(settings, R.id.layout_langue, 0);
        assertEquals("خروج", Keys.QUITER);
        assertEquals(View.LAYOUT_DIRECTION_RTL, settings.findViewById(R.id.racine).getLayoutDirection());
        choose(settings, R.id.layout_theme, 2);
        assertEquals(MainActivity.THEME3_FORGROUND, MainActivity.SELECTED_THEME_FORGROUND);
        choose(settings, R.id.layout_icone, 1);
        choose(settings, R.id.layout_background, 1);
        choose(settings, R.id.layout_animation, 1);
        // Subtitles are read from the rows after the dialogs close, so they show the label of each
        // stored choice and not the dialog's selection.
        assertEquals(Keys.THEME3, subtitle(settings, R.id.attr_actionMenu_theme));
        assertEquals(Keys.BULLE_ET_NOTIFICATION, subtitle(settings, R.id.attr_actionMenu_background));

        // a new start: the app's statics as at a process start, then what MyApp.onCreate reads, then the launcher
        reset();
        // These values are the ones before the choices were made, not the stored ones, so a pass
        // proves the relaunch read them back from preferences instead of keeping leftovers.
        MainActivity.selectedTheme = MainActivity.selectedIconeChoice = MainActivity.selectedBackgroundChoice = MainActivity.selectedAnimationChoice = 1;
        Keys.QUITER = "Quitter";
        MainActivity.initPreferences(app());
        MainActivity restarted = openMain(launchSplash());

        // The cast unboxes the value, so the numeric assertEquals overload compares it with 1
        // rather than an Object equality with a boxed number.
        assertEquals(1, (int) AppSpecificData.LANGUAGE);
        assertEquals("خروج", Keys.QUITER);
        assertEquals(3, MainActivity.selectedTheme);
        assertEquals(MainActivity.THEME3_FORGROUND, MainActivity.SELECTED_THEME_FORGROUND);
        assertEquals(2, MainActivity.selectedIconeChoice);
        // With icon choice 2, the label on the first favourite card is visible after the restart.
        assertEquals(View.VISIBLE, ((ViewGroup) restarted.findViewById(R.id.fav_grid)).getChildAt(0).findViewById(R.id.fav_label).getVisibility());
        assertEquals(2, MainActivity.selectedBackgroundChoice);
        assertEquals(2, MainActivity.selectedAnimationChoice);
    }

    @Test
    public void bubbleModeRefusedStaysOnNotificationWithAnError() throws Exception {
        // Without the overlay permission, choosing the bubble mode has to go through the system
        // permission screen first.
        ShadowSettings.setCanDrawOverlays(false);
        SettingsActivity settings = openSettings(startApp());

        choose(settings, R.id.layout_background, 1);
        // The choice starts the overlay-permission settings screen for a result instead of
        // applying the mode.
        ShadowActivity.IntentForResult request = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, request.intent.getAction());
        // Returning RESULT_CANCELED stands for the user leaving that screen without granting; idle
        // lets the activity's result handling run.
        shadowOf(settings).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        idle();

        // The choice stays at 1, notification only, both in memory and in storage; the default 0
        // in getInt would show up if nothing had been written.
        assertEquals(1, MainActivity.selectedBackgroundChoice);
        assertEquals(1, prefs().getInt("selectedBackgroundChoice", 0));
        assertEquals(Keys.NOTIFICATION, subtitle(settings, R.id.attr_actionMenu_background));
        // The snackbar's text view is found by the Material library's own id, as the app's layout
        // does not define it.
        TextView snackbarText = settings.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals(Keys.AUTORISATION_ALERT_WINDOW_MESSAGE, snackbarText.getText().toString());
    }

    @Test
    public void privacyPolicyRateAndShareOpenTheirIntents() throws Exception {
        SettingsActivity settings = openSettings(startApp());

        settings.findViewById(R.id.layout_pp).performClick();
        Intent privacy = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals(Uri.parse(AppBaseData.LIEN_PP), privacy.getData());

        // The rated flag is false before the click and true after it, so the rate row both opens
        // the store link and records that the user rated.
        assertFalse(prefs().getBoolean("isApplicationRated", false));
        settings.findViewById(R.id.layout_rate).performClick();
        Intent rate = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(Uri.parse(AppSpecificData.LIEN_APPLICATION), rate.getData());
        assertTrue(prefs().getBoolean("isApplicationRated", false));

        settings.findViewById(R.id.layout_share).performClick();
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Sharing goes through a chooser, so the send intent with the description is the chooser's
        // EXTRA_INTENT extra and not the started intent itself.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(AppSpecificData.DESCRIPTION_APPLICATION, share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void helpReturnsToTheMainScreenWhichShowsItsHelpSteps() throws Exception {
        reset();
        // The main screen is built by hand from the splash's next intent, not with openMain, so
        // the test keeps its controller and can stop and restart it.
        Intent mainIntent = shadowOf(launchSplash()).getNextStartedActivity();
        ActivityController<MainActivity> mainController = Robolectric.buildActivity(MainActivity.class, mainIntent).setup();
        idle();
        SettingsActivity settings = openSettings(mainController.get());
        // Stopping the main screen copies what happens while settings covers it; the help row must
        // then bring it back.
        mainController.pause().stop();

        settings.findViewById(R.id.layout_help).performClick();
        assertTrue(settings.isFinishing());
        // Restarting the stopped main screen runs its restart, start and resume callbacks in
        // order; the help step text must be visible once they have run.
        mainController.restart().start().resume();
        idle();

        TextView stepText = mainController.get().findViewById(R.id.step_text);
        assertEquals(View.VISIBLE, stepText.getVisibility());
        assertEquals(Keys.MERCI_DE_CHOISIR_APPLICATION, stepText.getText().toString());
    }

    /**
     * Asserts that the settings menu item is handled and targets SettingsActivity, then builds
     * that activity from the same intent through create, start and resume, and idles.
     */
    private static SettingsActivity openSettings(MainActivity main) {
        assertTrue(shadowOf(main).clickMenuItem(MainActivity.MENU_SETTINGS));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        idle();
        return settings;
    }

    /**
     * A row click opens a single-choice dialog; the item is clicked in the latest alert dialog, so
     * the row must open one or an earlier dialog would be used.
     */
    private static void choose(SettingsActivity settings, int rowId, int position) {
        settings.findViewById(rowId).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(position);
        idle();
    }

    /**
     * The subtitle is looked up inside the given row, since every row reuses the same
     * list_item_subtitle id.
     */
    private static String subtitle(SettingsActivity settings, int itemId) {
        return ((TextView) settings.findViewById(itemId).findViewById(R.id.list_item_subtitle)).getText().toString();
    }

    /**
     * The same preferences file the app writes, so tests can read what a choice stored.
     */
    private static android.content.SharedPreferences prefs() {
        return app().getSharedPreferences(AppSpecificData.RADIO_PREFS, Context.MODE_PRIVATE);
    }
}
