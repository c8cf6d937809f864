/*
 * Shows a live chat for the current radio's post, backed by Firebase Realtime Database. onCreate
 * picks the post key, wires the input views and calls getBlockedPostUsers. That method's callback
 * stores the newest block/signal record and only then calls getPostComments, which listens to the
 * latest comments under "post-comments/<postkey>". Each arriving comment is checked against the
 * signal threshold, the deletion flag, the per-user block map and the shared blockedPostUsersList
 * before sendMessage appends it to chatMessages, which the adapter renders. Posting reads the user
 * record, pushes a Comment and raises the post's commentCount in a transaction, while a network
 * receiver and warning dialog rebuild the chat through initChat when connectivity returns.
 */
package radio.fm.web.cbien.web.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Query;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import radio.algerie.direct.fm.web.R;
import radio.fm.web.cbien.web.SweetAlert.SweetAlertDialog;
import radio.fm.web.cbien.web.business.web.BaseActivity;
import radio.fm.web.cbien.web.business.web.MainActivity;
import radio.fm.web.cbien.web.business.web.MyApp;
import radio.fm.web.cbien.web.business.web.NetworkUtil;
import radio.fm.web.cbien.web.business.web.Utils;
import radio.fm.web.cbien.web.firebase.database.ChatMessage;
import radio.fm.web.cbien.web.firebase.database.SignInActivity;
import radio.fm.web.cbien.web.firebase.database.Status;
import radio.fm.web.cbien.web.firebase.database.UserType;
import radio.fm.web.cbien.web.model.AppBaseData;
import radio.fm.web.cbien.web.model.Radio;
import radio.fm.web.cbien.web.utils.Keys;
import radio.fm.web.model.AppSpecificData;

/**
 * Backend for a real time chat based on Firebase RTDB(Real Time Data Base)
 */
