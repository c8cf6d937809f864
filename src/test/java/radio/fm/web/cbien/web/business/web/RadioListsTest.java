/*
 * Robolectric tests of the radio lists screen, opened either from a favourite slot or from the
 * main menu. They cover picking a catalogue radio, adding a radio by URL through a form with a
 * stream check, deleting a user radio, adding a shared radio from the feed and an admin sharing a
 * catalogue radio. Results are carried back by handing the lists' result code to the main screen
 * through its shadow. Grid items are driven through the adapter's views and listeners, and the
 * form is the dialog of the _FabFragmentUser fragment. Database values are read back with a
 * single-value listener and idle.
 */
package radio.fm.web.cbien.web.business.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static radio.fm.web.cbien.web.business.web.AppTestSupport.*;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.database.FirebaseDatabase;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import radio.algerie.direct.fm.web.R;
import radio.fm.web.cbien.web.model.AppBaseData;
import radio.fm.web.cbien.web.model.Radio;
import radio.fm.web.cbien.web.utils.Keys;

@RunWith(RobolectricTestRunner.class)
public class RadioListsTest {

    @Test
    public void aRadioPickedForAnEmptySlotBecomesItsFavouriteAndPlays() throws Exception {
        MainActivity main = startApp();
        ViewGroup favGrid = main.findViewById(R.id.fav_grid);
        // Child index 2 is the third slot, which is empty at start.
        favGrid.getChildAt(2).findViewById(R.id.fav_image).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        _RadioFragmentActivity lists = openLists(intent);

        click(grid(lists, R.id.radio_populaire_container), "jil-fm");

        // Picking a radio finishes the lists at once.
        assertTrue(lists.isFinishing());
        // The result is passed to the main screen by hand, so the main screen can store the pick
        // as slot 3's favourite and play it.
        shadowOf(main).receiveResult(intent, shadowOf(lists).getResultCode(), null);
        idle();
        assertEquals("jil-fm", MainActivity.getFavRadio(3).getReference());
        assertEquals("jil-fm", BaseActivity.defaultRadio.getReference());
        assertNotNull(MainActivity.player);
        assertEquals(BaseActivity.defaultRadio.getLibelle(), ((TextView) main.findViewById(R.id.radio_name)).getText().toString());
    }

    @Test
    public void aRadioAddedByUrlIsCheckedSavedAndListed() throws Exception {
        _RadioFragmentActivity lists = openListsFromMenu(startApp());
        Dialog form = openForm(lists);

        // The URL points to a stream served locally, so the stream check can succeed.
        fill(form, "Ma radio", serveWav());
        form.findViewById(R.id.btn_validate).performClick();
        // The player to watch is passed as a supplier because the field is only set once the check
        // starts.
        waitForStreamCheck(form, () -> _FabFragmentUser.player);

        // The saved radio is found by label, and the last match wins. If nothing matched, saved
        // stays null and the next line fails with a NullPointerException instead of an assertion.
        Radio saved = null;
        for (Radio radio : Rbase.getListRadio()) {
            if ("Ma radio".equals(radio.getLibelle())) {
                saved = radio;
            }
        }
        assertEquals(AppBaseData.RADIO_LOCAL, saved.getTypeRadio());
        assertTrue(SplashScreen.listRadioLocal.contains(saved));
        GridView mine = grid(lists, R.id.radio_user_container);
        // The user grid lists only the new radio.
        assertEquals(1, mine.getAdapter().getCount());
        assertEquals(saved, mine.getAdapter().getItem(0));
    }

    @Test
    public void aFormClosedDuringTheStreamCheckStopsItAndSavesNothing() throws Exception {
        _RadioFragmentActivity lists = openListsFromMenu(startApp());
        Dialog form = openForm(lists);
        fill(form, "Ma radio", serveWav());

        // The form is closed while the check runs, and the helper is expected to return an empty
        // list.
        assertEquals(Collections.emptyList(), cancelDuringStreamCheck(form));

        assertNull(_FabFragmentUser.player);
        // The base keeps its 5 radios and no local radio is added.
        assertEquals(5, Rbase.getListRadio().size());
        assertTrue(SplashScreen.listRadioLocal.isEmpty());
    }

