/*
 * Shows a bottom-sheet form where the user enters a radio name and stream URL, picks background
 * and foreground colors, and can attach a Base64 icon. On validate, both fields are regex-checked,
 * then the URL is played through a muted ExoPlayer while a one-second timer polls whether the
 * player has reached READY, giving up after about eleven seconds. A stream that becomes READY is
 * saved through createLocalRadio. When the share box is checked and the user is authenticated,
 * that method also writes a share entry and its icon to the Firebase Realtime Database. The static
 * newRadio and static view fields are shared with the static callIconColor and callIconImage
 * methods, so initMapping must run before either is called.
 */
package radio.fm.web.cbien.web.business.web;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.core.view.ViewCompat;
import androidx.core.widget.CompoundButtonCompat;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.jrummyapps.android.colorpicker.ColorPickerDialog;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

import radio.algerie.direct.fm.web.R;
import radio.fm.web.cbien.web._fabbuttom.FabulousFragment;
import radio.fm.web.cbien.web._fabbuttom.FilterView;
import radio.fm.web.cbien.web._formvalidation.AwesomeValidation;
import radio.fm.web.cbien.web._formvalidation.ValidationCallback;
import radio.fm.web.cbien.web._formvalidation.ValidationHolder;
import radio.fm.web.cbien.web._formvalidation.ValidationStyle;
import radio.fm.web.cbien.web._progressbar.AdCircleProgress;
import radio.fm.web.cbien.web._settings4._ListItemView;
import radio.fm.web.cbien.web.chat.Partage;
import radio.fm.web.cbien.web.messagebox.Snacky;
import radio.fm.web.cbien.web.model.AppBaseData;
import radio.fm.web.cbien.web.model.Radio;
import radio.fm.web.cbien.web.utils.Keys;
import radio.fm.web.model.AppSpecificData;

/*
 * Form for adding a user radio; the stream URL is checked with a muted ExoPlayer before saving.
 */

public class _FabFragmentUser extends FabulousFragment implements  Player.EventListener{
    /**
     * Created by initValidation. setupDialog clears any previous instance through clearValidation
     * before replacing it.
     */
    private AwesomeValidation mAwesomeValidation;
    /**
     * Root of the Firebase database, set in initFirebase; the two share references below are
     * children of it.
     */
    public DatabaseReference mDatabase;
    /**
     * A second listener on the player that keeps isStreamValide in step with the playback state.
     */
    private DebugTextViewHelper debugViewHelper;
    /**
     * Holds the last warning snackbar so its click listener can dismiss it.
     */
    Snackbar snackbar;
    View contentView;
    private RelativeLayout contentLayout;
    private LinearLayout mViewSuccess;
    private ScrollView mScrollView;
    private View mViewContainerTextInputLayout;
    /**
     * Set once a failed field has taken focus during the current validate click, so only the first
     * failure grabs focus. It is reset at the start of every click.
     */
    private boolean mHasFailed = false;
    public FirebaseAuth mAuth;

    /**
     * Points at "partages"; createLocalRadio pushes share entries under a generated key here.
     */
    private DatabaseReference mPartageReference;
    /**
     * Points at "icons" and holds each share's Base64 icon under the same key as its share entry.
     */
    private DatabaseReference mPartageIconReference;
    CheckBox checkPartage;
    TextView checkPartageText;
    View separator;

    /**
     * Written by DebugTextViewHelper on each state change and true only while the player is READY.
     * The timer tick reads it to decide whether the URL is a playable stream.
     */
    private Boolean isStreamValide = false;
    /**
     * Last playback state seen, or -1 for a state outside the four known ones.
     */
    private int playerState = -1;
    private DataSource.Factory dataSourceFactory;
    /**
     * resumePosition and resumeWindow are not assigned anywhere in this class, so both stay 0 and
     * initializePlayer always seeks to window 0, position 0.
     */
    private long resumePosition;
    private int resumeWindow;

    /**
     * Progress of the stream check in percent, drawn on pgbProgress. Each timer tick adds 10, and
     * a value above 100 ends the check; onPlayerError jumps it to 101 so the next tick ends it.
     */
    int progress = 0;

    /**
     * Rebuilt on every validate click. The URL holder is replaced after the regex stage by one
     * carrying the stream-failure message.
     */
    ValidationHolder validationHolderName = null;
    ValidationHolder validationHolderUrl = null;
    private int mErrorTextAppearance = R.style.AwesomeValidation_TextInputLayout;
    /**
     * Shows a holder's message as the error of its TextInputLayout, using mErrorTextAppearance. It
     * serves both regex failures and a URL whose stream never becomes ready.
     */
    private ValidationCallback mValidationCallback = new ValidationCallback() {
        @Override
        public void execute(ValidationHolder validationHolder) {
            TextInputLayout textInputLayout = validationHolder.getTextInputLayout();
            textInputLayout.setErrorTextAppearance(mErrorTextAppearance);
            textInputLayout.setErrorEnabled(true);
            textInputLayout.setError(validationHolder.getErrMsg());
        }
    };


    TextInputEditText radioNameEditText;
    TextInputEditText radioUrlEditText;
    TextInputLayout radioNameInputLayout;
    TextInputLayout radioUrlInputLayout;
    ImageButton btnCancel;
    ImageButton btnValidate;
    FilterView formView;
    AdCircleProgress pgbProgress;

