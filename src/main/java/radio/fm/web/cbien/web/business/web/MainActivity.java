/*
 * Main screen of the radio player. It loads the saved user choices into static fields that other
 * screens read, and shows nine favourite slots stored under the preference keys "fav1" to "fav9".
 * It plays one radio at a time through a single static ExoPlayer and watches each favourite's chat
 * post in the Firebase database to badge new comments. onCreate wires the slots, the play button
 * and the help steps, then starts the default radio. onResume reapplies the background and redraws
 * the slots, and the slots are redrawn again after each edit-mode change, end of the help steps or
 * rise in a post's comment count. Choosing a radio goes through _RadioFragmentActivity, and its OK
 * result replays defaultRadio.
 */
package radio.fm.web.cbien.web.business.web;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;
import java.util.Map;

import me.grantland.widget.AutofitTextView;

import radio.algerie.direct.fm.web.R;
import radio.fm.web.ads.AdsSpecificData;
import radio.fm.web.ads.MainBaseActivity;
import radio.fm.web.cbien.web.chat.ChatActivity;
import radio.fm.web.cbien.web.chat.Post;
import radio.fm.web.cbien.web.model.Radio;
import radio.fm.web.cbien.web.utils.Keys;
import radio.fm.web.model.AppSpecificData;

public class MainActivity extends MainBaseActivity implements Player.EventListener {
    /**
     * Filled by initPreferences from the colour strings in AppSpecificData, one background,
     * foreground and joker colour per theme.
     */
    public static int THEME1_BACKGROUND, THEME1_FORGROUND, THEME1_JOCKER;
    public static int THEME2_BACKGROUND, THEME2_FORGROUND, THEME2_JOCKER;
    public static int THEME3_BACKGROUND, THEME3_FORGROUND, THEME3_JOCKER;
    /**
     * The colours of selectedTheme. Any value other than 2 or 3 falls back to theme 1.
     */
    public static int SELECTED_THEME_BACKGROUND, SELECTED_THEME_FORGROUND, SELECTED_THEME_JOKER;
    /**
     * SRC_IN filters repaint a drawable's opaque pixels in the theme colour.
     */
    public static PorterDuffColorFilter PORTER_BACKGROUND, PORTER_FORGROUND, PORTER_JOKER;
    public static int selectedTheme = 1;
    public static int selectedIconeChoice = 1;
    public static int selectedBackgroundChoice = 1;
    public static int selectedAnimationChoice = 1;
    /**
     * Set only by initPreferences. getFavRadio and setFavRadio throw NullPointerException if it
     * has not run yet.
     */
    public static SharedPreferences pref;
    public static SharedPreferences.Editor edit;
    /**
     * Aliases of the first eight slot badges, assigned in onCreate. The ninth badge has no alias.
     */
    public static TextView textFav1, textFav2, textFav3, textFav4, textFav5, textFav6, textFav7, textFav8;
    public static Animation vibrateAnimation;
    public static Boolean isEditModeStarted = false;
    public static Boolean isStartStepViewerFromSettings = false;
    public static boolean isApplicationRated = false;
    public static boolean isChatOpened = false;
    public static boolean isEnregistrementOpened = false;
    public static boolean ADD_RADIO_DIRECTLY = false;
    public static int pubId = 0;
    public static int mod2 = 0;
    public static int countIntertitial = 0;
    /**
     * Static, so a playing radio outlives this activity. Whenever it is non-null it is the one
     * live instance, because stopPlayer releases the previous player before a new one is built.
     */
    public static SimpleExoPlayer player;
    /**
     * Must not exceed the number of children of fav_grid: getChildAt returns null past the end,
     * and onCreate would then fail on findViewById.
     */
    static final int FAV_COUNT = 9;
    static final int MENU_QUIT = 1;
    static final int MENU_LISTS = 2;
    static final int MENU_RECORDINGS = 3;
    static final int MENU_SETTINGS = 4;
    public static final int MENU_CHAT = 5;
    private static final int REQUEST_LISTS = 10;