    @Test
    public void theFormShowsFieldErrorsAndSavesNothing() throws Exception {
        _RadioFragmentActivity lists = openListsFromMenu(startApp());
        Dialog form = openForm(lists);
        TextInputLayout name = form.findViewById(R.id.input_layout_radio_name);
        TextInputLayout url = form.findViewById(R.id.input_layout_radio_url);

        // An empty name and a malformed URL both get a field error from a single validate, and no
        // player is started.
        fill(form, "", "not a url");
        form.findViewById(R.id.btn_validate).performClick();
        assertEquals(Keys.RADIO_NAME_OBLIGATOIRE, name.getError().toString());
        assertEquals(Keys.RADIO_URL_INVALIDE_SYNTAX, url.getError().toString());
        assertNull(_FabFragmentUser.player);

        // This URL is well formed but its port refuses connections, so the check fails, the form
        // stays open and the URL field shows RADIO_URL_INVALIDE.
        fill(form, "Radio morte", "http://127.0.0.1:1/dead.mp3");
        form.findViewById(R.id.btn_validate).performClick();
        waitForStreamCheck(form, () -> _FabFragmentUser.player);

        assertTrue(form.isShowing());
        assertEquals(Keys.RADIO_URL_INVALIDE, url.getError().toString());
        assertEquals(5, Rbase.getListRadio().size());
        assertTrue(SplashScreen.listRadioLocal.isEmpty());
    }

    @Test
    public void aDeletedRadioIsGoneFromTheListsAlsoAfterARestart() throws Exception {
        startApp();
        // A local radio is written straight to the base before a restart, so the splash loads it
        // into listRadioLocal.
        Radio mine = new Radio();
        mine.setReference("ma_radio_5001");
        mine.setLibelle1("Ma radio");
        mine.setLibelle2("Ma radio");
        mine.setUrl("http://127.0.0.1:1/ma.mp3");
        mine.setBackgroundColor("#c9e24d");
        mine.setForeground("#18450b");
        mine.setVisible("true");
        mine.setShowLogo("false");
        mine.setPosRad(5001L);
        mine.setTypeRadio(AppBaseData.RADIO_LOCAL);
        Rbase.createRadio(mine);
        MainActivity main = openMain(launchSplash());
        assertEquals(1, SplashScreen.listRadioLocal.size());
        _RadioFragmentActivity lists = openListsFromMenu(main);

        GridView grid = grid(lists, R.id.radio_user_container);
        // The long-click listener is called directly with a view built by the adapter, which opens
        // the delete confirmation.
        grid.getOnItemLongClickListener().onItemLongClick(grid, itemView(grid, 0), 0, 0);
        idle();
        _ListRadioUserFragment.alertDialog.findViewById(R.id.sweet_confirm_button).performClick();
        idle();

        assertTrue(SplashScreen.listRadioLocal.isEmpty());
        assertNull(SplashScreen.getRadioByReferenceName("ma_radio_5001"));
        assertEquals(0, grid(lists, R.id.radio_user_container).getAdapter().getCount());
        // After another restart the radio is still gone, and only the 5 catalogue radios remain.
        openMain(launchSplash());
        assertTrue(SplashScreen.listRadioLocal.isEmpty());
        assertEquals(5, SplashScreen.listRadio.size());
    }

    @Test
    public void aSharedRadioFromTheFeedIsAddedToMyRadiosAndPlays() throws Exception {
        MainActivity main = startApp();
        // An icons entry under the shared reference lets the feed show a card for it.
        Map<String, Object> icon = new HashMap<>();
        icon.put("reference", "-NpartageA0000000001");
        FirebaseDatabase.getInstance().getReference().child("icons/-NpartageA0000000001").setValue(icon);
        Intent intent = openIntentFromMenu(main);
        _RadioFragmentActivity lists = openLists(intent);
        RecyclerView feed = lists.findViewById(R.id.main_recycler_view);
        // The first card is created and bound through the adapter so its add button can be
        // clicked.
        RecyclerView.ViewHolder card = feed.getAdapter().createViewHolder(feed, 0);
        feed.getAdapter().bindViewHolder(card, 0);

        card.itemView.findViewById(R.id.add_btn).performClick();
        idle();

        Radio added = SplashScreen.getRadioByReferenceName("-NpartageA0000000001");
        assertEquals(AppBaseData.RADIO_PARTAGE, added.getTypeRadio());
        assertTrue(SplashScreen.listRadioLocal.contains(added));
        // The shared radio is also stored in the local database under its id.
        assertNotNull(Rbase.getRadioDao().load(added.getIdBase()));
        assertTrue(lists.isFinishing());
        shadowOf(main).receiveResult(intent, shadowOf(lists).getResultCode(), null);
        // The added radio becomes the default and plays, but it is not put into slot 1.
        assertEquals(added, BaseActivity.defaultRadio);
        assertNull(MainActivity.getFavRadio(1));
        assertNotNull(MainActivity.player);
    }

