/*
 * Supplies a chat list with one row per ChatMessage, using a separate row layout for SELF and for
 * OTHER messages. Each row's content description holds its message key, and the menus and dialogs
 * read the key back to find post-comments/<postkey>/<key> in Firebase. SELF rows get context menus
 * that report or block a post or its author through onSignalComment. OTHER rows open a delete
 * dialog on long-click, and onDeleteComment then flags the comment as deleted and hides the row.
 * The context must be a ChatActivity, because postkey and its blocked-post-users list are read
 * from it.
 */
package radio.fm.web.cbien.web.chat;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.MenuItemCompat;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import radio.algerie.direct.fm.web.R;
import radio.fm.web.cbien.web.SweetAlert.SweetAlertDialog;
import radio.fm.web.cbien.web.business.web.BaseActivity;
import radio.fm.web.cbien.web.business.web.MainActivity;
import radio.fm.web.cbien.web.firebase.database.ChatMessage;
import radio.fm.web.cbien.web.firebase.database.Status;
import radio.fm.web.cbien.web.firebase.database.UserType;
import radio.fm.web.cbien.web.utils.Keys;
import radio.fm.web.model.AppSpecificData;

/**
 * alertDialog and listSelectedView are shared by the row listeners, the dialogs and the Firebase
 * callbacks, so whichever dialog was built last is the one the callbacks update.
 */