    private LinearLayout btnsLayout;
    /**
     * Static, so one player is shared across instances. initializePlayer creates it only when
     * null, and releasePlayer sets it back to null, which also makes pending timer ticks return
     * early.
     */
    public static SimpleExoPlayer player;
    /**
     * The running poll timer, kept so onDismiss can cancel it.
     */
    private Timer timer;
    private LinearLayout partageAddRadioLayout;

    /**
     * The radio being built by the form. Picked colors and the icon are written into it as the
     * user chooses them, and createLocalRadio replaces it with a fresh instance after saving.
     */
    public static Radio newRadio = new Radio();

    /**
     * Candidate background colors. getColor picks from this list and the foreground list
     * independently, so any background can be paired with any foreground.
     */
    public   String [] mBackgroundColors={"#c9e24d","#74bbe4","#f40d42",
                                  "#d4e0ce","#C79F4B","#B78178",
                                  "#6B979C","#999087","#DCDCDC",
                                  "#C0AC42","#FF8830","#FCDE8E","#FFEDD0" };
    public   String [] mForgroundColors={"#18450b","#004c8c","#3b0002",
                                "#004058","#663E10","#52251C",
                                "#2F574D", "#2F332E","#080004",
                                "#2B2E2A","#132959","#5C110F","#641A02"  };
    /**
     * Static so that callIconColor and callIconImage can reach the views without an instance. Each
     * setup overwrites them with the views of the latest inflated form.
     */
    static _ListItemView radioBackgroundColor;
    static _ListItemView radioForgroundColor;
    static ImageView uploadImage;
    static ImageView radioImage;
    static ImageView radioImageColor;
    static TextView uploadImageText;
    static ImageView deleteImage;
    static TextView textImageRadioColor;
    static RelativeLayout iconLayout;

    /**
     * Returns a fresh fragment; all form state is set up later in setupDialog.
     */
    public static _FabFragmentUser newInstance() {
        return new _FabFragmentUser();
    }


    @Override
    public void setupDialog(Dialog dialog, int style) {

        // initFab hands contentLayout and contentView to the base fragment, so initMapping must
        // run first, and both must run before super.setupDialog.
        contentView = View.inflate(getContext(), R.layout. _fab_edit_filter_sample_view, null);
        initMapping(contentView);
        initFab(contentView);
        super.setupDialog(dialog, style);


        mViewContainerTextInputLayout.setVisibility(View.VISIBLE);
        // On the first setup mAwesomeValidation is still null, so this does nothing. On a repeated
        // setup it clears the old rules and hides the success panel.
        clearValidation();
        initValidation();

        radioNameInputLayout.setHint(Keys.RADIO_NAME);
        radioUrlInputLayout.setHint(Keys.RADIO_URL);
        // The random colors must be in newRadio before initColor runs, because initColor parses
        // them with Color.parseColor to tint the preview.
        newRadio.setBackgroundColor(getColor(mBackgroundColors));
        newRadio.setForeground(getColor(mForgroundColors));
        initColor();
        setValidationButtons(contentView);

        // Dialog id 1 means background and 2 means foreground; callIconColor uses the same ids to
        // route the chosen color.
        radioBackgroundColor.setOnClickListener(v -> {showColorPicker(1);});
        radioForgroundColor.setOnClickListener(v -> {showColorPicker(2);});


        addUploadImageListener();
        addUploadTextListener();
        addDeleteImageListener();
        addRadioNameTextChangeListener();
        addRadioUrlTextChangeListener();
        // The share option is shown only to an authenticated user. createLocalRadio checks the
        // same flag again before writing anything shared.
        partageAddRadioLayout.setVisibility(BaseActivity.isAuthSuccess? View.VISIBLE:View.GONE);
        initFirebase();

        changeTextLanguageAndOrientation(contentView);



    }
    /**
     * Opens a preset-only color picker with an alpha slider. The dialog id travels with the
     * picker, so its result can be told apart as background or foreground.
     */
    private void showColorPicker(int dialogId) {
        ColorPickerDialog.newBuilder()
                           .setDialogType(ColorPickerDialog.TYPE_PRESETS)
                           .setDialogId(dialogId)
                           .setAllowCustom(false)
                           .setShowAlphaSlider(true)
                           .show(getActivity());
    }

