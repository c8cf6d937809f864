/*
 * Exercises the shared radios tab, the third tab of the lists screen reached from the main menu,
 * against the Firebase Auth and Realtime Database instances the tests use. Tests seed shares under
 * "partages/<name>" with share(), open the tab, and read what it shows by binding each adapter
 * position into a fresh holder through names() and card(). Database results are read back with
 * value(), which idles the looper so the single-value listener has fired. users() creates both
 * accounts and marks one as signed in through the stored email and BaseActivity.isAuthSuccess,
 * which the filtering, reporting and sharing flows then rely on. Nearly every step that clicks or
 * writes is followed by idle() so posted callbacks have run before the next assert.
 */
package radio.fm.web.cbien.web.business.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static radio.fm.web.cbien.web.business.web.AppTestSupport.*;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import radio.algerie.direct.fm.web.R;
import radio.fm.web.cbien.web.chat.Partage;
import radio.fm.web.cbien.web.model.AppBaseData;
import radio.fm.web.cbien.web.model.Radio;
import radio.fm.web.cbien.web.utils.Keys;

/** The shared radios tab, with two accounts (karim and nadia, the authors of the sample shares). */
@RunWith(RobolectricTestRunner.class)
public class SharedRadiosTest {
    /**
     * Database keys of the sample shares; the app also uses a share's key as the reference of the
     * radio made from it, as the favourite-slot and new-share checks show.
     */
    private static final String ORAN = "-NpartageA0000000001";      // karim's, approved
    private static final String TLEMCEN = "-NpartageB0000000002";   // nadia's, waiting for approval
    /**
     * Image data for an icon node; the tests only check that it is copied unchanged onto the radio
     * a share becomes.
     */
    private static final String ICON = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGNgaO4HAAGZARNHC444AAAAAElFTkSuQmCC";
    /**
     * One day in milliseconds, 86,400,000, as a long so days * DAY cannot overflow int: 30 days
     * would be 2,592,000,000, beyond Integer.MAX_VALUE.
     */
    private static final long DAY = 24L * 3600 * 1000;