public class ChatActivity extends BaseActivity {
    /**
     * Key that selects which radio's chat is shown: it is the child name under both "posts" and
     * "post-comments", set once in onCreate.
     */
    String postkey;
    private ChatListAdapter listAdapter;
    private ListView chatListView;
    private EditText chatEditText1;
    /**
     * Backing list handed to the adapter. Several methods replace it with a new list, and each of
     * them also builds a new ChatListAdapter, because the old adapter would keep rendering the old
     * list.
     */
    private ArrayList<ChatMessage> chatMessages;
    private ImageView enterChatView1;
    private DatabaseReference mPostReference;
    private DatabaseReference mCommentsReference;
    /**
     * The query and its listener are kept together so the listener can be detached before
     * re-registering and in onDestroy.
     */
    private Query blockedPostUsersQuery;
    private ChildEventListener blockedPostUsersListener;
    /**
     * Kept like the blocked-users pair, so repeated calls to getPostComments replace the comment
     * listener instead of stacking another one.
     */
    private Query commentsQuery;
    private ChildEventListener commentsListener;
    private SharedPreferences pref;
    private SharedPreferences.Editor edit;
    private Drawable send;
    private Drawable ic_chat_send_active;
    Drawable disconnect_icone;
    private Toolbar toolbar;
    /**
     * Static flag set when the no-connection dialog is shown. NetworkChangeReceiver reads it to
     * decide whether the chat must be reloaded once the network is back.
     */
    public static Boolean isConnectionDisabled = false;
    String commentText = "";
    /**
     * Static list that holds at most one record: every child event replaces it with a fresh list
     * holding only the latest snapshot. isUserPostsBlocked and isUserPostsSignaled read it.
     */
    public static List<BlockedPostUsers> blockedPostUsersList = new ArrayList<>();
    /**
     * Formatted dates already seen, so only the first message of each day gets a separator.
     * initChat empties it so separators are recomputed after a reload.
     */
    List<String> separatorDates = new ArrayList<>();
    RelativeLayout chatLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_activity);

        chatMessages = new ArrayList<>();
        chatListView = findViewById(R.id.chat_list_view);
        chatEditText1 = findViewById(R.id.chat_edit_text1);
        enterChatView1 = findViewById(R.id.enter_chat1);
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        disconnect_icone = getApplicationContext().getResources().getDrawable(R.drawable.cbien_round_disconnect);
        disconnect_icone.setColorFilter(MainActivity.PORTER_BACKGROUND);

        listAdapter = new ChatListAdapter(chatMessages, this);
        chatListView.setAdapter(listAdapter);

        chatEditText1.setOnKeyListener(keyListener);
        enterChatView1.setOnClickListener(clickListener);
        chatEditText1.addTextChangedListener(watcher1);

        send = getResources().getDrawable(R.drawable.ic_chat_send);
        ic_chat_send_active = getResources().getDrawable(R.drawable.ic_chat_send_active);


        // Falls back to AppSpecificData.DEFAULT_POST when there is no default radio or it has no
        // post key, so both database paths below always get a key.
        postkey = (defaultRadio != null && defaultRadio.getPostkey() != null) ? defaultRadio.getPostkey() : AppSpecificData.DEFAULT_POST;

        mDatabase = FirebaseDatabase.getInstance().getReference();
        mAuth = FirebaseAuth.getInstance();
        isAuthSuccess = true;

        // mPostReference is used by the commentCount and starCount transactions.
        // mCommentsReference is where postComment pushes new comments.
        mPostReference = mDatabase.child("posts").child(postkey);
        mCommentsReference = mDatabase.child("post-comments").child(postkey);

        // Starts the loading chain. Comments are requested only from inside this listener's
        // onChildAdded, so the block record is already in place when the first comments are
        // filtered.
        getBlockedPostUsers();

        initToolBarTextAndColor();
        initNetworkListener();
        // Builds alertDialog up front, because checkConnexion does nothing when alertDialog is
        // null.
        initSwitDialogueNetwork();


        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // The active send icon takes the theme color and the idle one a fixed grey. SRC_IN paints
        // the filter color over the icon's shape and keeps its alpha.
        ic_chat_send_active.setColorFilter(MainActivity.PORTER_BACKGROUND);

        PorterDuffColorFilter colorFilter1 = new PorterDuffColorFilter(Color.parseColor("#9A9A9A"), PorterDuff.Mode.SRC_IN);
        send.setColorFilter(colorFilter1);

        initSharedPreference();
        // Set to true here; nothing in this class sets it back.
        MainActivity.isChatOpened = true;
        chatLayout = (RelativeLayout) findViewById(R.id.chat_layout);

        // Only themes 1 to 3 replace the background; any other value keeps the one defined in the
        // layout.
        switch (MainActivity.selectedTheme) {
            case 1: {
                chatLayout.setBackground(getApplicationContext().getResources().getDrawable(R.drawable.back_theme1_2));
                break;
            }
            case 2: {
                chatLayout.setBackground(getApplicationContext().getResources().getDrawable(R.drawable.back_theme2_2));
                break;
            }
            case 3: {
                chatLayout.setBackground(getApplicationContext().getResources().getDrawable(R.drawable.back_theme3_2));
                break;
            }
        }

        changeOrientation();

        // Clears the radio's new-comment marker now that the chat is open.
        if (null != defaultRadio){
            defaultRadio.setNewComment(null);
        }
    }

    private String usernameFromEmail(String email) {
        if (email.contains("@")) {
            return email.split("@")[0];
        } else {
            return email;
        }
    }

    /**
     * Reacts only to the ACTION_DOWN of ENTER, so one press sends one comment. Returning true
     * consumes the key, so the field does not get a newline.
     */
    private View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_ENTER:
                        EditText editText = (EditText) v;
                        if (v == chatEditText1) {
                            // postComment reads commentText later, inside its database callback,
                            // so it sends whatever this field holds when the user record arrives.
                            commentText = editText.getText().toString();
                            postComment();
                        }
                        // Clears the input right away; the sent text only comes back into the list
                        // through the comments listener.
                        chatEditText1.setText("");
                        return true;
                    default:
                        break;
                }
            }
            return false;
        }
    };

    /**
     * Same flow as the ENTER key: copy the text into commentText, post it, then clear the field.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (v == enterChatView1) {
                commentText = chatEditText1.getText().toString();
                postComment();
            }
            chatEditText1.setText("");
        }
    };

    private final TextWatcher watcher1 = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // afterTextChanged runs after this and sets the final icon for each edit.
            if (!chatEditText1.getText().toString().equals("")) {
                enterChatView1.setImageResource(R.drawable.ic_chat_send);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Highlight the send button only while there is text to send
            if (editable.length() == 0) {
                enterChatView1.setImageResource(R.drawable.ic_chat_send);
            } else {
                enterChatView1.setImageResource(R.drawable.ic_chat_send_active);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }
    };

    /**
     * Reads the user's record once from "users/<uid>" and builds the author name from its email.
     * It then pushes a Comment stamped with the current date under a new push key and calls
     * onNewMessage. The message is never added to the list here; it shows up when the comments
     * listener's onChildAdded sees the pushed child. onCancelled is empty, so a failed read posts
     * nothing.
     */
    private void postComment() {
        final String uid = getUid();
        FirebaseDatabase.getInstance().getReference().child("users").child(uid)
                .addListenerForSingleValueEvent(
                        new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {

                                User user = dataSnapshot.getValue(User.class);
                                String postAuthorName = usernameFromEmail(user.email);

                                // Create new comment object
                                Comment comment = new Comment(uid, postAuthorName, commentText, new Date());

                                // Push the comment, it will appear in the list
                                mCommentsReference.push().setValue(comment);
                                onNewMessage();
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                            }
                        });
    }

    /**
     * Detaches any earlier listener first, so calls from both onCreate and initChat leave only one
     * attached. limitToLast(1) keeps the query on the newest child of "blocked-post-users". That
     * child is delivered through onChildAdded when the listener attaches, and again whenever a
     * newer child is added.
     */
    private void getBlockedPostUsers() {
        if (null != blockedPostUsersListener)
            blockedPostUsersQuery.removeEventListener(blockedPostUsersListener);
        blockedPostUsersQuery = FirebaseDatabase.getInstance().getReference("blocked-post-users")
                .limitToLast(1);
        blockedPostUsersListener = blockedPostUsersQuery.addChildEventListener(new ChildEventListener() {

            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String previousChildKey) {
                BlockedPostUsers blockedPostUsers = dataSnapshot.getValue(BlockedPostUsers.class);
                // Replaces the list instead of appending, so only the newest record is ever
                // consulted.
                blockedPostUsersList = new ArrayList<>();
                blockedPostUsersList.add(blockedPostUsers);

                // Re-attaches the comment listener, which replays the newest comments through
                // onChildAdded.
                getPostComments();
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String previousChildKey) {
                // A change to the current record does not reload comments. It swaps in the new
                // data and filters the messages already shown.
                BlockedPostUsers blockedPostUsers = dataSnapshot.getValue(BlockedPostUsers.class);
                blockedPostUsersList = new ArrayList<>();
                blockedPostUsersList.add(blockedPostUsers);

                checkBlockedPostUsers();
            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
                System.out.println();
            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String previousChildKey) {
                System.out.println();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                System.out.println();

            }
        });
    }

    /**
     * Keeps a message only if none of these apply: it has no uuid, its signal count reached
     * COUNT_SIGNALER, it is deleted, the current user is in its blockedBy map, or the author is
     * blocked or signaled per isUserPostsBlocked and isUserPostsSignaled. The per-message check
     * uses >= while isUserPostsSignaled uses >, so with a threshold of 3, three signals hide one
     * message but an author needs four.
     */
    public void checkBlockedPostUsers() {
        ArrayList<ChatMessage> listResult = new ArrayList<>();
        for (ChatMessage chatMessage : chatMessages) {
            if (chatMessage.getMessageUuid() == null
                    || (chatMessage.countSignaler != null && chatMessage.countSignaler.size() >= AppBaseData.COUNT_SIGNALER)
                    || (chatMessage.isDeleted != null && chatMessage.isDeleted)
                    || (chatMessage.blockedBy != null && chatMessage.blockedBy.containsKey(getCurrentUserName()))
                    || (isUserPostsBlocked(getCurrentUserName(), chatMessage.getAuthor()))
                    || (isUserPostsSignaled(getCurrentUserName(), chatMessage.getAuthor()))
            ) {
            } else {
                listResult.add(chatMessage);
            }
        }
        // Builds a new list and a new adapter; detaching with setAdapter(null) first makes the
        // ListView drop its old rows before the new adapter is set.
        chatMessages = listResult;
        listAdapter = new ChatListAdapter(chatMessages, this);
        chatListView.setAdapter(null);
        chatListView.setAdapter(listAdapter);
    }

    /**
     * Rebuilds the same "post-comments/<postkey>" path used in onCreate. It removes the previous
     * listener and limits the query to the last CHAT_MAX_MESSAGE comments, so on attach only that
     * many are replayed, oldest first, before new ones stream in.
     */
    private void getPostComments() {
        mCommentsReference = FirebaseDatabase.getInstance().getReference().
                child("post-comments").child(postkey);


        if (null != commentsListener)
            commentsQuery.removeEventListener(commentsListener);
        commentsQuery = mCommentsReference.limitToLast(AppBaseData.CHAT_MAX_MESSAGE);
        commentsListener = commentsQuery.
                addChildEventListener(new ChildEventListener() {
                    @Override
                    public void onChildAdded(DataSnapshot dataSnapshot, String prevChildKey) {
                        // The snapshot is mapped onto Comment. Entries that fail to map or have no
                        // uid are skipped, and the list is not scrolled for them.
                        Comment comment = dataSnapshot.getValue(Comment.class);
                        if (comment != null && comment.uid != null) {
                            // Comments whose uid matches the signed-in user are tagged
                            // UserType.OTHER and all others UserType.SELF. When such a comment has
                            // no blockedBy map, it is shown after only the signal-count and
                            // deletion checks.
                            if (comment.uid.equals(getUid())) {
                                if ((null == comment.countSignaler || comment.countSignaler.size() < AppBaseData.COUNT_SIGNALER)
                                        && (null == comment.isDeleted || !comment.isDeleted)
                                ) {
                                    if (comment.blockedBy == null) {
                                        sendMessage(comment.uid, comment.text,
                                                UserType.OTHER, comment.date, comment.author, dataSnapshot.getKey(),
                                                comment.countSignaler, comment.blockedBy, comment.isDeleted);
                                    } else {
                                        if (!comment.blockedBy.containsKey(getCurrentUserName()) &&
                                                !isUserPostsBlocked(getCurrentUserName(), comment.author)) {
                                            if (!isUserPostsSignaled(getCurrentUserName(), comment.author)) {
                                                sendMessage(comment.uid, comment.text,
                                                        UserType.OTHER, comment.date, comment.author, dataSnapshot.getKey(),
                                                        comment.countSignaler, comment.blockedBy, comment.isDeleted);
                                            }
                                        }
                                    }
                                }
                            } else {
                                // Same rules as checkBlockedPostUsers for other users' comments:
                                // under the signal threshold, not deleted, not blocked by the
                                // current user, and the author neither blocked nor signaled.
                                if ((null == comment.countSignaler || comment.countSignaler.size() < AppBaseData.COUNT_SIGNALER)
                                        && (null == comment.isDeleted || !comment.isDeleted)) {
                                    if (null == comment.blockedBy || !comment.blockedBy.containsKey(getCurrentUserName())) {
                                        if (!isUserPostsBlocked(getCurrentUserName(), comment.author)) {
                                            if ((!isUserPostsSignaled(getCurrentUserName(), comment.author)
                                            )) {
                                                sendMessage(comment.uid, comment.text,
                                                        UserType.SELF, comment.date, comment.author, dataSnapshot.getKey(),
                                                        comment.countSignaler, comment.blockedBy, comment.isDeleted);
                                            }
                                        }
                                    }
                                }
                            }
                            // Scrolls to the last row after every valid child, including ones that
                            // were filtered out.
                            chatListView.setSelection(chatListView.getCount() - 1);
                        }
                    }

                    @Override
                    public void onChildChanged(DataSnapshot dataSnapshot, String previousChildKey) {
                        // Finds the shown message with the same key. If the updated comment still
                        // passes every filter, continue leaves it in place. Otherwise its index is
                        // recorded, and after the loop it is removed and the adapter rebuilt. For
                        // example, a comment newly flagged as deleted gets an index and is
                        // removed. position stays -1 when no shown message matches or the match is
                        // still visible.
                        Comment comment = dataSnapshot.getValue(Comment.class);

                        if (null != comment) {
                            if (null != comment.uid) {
                                int position = -1;
                                for (ChatMessage chatMessage : chatMessages) {
                                    if (chatMessage.getKey() != null &&
                                            chatMessage.getKey().equals(dataSnapshot.getKey())) {

                                        if ((null == comment.countSignaler || comment.countSignaler.size() < AppBaseData.COUNT_SIGNALER)
                                                && (null == comment.isDeleted || !comment.isDeleted)) {
                                            if (null == comment.blockedBy || !comment.blockedBy.containsKey(getCurrentUserName())) {
                                                if (!isUserPostsBlocked(getCurrentUserName(), comment.author)) {
                                                    if ((!isUserPostsSignaled(getCurrentUserName(), comment.author)
                                                    )) {

                                                        continue;

                                                    }
                                                }
                                            }
                                        }
                                        // Only the index is recorded inside the loop; removing
                                        // here while the for-each walks the list would make the
                                        // iterator throw.
                                        position = chatMessages.indexOf(chatMessage);
                                    }
                                }

                                if (position != -1) {
                                    chatMessages.remove(position);
                                    listAdapter = new ChatListAdapter(chatMessages, ChatActivity.this);
                                    chatListView.setAdapter(null);
                                    chatListView.setAdapter(listAdapter);
                                    listAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }

                    @Override
                    public void onChildRemoved(DataSnapshot dataSnapshot) {
                        String commentKey = dataSnapshot.getKey();
                    }

                    @Override
                    public void onChildMoved(DataSnapshot dataSnapshot, String previousChildKey) {
                        Comment newComment = dataSnapshot.getValue(Comment.class);
                        String commentKey = dataSnapshot.getKey();
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
    }

    /**
     * Only builds a local ChatMessage from the comment fields and appends it to chatMessages;
     * nothing is written to the database. Text that trims to empty, such as "   ", is dropped.
     * date must be non-null because its time is read for the message time.
     */
    private void sendMessage(String uid, String messageText, UserType userType, Date date, String author, String key,
                             Map<String, Boolean> countSignaler, Map<String, Boolean> blockedBy, Boolean isDeleted) {
        if (messageText.trim().length() == 0) {
            return;
        }

        ChatMessage chatMessage = new ChatMessage();

        chatMessage.setMessageUuid(uid);
        chatMessage.setMessageStatus(Status.SENT);
        chatMessage.setMessageText(messageText);
        chatMessage.setUserType(userType);
        chatMessage.setMessageTime(date.getTime());
        chatMessage.setKey(key);
        chatMessage.setDate(date);
        chatMessage.setCountSignaler(countSignaler);
        chatMessage.setBlockedBy(blockedBy);
        chatMessage.setAuthor(author);
        chatMessage.isDeleted = isDeleted;
        chatMessages.add(chatMessage);

        // Messages arrive oldest first, so the first one with a given formatted date gets the
        // separator. For three messages from the same day, only the first is flagged.
        if (!separatorDates.contains(chatMessage.getFormatedDate())) {
            separatorDates.add(chatMessage.getFormatedDate());
            chatMessage.setSeparateurVisible(true);
        }
        // listAdapter is null only before onCreate creates it; otherwise the list redraws with the
        // new row.
        if (null != listAdapter)
            listAdapter.notifyDataSetChanged();
    }

    /**
     * Uses the same rule as usernameFromEmail, so it matches the author names written by
     * postComment. It returns "--" when there is no signed-in user or the user has no email. This
     * name is the key checked in blockedBy maps and in the blocked-users lists.
     */
    private String getCurrentUserName() {
        String username = "--";
        if (FirebaseAuth.getInstance() != null && FirebaseAuth.getInstance().getCurrentUser() != null &&
                FirebaseAuth.getInstance().getCurrentUser().getEmail() != null) {
            String email = FirebaseAuth.getInstance().getCurrentUser().getEmail();
            return email.contains("@") ? email.split("@")[0] : email;
        }
        return username;
    }

    /**
     * blockedUsers maps an author to the names of users who blocked that author. The result is
     * true only when currentUserName is among the names listed for this author. An empty or null
     * list, or an author with no entry, gives false.
     */
    public Boolean isUserPostsBlocked(String currentUserName, String author) {
        if (blockedPostUsersList == null || blockedPostUsersList.size() == 0) return false;

        for (BlockedPostUsers blockedPostUsers : blockedPostUsersList) {
            if (null != blockedPostUsers.blockedUsers
                    && blockedPostUsers.blockedUsers.size() > 0
                    && null != blockedPostUsers.blockedUsers.get(author)) {
                for (String user : blockedPostUsers.blockedUsers.get(author)) {
                    if (user != null && user.equals(currentUserName)) return true;
                }
            }
        }
        return false;
    }

    /**
     * Looks up the names that signaled this author and returns true only when there are more than
     * COUNT_SIGNALER of them. currentUserName is not read, so the result is the same for every
     * viewer.
     */
    public Boolean isUserPostsSignaled(String currentUserName, String author) {
        if (blockedPostUsersList == null || blockedPostUsersList.size() == 0) return false;

        for (BlockedPostUsers blockedPostUsers : blockedPostUsersList) {
            if (null != blockedPostUsers.signaledUsers
                    && blockedPostUsers.signaledUsers.size() > 0
                    && null != blockedPostUsers.signaledUsers.get(author)) {
                if (blockedPostUsers.signaledUsers.get(author).size() > AppBaseData.COUNT_SIGNALER) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != alertDialog) {
            alertDialog.dismiss();
        }

        if (null != receiver)
            unregisterReceiver(receiver);

        if (null != blockedPostUsersListener)
            blockedPostUsersQuery.removeEventListener(blockedPostUsersListener);
        if (null != commentsListener)
            commentsQuery.removeEventListener(commentsListener);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.fire_base_database_menu, menu);
        Drawable logout_icone = menu.getItem(0).getIcon();
        logout_icone.setColorFilter(MainActivity.PORTER_FORGROUND);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        switch (id) {
            case R.id.action_logout: {
                onLastStarClicked();
                return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * With LANGUAGE equal to 1 the title uses an Arabic-script prefix, otherwise "Chat". The
     * radio's label follows, or nothing when there is no default radio. The toolbar is styled
     * before it becomes the action bar.
     */
    public void initToolBarTextAndColor() {
        if (AppSpecificData.LANGUAGE == 1) {
            toolbar.setTitle("شات " + (defaultRadio != null ? defaultRadio.getLibelle() : ""));
        } else {
            toolbar.setTitle("Chat " + (defaultRadio != null ? defaultRadio.getLibelle() : ""));
        }
        toolbar.setTitleTextColor(MainActivity.SELECTED_THEME_FORGROUND);
        toolbar.setBackgroundColor(MainActivity.SELECTED_THEME_BACKGROUND);
        setSupportActionBar(toolbar);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Compares NetworkUtil's status string with the exact literal "Not connected to Internet".
     * When offline it shows the dialog. When online it reloads the chat only if a disconnect was
     * recorded and the app is in the foreground, then dismisses the dialog and clears the flag.
     */
    public class NetworkChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, final Intent intent) {

            String status = NetworkUtil.getConnectivityStatusString(context);

            if ("Not connected to Internet".equals(status)) {
                checkConnexion();
            } else {
                if (!MyApp.isApplicationOnBackground() && isConnectionDisabled) {
                    initChat();
                }
                if (alertDialog != null) alertDialog.dismiss();
                isConnectionDisabled = false;
            }
        }
    }

    public NetworkChangeReceiver receiver;

    /**
     * Registered in onCreate and unregistered in onDestroy; the receiver is kept in a field for
     * that.
     */
    public void initNetworkListener() {
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);

        receiver = new NetworkChangeReceiver();

        registerReceiver(receiver, filter);
    }

    /**
     * Rebuilds the dialog before showing it, so a success or error state left by an earlier
     * confirm click does not carry over. Setting isConnectionDisabled makes the receiver reload
     * the chat once the network returns.
     */
    public void checkConnexion() {
        if (!isNetworkAvailable()) {
            if (alertDialog != null) {
                isConnectionDisabled = true;
                alertDialog.dismiss();
                initSwitDialogueNetwork();
                alertDialog.show();
            }
        }
    }

    /**
     * Cancel closes the app. Confirm checks the network again: while still offline the dialog
     * turns into an error with " !" appended to the title. Once online, it reloads the chat and
     * turns into a success dialog whose only button is "OK", with no confirm listener.
     */
    public void initSwitDialogueNetwork() {
        alertDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText(Keys.PAS_CONNEXION)
                .setContentText(Keys.VERIFIER_CONNEXION)
                .setCancelText(Keys.QUITER)
                .setConfirmText(Keys.REESSAYER)
                .showCancelButton(true)
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {

                        Utils.closeApp(getApplicationContext());

                    }
                })
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {

                        if (!isNetworkAvailable()) {
                            sweetAlertDialog.setTitleText(Keys.PAS_CONNEXION + " !")
                                    .showCancelButton(true)
                                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            Utils.closeApp(getApplicationContext());

                                        }
                                    })
                                    .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                        } else {
                            initChat();
                            sweetAlertDialog.setTitleText(Keys.CONNEXION_ETABLIE)
                                    .setContentText("")
                                    .setConfirmText("OK")
                                    .showCancelButton(false)
                                    .setCancelClickListener(null)
                                    .setConfirmClickListener(null)
                                    .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);

                        }
                    }
                });
    }

    /**
     * Resets the message list, the separator dates and the adapter, then restarts the loading
     * chain, which re-fetches the block record and then the comments.
     */
    public void initChat() {
        chatMessages = new ArrayList<>();
        separatorDates = new ArrayList<>();
        listAdapter = new ChatListAdapter(chatMessages, this);
        chatListView.setAdapter(null);
        chatListView.setAdapter(listAdapter);

        getBlockedPostUsers();
    }

    /**
     * Clears the radio's new-comment marker and then raises commentCount on "posts/<postkey>" in a
     * transaction, so concurrent posters do not overwrite each other. A missing count starts at 0,
     * so null becomes 1 and 5 becomes 6. When no post data is available, the data is committed
     * unchanged.
     */
    private void onNewMessage() {
        // [START new comment_transaction]

        if (null != defaultRadio){
            defaultRadio.setNewComment(null);
        }

        mPostReference.runTransaction(new Transaction.Handler() {
            @Override
            public Transaction.Result doTransaction(MutableData mutableData) {
                Post p = mutableData.getValue(Post.class);
                if (p == null) {
                    return Transaction.success(mutableData);
                }

                // Set value and report transaction success
                if (p.commentCount == null) {
                    p.commentCount = 0L;
                }

                p.commentCount = p.commentCount + 1;
                mutableData.setValue(p);
                return Transaction.success(mutableData);

            }

            @Override
            public void onComplete(DatabaseError databaseError, boolean committed,
                                   DataSnapshot currentData) {

            }
        });
        // [END new comment_transaction]
    }

    /**
     * Opens the app's private preference file; edit is the editor that disconnect writes with.
     */
    private void initSharedPreference() {
        pref = getSharedPreferences(AppSpecificData.RADIO_PREFS, Context.MODE_PRIVATE);
        edit = pref.edit();
    }

    /**
     * Lowers starCount by one in a transaction and clamps it at zero: 3 becomes 2, and 0 stays 0
     * rather than going to -1. onComplete calls disconnect whatever the outcome, so logout goes
     * ahead even if the transaction fails or is not committed.
     */
    private void onLastStarClicked() {
        // [START last star]
        mPostReference.runTransaction(new Transaction.Handler() {
            @Override
            public Transaction.Result doTransaction(MutableData mutableData) {
                Post p = mutableData.getValue(Post.class);
                if (p == null) {
                    return Transaction.success(mutableData);
                }

                p.starCount = p.starCount - 1;
                if (p.starCount < 0) {
                    p.starCount = 0;
                }

                mutableData.setValue(p);
                return Transaction.success(mutableData);

            }

            @Override
            public void onComplete(DatabaseError databaseError, boolean committed,
                                   DataSnapshot currentData) {
                disconnect();
            }
        });
        // [END last star]
    }

    /**
     * Signs out, sets both flags and saves isDisconnected with commit, which writes synchronously
     * before the screen changes. It then opens SignInActivity and finishes this activity so back
     * navigation cannot return to the chat.
     */
    public void disconnect() {
        FirebaseAuth.getInstance().signOut();
        isAuthSuccess = false;
        isDisconnected = true;
        edit.putBoolean("isDisconnected",
                true);
        edit.commit();
        Intent login = new Intent(this, SignInActivity.class);
        startActivity(login);
        finish();
    }

    /**
     * Only the toolbar's direction changes: right-to-left when LANGUAGE is 1, left-to-right
     * otherwise.
     */
    public void changeOrientation(){
        if (AppSpecificData.LANGUAGE == 1) {
            ViewCompat.setLayoutDirection(toolbar, ViewCompat.LAYOUT_DIRECTION_RTL);
        }else {
            ViewCompat.setLayoutDirection(toolbar, ViewCompat.LAYOUT_DIRECTION_LTR);
        }
    }
}