    private final ImageView[] favImages = new ImageView[FAV_COUNT];
    private final AutofitTextView[] favLabels = new AutofitTextView[FAV_COUNT];
    private final TextView[] favBadges = new TextView[FAV_COUNT];
    /**
     * Post key to the last comment count seen. A key with a null value means a listener is
     * registered but no snapshot has arrived yet.
     */
    private final Map<String, Long> seenCommentCounts = new HashMap<>();
    /**
     * Kept so that onDestroy can detach every database listener it added.
     */
    private final Map<DatabaseReference, ValueEventListener> postListeners = new HashMap<>();
    private ImageView playStop;
    private TextView radioName;
    private TextView stepText;
    private Button stepButton;
    private int step;
    private ObjectAnimator backgroundAnimator;

    // The app's preferences and the user's choices, read before any screen uses them
    public static void initPreferences(Context context) {
        pref = context.getSharedPreferences(AppSpecificData.RADIO_PREFS, Context.MODE_PRIVATE);
        edit = pref.edit();
        selectedTheme = pref.getInt("selectedTheme", 1);
        selectedIconeChoice = pref.getInt("selectedIconeChoice", 1);
        // Unlike the other choices, the default here is the field's current static value: 1 on
        // first start, or whatever was loaded or set before.
        selectedBackgroundChoice = pref.getInt("selectedBackgroundChoice", selectedBackgroundChoice);
        selectedAnimationChoice = pref.getInt("selectedAnimationChoice", 1);
        isApplicationRated = pref.getBoolean("isApplicationRated", false);
        AppSpecificData.LANGUAGE = pref.getInt("language", AppSpecificData.LANGUAGE);
        Keys.changeLanguageProperties(SplashScreen.languageProp1, SplashScreen.languageProp2, SplashScreen.languageProp3, SplashScreen.languageProp4);
        THEME1_BACKGROUND = Color.parseColor(AppSpecificData.THEME1_BACKGROUND_COLOR);
        THEME1_FORGROUND = Color.parseColor(AppSpecificData.THEME1_FORGROUND_COLOR);
        THEME1_JOCKER = Color.parseColor(AppSpecificData.THEME1_JOKER_COLOR);
        THEME2_BACKGROUND = Color.parseColor(AppSpecificData.THEME2_BACKGROUND_COLOR);
        THEME2_FORGROUND = Color.parseColor(AppSpecificData.THEME2_FORGROUND_COLOR);
        THEME2_JOCKER = Color.parseColor(AppSpecificData.THEME2_JOKER_COLOR);
        THEME3_BACKGROUND = Color.parseColor(AppSpecificData.THEME3_BACKGROUND_COLOR);
        THEME3_FORGROUND = Color.parseColor(AppSpecificData.THEME3_FORGROUND_COLOR);
        THEME3_JOCKER = Color.parseColor(AppSpecificData.THEME3_JOKER_COLOR);
        // Example: selectedTheme 3 picks THEME3_BACKGROUND, while 0 or 7 picks THEME1_BACKGROUND.
        SELECTED_THEME_BACKGROUND = selectedTheme == 2 ? THEME2_BACKGROUND : selectedTheme == 3 ? THEME3_BACKGROUND : THEME1_BACKGROUND;
        SELECTED_THEME_FORGROUND = selectedTheme == 2 ? THEME2_FORGROUND : selectedTheme == 3 ? THEME3_FORGROUND : THEME1_FORGROUND;
        SELECTED_THEME_JOKER = selectedTheme == 2 ? THEME2_JOCKER : selectedTheme == 3 ? THEME3_JOCKER : THEME1_JOCKER;
        PORTER_BACKGROUND = new PorterDuffColorFilter(SELECTED_THEME_BACKGROUND, PorterDuff.Mode.SRC_IN);
        PORTER_FORGROUND = new PorterDuffColorFilter(SELECTED_THEME_FORGROUND, PorterDuff.Mode.SRC_IN);
        PORTER_JOKER = new PorterDuffColorFilter(SELECTED_THEME_JOKER, PorterDuff.Mode.SRC_IN);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView and the toolbar set-up, because the colours and the
        // preferences below come from it.
        initPreferences(this);
        setContentView(R.layout.activity_main);
        SplashScreen.isMainActivityOpened = true;
        isEditModeStarted = false;
        vibrateAnimation = AnimationUtils.loadAnimation(this, R.anim.vibrate);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(AppSpecificData.APP_NAME);
        toolbar.setTitleTextColor(SELECTED_THEME_FORGROUND);
        toolbar.setBackgroundColor(SELECTED_THEME_BACKGROUND);
        setSupportActionBar(toolbar);
        playStop = findViewById(R.id.play_stop);
        radioName = findViewById(R.id.radio_name);
        stepText = findViewById(R.id.step_text);
        stepButton = findViewById(R.id.step_button);
        ViewGroup favGrid = findViewById(R.id.fav_grid);
        for (int i = 0; i < FAV_COUNT; i++) {
            // Slots are 1-based: child 0 is slot 1 and reads the key "fav1".
            final int slot = i + 1;
            View item = favGrid.getChildAt(i);
            favImages[i] = item.findViewById(R.id.fav_image);
            favImages[i].setContentDescription("fav" + slot);
            favLabels[i] = item.findViewById(R.id.fav_label);
            favBadges[i] = item.findViewById(R.id.fav_badge);
            favImages[i].setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    Radio radio = getFavRadio(slot);
                    // A tap plays only when the slot holds a radio and edit mode is off. An empty
                    // slot, or any slot in edit mode, opens the lists to choose that slot's radio.
                    if (radio != null && !isEditModeStarted) {
                        playRadio(radio);
                    } else {
                        openRadioLists(slot);
                    }
                }
            });
            favImages[i].setOnLongClickListener(new View.OnLongClickListener() {
                public boolean onLongClick(View view) {
                    setEditMode(true);
                    // Returning true consumes the long press, so the click listener does not also
                    // fire.
                    return true;
                }
            });
        }
        textFav1 = favBadges[0];
        textFav2 = favBadges[1];
        textFav3 = favBadges[2];
        textFav4 = favBadges[3];
        textFav5 = favBadges[4];
        textFav6 = favBadges[5];
        textFav7 = favBadges[6];
        textFav8 = favBadges[7];
        // Attaches to a player left running by an earlier instance of this screen, so its errors
        // reach onPlayerError here.
        if (player != null) {
            // a radio still playing from an earlier main screen reports to this one
            player.addListener(this);
        }
        playStop.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Toggles playback: a live player is stopped and the play icon shown. Otherwise
                // defaultRadio starts, and nothing happens when there is none.
                if (player != null) {
                    stopPlayer();
                    showPlayerState();
                } else if (defaultRadio != null) {
                    playRadio(defaultRadio);
                }
            }
        });
        stepButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                showStep(step + 1);
            }
        });
        if (defaultRadio == null) {
            // Has no break, so when several radios are marked default the last one in the list
            // wins.
            for (Radio radio : SplashScreen.listRadio) {
                if (radio.isDefault()) {
                    defaultRadio = radio;
                }
            }
        }
        Map<Long, String> bannerMap = new HashMap<>();
        bannerMap.put(1L, AppSpecificData.BANNER_HIGH_LEVEL);
        bannerMap.put(2L, AppSpecificData.BANNER_MEDIUM_LEVEL);
        bannerMap.put(3L, AppSpecificData.BANNER_MIN_LEVEL);
        AdsSpecificData.loadBanner(this, (LinearLayout) findViewById(R.id.banner_container), bannerMap);
        // Starts the default radio on every creation of the screen. playRadio stops any radio
        // already playing first.
        if (defaultRadio != null) {
            playRadio(defaultRadio);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the help steps from the first one while the flag is set. showStep clears the
        // flag after the last step.
        if (isStartStepViewerFromSettings) {
            showStep(0);
        }
        // Both run on every resume, so theme, animation and favourite changes made on other
        // screens show on return.
        initBackground();
        initFavorites();
    }

    // The theme's background, which slowly fades in and out while the background animation is on
    private void initBackground() {
        View racine = findViewById(R.id.racine);
        // The drawable follows selectedTheme, with any value other than 2 or 3 taking theme 1's.
        racine.setBackground(getResources().getDrawable(selectedTheme == 2 ? R.drawable.back_theme2_2 : selectedTheme == 3 ? R.drawable.back_theme3_2 : R.drawable.back_theme1_2));
        if (backgroundAnimator != null) {
            // Stops the previous infinite animator before replacing it, so repeated resumes never
            // leave several running.
            backgroundAnimator.cancel();
            backgroundAnimator = null;
        }
        if (selectedAnimationChoice == 1) {
            // Alpha goes from 255 to 120 in 3000 ms and back in REVERSE mode, so one full fade
            // cycle takes 6 seconds, endlessly, until cancelled.
            backgroundAnimator = ObjectAnimator.ofInt(racine.getBackground(), "alpha", 255, 120);
            backgroundAnimator.setDuration(3000);
            backgroundAnimator.setRepeatCount(ValueAnimator.INFINITE);
            backgroundAnimator.setRepeatMode(ValueAnimator.REVERSE);
            backgroundAnimator.start();
        }
    }

    // The edit mode of the favourites: their labels vibrate, and a tap on a slot picks its radio
    private void setEditMode(boolean started) {
        isEditModeStarted = started;
        // Any running animation on the labels is cleared before initFavorites redraws the slots
        // for the new mode.
        for (AutofitTextView label : favLabels) {
            label.clearAnimation();
        }
        initFavorites();
    }

    @Override
    public void onBackPressed() {
        // In edit mode the first back press only leaves edit mode, and the next one goes to the
        // default handling.
        if (isEditModeStarted) {
            setEditMode(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (backgroundAnimator != null) {
            backgroundAnimator.cancel();
        }
        // Only the listener is detached. The player is neither stopped nor released here, so the
        // radio keeps playing after this screen is destroyed.
        if (player != null) {
            player.removeListener(this);
        }
        for (Map.Entry<DatabaseReference, ValueEventListener> entry : postListeners.entrySet()) {
            entry.getKey().removeEventListener(entry.getValue());
        }
    }

    public static Radio getFavRadio(int slot) {
        String reference = pref.getString("fav" + slot, null);
        // Null when no reference has been saved for the slot.
        return reference != null ? SplashScreen.getRadioByReferenceName(reference) : null;
    }

    public static void setFavRadio(int slot, String reference) {
        edit.putString("fav" + slot, reference);
        // commit writes synchronously, so the choice is stored before this method returns.
        edit.commit();
    }

    // Each slot shows its radio (or the "+" slot) and the messages added to its radio's post
    public void initFavorites() {
        for (int i = 0; i < FAV_COUNT; i++) {
            Radio radio = getFavRadio(i + 1);
            if (radio == null) {
                // An empty slot is drawn from a placeholder radio with the reference "vide" and
                // the "click here" label. It is not saved anywhere.
                radio = new Radio();
                radio.setReference("vide");
                radio.setLibelle1(Keys.CLIQUER_ICI);
                radio.setLibelle2(Keys.CLIQUER_ICI);
            } else if (radio.getPostkey() != null) {
                listenToPost(radio);
            }
            setRadioImage(radio, this, favImages[i], favLabels[i]);
            Long newComment = radio.getNewComment();
            favBadges[i].setText(String.valueOf(newComment != null ? newComment : 0));
            // The badge shows the unread count and is hidden when it is null or 0. INVISIBLE keeps
            // its space in the layout.
            favBadges[i].setVisibility(newComment != null && newComment > 0 ? View.VISIBLE : View.INVISIBLE);
        }
    }

    private void listenToPost(final Radio radio) {
        final String postkey = radio.getPostkey();
        // One listener per post key for the life of this activity, however often initFavorites
        // runs.
        if (seenCommentCounts.containsKey(postkey)) {
            return;
        }
        // Marked as registered right away, with no count yet, so the first snapshot only records a
        // baseline.
        seenCommentCounts.put(postkey, null);
        DatabaseReference postRef = FirebaseDatabase.getInstance().getReference().child("posts").child(postkey);
        ValueEventListener listener = new ValueEventListener() {
            public void onDataChange(DataSnapshot dataSnapshot) {
                Post post = dataSnapshot.getValue(Post.class);
                // A missing post, or one with no comment count, counts as 0 comments.
                Long count = post != null && post.commentCount != null ? post.commentCount : 0L;
                Long seen = seenCommentCounts.get(postkey);
                seenCommentCounts.put(postkey, count);
                // Only a rise after the baseline adds to the badge. Example: seen 5, now 8, so
                // newComment grows by 3 and the slots are redrawn. A drop only lowers the
                // baseline.
                if (seen != null && count > seen) {
                    // Updates the radio held by SplashScreen rather than the captured one, since
                    // initFavorites reads its badge counts through getFavRadio.
                    Radio current = SplashScreen.getRadioByReferenceName(radio.getReference());
                    current.setNewComment((current.getNewComment() != null ? current.getNewComment() : 0) + count - seen);
                    initFavorites();
                }
            }

            public void onCancelled(DatabaseError databaseError) {
            }
        };
        postListeners.put(postRef, listener);
        postRef.addValueEventListener(listener);
    }

    public void playRadio(Radio radio) {
        // Releases any current player first, so only one stream ever plays.
        stopPlayer();
        // Becomes the radio that the play button and a returning lists screen replay.
        defaultRadio = radio;
        player = ExoPlayerFactory.newSimpleInstance(this);
        player.addListener(this);
        player.setPlayWhenReady(true);
        // The user agent is built from the app name, and buildMediaSource picks the stream type
        // from the URL.
        player.prepare(buildMediaSource(Uri.parse(radio.getUrl()), new DefaultDataSourceFactory(this, Util.getUserAgent(this, AppSpecificData.APP_NAME))));
        showPlayerState();
    }

    public static void stopPlayer() {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
    }

    private void showPlayerState() {
        radioName.setText(defaultRadio != null ? defaultRadio.getLibelle() : "");
        // Shows the pause icon while a player exists and the play icon otherwise.
        playStop.setImageResource(player != null ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }

    public static MediaSource buildMediaSource(Uri uri, DataSource.Factory dataSourceFactory) {
        // ExoPlayer infers the type from the URL's extension: .mpd gives DASH, .m3u8 HLS and .ism
        // SmoothStreaming. Anything else, such as a plain MP3 or AAC stream, is played as a
        // progressive source.
        switch (Util.inferContentType(uri)) {
            case C.TYPE_DASH:
                return new DashMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
            case C.TYPE_SS:
                return new SsMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
            case C.TYPE_HLS:
                return new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
            default:
                return new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
        }
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // Shows the radio's name with the "not available" text, then releases the player and shows
        // the play icon.
        Toast.makeText(this, defaultRadio.getLibelle() + Keys.RADIO_NEST_PAS_DISPONIBLE, Toast.LENGTH_LONG).show();
        stopPlayer();
        showPlayerState();
    }

    // The help steps: one text per press of "next", then "end"
    private void showStep(int index) {
        // Twelve texts, each paired with the button label at the same index in buttons.
        String[] texts = {Keys.MERCI_DE_CHOISIR_APPLICATION, Keys.CLICK_BUTTON_PLUS_RADIO_PAR_DEFAULT,
                Keys.CLICK_BUTTON_PLUS_RADIO_PREFERE_N1, Keys.CLICK_BUTTON_PLUS_RADIO_PREFERE_N2, Keys.CLICK_BUTTON_PLUS_RADIO_PREFERE_N3,
                Keys.CLICK_BUTTON_PLUS_RADIO_PREFERE_N4, Keys.CLICK_BUTTON_PLUS_RADIO_PREFERE_N5, Keys.CLICK_BUTTON_PLUS_RADIO_PREFERE_N6,
                Keys.CLICK_BUTTON_PLUS_RADIO_PREFERE_N7, Keys.CLICK_BUTTON_PLUS_RADIO_PREFERE_N8, Keys.CLICK_BUTTON_PLUS_RADIO_PREFERE_N9,
                Keys.CLICK_FIN_TERMINER_INSTALATION};
        String[] buttons = {Keys.SUIVANT_1_11, Keys.SUIVANT_2_11, Keys.SUIVANT_3_11, Keys.SUIVANT_4_11, Keys.SUIVANT_5_11,
                Keys.SUIVANT_6_11, Keys.SUIVANT_7_11, Keys.SUIVANT_8_11, Keys.SUIVANT_9_11, Keys.SUIVANT_10_11, Keys.SUIVANT_11_11, Keys.FIN};
        step = index;
        // An index of 12 or more hides both views. Example: step 11 shows "FIN", and pressing it
        // calls showStep(12), which hides them, clears the settings flag and redraws the slots.
        boolean visible = index < texts.length;
        stepText.setVisibility(visible ? View.VISIBLE : View.GONE);
        stepButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) {
            stepText.setText(texts[index]);
            stepButton.setText(buttons[index]);
        } else {
            isStartStepViewerFromSettings = false;
            initFavorites();
        }
    }

    // The radio lists, to pick the radio of a favourite slot (0: just play it)
    private void openRadioLists(int slot) {
        // Slot 0 comes from the menu and asks only for a radio to play.
        startActivityForResult(new Intent(this, _RadioFragmentActivity.class).putExtra(_RadioFragmentActivity.EXTRA_FAV_SLOT, slot), REQUEST_LISTS);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores cancelled results. On OK it leaves edit mode and restarts defaultRadio.
        if (requestCode == REQUEST_LISTS && resultCode == RESULT_OK) {
            if (isEditModeStarted) {
                setEditMode(false);
            }
            if (defaultRadio != null) {
                playRadio(defaultRadio);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // All items use Menu.NONE as their order, so they appear in the order they are added.
        menu.add(Menu.NONE, MENU_LISTS, Menu.NONE, Keys.LIST_RADIO_TITLE);
        menu.add(Menu.NONE, MENU_RECORDINGS, Menu.NONE, Keys.LIST_ENREGISTREMENT);
        menu.add(Menu.NONE, MENU_SETTINGS, Menu.NONE, Keys.PARAMETRAGE);
        menu.add(Menu.NONE, MENU_CHAT, Menu.NONE, Keys.TAB_CHAT);
        menu.add(Menu.NONE, MENU_QUIT, Menu.NONE, Keys.QUITER);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_QUIT) {
            removeConnectedUserAndKillApp();
            return true;
        }
        if (item.getItemId() == MENU_LISTS) {
            openRadioLists(0);
            return true;
        }
        if (item.getItemId() == MENU_SETTINGS) {
            startActivity(new Intent(this, SettingsActivity.class));
            return true;
        }
        if (item.getItemId() == MENU_CHAT) {
            openChat();
            return true;
        }
        if (item.getItemId() == MENU_RECORDINGS) {
            startActivity(new Intent(this, EnregistrementActivity.class)
                    .putExtra("defaultRadio", defaultRadio != null ? defaultRadio.getReference() : ""));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // The chat of the current radio when signed in; else the sign-in dialog, which goes on to the chat once signed in
    private void openChat() {
        // Both the base activity's sign-in flag and a current Firebase user are needed to go
        // straight to the chat.
        if (isAuthSuccess && FirebaseAuth.getInstance().getCurrentUser() != null) {
            startActivity(new Intent(this, ChatActivity.class));
            return;
        }
        View view = getLayoutInflater().inflate(R.layout.dialog_connect_to_chat, null);
        AlertDialog dialog = new _DialogConnectToChatBuilder(this)
                .customBuilder(view, Keys.CHAT_PARTAGE_TITLE, Keys.SE_CONNECTER, Keys.ANNULER).create();
        // Rechecks the sign-in when the dialog closes, so a cancel or a failed sign-in just closes
        // it without opening the chat.
        dialog.setOnDismissListener(d -> {
            if (isAuthSuccess && FirebaseAuth.getInstance().getCurrentUser() != null) {
                startActivity(new Intent(this, ChatActivity.class));
            }
        });
        new _DialogConnectToChat(this, dialog,
                (TextInputLayout) view.findViewById(R.id.input_layout_login),
                (TextInputLayout) view.findViewById(R.id.input_layout_password),
                (TextInputEditText) view.findViewById(R.id.input_edit_text_login),
                (TextInputEditText) view.findViewById(R.id.input_edit_text_password)).show();
    }
}