    /**
     * The form checks its fields in this order: empty login, login with a non-alphanumeric
     * character (the space in "ka rim"), empty password, too short password ("abc"), then wrong
     * credentials; each call reads the error from the layout that should carry it.
     */
    @Test
    public void theSignInPanelValidatesItsFormThenShowsTheList() throws Exception {
        MainActivity main = startApp();
        // The account is created and then signed out, so the tab opens on the sign-in panel
        // instead of the list.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("karim@radio.com", "secret1");
        FirebaseAuth.getInstance().signOut();
        idle();
        View tab = sharesTab(openLists(main)).getView();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.authentication_container).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.partage_container).getVisibility());

        assertEquals(Keys.LOGIN_OBLIGATOIR, submit(tab, "", "", R.id.input_layout_login));
        assertEquals(Keys.ALPHA_NUMERIC, submit(tab, "ka rim", "", R.id.input_layout_login));
        assertEquals(Keys.PASSWORD_OBLIGATOIR, submit(tab, "karim", "", R.id.input_layout_password));
        assertEquals(Keys.MOT_DE_PASSE_CARACTERE, submit(tab, "karim", "abc", R.id.input_layout_password));
        assertEquals(Keys.LOGIN_OU_PASSE_INCORRECT, submit(tab, "karim", "wrong12", R.id.input_layout_password));
        submit(tab, "karim", "secret1", R.id.input_layout_login);

        assertEquals(View.GONE, tab.findViewById(R.id.authentication_container).getVisibility());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.partage_container).getVisibility());
        // After a successful sign-in only the email is kept in preferences; the password is never
        // written.
        assertEquals("karim@radio.com", MainActivity.pref.getString("email", ""));
        assertFalse(MainActivity.pref.contains("password"));
        // A signed-in user who is not an admin sees only the approved sample share; the other
        // account's share awaiting approval is hidden.
        assertEquals(Arrays.asList("Radio Oran"), names(tab));
    }

    @Test
    public void theListShowsOnlyWhatTheUserMaySeeNewestFirst() throws Exception {
        reset();
        share("C", "karim", 1, false, null);
        share("D", "karim", 2, true, "isDeleted");
        share("E", "karim", 3, true, "blockedBy");
        share("F", "karim", 4, true, "isDeletedBySignal");
        share("G", "bloque", 5, true, null);
        share("H", "signale", 6, true, null);
        share("I", "pas-assez", 7, true, null);
        // Old is dated 30 days before the base date, so it must sort after the sample shares in a
        // newest-first list.
        share("Old", "karim", -30, true, null);
        Map<String, Object> rma = new HashMap<>();
        // Blocked and reported users are keyed by author name under blocked-post-users, each
        // holding the list of users who blocked or reported that author.
        rma.put("blockedUsers", map("bloque", Arrays.asList("nadia")));
        rma.put("signaledUsers", map("signale", Arrays.asList("u1", "u2", "u3", "u4"), "pas-assez", Arrays.asList("u1", "u2", "u3")));
        FirebaseDatabase.getInstance().getReference().child("blocked-post-users/rma").setValue(rma);
        MainActivity main = openMain(launchSplash());
        assertTrue(names(SplashScreen.partageList).indexOf("Radio Oran") < names(SplashScreen.partageList).indexOf("Old"));
        users("nadia");

        // The viewer sees I, the newest, then their own share still awaiting approval, then the
        // rest by date; the unapproved C is hidden.
        assertEquals(Arrays.asList("I", "Radio Tlemcen", "Radio Oran", "Old"), names(sharesTab(openLists(main)).getView()));
        AppBaseData.IS_USER_AUTHORIZED = true;
        assertEquals(Arrays.asList("I", "C", "Radio Tlemcen", "Radio Oran", "Old"), names(sharesTab(openLists(main)).getView()));
    }

    @Test
    public void aShareAddedToMyRadiosBecomesTheSlotsFavourite() throws Exception {
        MainActivity main = startApp();
        users("nadia");
        // An icon node keyed by the share's reference, so the added radio can take its image from
        // it.
        FirebaseDatabase.getInstance().getReference().child("icons/" + ORAN).setValue(map("reference", ORAN, "iconBitMap", ICON));
        ((ViewGroup) main.findViewById(R.id.fav_grid)).getChildAt(2).findViewById(R.id.fav_image).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        _RadioFragmentActivity lists = Robolectric.buildActivity(_RadioFragmentActivity.class, intent).setup().get();
        idle();
        View tab = sharesTab(lists).getView();

        card(tab, "Radio Oran").findViewById(R.id.add_btn).performClick();
        idle();

        Radio added = SplashScreen.getRadioByReferenceName(ORAN);
        assertEquals(AppBaseData.RADIO_PARTAGE, added.getTypeRadio());
        assertEquals(ICON, added.getIconBitMap());
        // The radio is also written to the local database, and reloading it by its base id gives
        // the same reference.
        assertEquals(added.getReference(), Rbase.getRadioDao().load(added.getIdBase()).getReference());
        assertEquals(ORAN, MainActivity.getFavRadio(3).getReference());
        assertTrue(lists.isFinishing());
    }

    @Test
    public void aShareWithoutAnIconNodeIsAddedToMyRadiosToo() throws Exception {
        MainActivity main = startApp();
        users("nadia");
        _RadioFragmentActivity lists = openLists(main);
        View tab = sharesTab(lists).getView();

        card(tab, "Radio Oran").findViewById(R.id.add_btn).performClick();
        idle();

        assertEquals(AppBaseData.RADIO_PARTAGE, SplashScreen.getRadioByReferenceName(ORAN).getTypeRadio());
        // With no icon node for the share, adding still completes and the latest dialog is not
        // left showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(lists.isFinishing());
    }

    /**
     * If each change of the blocked authors added another feed listener, one new share would
     * notify the adapter more than once.
     */
    @Test
    public void theFeedKeepsOneListenerWhenTheBlockedAuthorsChange() throws Exception {
        MainActivity main = startApp();
        users("nadia");
        shadowOf(main).clickMenuItem(MainActivity.MENU_LISTS);
        ActivityController<_RadioFragmentActivity> controller = Robolectric.buildActivity(_RadioFragmentActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        idle();
        RecyclerView list = sharesTab(controller.get()).getView().findViewById(R.id.main_recycler_view);
        // Two changes to the blocked authors while the tab is open, made before the observer is
        // attached so they are not counted.
        FirebaseDatabase.getInstance().getReference().child("blocked-post-users/rma/blockedUsers/x").setValue(Arrays.asList("u1"));
        idle();
        FirebaseDatabase.getInstance().getReference().child("blocked-post-users/rma/blockedUsers/y").setValue(Arrays.asList("u2"));
        idle();
        final int[] changes = new int[1];
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            public void onChanged() {
                changes[0]++;
            }
        });

        // Exactly one onChanged for one new share shows a single listener; only whole-list
        // notifications are counted by this observer.
        share("Nouvelle", "karim", 9, true, null);
        idle();
        assertEquals(1, changes[0]);
        // After the lists screen is destroyed, a further share must not reach the adapter at all,
        // so the count stays at 1.
        controller.pause().stop().destroy();
        share("Encore", "karim", 10, true, null);
        idle();
        assertEquals(1, changes[0]);
    }

    @Test
    public void aNewRadioIsCheckedSharedForApprovalAndAddedToMyRadios() throws Exception {
        MainActivity main = startApp();
        users("nadia");
        _RadioFragmentActivity lists = openLists(main);
        View tab = sharesTab(lists).getView();
        Dialog form = openShareForm(lists, tab);

        fill(form, "", "http://radio.example.com/live");
        form.findViewById(R.id.btn_validate).performClick();
        // An empty name is refused on the form itself, before any stream check starts.
        assertEquals(Keys.RADIO_NAME_OBLIGATOIRE, ((TextInputLayout) form.findViewById(R.id.input_layout_radio_name)).getError().toString());
        String url = serveWav();
        fill(form, "Radio Setif", url);
        form.findViewById(R.id.btn_validate).performClick();
        // Validating starts a playback check of the URL; the helper is given the form and the
        // player field to watch while that check runs.
        waitForStreamCheck(form, () -> _FabFragmentPartage.player);

        Map<String, Map<String, Object>> partages = (Map<String, Map<String, Object>>) value("partages");
        String key = null;
        for (Map.Entry<String, Map<String, Object>> e : partages.entrySet()) {
            // The new share's key is found by its name, since the database picks the key.
            if ("Radio Setif".equals(e.getValue().get("name"))) key = e.getKey();
        }
        assertEquals(key, partages.get(key).get("reference"));
        assertEquals("nadia", partages.get(key).get("author"));
        assertEquals(url, partages.get(key).get("url"));
        // Whether the new share counts as approved follows the automatic-approval setting, not a
        // fixed value.
        assertEquals(AppBaseData.IS_PARTAGE_APPROUVED_AUTOMATICLY, partages.get(key).get("isApprouved"));
        assertEquals(key, value("icons/" + key + "/reference"));
        assertEquals(AppBaseData.RADIO_PARTAGE, SplashScreen.getRadioByReferenceName(key).getTypeRadio());
        // The new share is listed first, as the newest, ahead of the sample shares.
        assertEquals(Arrays.asList("Radio Setif", "Radio Tlemcen", "Radio Oran"), names(tab));
    }

    @Test
    public void aShareFormClosedDuringTheStreamCheckStopsItAndSharesNothing() throws Exception {
        MainActivity main = startApp();
        users("nadia");
        _RadioFragmentActivity lists = openLists(main);
        View tab = sharesTab(lists).getView();
        Dialog form = openShareForm(lists, tab);
        fill(form, "Radio Setif", serveWav());

        // The helper closes the form while the check runs; the list it returns is expected to be
        // empty.
        assertEquals(Collections.emptyList(), cancelDuringStreamCheck(form));

        // The player is released and cleared; the tab, the database (still only the two sample
        // shares) and the local radios are unchanged.
        assertNull(_FabFragmentPartage.player);
        assertEquals(Arrays.asList("Radio Tlemcen", "Radio Oran"), names(tab));
        assertEquals(2, ((Map<?, ?>) value("partages")).size());
        assertTrue(SplashScreen.listRadioLocal.isEmpty());
    }

    @Test
    public void anAdminApprovesAShareAndDeletesHisOwnAfterConfirmation() throws Exception {
        MainActivity main = startApp();
        users("karim");
        // The signed-in account is the author of the approved sample share and is given admin
        // rights for this test.
        AppBaseData.IS_USER_AUTHORIZED = true;
        _ListRadioPartageFragment shares = sharesTab(openLists(main));
        View tab = shares.getView();

        card(tab, "Radio Tlemcen").findViewById(R.id.approuve_btn_from_share).performClick();
        idle();
        // Approving writes true to the share's isApprouved node; the rebound card then hides the
        // approve button and shows the state text.
        assertEquals(true, value("partages/" + TLEMCEN + "/isApprouved"));
        View tlemcen = card(tab, "Radio Tlemcen");
        assertEquals(View.GONE, tlemcen.findViewById(R.id.approuve_btn_from_share).getVisibility());
        assertEquals(Keys.ETAT_PARTAGE, ((TextView) tlemcen.findViewById(R.id.etat_partage_value)).getText().toString());

        card(tab, "Radio Oran").findViewById(R.id.delete_btn_from_share).performClick();
        idle();
        // Deleting asks for confirmation first: the flag is still false after the button, and
        // becomes true only after the dialog's confirm button.
        assertEquals(false, value("partages/" + ORAN + "/isDeleted"));
        shares.alertDialog.findViewById(R.id.sweet_confirm_button).performClick();
        idle();
        assertEquals(true, value("partages/" + ORAN + "/isDeleted"));
        assertEquals(Arrays.asList("Radio Tlemcen"), names(tab));
    }

    @Test
    public void reportingAndBlockingCountInTheDatabaseAndHideShares() throws Exception {
        reset();
        // Two shares by the same author, keyed by their names, so reporting one and blocking its
        // author hides both.
        share("Spam 1", "spammeur", 1, true, null);
        share("Spam 2", "spammeur", 2, true, null);
        // Two earlier reports on the approved sample share, so one more report reaches the
        // deletion threshold.
        FirebaseDatabase.getInstance().getReference().child("partages/" + ORAN + "/countSignaler")
                .setValue(map("u1", true, "u2", true));
        MainActivity main = openMain(launchSplash());
        users("nadia");
        View tab = sharesTab(openLists(main)).getView();

        // a share with no report yet; nadia had already reported its author
        report(tab, "Spam 1", 0, 1, 2, 3);
        // All four choices (indices 0 to 3) record the viewer under the share's report and block
        // nodes and add them to the author's blocked and reported lists.
        assertEquals(map("nadia", true), value("partages/Spam 1/countSignaler"));
        assertEquals(map("nadia", true), value("partages/Spam 1/blockedBy"));
        assertEquals(Arrays.asList("karim", "nadia"), value("blocked-post-users/rma/blockedUsers/spammeur"));
        assertEquals(Arrays.asList("karim", "nadia"), value("blocked-post-users/rma/signaledUsers/spammeur"));
        // Both of the author's shares are gone from the list, not only the one reported.
        assertEquals(Arrays.asList("Radio Tlemcen", "Radio Oran"), names(tab));

        // the report that reaches COUNT_SIGNALER_PARTAGE
        report(tab, "Radio Oran", 0);
        // The third report on the share marks it deleted by reports, and the list drops it.
        assertEquals(true, value("partages/" + ORAN + "/isDeletedBySignal"));
        assertEquals(Arrays.asList("Radio Tlemcen"), names(tab));
    }

    // ---- helpers ----

    /** Both accounts exist; the given one is signed in, as the app keeps it. */
    private static void users(String me) {
        // The other account is created first and the given one last; a successful account creation
        // in Firebase Auth signs that account in, so the given one ends up signed in.
        String other = "karim".equals(me) ? "nadia" : "karim";
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(other + "@radio.com", "secret1");
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(me + "@radio.com", "secret1");
        idle();
        // The app reads the signed-in user from the stored email and the static success flag, so
        // both are set here.
        MainActivity.edit.putString("email", me + "@radio.com").commit();
        BaseActivity.isAuthSuccess = true;
    }

    /** From the main screen's menu (item 2, the lists) to the lists. */
    private static _RadioFragmentActivity openLists(MainActivity main) {
        // Opening through the menu item, then building the lists screen from the intent the main
        // screen started.
        shadowOf(main).clickMenuItem(MainActivity.MENU_LISTS);
        _RadioFragmentActivity lists = Robolectric.buildActivity(_RadioFragmentActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        idle();
        return lists;
    }

    /** The tab's button opens the share form. */
    private static Dialog openShareForm(_RadioFragmentActivity lists, View tab) {
        // The form is a dialog fragment added by the tab's button; the search fails the test if
        // none is found.
        tab.findViewById(R.id.fab).performClick();
        idle();
        for (Fragment fragment : lists.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof _FabFragmentPartage) return ((_FabFragmentPartage) fragment).getDialog();
        }
        throw new AssertionError("the share form did not open");
    }

    private static _ListRadioPartageFragment sharesTab(_RadioFragmentActivity lists) {
        // The shares tab is the third tab; its title is checked so a change in tab order fails
        // here instead of later.
        TabLayout.Tab tab = ((TabLayout) lists.findViewById(R.id.tabs)).getTabAt(2);
        assertEquals(Keys.LIST_RADIO_PARTAGE, tab.getText().toString());
        tab.select();
        idle();
        for (Fragment fragment : lists.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof _ListRadioPartageFragment) return (_ListRadioPartageFragment) fragment;
        }
        throw new AssertionError("no shared radios tab");
    }

    /** A share in the remote database, dated days after the sample's first one. */
    private static void share(String name, String author, int days, boolean approved, String flag) {
        // Uses the name as both reference and display name, the author's name for the uid, and a
        // date the given number of days after the base date; the share is stored under its name,
        // so tests can address it by "partages/<name>".
        Partage partage = new Partage("uid-" + author, name, author, name, "http://127.0.0.1:1/x.mp3", "#00838F", "#FFFFFF",
                new java.util.Date(1700000000000L + days * DAY), false, false, approved, null, null, null);
        Map<String, Object> values = partage.toMap();
        // "blockedBy" is stored as a map with the viewer as key; any other flag name is stored as
        // true.
        if ("blockedBy".equals(flag)) values.put("blockedBy", map("nadia", true));
        else if (flag != null) values.put(flag, true);
        FirebaseDatabase.getInstance().getReference().child("partages/" + name).setValue(values);
    }

    /**
     * Fills both fields, submits, and returns the error text on the given layout, or null when
     * that layout shows none.
     */
    private static String submit(View tab, String login, String password, int layoutId) {
        ((EditText) tab.findViewById(R.id.input_edit_text_login)).setText(login);
        ((EditText) tab.findViewById(R.id.input_edit_text_password)).setText(password);
        tab.findViewById(R.id.btn_validate).performClick();
        idle();
        CharSequence error = ((TextInputLayout) tab.findViewById(layoutId)).getError();
        return error == null ? null : error.toString();
    }

    /** The names on the cards, as the list shows them. */
    private static List<String> names(View tab) {
        // Every position is bound into a new holder rather than read from on-screen children, so
        // all items are read whatever the list has laid out.
        RecyclerView list = tab.findViewById(R.id.main_recycler_view);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(((TextView) bind(list, i).findViewById(R.id.radio_name_value)).getText().toString());
        }
        return names;
    }

    private static List<String> names(List<Partage> partages) {
        List<String> names = new ArrayList<>();
        for (Partage partage : partages) names.add(partage.getName());
        return names;
    }

    private static View card(View tab, String name) {
        RecyclerView list = tab.findViewById(R.id.main_recycler_view);
        int position = names(tab).indexOf(name);
        // Fails with the name when the card is absent, instead of binding position -1.
        assertTrue(name + " is not listed", position >= 0);
        return bind(list, position);
    }

    private static View bind(RecyclerView list, int position) {
        // The holder is created with view type 0, so this helper fits an adapter with a single
        // view type.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** Report button, then the chosen items of the multiple-choice dialog (report post, report user, block post, block all), confirmed. */
    private static void report(View tab, String name, int... choices) {
        card(tab, name).findViewById(R.id.signaler_btn_from_share).performClick();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = dialog.getListView();
        // Each index is clicked in the multiple-choice list before the positive button confirms;
        // passing no index confirms with nothing chosen.
        for (int choice : choices) items.performItemClick(null, choice, choice);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        // Arguments are read in key-value pairs; keys must be strings, and an odd count throws
        // when the last key has no value.
        for (int i = 0; i < keysAndValues.length; i += 2) map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }

    private static Object value(String path) {
        final Object[] value = new Object[1];
        // The single-value listener fires only once the looper runs; the holder array lets the
        // inner class hand the value out.
        FirebaseDatabase.getInstance().getReference().child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }

            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        // Null when the path holds nothing, or when the read was cancelled and onCancelled left
        // the holder empty.
        return value[0];
    }
}