    /**
     * Binds every view of the inflated layout to its field, including the static ones. It also
     * sets the fixed labels and starts newRadio with no logo shown.
     */
    public void initMapping(View contentView){
                contentLayout = contentView.findViewById(R.id.rl_content);
                btnsLayout = contentView.findViewById(R.id.btns_layout);
                btnCancel = contentView.findViewById(R.id.btn_cancel);
                btnValidate = contentView.findViewById(R.id.btn_validate);
                mViewSuccess = contentView.findViewById(R.id.container_success);
                mScrollView = contentView.findViewById(R.id.scroll_view);
                mViewContainerTextInputLayout = contentView.findViewById(R.id.container_text_input_layout);
                radioNameInputLayout = contentView.findViewById(R.id.input_layout_radio_name);
                radioUrlInputLayout = contentView.findViewById(R.id.input_layout_radio_url);
                radioNameEditText = contentView.findViewById(R.id.input_edit_text_radio_name);
                radioUrlEditText = contentView.findViewById(R.id.input_edit_text_radio_url);
                checkPartage =  contentView.findViewById(R.id.check_add_partage);
                checkPartageText = contentView.findViewById(R.id.text_check_add_partage);
                formView = contentView.findViewById(R.id.form_view);
                separator = contentView.findViewById(R.id.separator);
                pgbProgress = contentView.findViewById(R.id.pgb_progress);
                partageAddRadioLayout = contentView.findViewById(R.id.partage_add_radio);
                radioBackgroundColor= contentView.findViewById(R.id.radio_background_color);
                radioForgroundColor=contentView.findViewById(R.id.radio_forground_color);
                uploadImage=contentView.findViewById(R.id.upload_image);
                radioImage=contentView.findViewById(R.id.image_radio);
                radioImageColor=contentView.findViewById(R.id.image_radio_color);
                uploadImageText= contentView.findViewById(R.id.upload_image_text);
                deleteImage = contentView.findViewById(R.id.delete_image);
                textImageRadioColor= contentView.findViewById(R.id.text_image_radio_color);
                iconLayout =contentView.findViewById(R.id.icon_layout);
                checkPartageText.setText(Keys.PARTAGE_RADIO_QUESTION);
                radioBackgroundColor.setTitle(Keys.RADIO_BACKGROUND_COLOR_LBL);
                radioForgroundColor.setTitle(Keys.RADIO_FORGROUND_COLOR_LBL);
                newRadio.setShowLogo("false");

    }
    public void  initFab(View contentView) {
        // Sets a 600 ms sheet animation and takes the peek height from
        // AppBaseData.FAB_OPENED_HEIGHT.
        setAnimationDuration(600);
        setPeekHeight(AppBaseData.FAB_OPENED_HEIGHT);
        setViewMain(contentLayout);
        setMainContentView(contentView);

    }
    /**
     * Applies the current MainActivity theme colors to the form. It draws the color preview as an
     * oval filled with the radio's background color, stroked 3 px with its foreground color, with
     * the name label in the foreground color.
     */
    public void initColor(){
        formView.setBackgroundColor(MainActivity.SELECTED_THEME_BACKGROUND);

        setInputLayoutColor (radioNameInputLayout,radioNameEditText);
        setInputLayoutColor (radioUrlInputLayout,radioUrlEditText);

        checkPartageText.setTextColor(MainActivity.SELECTED_THEME_JOKER);

        btnsLayout.setBackgroundColor(MainActivity.SELECTED_THEME_FORGROUND);
        btnCancel.setColorFilter(MainActivity.PORTER_BACKGROUND);
        btnValidate.setColorFilter(MainActivity.PORTER_BACKGROUND);
        separator.setBackgroundColor(MainActivity.SELECTED_THEME_BACKGROUND);

        pgbProgress.setFinishedStrokeColor(MainActivity.SELECTED_THEME_BACKGROUND);
        pgbProgress.setInnerBackgroundColor(MainActivity.SELECTED_THEME_FORGROUND);
        pgbProgress.setUnfinishedStrokeColor(MainActivity.SELECTED_THEME_FORGROUND);
        pgbProgress.setTextColor(MainActivity.SELECTED_THEME_BACKGROUND);
        radioBackgroundColor.setTitleColor(MainActivity.SELECTED_THEME_JOKER);
        radioForgroundColor.setTitleColor(MainActivity.SELECTED_THEME_JOKER);
        radioBackgroundColor.setMenuActionColor(Color.parseColor(newRadio.getBackgroundColor()));
        radioForgroundColor.setMenuActionColor(Color.parseColor(newRadio.getForeground()));
        uploadImageText.setTextColor(MainActivity.SELECTED_THEME_JOKER);
        uploadImageText.setText(Keys.UPLOAD_IMAGE_TEXT);
        uploadImage.getBackground().setColorFilter(MainActivity.PORTER_JOKER);
        deleteImage.getBackground().setColorFilter(MainActivity.PORTER_JOKER);
        // Clearing the image and the drawable leaves only the background oval visible, so the
        // preview shows a color swatch rather than a picture.
        radioImageColor.setImageResource(0);
        radioImageColor.setImageDrawable(null);
        // The next lines cast this drawable to GradientDrawable, so tumblr_menu_oval must be a
        // shape drawable.
        radioImageColor.setBackground(getContext().getResources().getDrawable(R.drawable.tumblr_menu_oval));
        ((GradientDrawable) radioImageColor.getBackground()).setColor(radioBackgroundColor.getMenuActionColor());
        ((GradientDrawable) radioImageColor.getBackground()).setStroke(3,radioForgroundColor.getMenuActionColor());
        textImageRadioColor.setVisibility(View.VISIBLE);
        textImageRadioColor.setTypeface(null, Typeface.BOLD);
        textImageRadioColor.setTextColor(radioForgroundColor.getMenuActionColor());
        textImageRadioColor.setText(Keys.RADIO_NAME);
        changeEditTextLineColor();

    }
    /**
     * Tints the hint, box stroke, text and hint text of one field with the theme's joker color.
     */
    public void setInputLayoutColor (TextInputLayout myTextInputLayout,EditText myTextInputEditText) {

        myTextInputLayout.setDefaultHintTextColor(ColorStateList.valueOf(MainActivity.SELECTED_THEME_JOKER));

myTextInputLayout.setBoxStrokeColor(MainActivity.SELECTED_THEME_JOKER);

        myTextInputEditText.setTextColor(MainActivity.SELECTED_THEME_JOKER);

        myTextInputEditText.setHintTextColor(MainActivity.SELECTED_THEME_JOKER);

        try {

            Field f;

            // The unfocused stroke color lives in the private defaultStrokeColor field, which is
            // set by reflection. If the field is missing or inaccessible, the exception is printed
            // and the colors set above still apply.
            f = TextInputLayout.class.getDeclaredField("defaultStrokeColor");



            f.setAccessible(true);

            f.set(myTextInputLayout, MainActivity.SELECTED_THEME_JOKER);

        } catch (Exception e) {

            e.printStackTrace();

        }

    }

