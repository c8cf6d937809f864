/*
 * Drives the chat end to end under Robolectric, through the app's own screens, Firebase Auth and
 * the Firebase Realtime Database. Each test starts the app, signs a user in with signIn and opens
 * ChatActivity from the main menu with openChatAs. It then acts on the widgets and idles the main
 * looper so database callbacks run, and checks the list adapter, or values fetched back with read.
 * Several chats can stay open at once, while signIn switches which Firebase user is current, so
 * who acts depends on the last signIn call. Tests that lower the static AppBaseData limits rely on
 * restoreSettings to put them back.
 */
package radio.fm.web.cbien.web.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static radio.fm.web.cbien.web.business.web.AppTestSupport.*;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import radio.algerie.direct.fm.web.R;
import radio.fm.web.cbien.web.SweetAlert.SweetAlertDialog;
import radio.fm.web.cbien.web.business.web.BaseActivity;
import radio.fm.web.cbien.web.business.web.MainActivity;
import radio.fm.web.cbien.web.firebase.database.ChatMessage;
import radio.fm.web.cbien.web.firebase.database.SignInActivity;
import radio.fm.web.cbien.web.firebase.database.UserType;
import radio.fm.web.cbien.web.model.AppBaseData;
import radio.fm.web.cbien.web.utils.Keys;
import radio.fm.web.model.AppSpecificData;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    /**
     * Comment list of the post the chat writes to in these tests; its counter lives at
     * posts/post-chaine1.
     */
    private static final String COMMENTS = "post-comments/post-chaine1";
    /**
     * Holds only the most recently opened chat, because openChatAs overwrites it; a test that
     * closes a chat must do so before opening the next one.
     */
    private ActivityController<ChatActivity> chatController;

    @After
    public void restoreSettings() {
        // Puts back 3 and 50 after each test, since some tests lower these static limits and the
        // other tests rely on these values.
        AppBaseData.COUNT_SIGNALER = 3;
        AppBaseData.CHAT_MAX_MESSAGE = 50;
    }

    @Test
    public void signUpFromTheMainScreenShowsEachErrorOnItsFieldThenOpensTheChat() throws Exception {
        MainActivity main = startApp();
        shadowOf(main).clickMenuItem(MainActivity.MENU_CHAT);
        idle();
        // With no prior sign-up the chat menu shows this dialog instead of opening the chat.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        TextInputLayout login = dialog.findViewById(R.id.input_layout_login);
        TextInputLayout password = dialog.findViewById(R.id.input_layout_password);

        // Each submit shows one error; the next submit fixes that field and exposes the next rule,
        // from the empty login to the space in "ami ne" to the empty password.
        submit(dialog, "", "");
        assertEquals(Keys.LOGIN_OBLIGATOIR, login.getError());
        submit(dialog, "ami ne", "");
        assertEquals(Keys.ALPHA_NUMERIC, login.getError());
        submit(dialog, "amine", "");
        assertNull(login.getError());
        assertEquals(Keys.PASSWORD_OBLIGATOIR, password.getError());
        submit(dialog, "amine", "12345");
        // "12345" has five characters and is refused, while "secret1" with seven is accepted
        // below.
        assertEquals(Keys.MOT_DE_PASSE_CARACTERE, password.getError());
        // No account is created while any field still has an error.
        assertNull(FirebaseAuth.getInstance().getCurrentUser());

        submit(dialog, "amine", "secret1");
        assertFalse(dialog.isShowing());
        assertEquals("amine@radio.com", FirebaseAuth.getInstance().getCurrentUser().getEmail());
        assertEquals("amine@radio.com", MainActivity.pref.getString("email", ""));
        // Only the email is kept in preferences; the password is never stored there.
        assertFalse(MainActivity.pref.contains("password"));
        // The profile is stored under users/<uid> with the login as username.
        Map<?, ?> user = (Map<?, ?>) read("users/" + FirebaseAuth.getInstance().getCurrentUser().getUid());
        assertEquals("amine", user.get("username"));
        assertEquals(ChatActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aSentMessageIsStoredCountedAndReadByTheOtherUser() throws Exception {
        MainActivity main = startApp();
        ChatActivity chatA = openChatAs(main, "amine");
        TextView edit = chatA.findViewById(R.id.chat_edit_text1);
        edit.setText("salam");
        // The Enter key sends just like the send button used later.
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        idle();
        assertEquals("", edit.getText().toString());
        assertEquals(Arrays.asList("salam"), shown(chatA));
        Map<?, ?> stored = (Map<?, ?>) ((Map<?, ?>) read(COMMENTS)).values().iterator().next();
        assertEquals("salam", stored.get("text"));
        assertEquals("amine", stored.get("author"));
        // Each sent message raises the post's commentCount by one: 1 here, 2 after bilal's reply.
        assertEquals(1L, ((Map<?, ?>) read("posts/post-chaine1")).get("commentCount"));

        // Signing in as bilal leaves chatA open and still listening.
        ChatActivity chatB = openChatAs(main, "bilal");
        assertEquals(Arrays.asList("salam"), shown(chatB));
        assertEquals(UserType.SELF, message(chatB, 0).getUserType());
        assertEquals("amine", message(chatB, 0).getAuthor());
        ((TextView) chatB.findViewById(R.id.chat_edit_text1)).setText("ahlan");
        chatB.findViewById(R.id.enter_chat1).performClick();
        idle();
        assertEquals(Arrays.asList("salam", "ahlan"), shown(chatB));
        assertEquals(UserType.OTHER, message(chatB, 1).getUserType());
        // chatA receives bilal's message too, so both open chats follow the same stored list.
        assertEquals(Arrays.asList("salam", "ahlan"), shown(chatA));
        assertEquals(2L, ((Map<?, ?>) read("posts/post-chaine1")).get("commentCount"));
    }

    @Test
    public void deletingMyMessageTakesItOutOfTheOtherUsersList() throws Exception {
        MainActivity main = startApp();
        ChatActivity chatA = openChatAs(main, "amine");
        send(chatA, "oups");
        ChatActivity chatB = openChatAs(main, "bilal");
        assertEquals(Arrays.asList("oups"), shown(chatB));
        // The delete dialog acts for whoever is signed in, so amine signs in again before deleting
        // his own message from chatA.
        signIn("amine");

        row(chatA, 0).performLongClick();
        SweetAlertDialog confirm = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.sweet_confirm_button).performClick();
        idle();
        Map<?, ?> stored = (Map<?, ?>) ((Map<?, ?>) read(COMMENTS)).values().iterator().next();
        // Deleting only sets isDeleted on the stored message; the record stays and every list
        // filters it out.
        assertEquals(true, stored.get("isDeleted"));
        assertTrue(shown(chatB).isEmpty());
        assertTrue(shown(chatA).isEmpty());
    }

    @Test
    public void reportingAndBlockingMessagesAndTheirAuthor() throws Exception {
        // With the threshold at 1, a single report is enough to hide a message.
        AppBaseData.COUNT_SIGNALER = 1;
        MainActivity main = startApp();
        ChatActivity chatA = openChatAs(main, "amine");
        send(chatA, "m1");
        send(chatA, "m2");
        send(chatA, "m3");
        ChatActivity chatB = openChatAs(main, "bilal");
        assertEquals(Arrays.asList("m1", "m2", "m3"), shown(chatB));

        // a message reported by COUNT_SIGNALER users leaves every list
        menuAction(chatB, 0, R.id.bubble, R.id.report_post);
        // Reports are keyed by the reporter's uid.
        assertTrue(((Map<?, ?>) commentField(0, "countSignaler")).containsKey(FirebaseAuth.getInstance().getCurrentUser().getUid()));
        assertEquals(Arrays.asList("m2", "m3"), shown(chatB));
        // amine signs in only to look at chatA; bilal signs in again so the next actions are his.
        signIn("amine");
        assertEquals(Arrays.asList("m2", "m3"), shown(chatA));
        signIn("bilal");

        // blocking a message hides it from the one who blocked it
        menuAction(chatB, 0, R.id.bubble, R.id.block_post);
        // m1 is at index 0, so index 1 is m2; blockedBy is keyed by user name, not by uid as
        // countSignaler is.
        assertEquals(true, ((Map<?, ?>) commentField(1, "blockedBy")).get("bilal"));
        assertEquals(Arrays.asList("m3"), shown(chatB));

        // reporting the author is stored with the blocked users
        menuAction(chatB, 0, R.id.user_container, R.id.report_user);
        // Author reports are stored as a list of reporter names under the author's name.
        assertEquals(Arrays.asList("bilal"), ((Map<?, ?>) read("blocked-post-users/rma/signaledUsers")).get("amine"));

        // blocking the author hides all the author's messages
        menuAction(chatB, 0, R.id.user_container, R.id.block_user);
        assertEquals(Arrays.asList("bilal"), ((Map<?, ?>) read("blocked-post-users/rma/blockedUsers")).get("amine"));
        // m3 was also written by amine, so blocking him empties bilal's list.
        assertTrue(shown(chatB).isEmpty());
    }

    @Test
    public void logOutLeadsToSignInWhichForwardsToTheChatOnceSignedIn() throws Exception {
        MainActivity main = startApp();
        ChatActivity chat = openChatAs(main, "amine");
        // The menu item is passed straight to the handler, with no visible menu involved.
        chat.onOptionsItemSelected(new RoboMenuItem(R.id.action_logout));
        idle();
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        // Logging out also clears the static flag that openChatAs sets.
        assertFalse(BaseActivity.isAuthSuccess);
        assertTrue(chat.isFinishing());
        Intent toSignIn = shadowOf(chat).getNextStartedActivity();
        assertEquals(SignInActivity.class.getName(), toSignIn.getComponent().getClassName());

        // the next start does not sign in automatically
        openMain(launchSplash());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertFalse(BaseActivity.isAuthSuccess);

        // conditions refused: the screen closes
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class, toSignIn).setup().get();
        // The sign-in screen first shows the chat conditions and hides the form.
        assertEquals(View.VISIBLE, signIn.findViewById(R.id.layout_chat_condition).getVisibility());
        signIn.findViewById(R.id.reject).performClick();
        assertTrue(signIn.isFinishing());

        // conditions accepted: the form, its login filled in, a wrong password refused, then the chat
        signIn = Robolectric.buildActivity(SignInActivity.class, toSignIn).setup().get();
        signIn.findViewById(R.id.accept).performClick();
        assertEquals(View.GONE, signIn.findViewById(R.id.layout_chat_condition).getVisibility());
        assertEquals(View.VISIBLE, signIn.findViewById(R.id.layout_email_password).getVisibility());
        TextInputLayout login = signIn.findViewById(R.id.input_layout_login);
        TextInputLayout password = signIn.findViewById(R.id.input_layout_password);
        assertEquals(Keys.LOGIN, login.getHint());
        assertEquals(Keys.MOT_DE_PASSE, password.getHint());
        assertEquals("amine", login.getEditText().getText().toString());
        password.getEditText().setText("wrong12");
        signIn.findViewById(R.id.btn_validate).performClick();
        idle();
        // A wrong password marks both fields with the same error.
        assertEquals(Keys.LOGIN_OU_PASSE_INCORRECT, login.getError());
        assertEquals(Keys.LOGIN_OU_PASSE_INCORRECT, password.getError());
        password.getEditText().setText("secret1");
        signIn.findViewById(R.id.btn_validate).performClick();
        idle();
        assertEquals("amine@radio.com", FirebaseAuth.getInstance().getCurrentUser().getEmail());
        // As in sign-up, a successful sign-in leaves no password in preferences.
        assertFalse(MainActivity.pref.contains("password"));
        assertTrue(signIn.isFinishing());
        assertEquals(ChatActivity.class.getName(), shadowOf(signIn).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theChatShowsTheLastMessagesWithoutDeletedReportedOrBlockedOnes() throws Exception {
        // Two reports hide a message, and only the last nine comments are loaded.
        AppBaseData.COUNT_SIGNALER = 2;
        AppBaseData.CHAT_MAX_MESSAGE = 9;
        MainActivity main = startApp();
        FirebaseDatabase db = FirebaseDatabase.getInstance();
        // Reporter lists per author: troll has three names, douteux two.
        db.getReference("blocked-post-users/rma/signaledUsers/troll").setValue(Arrays.asList("x", "y", "z"));
        db.getReference("blocked-post-users/rma/signaledUsers/douteux").setValue(Arrays.asList("x", "y"));
        // Ten comments are stored, so the limit of nine drops this oldest one.
        comment("beyond the last CHAT_MAX_MESSAGE", "nadia");
        comment("plain", "nadia");
        comment("deleted", "nadia", "isDeleted");
        comment("reported once", "nadia", "countSignaler/u1");
        comment("reported twice", "nadia", "countSignaler/u1", "countSignaler/u2");
        comment("hidden by karim", "nadia", "blockedBy/karim");
        comment("hidden by someone else", "nadia", "blockedBy/sami");
        comment("author blocked by karim", "spammeur");
        comment("author reported by three", "troll");
        comment("author reported by two", "douteux");

        ChatActivity chat = openChatAs(main, "karim");
        // Of the nine loaded, these are removed: the deleted one, the one reported twice, the one
        // blocked by the viewer karim, spammeur's and troll's. The four shown are the one reported
        // once, one blocked by another user, and one by an author with two reporters.
        assertEquals(Arrays.asList("plain", "reported once", "hidden by someone else", "author reported by two"), shown(chat));
    }

    @Test
    public void aMessageIsSentWhenNoUserIsBlockedYet() throws Exception {
        MainActivity main = startApp();
        // With no blocked-users node at all, sending still works.
        FirebaseDatabase.getInstance().getReference("blocked-post-users").setValue(null);
        ChatActivity chat = openChatAs(main, "amine");
        send(chat, "salam");
        assertEquals("salam", commentField(0, "text"));
    }

    @Test
    public void theChatOpensOnTheDefaultPostWithoutADefaultRadio() throws Exception {
        MainActivity main = startApp();
        // Without a default radio the chat uses AppSpecificData.DEFAULT_POST as its post.
        BaseActivity.defaultRadio = null;
        ChatActivity chat = openChatAs(main, "amine");
        send(chat, "salam");
        assertEquals(Arrays.asList("salam"), shown(chat));
        // Exactly one comment is stored under the default post.
        assertEquals(1, ((Map<?, ?>) read("post-comments/" + AppSpecificData.DEFAULT_POST)).size());
    }

    @Test
    public void afterTheNetworkComesBackEachMessageIsShownOnce() throws Exception {
        MainActivity main = startApp();
        ChatActivity chat = openChatAs(main, "amine");
        send(chat, "avant");
        ConnectivityManager connectivity = (ConnectivityManager) chat.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the network can be restored after the broadcast that reports it gone.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        chat.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        shadowOf(connectivity).setActiveNetworkInfo(network);
        chat.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        // After reconnecting, the earlier message appears once, not twice.
        assertEquals(Arrays.asList("avant"), shown(chat));
        send(chat, "apres");
        assertEquals(Arrays.asList("avant", "apres"), shown(chat));
    }

    @Test
    public void aClosedChatNoLongerFollowsTheMessages() throws Exception {
        MainActivity main = startApp();
        ChatActivity chatA = openChatAs(main, "amine");
        send(chatA, "salam");
        // chatA is destroyed before openChatAs replaces chatController; afterwards its list stays
        // at what it held.
        chatController.pause().stop().destroy();
        ChatActivity chatB = openChatAs(main, "bilal");
        send(chatB, "ahlan");
        assertEquals(Arrays.asList("salam", "ahlan"), shown(chatB));
        assertEquals(Arrays.asList("salam"), shown(chatA));
    }

    @Test
    public void theRowOfADeletedMessageShowsTheNextMessageItIsUsedFor() throws Exception {
        MainActivity main = startApp();
        ChatActivity chat = openChatAs(main, "amine");
        send(chat, "oups");
        send(chat, "encore");
        // The laid-out view of the first message, kept to be reused below.
        View hidden = row(chat, 0);
        hidden.performLongClick();
        ((SweetAlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.sweet_confirm_button).performClick();
        idle();
        // The deleted message's row is hidden rather than removed from the layout.
        assertEquals(View.GONE, hidden.getVisibility());
        ListView list = chat.findViewById(R.id.chat_list_view);
        // Passing the hidden view as the recycled view for position 0, now "encore", must make it
        // visible again.
        assertEquals(View.VISIBLE, list.getAdapter().getView(0, hidden, list).getVisibility());
    }

    // --- helpers ---

    private void submit(AlertDialog dialog, String login, String password) {
        ((TextView) dialog.findViewById(R.id.input_edit_text_login)).setText(login);
        ((TextView) dialog.findViewById(R.id.input_edit_text_password)).setText(password);
        // Pressing the positive button runs validation; idle lets any sign-up callback finish.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Signs the user in as the app does (making the account the first time) and opens the chat from the main screen's menu. */
    private ChatActivity openChatAs(MainActivity main, String name) {
        signIn(name);
        // Setting the static flag makes the menu open the chat directly instead of the sign-up
        // dialog.
        BaseActivity.isAuthSuccess = true;
        shadowOf(main).clickMenuItem(MainActivity.MENU_CHAT);
        Intent intent = shadowOf(main).getNextStartedActivity();
        // setup runs create, start and resume, so the chat starts listening before idle.
        chatController = Robolectric.buildActivity(ChatActivity.class, intent).setup();
        idle();
        return chatController.get();
    }

    private void signIn(String name) {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        // Signing out first ensures the current user afterwards is the one just created or signed
        // in.
        auth.signOut();
        // Creating fails for a name already used, leaving no current user, so the sign-in below
        // takes over; every account uses the password secret1.
        auth.createUserWithEmailAndPassword(name + "@radio.com", "secret1");
        idle();
        if (auth.getCurrentUser() == null) {
            auth.signInWithEmailAndPassword(name + "@radio.com", "secret1");
            idle();
        }
        // The profile is rewritten on every call, so each name has a users entry.
        FirebaseDatabase.getInstance().getReference("users").child(auth.getCurrentUser().getUid())
                .setValue(new User(name, name + "@radio.com"));
        // commit writes synchronously, so the app reads this email and state right away.
        MainActivity.edit.putString("email", name + "@radio.com")
                .putBoolean("isDisconnected", false).commit();
        idle();
    }

    private void send(ChatActivity chat, String text) {
        ((TextView) chat.findViewById(R.id.chat_edit_text1)).setText(text);
        chat.findViewById(R.id.enter_chat1).performClick();
        idle();
    }

    private ChatMessage message(ChatActivity chat, int position) {
        return (ChatMessage) ((ListView) chat.findViewById(R.id.chat_list_view)).getAdapter().getItem(position);
    }

    private List<String> shown(ChatActivity chat) {
        // Returns the message texts in adapter order, after the chat's own filtering.
        ListAdapter adapter = ((ListView) chat.findViewById(R.id.chat_list_view)).getAdapter();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            texts.add(((ChatMessage) adapter.getItem(i)).getMessageText());
        }
        return texts;
    }

    /** The list's row at this position, as laid out on the screen. */
    private View row(ChatActivity chat, int position) {
        ListView list = chat.findViewById(R.id.chat_list_view);
        // The list must be measured and laid out before it has child views; 4000 pixels is tall
        // enough to hold every row in these tests.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        // Children are indexed from the first visible row, not from the adapter start.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** Long-presses a part of the row and picks the context menu's entry. */
    private void menuAction(ChatActivity chat, int position, int partId, int itemId) {
        // Under Robolectric the long press's context menu appears as an alert dialog listing the
        // menu items.
        row(chat, position).findViewById(partId).performLongClick();
        idle();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        ListAdapter items = menu.getListView().getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            // Entries are matched by item id, so their order in the menu does not matter.
            if (((MenuItem) items.getItem(i)).getItemId() == itemId) {
                shadowOf(menu).clickOnItem(i);
            }
        }
        idle();
    }

    private Object read(String path) {
        // A one-slot array lets the anonymous listener hand back its value.
        final Object[] value = new Object[1];
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                value[0] = dataSnapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        // The value arrives in a callback, so the looper must idle first; if the read is cancelled
        // or the path is empty, null is returned.
        idle();
        return value[0];
    }

    private Object commentField(int index, String field) {
        // Indexes follow the order of the map's values, which the tests treat as send order.
        List<Object> comments = new ArrayList<>(((Map<?, ?>) read(COMMENTS)).values());
        return ((Map<?, ?>) comments.get(index)).get(field);
    }

    /** Stores a comment by another user, with the given flags set to true. */
    private void comment(String text, String author, String... flags) {
        // push gives each comment its own key under the post.
        DatabaseReference ref = FirebaseDatabase.getInstance().getReference(COMMENTS).push();
        // The uid is "uid-" plus the author, so it never matches a real signed-in uid.
        ref.setValue(new Comment("uid-" + author, author, text, new Date()));
        for (String flag : flags) {
            // A flag is a child path such as "countSignaler/u1", which sets that nested entry to
            // true.
            ref.child(flag).setValue(true);
        }
    }
}