public class ChatListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference, so rows always reflect the caller's current list contents by position.
     */
    private ArrayList<ChatMessage> chatMessages;
    /**
     * Views the user long-clicked for deletion; this class only adds to it, and onDeleteComment
     * hides the entries whose description matches the deleted key.
     */
    public List<View> listSelectedView = new ArrayList<View>();
    /**
     * 24-hour hour and minute for the bubble time, e.g. a message at 2:05 pm shows as 14:05.
     */
    public static final SimpleDateFormat SIMPLE_DATE_FORMAT=new SimpleDateFormat("HH:mm");
    private SharedPreferences pref;
    private SharedPreferences.Editor edit;
    /**
     * Replaced each time a delete or report dialog is built; transaction callbacks reuse whatever
     * instance is current when they complete.
     */
    public SweetAlertDialog alertDialog;
    /**
     * Reset at the start of each signal transaction run and set only when the local blocked or
     * signaled list actually gained a name, which decides whether that list is written back.
     */
    public static Boolean notifyBlockedPostUser = false;
    /**
     * Preferences are opened here so pref and edit exist before any row is bound.
     */
    public ChatListAdapter(ArrayList<ChatMessage> chatMessages, Context context ){
        this.chatMessages = chatMessages;
        this.context = context;
        initSharedPreference();
    }
    @Override
    public int getCount() {
        return chatMessages.size();
    }

    @Override
    public int getViewTypeCount() {

        // Must match the values getItemViewType can return; ListView requires every type to be
        // below this count, so only UserType constants with ordinal 0 or 1 may appear in the list.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Using the ordinal as view type makes ListView recycle a convertView only into a row of
        // the same type, which is what lets getView cast the recycled tag to ViewHolder1 or
        // ViewHolder2.
        return  chatMessages.get(position).getUserType().ordinal();
    }


    @Override
    public Object getItem(int i) {
        return chatMessages.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids are not stable across inserts or removals.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        final ChatMessage message = chatMessages.get(position);
        UserType userType=message.getUserType();
        if(userType==UserType.SELF) {
            ViewHolder1 holder1;
            if (convertView == null) {
                // A null root means the layout parameters declared on the row's root element are
                // not applied at inflation.
                view = LayoutInflater.from(context).inflate(R.layout.chat_user1_item, null, false);
                holder1 = new ViewHolder1();
                ImageView image = (ImageView) view.findViewById(R.id.image);
                holder1.messageTextView = (TextView) view.findViewById(R.id.message_text);
                holder1.timeTextView = (TextView) view.findViewById(R.id.time_text);
                holder1.textAuthor = (TextView)view.findViewById(R.id.chat_company_reply_author);
                // The avatar image is cleared and drawn only as an oval in the theme colors; this
                // happens at inflation only, so a recycled row keeps the colors it was created
                // with.
                image.setImageResource(0);
                image.setImageDrawable(null);
                image.setBackground(context.getResources().getDrawable(R.drawable.tumblr_menu_oval));
                ((GradientDrawable)image.getBackground()).setColor(MainActivity.SELECTED_THEME_BACKGROUND);
                ((GradientDrawable)image.getBackground()).setStroke(3, MainActivity.SELECTED_THEME_FORGROUND);
                holder1.separateur = (TextView) view.findViewById(R.id.separateur);
                view.setTag(holder1);
            } else {
                view = convertView;
                holder1 = (ViewHolder1) convertView.getTag();
            }
        
            // The key is stored on the row and on both touch targets below, because the menu
            // listeners only receive the touched view and recover the key from its description.
            view.setContentDescription(message.getKey());
            holder1.separateur.setText(message.getFormatedDate());
            // The date header shows only for messages flagged to start a new day group; GONE also
            // removes its space.
            holder1.separateur.setVisibility(message.isSeparateurVisible()?View.VISIBLE:View.GONE);
            holder1.separateur.setTextColor(MainActivity.SELECTED_THEME_BACKGROUND);
            holder1.messageTextView.setText(message.getMessageText());
            holder1.timeTextView.setText(SIMPLE_DATE_FORMAT.format(message.getMessageTime()));
            holder1.textAuthor.setText(message.getAuthor());
            // These two containers are looked up on every bind instead of being cached in the
            // holder.
            RelativeLayout bubble = (RelativeLayout)view.findViewById(R.id.bubble);
            RelativeLayout userContainer = (RelativeLayout)view.findViewById(R.id.user_container);
            bubble.setContentDescription(message.getKey());
            userContainer.setContentDescription(message.getKey());
            bubble.getBackground().setColorFilter(MainActivity.PORTER_BACKGROUND);
            holder1.textAuthor.setTextColor(MainActivity.SELECTED_THEME_FORGROUND);
            holder1.messageTextView.setTextColor(MainActivity.SELECTED_THEME_FORGROUND);
            holder1.timeTextView.setTextColor(MainActivity.SELECTED_THEME_FORGROUND);

            // Rebuilt on each bind so the menu always uses the key of the message currently shown
            // in this bubble.
            bubble.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
                @Override
                public void onCreateContextMenu(ContextMenu contextMenu, View v,
                                                ContextMenu.ContextMenuInfo contextMenuInfo) {
                    MenuInflater inflater = new MenuInflater(context);
                    inflater.inflate(R.menu.menu_chat_post, contextMenu);
                    contextMenu.findItem(R.id.report_post).setTitle(Keys.REPORT_POST);
                    contextMenu.findItem(R.id.block_post).setTitle(Keys.BLOCK_POST);
                    // MenuItem content description needs API 26; older devices go through
                    // MenuItemCompat, and the click listeners read it back the same way.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        contextMenu.findItem(R.id.block_post).setContentDescription(v.getContentDescription());
                    } else {
                        MenuItemCompat.setContentDescription(contextMenu.findItem(R.id.block_post),v.getContentDescription());
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        contextMenu.findItem(R.id.report_post).setContentDescription(v.getContentDescription());
                    } else {
                        MenuItemCompat.setContentDescription(contextMenu.findItem(R.id.report_post),v.getContentDescription());
                    }
                    contextMenu.findItem(R.id.report_post).setOnMenuItemClickListener(
                            new MenuItem.OnMenuItemClickListener() {
                                @Override
                                public boolean onMenuItemClick(MenuItem item) {
                                    System.out.println(item.getActionView());
                                    // The four flags select the action; only the first is set
                                    // here, meaning report this post. Concatenating with an empty
                                    // string turns a null description into the text "null", which
                                    // would then be used as the child key.
                                    onSignalComment(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O?""+item.getContentDescription():""+MenuItemCompat.getContentDescription(item),true, false, false, false);
                                    return true;
                                }
                            });
                    contextMenu.findItem(R.id.block_post).setOnMenuItemClickListener(
                            new MenuItem.OnMenuItemClickListener() {
                                @Override
                                public boolean onMenuItemClick(MenuItem item) {
                                    // Second flag only: block this post for the current user.
                                    onSignalComment(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O?""+item.getContentDescription():""+MenuItemCompat.getContentDescription(item),false, true, false, false);
                                    return true;
                                }
                            });
                }
                });
            // Menu on the author area acts on the author of the post rather than on the single
            // message.
            userContainer.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
                @Override
                public void onCreateContextMenu(ContextMenu contextMenu, View v,
                                                ContextMenu.ContextMenuInfo contextMenuInfo) {
                    MenuInflater inflater = new MenuInflater(context);
                    inflater.inflate(R.menu.menu_chat_user, contextMenu);
                    contextMenu.findItem(R.id.report_user).setTitle(Keys.REPORT_USER);
                    contextMenu.findItem(R.id.block_user).setTitle(Keys.BLOCK_ALL_USER_POSTS);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        contextMenu.findItem(R.id.report_user).setContentDescription(v.getContentDescription());
                    } else {
                        MenuItemCompat.setContentDescription(contextMenu.findItem(R.id.report_user),v.getContentDescription());
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        contextMenu.findItem(R.id.block_user).setContentDescription(v.getContentDescription());
                    } else {
                        MenuItemCompat.setContentDescription(contextMenu.findItem(R.id.block_user),v.getContentDescription());
                    }
                    contextMenu.findItem(R.id.report_user).setOnMenuItemClickListener(
                            new MenuItem.OnMenuItemClickListener() {
                                @Override
                                public boolean onMenuItemClick(MenuItem item) {
                                    // Third flag only: report the author.
                                    onSignalComment(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O?""+item.getContentDescription():""+MenuItemCompat.getContentDescription(item),false, false, true, false);
                                    return true;
                                }
                            });
                    contextMenu.findItem(R.id.block_user).setOnMenuItemClickListener(
                            new MenuItem.OnMenuItemClickListener() {
                                @Override
                                public boolean onMenuItemClick(MenuItem item) {
                                    // Fourth flag only: block every post by the author.
                                    onSignalComment(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O?""+item.getContentDescription():""+MenuItemCompat.getContentDescription(item),false, false, false, true);
                                    return true;
                                }
                            });
                }
            });
        return view;
        }
        // For a type other than SELF and OTHER, view is still null here and that is what is
        // returned.
        if( message.getUserType()!=UserType.OTHER ){
            return view;
        }
        ViewHolder2 holder2;
        if (convertView == null) {
            // OTHER layout; the bubble tint is applied only at inflation, so recycled rows keep
            // their original tint.
            view = LayoutInflater.from(context).inflate(R.layout.chat_user2_item, null, false);
            holder2 = new ViewHolder2();
            holder2.messageTextView = (TextView)view.findViewById(R.id.message_text);
            holder2.timeTextView = (TextView) view.findViewById(R.id.time_text);
            holder2.messageStatus = (ImageView) view.findViewById(R.id.user_reply_status);
            holder2.separateur = (TextView) view.findViewById(R.id.separateur);
            ChatLayout bubble = (ChatLayout)view.findViewById(R.id.bubble);
            bubble.getBackground().setColorFilter(MainActivity.PORTER_FORGROUND);
            view.setTag(holder2);
        } else {
            view = convertView;
            holder2 = (ViewHolder2) convertView.getTag();
        }
        view.setContentDescription(message.getKey());
        // onDeleteComment hides rows with GONE; a recycled view that was hidden for a deleted
        // message would otherwise stay hidden when bound to a new one.
        view.setVisibility(View.VISIBLE);
        holder2.separateur.setText(message.getFormatedDate());
        holder2.separateur.setVisibility(message.isSeparateurVisible()?View.VISIBLE:View.GONE);
        holder2.separateur.setTextColor(MainActivity.SELECTED_THEME_BACKGROUND);
        holder2.messageTextView.setText(message.getMessageText());
        holder2.messageTextView.setTextColor(MainActivity.SELECTED_THEME_BACKGROUND);
        holder2.timeTextView.setText(SIMPLE_DATE_FORMAT.format(message.getMessageTime()));
        holder2.timeTextView.setTextColor(MainActivity.SELECTED_THEME_BACKGROUND);
        // Only DELIVERED and SENT set an icon; any other status leaves whatever drawable the
        // recycled view already had.
        if(message.getMessageStatus()==Status.DELIVERED){
            holder2.messageStatus.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_double_tick));
        }
        else if(message.getMessageStatus()==Status.SENT){
            holder2.messageStatus.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_single_tick));
        }
        // The key is read from the view at click time, so it always matches the message bound most
        // recently to that view.
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Each long-click appends, so the same view can appear several times; hiding it
                // more than once has no further effect.
                listSelectedView.add(view);
                initSwitDialogueSupprimerMessage(view.getContentDescription().toString());
                alertDialog.show();
                return true;
            }
        });
        return view;
    }
    private void initSharedPreference(){
        // Opened in private mode; the editor is kept for later writes.
        pref = context.getSharedPreferences(AppSpecificData.RADIO_PREFS,Context.MODE_PRIVATE);
        edit = pref.edit();
    }
    /**
     * Builds the delete confirmation but does not show it; the caller must call show(), as the
     * long-click listener does. Cancel just dismisses. Confirm starts the deletion and immediately
     * turns the same dialog into a success message, before the transaction has finished; if the
     * transaction then fails, onDeleteComment replaces it with an error.
     */
    public void initSwitDialogueSupprimerMessage(final String key){
        alertDialog=  new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                .setTitleText(Keys.SUPPRIMER_CE_MESSAGE)
                .setContentText(Keys.SUPPRIMER_CE_MESSAGE_DETAIL)
                .setCancelText(Keys.ANNULER)
                .setConfirmText(Keys.SUPPRIMER)
                .showCancelButton(true)
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        alertDialog.dismiss();
                    }
                })
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        // Casting the context throws ClassCastException unless the adapter was
                        // created by a ChatActivity.
                        DatabaseReference postCommentReference = BaseActivity.mDatabase.child("post-comments").child(((ChatActivity) context).postkey).child(key);
                        onDeleteComment(postCommentReference);
                         sDialog.setTitleText(Keys.SUPPRIMER_CE_MESSAGE)
                                .setContentText(Keys.SUPPRIMER_CE_MESSAGE_DETAIL2)
                                .setConfirmText("OK")
                                .showCancelButton(false)
                                .setCancelClickListener(null)
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        alertDialog.dismiss();
                                    }
                                })
                                .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                    }
                });
    }
    /**
     * Marks the comment deleted in a Firebase transaction instead of removing the node, then hides
     * the matching rows locally. Firebase may call doTransaction more than once, first with the
     * locally cached value and again with the server value on conflict; setting the flag is the
     * same on every run.
     */
    private void onDeleteComment(DatabaseReference postCommentRef) {
        postCommentRef .runTransaction(new Transaction.Handler() {
            @Override
            public Transaction.Result doTransaction(MutableData mutableData) {
                Comment c = mutableData.getValue(Comment.class);
                // Null when nothing is cached locally or the node does not exist; committing
                // unchanged lets Firebase retry with the server value if one exists.
                if (c == null) {
                    return Transaction.success(mutableData);
                }

                // Mark the comment as deleted instead of removing it
                c.isDeleted  = true;
                // Set value and report transaction success
                mutableData.setValue(c);
                return Transaction.success(mutableData);
            }
            @Override
            public void onComplete(DatabaseError databaseError, boolean committed,
                                   DataSnapshot dataSnapshot) {
                // Any database error turns the current dialog into an error message and skips
                // hiding rows.
                if (databaseError != null) {
                    alertDialog.setTitleText(Keys.CHAT_DISABLED_TITLE).setContentText(Keys.CHAT_DISABLED_DETAIL);
                    alertDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                    alertDialog.show();
                    return;
                }
                // Transaction completed
                //hiding the deleted comment's view
                if( listSelectedView!=null) {
                    for(View  v: listSelectedView) {
                        // A row is hidden only when its description equals the committed node's
                        // key, e.g. a view described k1 goes GONE after the node k1 commits, while
                        // other recorded views stay visible.
                        if( v.getContentDescription()!=null && v.getContentDescription().toString().equals(dataSnapshot.getKey())){
                            v.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
    }
    /**
     * Returns the text before the first '@', or the whole string when there is none; a string
     * starting with '@' gives an empty result, and a null argument throws.
     */
    private  String usernameFromEmail(String email) {
        if (email.contains("@")) {
            return email.split("@")[0];
        } else {
            return email;
        }
    }
    /**
     * Same rule as usernameFromEmail for the signed-in user, falling back to "--" when there is no
     * user or no email; this name is the key in blockedBy, whereas countSignaler is keyed by uid.
     */
    private String getCurrentUserName(){
        if(FirebaseAuth.getInstance()!=null && FirebaseAuth.getInstance().getCurrentUser()!=null && FirebaseAuth.getInstance().getCurrentUser().getEmail()!=null) {
            String email = FirebaseAuth.getInstance().getCurrentUser().getEmail();
            if (email.contains("@")) {
                return email.split("@")[0];
            } else {
                return email;
            }
        }
        else{
            return  "--";
        }
    }
    /**
     * Exactly one flag is true per call from the menus. Reports show a success dialog right away,
     * before the transaction. The transaction updates the comment for post actions and the shared
     * per-author lists in ChatActivity for user actions.
     */
    private void onSignalComment(final String key, final Boolean signalMessage, final Boolean blockMessage, final Boolean signalUser, final Boolean blockUsers) {
        DatabaseReference postCommentRef = BaseActivity.mDatabase.child("post-comments").child(((ChatActivity) context).postkey).child(key);
        if(signalMessage || signalUser){
           alertDialog =  new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                   .setTitleText(Keys.SIGNALER_CE_MESSAGE)
                   .setContentText(Keys.SIGNALER_CE_MESSAGE_DETAIL2)
                   .setConfirmText("OK")
                   .showCancelButton(false)
                   .setCancelClickListener(null)
                   .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                       @Override
                       public void onClick(SweetAlertDialog sweetAlertDialog) {
                           alertDialog.dismiss();
                       }
                   });
            alertDialog.show();
        }
        postCommentRef .runTransaction(new Transaction.Handler() {
            @Override
            public Transaction.Result doTransaction(MutableData mutableData) {
                Comment c = mutableData.getValue(Comment.class);
                if (c == null) {
                    return Transaction.success(mutableData);
                }
                // Both maps are created when missing so the puts below work, but they are only
                // saved when a post-level flag is set.
                if (c.countSignaler == null) {
                    c.countSignaler = new HashMap<>();
                }
                if(signalMessage){
                    // Requires a signed-in user; getCurrentUser() returning null would throw here,
                    // and the same holds for the email reads below.
                    c.countSignaler.put(FirebaseAuth.getInstance().getCurrentUser().getUid(), true);
                }

                if(c.blockedBy==null){
                    c.blockedBy = new HashMap<>();
                }
                if(blockMessage) {
                    c.blockedBy.put(getCurrentUserName(), true);
                }
                // Reset on every run because doTransaction can be re-run, and the flag must
                // reflect only the current run.
                notifyBlockedPostUser = false;
                if(c.author!=null) {
                    // For a user block with a non-empty list, the current name is appended to the
                    // author's entry or a new entry is created. Example: blockedUsers {u1:[u2]}
                    // and user u3 blocks u1 gives {u1:[u2,u3]} and a write. When u2 blocks u1
                    // again, nothing changes and nothing is written, which also keeps reruns from
                    // adding duplicates.
                    if (ChatActivity.blockedPostUsersList != null && ChatActivity.blockedPostUsersList.size() > 0 && blockUsers) {
                        if (ChatActivity.blockedPostUsersList != null && ChatActivity.blockedPostUsersList.get(0).getBlockedUsers().containsKey(c.author) && !ChatActivity.blockedPostUsersList.get(0).getBlockedUsers().get(c.author).contains(usernameFromEmail(FirebaseAuth.getInstance().getCurrentUser().getEmail()))) {
                            ChatActivity.blockedPostUsersList.get(0).getBlockedUsers().get(c.author).add(usernameFromEmail(FirebaseAuth.getInstance().getCurrentUser().getEmail()));
                            notifyBlockedPostUser = true;
                        } else if (ChatActivity.blockedPostUsersList != null && !ChatActivity.blockedPostUsersList.get(0).getBlockedUsers().containsKey(c.author)) {
                            ChatActivity.blockedPostUsersList.get(0).getBlockedUsers().put(c.author, new ArrayList<>(Arrays.asList(usernameFromEmail(FirebaseAuth.getInstance().getCurrentUser().getEmail()))));
                            notifyBlockedPostUser = true;
                        }
                    }
                    // Same append-or-create rule as for blocking, applied to the signaledUsers map
                    // for reports on the author.
                    if (ChatActivity.blockedPostUsersList != null && ChatActivity.blockedPostUsersList.size() > 0 && signalUser) {
                        if (ChatActivity.blockedPostUsersList != null && ChatActivity.blockedPostUsersList.get(0).getSignaledUsers().containsKey(c.author) && !ChatActivity.blockedPostUsersList.get(0).getSignaledUsers().get(c.author).contains(usernameFromEmail(FirebaseAuth.getInstance().getCurrentUser().getEmail()))) {
                            ChatActivity.blockedPostUsersList.get(0).getSignaledUsers().get(c.author).add(usernameFromEmail(FirebaseAuth.getInstance().getCurrentUser().getEmail()));
                            notifyBlockedPostUser = true;
                        } else if (ChatActivity.blockedPostUsersList != null && !ChatActivity.blockedPostUsersList.get(0).getSignaledUsers().containsKey(c.author)) {
                            ChatActivity.blockedPostUsersList.get(0).getSignaledUsers().put(c.author, new ArrayList<>(Arrays.asList(usernameFromEmail(FirebaseAuth.getInstance().getCurrentUser().getEmail()))));
                            notifyBlockedPostUser = true;
                        }
                    }
                    // Save the updated lists under "blocked-post-users/rma"
                    if (notifyBlockedPostUser) {
                        // setValue replaces the whole stored value at blocked-post-users/rma with
                        // the first local entry; this write is separate from the comment
                        // transaction and can run once per doTransaction call.
                        FirebaseDatabase.getInstance().getReference().child("blocked-post-users").child("rma").setValue(ChatActivity.blockedPostUsersList.get(0));
                    }
                }
                // User-level actions leave the comment node as it was, so the transaction commits
                // without changing it.
                if(signalMessage || blockMessage) {
                    // Set value and report transaction success
                    mutableData.setValue(c);
                }
                return Transaction.success(mutableData);
            }
            @Override
            public void onComplete(DatabaseError databaseError, boolean committed,
                                   DataSnapshot dataSnapshot) {
                // Transaction completed
                if (databaseError != null && (signalMessage || signalUser)) {
                    alertDialog.setTitleText(Keys.CHAT_DISABLED_TITLE).setContentText(Keys.CHAT_DISABLED_DETAIL);
                    alertDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                    alertDialog.show();
                }
            }
        });

    }

    /**
     * Holder for SELF rows, caching the text views found at inflation so rebinding avoids repeated
     * lookups.
     */
    private class ViewHolder1{
        public TextView messageTextView;
        public TextView timeTextView;
        public TextView textAuthor;
        public TextView separateur;
    }

    /**
     * Holder for OTHER rows, which also carry the delivery status icon.
     */
    private class ViewHolder2{
        public TextView messageTextView;
        public TextView timeTextView;
        public ImageView messageStatus;
        public TextView separateur;
    }
}