     /**
      * Tints the share checkbox and the underline of both text fields with the theme foreground
      * color. It uses the framework setters on Lollipop and later, and the compat helpers before
      * that.
      */
     public void changeEditTextLineColor(){

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
           CompoundButtonCompat.setButtonTintList(checkPartage,ColorStateList.valueOf(MainActivity.SELECTED_THEME_FORGROUND) );
        } else {
            checkPartage.setButtonTintList(ColorStateList.valueOf(MainActivity.SELECTED_THEME_FORGROUND) );
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            radioNameEditText.setBackgroundTintList(ColorStateList.valueOf(MainActivity.SELECTED_THEME_FORGROUND));
            radioUrlEditText.setBackgroundTintList(ColorStateList.valueOf(MainActivity.SELECTED_THEME_FORGROUND));
            checkPartage.setBackgroundTintList(ColorStateList.valueOf(MainActivity.SELECTED_THEME_FORGROUND));
        }
        else {
            ViewCompat.setBackgroundTintList(radioNameEditText, ColorStateList.valueOf(MainActivity.SELECTED_THEME_FORGROUND));
            ViewCompat.setBackgroundTintList(radioUrlEditText, ColorStateList.valueOf(MainActivity.SELECTED_THEME_FORGROUND));
            ViewCompat.setBackgroundTintList(checkPartage, ColorStateList.valueOf(MainActivity.SELECTED_THEME_FORGROUND));
        }
    }

    private void clearValidation() {
        if (mAwesomeValidation != null) {
            mAwesomeValidation.clear();
            mViewSuccess.setVisibility(View.GONE);
        }
    }



    /**
     * Errors are displayed on TextInputLayouts. Field checks run through isDataValid and
     * mValidationCallback, while this object is used for clear().
     */
    private void initValidation() {
        mAwesomeValidation = new AwesomeValidation(ValidationStyle.TEXT_INPUT_LAYOUT);
        mAwesomeValidation.setTextInputLayoutErrorTextAppearance(R.style.TextInputLayoutErrorStyle);
    }





    /**
     * Validate runs in two stages: a synchronous regex check of both fields, then an asynchronous
     * stream check that plays the URL and polls its state once a second.
     */
    private void setValidationButtons(View contentView) {

        btnValidate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Every click starts from a clean state: old errors are cleared, and mHasFailed is
                // reset so the first failing field of this click gets focus.
                mAwesomeValidation.clear();
                mHasFailed = false;
                radioUrlInputLayout.setError(null);
                radioUrlInputLayout.setErrorEnabled(false);
                radioNameInputLayout.setError(null);
                radioNameInputLayout.setErrorEnabled(false);

                Boolean isValid = true;
                progress=0;
                // The name must be one or more ASCII letters, digits, hyphens, underscores or
                // whitespace. "Radio-1" passes; an empty name or "Radio!" fails.
                validationHolderName = new ValidationHolder(radioNameInputLayout, Pattern.compile("^[a-zA-Z0-9-_\\s]+$"), Keys.RADIO_NAME_OBLIGATOIRE);

                // The URL text must match Android's Patterns.WEB_URL as a whole.
                validationHolderUrl = new ValidationHolder(radioUrlInputLayout, Patterns.WEB_URL, Keys.RADIO_URL_INVALIDE_SYNTAX);
                // Both fields are checked before returning, so both errors can show at once;
                // requestFocus moves focus only for the first.
                if (!isDataValid(validationHolderName)) {
                    isValid = false;
                    mValidationCallback.execute(validationHolderName);
                    requestFocus(validationHolderName);
                    setErrorColor(radioNameInputLayout);
                }
                if (!isDataValid(validationHolderUrl)) {
                    isValid=false;
                    mValidationCallback.execute(validationHolderUrl);
                    requestFocus(validationHolderUrl);
                    setErrorColor(radioUrlInputLayout);
                }

                if(!isValid) {
                    return;
                }


                // The validate button stays hidden during the check, so a second check cannot
                // start until this one ends.
                btnValidate.setVisibility(View.GONE);
                pgbProgress.setVisibility(View.VISIBLE);


                // Same pattern and field as before, but carrying the message for a failed stream
                // check. The tick reuses this holder to report that error.
                validationHolderUrl = new ValidationHolder(radioUrlInputLayout, Patterns.WEB_URL, Keys.RADIO_URL_INVALIDE);
                // Starts muted playback. Its state reaches isStreamValide through
                // DebugTextViewHelper while the timer below polls.
                initializePlayer(validationHolderUrl);




                // Polls every second until the stream is ready or the progress passes 100
                Timer t = new Timer();
                // Stored so onDismiss can cancel it if the form closes mid-check.
                timer = t;
                // Captured here because the tick runs on the Timer thread and must post its UI
                // work to the main thread through this activity.
                Activity activity = getActivity();
                // The first tick runs at 0 ms, then one every 1000 ms. If READY is never reached,
                // ticks draw 0, 10, …, 100 and raise progress to 110. The twelfth tick, about 11 s
                // after the click, sees 110 > 100 and ends the check as failed.
                t.scheduleAtFixedRate(new TimerTask() {
                    @Override
                    public void run() {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // released: the check ended or the form was closed
                                if (player == null) return;

                                // Repeated on each tick to keep the button hidden while the check
                                // runs.
                                btnValidate.setVisibility(View.GONE);
                                pgbProgress.setVisibility(View.VISIBLE);
                                // A READY stream ends the check at once, even at low progress.
                                // Either way the timer is cancelled and the player released before
                                // the outcome is handled.
                                if(progress>100 || isStreamValide){
                                    progress=100;

                                    btnValidate.setVisibility(View.VISIBLE);
                                    pgbProgress.setVisibility(View.GONE);
                                    t.cancel();
                                    releasePlayer();
                                    // A failed stream shows the URL error, focuses the field and
                                    // keeps the success panel hidden.
                                    if(!isStreamValide) {
                                      mValidationCallback.execute(validationHolderUrl);
                                        requestFocus(validationHolderUrl);
                                        mViewSuccess.setVisibility(View.GONE);

                                    }else{
                                        // On success, the form scrolls down to reveal the success
                                        // panel, saves the radio and closes the sheet.
                                        mScrollView.fullScroll(View.FOCUS_DOWN);
                                        mViewSuccess.setVisibility(View.VISIBLE);

                                        createLocalRadio();
                                        closeFilter("closed");
                                    }


                                }


                                // This also runs after the end branch, so the final drawing is 100
                                // and progress then moves to 110. Once the player has been
                                // released, any tick already queued returns early.
                                pgbProgress.setAdProgress(progress);
                                progress+=10;
                            }
                        });
                    }
                }, 0,1000L);

            }
        });

        // Cancel hides the success panel and closes the sheet without saving anything.
        btnCancel.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                mViewSuccess.setVisibility(View.GONE);
                closeFilter("closed");

            }
        });

    }

    /**
     * Moves focus to the field with the cursor at the end of its text. This happens only for the
     * first failure of a click, and only while the library's auto-focus option is on.
     */
    private void requestFocus(ValidationHolder textHolder) {
        if (AwesomeValidation.isAutoFocusOnFirstFailureEnabled() && !mHasFailed) {
            EditText editText = textHolder.getEditText();
            editText.requestFocus();
            editText.setSelection(editText.getText().length());
            mHasFailed = true;
        }
    }
    /**
     * Walks the ContextWrapper chain from the fragment's context to the first Activity and casts
     * it. The host must be a _RadioFragmentActivity, or the cast throws ClassCastException.
     * Returns null when no Activity is found, including when the context is null.
     */
    public _RadioFragmentActivity getRadioFragmentActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (_RadioFragmentActivity)context;
            }
            context = ((ContextWrapper)context).getBaseContext();
        }
        return  null;
    }

    /**
     * Parses the URL text, builds a data source factory, creates the muted player on first use,
     * and prepares it with a source chosen from the URL.
     */
    private void initializePlayer(ValidationHolder validationHolderUrl) {
        contentUri = Uri.parse(validationHolderUrl.getText());
        dataSourceFactory = new DefaultDataSourceFactory(getRadioFragmentActivity(), Util.getUserAgent(getRadioFragmentActivity(), "aa"));

        // A player that still exists is reused. Only a new player gets the listeners, volume 0 and
        // playWhenReady, which makes it start loading as soon as it is prepared.
        if (player == null) {
            player = ExoPlayerFactory.newSimpleInstance(getRadioFragmentActivity());
            player.setVolume(0.0F);
            player.addListener(this);

            player.setPlayWhenReady(true);
            debugViewHelper = new DebugTextViewHelper(player);
            debugViewHelper.start();
        }

        MediaSource mediaSource = buildMediaSource(contentUri);

        // C.INDEX_UNSET is -1 and resumeWindow stays 0, so this is true. The player seeks to
        // window 0 at 0 ms and is prepared with resetPosition false.
        boolean haveResumePosition = resumeWindow != C.INDEX_UNSET;
        if (haveResumePosition) {
            player.seekTo(resumeWindow, resumePosition);
        }

        player.prepare(mediaSource, !haveResumePosition, false);
    }
    /**
     * Set by initializePlayer from the URL field.
     */
    Uri contentUri ;
    /**
     * Chooses the source type with ExoPlayer's Util.inferContentType, which looks at the path's
     * extension. A path ending in ".m3u8" gives HLS, ".mpd" gives DASH and ".ism" gives
     * SmoothStreaming. Anything else, such as a plain ".mp3" stream, gets a progressive source.
     */
    private MediaSource buildMediaSource(Uri uri) {
        int type = Util.inferContentType(uri);
        switch (type) {
            case C.TYPE_DASH:
                return new DashMediaSource.Factory(dataSourceFactory)
                        .createMediaSource(uri);
            case C.TYPE_SS:
                return new SsMediaSource.Factory(dataSourceFactory)
                        .createMediaSource(uri);
            case C.TYPE_HLS:
                return new HlsMediaSource.Factory(dataSourceFactory)
                        .createMediaSource(uri);
            case C.TYPE_OTHER:
                return new ProgressiveMediaSource.Factory(dataSourceFactory)
                        .createMediaSource(uri);
            default: {
                throw new IllegalStateException("Unsupported type: " + type);
            }
        }
    }

    /**
     * The player is released and set to null together. Later ticks check for that null, and the
     * next validate then builds a new player.
     */
    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;

        }
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

            }


    @Override
    public void onPlayerError(ExoPlaybackException e) {
        // a failed stream can't become ready: the next tick ends the check
        progress = 101;
        if (e.type == ExoPlaybackException.TYPE_RENDERER) {
            Exception cause = e.getRendererException();
            if (cause instanceof MediaCodecRenderer.DecoderInitializationException) {
                // Special case for decoder initialization failures.
                MediaCodecRenderer.DecoderInitializationException decoderInitializationException =
                        (MediaCodecRenderer.DecoderInitializationException) cause;
            }

        }

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    /**
     * Tracks the player's state for the form. Once start registers it as a listener, it re-reads
     * the playback state on every state change and stores it in the outer playerState and
     * isStreamValide.
     */
    public final class DebugTextViewHelper implements Runnable, Player.EventListener {

        private final SimpleExoPlayer player;

        private boolean started;

        public DebugTextViewHelper(SimpleExoPlayer player) {
            this.player = player;
        }

        /**
         * Guarded by started, so a second call adds no duplicate listener. The first call also
         * reads the current state immediately.
         */
        public void start() {
            if (started) {
                return;
            }
            started = true;
            player.addListener(this);
            updateAndPost();
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            updateAndPost();
        }

        @Override
        public void run() {
            updateAndPost();
        }

        // Private methods.

        private void updateAndPost() {
            getPlayerStateString();
        }

        /**
         * Only STATE_READY marks the stream valid. BUFFERING, ENDED and IDLE clear the flag, so a
         * stream that buffers again after being ready counts as invalid until it is ready again.
         * Any other value sets playerState to -1 and leaves the flag unchanged.
         */
        private String getPlayerStateString() {
            String text = "playWhenReady:" + player.getPlayWhenReady() + " playbackState:";
            switch (player.getPlaybackState()) {
                case Player.STATE_BUFFERING:
                    playerState = Player.STATE_BUFFERING;
                    isStreamValide = false;
                    break;
                case Player.STATE_ENDED:
                    playerState = Player.STATE_ENDED;
                    isStreamValide = false;
                    break;
                case Player.STATE_IDLE:
                    playerState = Player.STATE_IDLE;
                    isStreamValide = false;
                    break;
                case Player.STATE_READY:
                    playerState = Player.STATE_READY;
                    isStreamValide = true;

                    break;
                default:
                    playerState = -1;
                    break;
            }
            return text;
        }

        @Override
        public void onLoadingChanged(boolean isLoading) {
        }

        @Override
        public void onPlayerError(ExoPlaybackException e) {
        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        }

    }




    /**
     * Uses matches(), so the whole text must fit the holder's pattern, not just part of it.
     */
    private boolean isDataValid(ValidationHolder validationHolder) {
        if (!validationHolder.getPattern().matcher(validationHolder.getText()).matches()) {
            return false;
        } else {
            return true;
        }
    }


    /**
     * Returns the signed-in Firebase user's uid, or "NONE" when no user is signed in.
     */
    public String getUid() {
        String currentUserUid = "NONE" ;
        if (FirebaseAuth.getInstance() != null && FirebaseAuth.getInstance().getCurrentUser()!=null && FirebaseAuth.getInstance().getCurrentUser().getUid()!=null){
            currentUserUid= FirebaseAuth.getInstance().getCurrentUser().getUid();
        }
        return currentUserUid;
    }

    private String usernameFromEmail(String email) {
        if (email.contains("@")) {
            return email.split("@")[0];
        } else {
            return email;
        }
    }

    /**
     * Saves the form as a radio. If sharing was chosen and the user is authenticated, it first
     * writes the share entry and its icon to Firebase. It then increments the local radio counter,
     * fills newRadio, stores it through Rbase and the SplashScreen lists, and starts a fresh
     * newRadio.
     */
    public void createLocalRadio() {
        String name = radioNameEditText.getText().toString();
        String url = radioUrlEditText.getText().toString();
        Partage partage= null;

        if(checkPartage !=null && checkPartage.isChecked() && BaseActivity.isAuthSuccess) {

            String currentUserEmail = MainActivity.pref.getString("email", "");
            // push().getKey() generates a new key locally. The share entry and its icon record are
            // both stored under it, and the icon record also carries it as "reference".
            String partageKey = mPartageReference.push().getKey();

            HashMap<String, Boolean> stars = new HashMap<>();
           partage = new Partage(getUid(), partageKey,usernameFromEmail(currentUserEmail), name, url, newRadio.getBackgroundColor()
                    , newRadio.getForeground(), new Date(), Boolean.FALSE, Boolean.FALSE, AppBaseData.IS_PARTAGE_APPROUVED_AUTOMATICLY, stars,newRadio.getIconBitMap(),new HashMap());
            Map<String, Object> partageValues = partage.toMap();

            Map<String, Object> childUpdates = new HashMap<>();
            // Written through updateChildren at path "/key", which adds this entry without
            // touching sibling shares.
            childUpdates.put( "/"+ partageKey, partageValues);

            mPartageReference.updateChildren(childUpdates);
            HashMap<String, String> iconMap =new HashMap();

            // The icon value is null when no image was picked or it was deleted.
            iconMap.put("iconBitMap", newRadio.getIconBitMap());
            iconMap.put("reference", partageKey);
            mPartageIconReference.child(partageKey).setValue(iconMap);
             // The approval warning appears only when AppBaseData.SHOW_APPROBATION_DIALOG is set.
             if(AppBaseData.SHOW_APPROBATION_DIALOG)  showWarningSneaker(Keys.APPROBATION,   Keys.APPROBATION_MESSAGE, AppBaseData.SENAKER_ERROR_DURATION);


        }
        // Counter of locally added radios, starting from 5000 when unset, so the first saved radio
        // gets 5001 as its position and reference suffix.
        Integer radioIncrimenter =  MainActivity.pref.getInt(AppBaseData.RADIO_LOCAL_ID, 5000);

        radioIncrimenter++;
        // A shared radio takes the Firebase key as its reference, so the local copy and the share
        // entry use the same id.
        if(partage   !=null ) {
            newRadio.setReference(partage.getReference());
            newRadio.setTypeRadio(AppBaseData.RADIO_PARTAGE);

        }else{

            // A local radio's reference is its trimmed, lower-cased name plus the counter: "My
            // Radio" with counter 5001 gives "my radio_5001".
            newRadio.setReference(name.trim().toLowerCase() +"_"+radioIncrimenter);
            newRadio.setTypeRadio(AppBaseData.RADIO_LOCAL);

        }

        newRadio.setLibelle1(name);
        newRadio.setLibelle2(name);
        newRadio.setUrl(url);
        newRadio.setFavoriteName("NONE");

        newRadio.setRecordAllowed("true");

        newRadio.setVisible("true");

        newRadio.setDefaultRadio("false");

        // The position is the same counter value, so 5001 becomes posRad 5001.
        newRadio.setPosRad(Long.valueOf(""+radioIncrimenter));
        newRadio.setPostkey(AppSpecificData.DEFAULT_POST);

        newRadio.setVisible("true");

        // commit() writes the new counter synchronously, so the next saved radio gets the next
        // number.
        MainActivity.edit.putInt(AppBaseData.RADIO_LOCAL_ID, radioIncrimenter);
        MainActivity.edit.commit();
        Rbase.createRadio(newRadio);
        SplashScreen.listRadio.add(newRadio);
        SplashScreen.listRadioLocal.add(newRadio);

        // Reset so the next form starts with new random colors and no icon.
        newRadio =new Radio();
        newRadio.setBackgroundColor(getColor(mBackgroundColors));
        newRadio.setForeground(getColor(mForgroundColors));




    }
    /**
     * Picks uniformly at random from the given palette. The array must not be empty, because
     * nextInt(0) throws.
     */
    public String getColor(String [] backgroundOrForgroundColors){
        Random r = new Random();
        return backgroundOrForgroundColors[r.nextInt(backgroundOrForgroundColors.length)];
    }
    /**
     * Works like setInputLayoutColor but uses the theme foreground color to mark a field that
     * failed validation.
     */
    public void setErrorColor(TextInputLayout myTextInputLayout ) {
        myTextInputLayout.setErrorTextColor(ColorStateList.valueOf(MainActivity.SELECTED_THEME_FORGROUND));
        myTextInputLayout.setDefaultHintTextColor(ColorStateList.valueOf(MainActivity.SELECTED_THEME_FORGROUND));
        myTextInputLayout.setBoxStrokeColor(MainActivity.SELECTED_THEME_FORGROUND);
        try {
            Field f;
            f = TextInputLayout.class.getDeclaredField("defaultStrokeColor");
            f.setAccessible(true);
            f.set(myTextInputLayout, MainActivity.SELECTED_THEME_FORGROUND);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Must run before createLocalRadio uses the share references; setupDialog calls it during
     * setup.
     */
    public void initFirebase(){
        mDatabase = FirebaseDatabase.getInstance().getReference();
        mAuth = FirebaseAuth.getInstance();
        mPartageReference = mDatabase.child("partages");
        mPartageIconReference = mDatabase.child("icons");

    }

    /**
     * Applies a picked color. Dialog id 1 updates the background swatch and redraws the oval
     * preview; any other id updates the foreground and the name label. newRadio stores the color
     * as a hex string.
     */
    public static void callIconColor(int dialogId, int color, Context myContext){


        if(1==dialogId) {
            radioBackgroundColor.setMenuActionColor(color);
            newRadio.setBackgroundColor(ColorToHex(dialogId, color));
            radioImageColor.setImageResource(0);
            radioImageColor.setImageDrawable(null);
            radioImageColor.setBackground(myContext.getResources().getDrawable(R.drawable.tumblr_menu_oval));
            ((GradientDrawable) radioImageColor.getBackground()).setColor(radioBackgroundColor.getMenuActionColor());
            ((GradientDrawable) radioImageColor.getBackground()).setStroke(3,radioForgroundColor.getMenuActionColor());
        }else{
            radioForgroundColor.setMenuActionColor(color);
            newRadio.setForeground(ColorToHex(dialogId, color));
            textImageRadioColor.setVisibility(View.VISIBLE);
            textImageRadioColor.setTypeface(null, Typeface.BOLD);
            textImageRadioColor.setTextColor(radioForgroundColor.getMenuActionColor());
        }

    }
    /**
     * Decodes the Base64 icon and tints the image background with the icon's dominant color. It
     * then shows the icon rounded, reveals the delete button, and marks newRadio to show this icon
     * as its logo.
     */
    public static void callIconImage(String iconBase64BitMap, Context myContext ){
        radioImage.setImageResource(0);
        radioImage.setImageDrawable(null);
        Bitmap bitMap =getBitMapFromString(iconBase64BitMap);
        radioImage.getBackground().setColorFilter(new PorterDuffColorFilter(getDominantColor(bitMap), PorterDuff.Mode.SRC_IN));
        RoundedBitmapDrawable dr = RoundedBitmapDrawableFactory.create(myContext.getResources(),bitMap);
        // A 180 px corner radius turns a square icon up to 360 px wide into a full circle.
        dr.setCornerRadius(180.0F);
        iconLayout.setVisibility(View.VISIBLE);
        radioImage.setImageDrawable(dr);
        deleteImage.setVisibility(View.VISIBLE);
        newRadio.setShowLogo("true");
        newRadio.setIconBitMap(iconBase64BitMap);


    }



    /**
     * Drops the alpha byte and prints the rest as six uppercase hex digits, so 0xFF3366CC gives
     * "#3366CC".
     */
    public static String ColorToHex(int dialogId, int color) {
        try{
        return String.format( "#%06X", 0xFFFFFF & color);
        }catch (Exception e) {
                if(1==dialogId){
                    return "FFFFFF";
                }else{
                    return "#000000";
                }
         }
    }
    public void onViewClicked() {
        selectGallery();

    }
    /**
     * Opens a chooser for any image: up to Android M it uses GET_CONTENT, later OPEN_DOCUMENT with
     * the openable category. It is started on the host activity with request code 5, so the result
     * is delivered to that activity.
     */
    private void selectGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            intent.setAction(Intent.ACTION_GET_CONTENT);
        } else {
            intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
        }
        getRadioFragmentActivity().startActivityForResult(Intent.createChooser(intent, getString(R.string.select_image_gallery)),5);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Decodes with Base64.DEFAULT and then as an image. The input must be Base64 of encoded image
     * bytes, or BitmapFactory returns null.
     */
    public static Bitmap getBitMapFromString(String bitMapString){
        byte[] decodedString = Base64.decode(bitMapString, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
    }
    /**
     * Scaling to 1x1 with filtering blends the image into a single pixel, whose color is returned.
     * The temporary bitmap is recycled afterwards.
     */
    public static int getDominantColor(Bitmap bitmap) {
        Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, 1, 1, true);
        final int color = newBitmap.getPixel(0, 0);
        newBitmap.recycle();
        return color;
    }

    /**
     * Both the upload icon and its label open the same image chooser.
     */
    public void addUploadImageListener(){
        uploadImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked();
            }
        });
    }
    public void addUploadTextListener(){
        uploadImageText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked();
            }
        });
    }
    /**
     * Removes the icon: hides the preview and the delete button, and clears the logo flag and
     * Base64 data from newRadio.
     */
    public void  addDeleteImageListener(){
        deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radioImage.setImageResource(0);
                radioImage.setImageDrawable(null);
                iconLayout.setVisibility(View.GONE);
                deleteImage.setVisibility(View.GONE);
                newRadio.setShowLogo("false");
                newRadio.setIconBitMap(null);
            }
        });
    }
    /**
     * afterTextChanged drops the error and restores the theme colors as soon as the user edits the
     * field. onTextChanged mirrors the name into the color preview label.
     */
    public void addRadioNameTextChangeListener (){
        radioNameEditText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                radioNameInputLayout.setError(null);
                radioNameInputLayout.setErrorEnabled(false);
                setInputLayoutColor (radioNameInputLayout,radioNameEditText);

            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                textImageRadioColor.setText(s);
            }
        });
    }

    /**
     * Resets the error the same way as the name field, but without a live preview.
     */
    public void addRadioUrlTextChangeListener (){
        radioUrlEditText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                radioUrlInputLayout.setError(null);
                radioUrlInputLayout.setErrorEnabled(false);
                setInputLayoutColor (radioUrlInputLayout,radioUrlEditText);

             }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });
    }

    /**
     * LANGUAGE 1 lays the form out right-to-left, with the upload text on the right and the
     * buttons on the left. Any other value mirrors this.
     */
    public void changeTextLanguageAndOrientation( View fabContentView ){

        if(AppSpecificData.LANGUAGE==1){
            ViewCompat.setLayoutDirection( formView, ViewCompat.LAYOUT_DIRECTION_RTL);

            RelativeLayout.LayoutParams paramsUploadText = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            paramsUploadText.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE); // arabe
            uploadImageText.setLayoutParams(paramsUploadText);

            RelativeLayout.LayoutParams paramsBtn = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            paramsBtn.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            fabContentView.findViewById(R.id.layout_btn).setLayoutParams(paramsBtn);


        }else{
            ViewCompat.setLayoutDirection( formView, ViewCompat.LAYOUT_DIRECTION_LTR);
            RelativeLayout.LayoutParams paramsUploadText = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            paramsUploadText.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            uploadImageText.setLayoutParams(paramsUploadText);

            RelativeLayout.LayoutParams paramsBtn = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            paramsBtn.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            fabContentView.findViewById(R.id.layout_btn).setLayoutParams(paramsBtn);

        }

    }


    /**
     * Stops the poll timer and releases the player, so no tick or playback outlives the sheet.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (timer != null) timer.cancel();
        releasePlayer();
    }

    /**
     * Request code 1234 reopens the gallery chooser whatever the grant results are.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1234) selectGallery();
    }

    /**
     * Shows a warning snackbar on the host activity with the given message and duration. Tapping
     * the snackbar dismisses it.
     */
    public   void    showWarningSneaker(String title, String msg, int duration){

        snackbar = Snacky.builder()
                            .setActivity(getRadioFragmentActivity())
                            .warning();
        snackbar.setDuration(duration);
        snackbar.setText(msg);


        snackbar.getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                snackbar.dismiss(); }
        });

        snackbar.show();


    }







}