    @Test
    public void aSharedRadioWithoutIconIsAddedAlsoWhenTheUserLeavesBeforeTheRead() throws Exception {
        MainActivity main = startApp();
        // The controller is kept so the lists can be destroyed right after the tap.
        ActivityController<_RadioFragmentActivity> controller = Robolectric.buildActivity(_RadioFragmentActivity.class,
                openIntentFromMenu(main)).setup();
        idle();
        RecyclerView feed = controller.get().findViewById(R.id.main_recycler_view);
        RecyclerView.ViewHolder card = feed.getAdapter().createViewHolder(feed, 0);
        feed.getAdapter().bindViewHolder(card, 0);

        card.itemView.findViewById(R.id.add_btn).performClick();
        // The screen is destroyed before idle, so the read behind the add finishes after the user
        // has left; the radio must still be added.
        controller.pause().stop().destroy();
        idle();

        Radio added = SplashScreen.getRadioByReferenceName("-NpartageA0000000001");
        assertEquals(AppBaseData.RADIO_PARTAGE, added.getTypeRadio());
        assertTrue(SplashScreen.listRadioLocal.contains(added));
    }

    @Test
    public void anAdminLongPressSharesACatalogueRadio() throws Exception {
        MainActivity main = startApp();
        // Both admin flags are set so a long press shares instead of doing the user action.
        AppBaseData.IS_USER_AUTHORIZED = true;
        BaseActivity.isAuthSuccess = true;
        _RadioFragmentActivity lists = openListsFromMenu(main);
        GridView grid = grid(lists, R.id.radio_populaire_container);

        int position = position(grid, "chaine2");
        // The admin long-press on chaine2 shares it, so partages is expected to then hold 3
        // entries.
        grid.getOnItemLongClickListener().onItemLongClick(grid, itemView(grid, position), position, 0);

        // Sharing leaves the lists open.
        assertFalse(lists.isFinishing());
        Map<String, Map<String, Object>> partages = (Map<String, Map<String, Object>>) value("partages");
        assertEquals(3, partages.size());
        int shared = 0;
        for (Map<String, Object> partage : partages.values()) {
            if (SplashScreen.getRadioByReferenceName("chaine2").getUrl().equals(partage.get("url"))) {
                shared++;
            }
        }
        // Exactly one share carries chaine2's URL.
        assertEquals(1, shared);
    }

    private static Object value(String path) {
        // An array holds the value so the anonymous listener can write it.
        final Object[] value = new Object[1];
        FirebaseDatabase.getInstance().getReference().child(path).addListenerForSingleValueEvent(new com.google.firebase.database.ValueEventListener() {
            public void onDataChange(com.google.firebase.database.DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }

            // A cancelled read is ignored, so the helper then returns null.
            public void onCancelled(com.google.firebase.database.DatabaseError error) {
            }
        });
        // Idling runs the callback before the value is returned; an absent path also gives null.
        idle();
        return value[0];
    }

    private static Intent openIntentFromMenu(MainActivity main) {
        // The lists menu item must start _RadioFragmentActivity, which the assertion checks before
        // the intent is returned.
        shadowOf(main).clickMenuItem(MainActivity.MENU_LISTS);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(_RadioFragmentActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static _RadioFragmentActivity openListsFromMenu(MainActivity main) {
        return openLists(openIntentFromMenu(main));
    }

    private static _RadioFragmentActivity openLists(Intent intent) {
        // setup runs the full start-up to resumed, and idle lets posted work and database reads
        // finish.
        _RadioFragmentActivity lists = Robolectric.buildActivity(_RadioFragmentActivity.class, intent).setup().get();
        idle();
        return lists;
    }

    private static GridView grid(Activity activity, int containerId) {
        // Each container holds its GridView as its first child.
        return (GridView) ((ViewGroup) activity.findViewById(containerId)).getChildAt(0);
    }

    private static View itemView(GridView grid, int position) {
        // A null convertView makes the adapter build a fresh item view, because the grid has no
        // item views of its own to pass to the listeners.
        return grid.getAdapter().getView(position, null, grid);
    }

    private static int position(GridView grid, String reference) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (reference.equals(((Radio) grid.getAdapter().getItem(i)).getReference())) {
                return i;
            }
        }
        // A reference missing from the adapter fails the test instead of returning a position.
        throw new AssertionError(reference + " is not in the list");
    }

    private static void click(GridView grid, String reference) {
        int position = position(grid, reference);
        // The position is passed again as the item id.
        grid.performItemClick(itemView(grid, position), position, position);
        idle();
    }

    private static Dialog openForm(_RadioFragmentActivity lists) {
        // The floating button opens the form as a fragment, and idle lets the fragment transaction
        // run before the search.
        lists.findViewById(R.id.fab).performClick();
        idle();
        for (Fragment fragment : lists.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof _FabFragmentUser) {
                // The dialog of the first _FabFragmentUser found is the form.
                return ((_FabFragmentUser) fragment).getDialog();
            }
        }
        throw new AssertionError("the form did not open");
    }
}
