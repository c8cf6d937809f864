/*
 * Shows a bottom-sheet form where the user enters a radio name and stream URL, picks background
 * and foreground colours, and may attach a Base64 icon, with a live preview of the icon. Pressing
 * validate first checks both fields against regexes. It then plays the URL silently in ExoPlayer
 * while a one-second Timer polls a flag that the inner DebugTextViewHelper sets when the player
 * reaches READY. On success the share is written to Firebase Realtime Database and, if the
 * checkbox is ticked, also stored as a local radio. The draft radio, the player and the preview
 * views are static, so the static callIconColor and callIconImage callbacks can reach them once
 * setupDialog has bound the views.
 */
package radio.fm.web.cbien.web.business.web;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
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

/**
 * Listens to the test player only for errors. onPlayerError pushes progress past 100, so the next
 * timer tick ends the stream check as a failure instead of waiting for the timeout.
 */
public class _FabFragmentPartage extends FabulousFragment implements Player.EventListener {

    /**
     * Draft radio that the form fills in. The colour and icon callbacks mutate it, shareRadio
     * reads its colours and icon, and createLocalRadio replaces it with a fresh object after
     * saving.
     */
    public static Radio newRadio = new Radio();
    ImageButton btnCancel;
    ImageButton btnValidate;
    private RelativeLayout contentLayout;
    private LinearLayout btnsLayout;

    private ScrollView mScrollView;
    private View mViewContainerTextInputLayout;
    private LinearLayout mViewSuccess;
    /**
     * Set by requestFocus after the first failing field takes focus, so later failures in the same
     * pass do not steal it; the validate click resets it.
     */
    private boolean mHasFailed = false;

    TextInputLayout radioNameInputLayout;
    TextInputLayout radioUrlInputLayout;
    TextInputEditText radioNameEditText;
    TextInputEditText radioUrlEditText;
    CheckBox checkPartage;
    TextView checkPartageText;
    View contentView;
    FilterView formView;
    View separator;
    AdCircleProgress  pgbProgress;
    Snackbar snackbar;
    private LinearLayout partageAddRadioLayout;

    /**
     * Written by DebugTextViewHelper: TRUE only while the player is in STATE_READY. The polling
     * timer reads it to decide that the stream works.
     */
    private Boolean isStreamValide = Boolean.FALSE;
    private DataSource.Factory dataSourceFactory;
    /**
     * Single shared test player. It is null whenever no stream check is running: releasePlayer
     * nulls it, and the timer tick returns early on null.
     */
    public static SimpleExoPlayer player;
    private Timer timer;
    private DebugTextViewHelper debugViewHelper;
    /**
     * Last playback state seen by DebugTextViewHelper, or -1 for a state outside the four it maps.
     */
    private int playerState = -1;



    private AwesomeValidation mAwesomeValidation;
    /**
     * Percentage shown on the progress ring, and also the timeout counter. Each one-second tick
     * adds 10, and a value above 100 ends the check.
     */
    int progress = 0 ;
    ValidationHolder validationHolderName = null;
    ValidationHolder validationHolderUrl = null;
    private DatabaseReference mPartageReference;
    private DatabaseReference mPartageIconReference;
    private long resumePosition;
    private int resumeWindow;

    //Our Styles
    private int mErrorTextAppearance = R.style.AwesomeValidation_TextInputLayout;
    public static _FabFragmentPartage newInstance() {
        return new _FabFragmentPartage();
    }
    /**
     * These preview views are static so the static callIconColor and callIconImage methods can
     * update them. initMapping must have bound them before either callback runs.
     */
    static _ListItemView radioBackgroundColor;
    static TextView    textImageRadioColor;
    static _ListItemView radioForgroundColor;
    static ImageView radioImage;
    static ImageView radioImageColor;
    static ImageView uploadImage;
    static TextView    uploadImageText;
    static ImageView deleteImage;
    static RelativeLayout iconLayout;
    Uri contentUri;

    /**
     * Background palette of 13 entries. getColor picks one at random for each new draft radio.
     */
    public String[] mBackgroundColors = {
            "#c9e24d",
            "#74bbe4",
            "#f40d42",
            "#d4e0ce",
            "#C79F4B",
            "#B78178",
            "#6B979C",
            "#999087",
            "#DCDCDC",
            "#C0AC42",
            "#FF8830",
            "#FCDE8E",
            "#FFEDD0",
    };
    /**
     * Foreground palette of 13 entries. It is drawn separately from the background, so the pair is
     * not tied to matching indices.
     */
    public String[] mForgroundColors = {
            "#18450b",
            "#004c8c",
            "#3b0002",
            "#004058",
            "#663E10",
            "#52251C",
            "#2F574D",
            "#2F332E",
            "#080004",
            "#2B2E2A",
            "#132959",
            "#5C110F",
            "#641A02"
    };


    /**
     * Builds the sheet in a fixed order. Views are inflated and bound first, because initFab
     * passes contentLayout and the later steps touch the bound fields. Random colours are assigned
     * before initColor, because initColor parses them with Color.parseColor.
     */
    @Override
    public void setupDialog(Dialog dialog, int style) {
        contentView = View.inflate(getContext(), R.layout._fab_edit_filter_sample_view, null);
        initMapping(contentView);
        initFab(contentView);
        super.setupDialog(dialog, style);
        mViewContainerTextInputLayout.setVisibility(View.VISIBLE);
        // On first setup mAwesomeValidation is still null, so clearValidation does nothing until a
        // later setup.
        clearValidation();
        initValidation();
        radioNameInputLayout.setHint(Keys.RADIO_NAME);
        radioUrlInputLayout.setHint(Keys.RADIO_URL);
        newRadio.setBackgroundColor(getColor(mBackgroundColors));
        newRadio.setForeground(getColor(mForgroundColors));
        initColor();
        setValidationButtons(contentView);
        // Dialog id 3 marks the background picker and 4 the foreground one. callIconColor branches
        // on that id when the chosen colour comes back.
        radioBackgroundColor.setOnClickListener(view -> showColorPicker(3));
        radioForgroundColor.setOnClickListener(view -> showColorPicker(4));
        addUploadImageListener();
        addUploadTextListener();
        addDeleteImageListener();
        addRadioNameTextChangeListener();
        addRadioUrlTextChangeListener();
        partageAddRadioLayout.setVisibility(View.VISIBLE);
        changeTextLanguageAndOrientation(contentView);
    }

    /**
     * Opens a presets-only colour picker tagged with dialogId. The picked colour is not delivered
     * here; it arrives through the activity, which passes the id on to callIconColor.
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
     * Binds every view field from the inflated layout and applies fixed labels. It also resets the
     * draft to showLogo "false" and ticks the "add locally" checkbox by default, so a share is
     * saved locally unless the user unticks it.
     */
    public void initMapping(View contentView) {
        contentLayout = (RelativeLayout) contentView.findViewById(R.id.rl_content);
        btnsLayout = (LinearLayout) contentView.findViewById(R.id.btns_layout);
        btnCancel = (ImageButton) contentView.findViewById(R.id.btn_cancel);
        btnValidate = (ImageButton) contentView.findViewById(R.id.btn_validate);
        mViewSuccess = (LinearLayout) contentView.findViewById(R.id.container_success);
        mScrollView = (ScrollView) contentView.findViewById(R.id.scroll_view);
        mViewContainerTextInputLayout = contentView.findViewById(R.id.container_text_input_layout);
        radioNameInputLayout = (TextInputLayout) contentView.findViewById(R.id.input_layout_radio_name);
        radioUrlInputLayout = (TextInputLayout) contentView.findViewById(R.id.input_layout_radio_url);
        radioNameEditText = (TextInputEditText) contentView.findViewById(R.id.input_edit_text_radio_name);
        radioUrlEditText = (TextInputEditText) contentView.findViewById(R.id.input_edit_text_radio_url);
        checkPartage = (CheckBox) contentView.findViewById(R.id.check_add_partage);
        checkPartageText =(TextView) contentView.findViewById(R.id.text_check_add_partage);
        formView = (FilterView) contentView.findViewById(R.id.form_view);
        separator = contentView.findViewById(R.id.separator);
        pgbProgress = contentView.findViewById(R.id.pgb_progress);
        partageAddRadioLayout = (LinearLayout)contentView.findViewById(R.id.partage_add_radio);
        radioBackgroundColor = (_ListItemView) contentView.findViewById(R.id.radio_background_color);
        radioForgroundColor = (_ListItemView) contentView.findViewById(R.id.radio_forground_color);
        uploadImage = (ImageView) contentView.findViewById(R.id.upload_image);
        radioImage = (ImageView) contentView.findViewById(R.id.image_radio);
        radioImageColor = (ImageView) contentView.findViewById(R.id.image_radio_color);
        uploadImageText =(TextView) contentView.findViewById(R.id.upload_image_text);
        deleteImage =  (ImageView) contentView.findViewById(R.id.delete_image);
        textImageRadioColor =  (TextView) contentView.findViewById(R.id.text_image_radio_color);
        iconLayout =  (RelativeLayout) contentView.findViewById(R.id.icon_layout);
        radioBackgroundColor.setTitle(Keys.RADIO_BACKGROUND_COLOR_LBL);
        radioForgroundColor.setTitle(Keys.RADIO_FORGROUND_COLOR_LBL);
        newRadio.setShowLogo("false");
        checkPartageText.setText(Keys.ADD_RADIO_QUESTION);
        checkPartage.setChecked(true);

    }

    /**
     * Configures the FabulousFragment base: a 600 ms animation, the shared peek height, and
     * contentLayout as the animated main view.
     */
    public void initFab(View contentView){
        setAnimationDuration(600);
        setPeekHeight(AppBaseData.FAB_OPENED_HEIGHT);
        setViewMain(contentLayout);
        setMainContentView(contentView);
    }
    /**
     * Applies the current theme colours from MainActivity to every control. It then draws the
     * colour preview: an oval filled with the background colour, stroked 3 px in the foreground
     * colour, with the radio-name label in the foreground colour.
     */
    public void initColor(){
        formView.setBackgroundColor(MainActivity.SELECTED_THEME_BACKGROUND);
        setInputLayoutColor(radioNameInputLayout,radioNameEditText);
        setInputLayoutColor(radioUrlInputLayout,radioUrlEditText);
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
        uploadImageText.setText(Keys.UPLOAD_IMAGE_TEXT);
        uploadImageText.setTextColor(MainActivity.SELECTED_THEME_JOKER);
        uploadImage.getBackground().setColorFilter(MainActivity.PORTER_JOKER);
        deleteImage.getBackground().setColorFilter(MainActivity.PORTER_JOKER);
        // Clears any image first, so only the oval background shows the chosen colours.
        radioImageColor.setImageResource(0);
        radioImageColor.setImageDrawable(null);
        radioImageColor.setBackground(getContext().getResources().getDrawable(R.drawable.tumblr_menu_oval));
        ((GradientDrawable) radioImageColor.getBackground()).setColor(radioBackgroundColor.getMenuActionColor());
        ((GradientDrawable) radioImageColor.getBackground()).setStroke(3, radioForgroundColor.getMenuActionColor());
        textImageRadioColor.setVisibility(View.VISIBLE);
        textImageRadioColor.setTypeface(null, Typeface.BOLD);
        textImageRadioColor.setTextColor(radioForgroundColor.getMenuActionColor());
        textImageRadioColor.setText(Keys.RADIO_NAME);
        changeEditTextLineColor();

    }

    /**
     * Paints a text field in the joker theme colour. The private defaultStrokeColor field is set
     * by reflection so the unfocused outline matches too. If that field cannot be found, the
     * exception is printed and the public colour setters still apply.
     */
    public void setInputLayoutColor(TextInputLayout inputLayout,EditText editText){
        inputLayout.setDefaultHintTextColor(ColorStateList.valueOf(MainActivity.SELECTED_THEME_JOKER));
        inputLayout.setBoxStrokeColor(MainActivity.SELECTED_THEME_JOKER);
        editText.setTextColor(MainActivity.SELECTED_THEME_JOKER);
        editText.setHintTextColor(MainActivity.SELECTED_THEME_JOKER);
        try {
            Field defaultStrokeColor = TextInputLayout.class.getDeclaredField("defaultStrokeColor");
            // Whoops this field is private so we need to make it accessible
            defaultStrokeColor.setAccessible(true);
            defaultStrokeColor.set(inputLayout,MainActivity.SELECTED_THEME_JOKER);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Tints the checkbox and the edit-text underlines with the foreground theme colour. Below
     * Lollipop the checkbox tint goes through CompoundButtonCompat instead of setButtonTintList.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void changeEditTextLineColor() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CompoundButtonCompat.setButtonTintList(checkPartage,ColorStateList.valueOf(MainActivity.SELECTED_THEME_FORGROUND));
        } else {
            checkPartage.setButtonTintList(ColorStateList.valueOf(MainActivity.SELECTED_THEME_FORGROUND));
        }

        radioNameEditText.setBackgroundTintList(ColorStateList.valueOf(MainActivity.SELECTED_THEME_FORGROUND));
        radioUrlEditText.setBackgroundTintList(ColorStateList.valueOf(MainActivity.SELECTED_THEME_FORGROUND));
        checkPartage.setBackgroundTintList(ColorStateList.valueOf(MainActivity.SELECTED_THEME_FORGROUND));
    }
    /**
     * Resets earlier validation errors and hides the success banner when the form is set up again.
     */
    private void clearValidation() {
        if (mAwesomeValidation != null) {
            mAwesomeValidation.clear();
            mViewSuccess.setVisibility(View.GONE);
        }
    }
    private void initValidation() {
        mAwesomeValidation = new AwesomeValidation(ValidationStyle.TEXT_INPUT_LAYOUT);
        mAwesomeValidation.setTextInputLayoutErrorTextAppearance(R.style.TextInputLayoutErrorStyle);
    }
    /**
     * Wires the validate and cancel buttons. Validate runs a syntax pass and then an asynchronous
     * stream check; cancel simply closes the sheet.
     */
    private void setValidationButtons(View contentView) {
        btnValidate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears all error state at the start of each pass, so errors from an earlier
                // attempt do not linger.
                mAwesomeValidation.clear();

                mAwesomeValidation.clear();
                mHasFailed = false;
                radioUrlInputLayout.setError(null);
                radioUrlInputLayout.setErrorEnabled(false);
                radioNameInputLayout.setError(null);
                radioNameInputLayout.setErrorEnabled(false);
                Boolean isFormValide = Boolean.TRUE;
                progress = 0;
                 // Name rule: one or more ASCII letters, digits, whitespace or the other
                 // characters in the class. For example "Radio FM 1" passes, while "" and "Café"
                 // fail.
                 validationHolderName = new ValidationHolder(radioNameInputLayout,
                        Pattern.compile("^[a-zA-Z0-9-_\\s]+$") , Keys.RADIO_NAME_OBLIGATOIRE);
                 // Patterns.WEB_URL must match the whole text, because isDataValid uses matches().
                 // The syntax-error message is attached for this pass.
                 validationHolderUrl = new ValidationHolder(radioUrlInputLayout,
                        Patterns.WEB_URL , Keys.RADIO_URL_INVALIDE_SYNTAX );

                // Both fields are checked rather than stopping at the first failure, so both
                // errors can show together. requestFocus moves focus to the first failing field
                // only.
                if (!isDataValid(validationHolderName)){
                    isFormValide = Boolean.FALSE;
                    mValidationCallback.execute(validationHolderName);
                    requestFocus(validationHolderName);
                    setErrorColor(radioNameInputLayout);
                }
                if (!isDataValid(validationHolderUrl)){
                    isFormValide = Boolean.FALSE;
                    mValidationCallback.execute(validationHolderUrl);
                    requestFocus(validationHolderUrl);
                    setErrorColor(radioUrlInputLayout);
                }
                if (!isFormValide)
                    return;

                // Swaps the validate button for the progress ring, so the check cannot be started
                // twice while it runs.
                btnValidate.setVisibility(View.GONE);
                pgbProgress.setVisibility(View.VISIBLE);
                // Same URL rule, but it carries the "stream invalid" message that is shown if
                // playback never reaches READY.
                validationHolderUrl = new ValidationHolder(radioUrlInputLayout,
                        Patterns.WEB_URL , Keys.RADIO_URL_INVALIDE );
                initializePlayer(validationHolderUrl);
                // Kept in the timer field so onDismiss can cancel polling if the sheet closes
                // mid-check.
                final Timer t = new Timer();
                timer = t;
                final Activity activity = getActivity();
                // Polls the player state every second until the stream is ready or the check times out
                t.scheduleAtFixedRate(
                        new TimerTask()
                        {
                            public void run()
                            {
                                // TimerTask runs on a background thread, so all view work is
                                // posted to the UI thread.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // released: the check ended or the form was closed
                                        if (player == null) return;
                                        btnValidate.setVisibility(View.GONE);
                                        pgbProgress.setVisibility(View.VISIBLE);
                                        // Either path stops the timer and releases the player. A
                                        // success is detected as soon as isStreamValide is TRUE,
                                        // even before the timeout.
                                        if(progress>  100 || isStreamValide ){
                                            progress=100;
                                            btnValidate.setVisibility(View.VISIBLE);
                                            pgbProgress.setVisibility(View.GONE);
                                            t.cancel();
                                            releasePlayer();
                                            // Failure: clears any previous errors and shows the
                                            // "stream invalid" message on the URL field.
                                            if(!isStreamValide) {
                                                radioUrlInputLayout.setError(null);
                                                radioUrlInputLayout.setErrorEnabled(false);
                                                radioNameInputLayout.setError(null);
                                                radioNameInputLayout.setErrorEnabled(false);
                                                mValidationCallback.execute(validationHolderUrl);
                                                requestFocus(validationHolderUrl);
                                                setErrorColor(radioUrlInputLayout);
                                                mViewSuccess.setVisibility(View.GONE);
                                            } else {
                                                // Success: scrolls down to reveal the success
                                                // banner, publishes the share, and closes the sheet.
                                                mScrollView.fullScroll(View.FOCUS_DOWN);
                                                mViewSuccess.setVisibility(View.VISIBLE);
                                                shareRadio();
                                                closeFilter("closed");
                                            }
                                        }

                                        // Runs on the finishing tick too, so the ring shows 100
                                        // before progress moves past it.
                                        pgbProgress.setAdProgress(progress);
                                        progress= progress + 10;


                            }
                        });
                            }

                        },
                        0 , 1000);

            }


        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mViewSuccess.setVisibility(View.GONE);
                closeFilter("closed");

            }
        });

    }

    /**
     * Recolours a failing field with the foreground theme colour. It uses the same reflective
     * defaultStrokeColor write as setInputLayoutColor, and the text watchers undo it on the next
     * edit.
     */
    public void setErrorColor(TextInputLayout inputLayout){
        inputLayout.setErrorTextColor(ColorStateList.valueOf(MainActivity.SELECTED_THEME_FORGROUND));
        inputLayout.setDefaultHintTextColor(ColorStateList.valueOf(MainActivity.SELECTED_THEME_FORGROUND));
        inputLayout.setBoxStrokeColor(MainActivity.SELECTED_THEME_FORGROUND);
        try {
        // Private field is named 'defaultStrokeColor'
        Field defaultStrokeColor = TextInputLayout.class.getDeclaredField("defaultStrokeColor");
        // Whoops this field is private so we need to make it accessible
        defaultStrokeColor.setAccessible(true);
        defaultStrokeColor.set(inputLayout,MainActivity.SELECTED_THEME_FORGROUND);
    } catch (Exception ex) {
        ex.printStackTrace();
        }
    }

    /**
     * Focuses only the first failing field in a pass, and only when auto-focus is enabled. The
     * cursor is placed at the end of the existing text.
     */
    private void requestFocus(ValidationHolder validationHolder) {
        if (AwesomeValidation.isAutoFocusOnFirstFailureEnabled() && !mHasFailed) {
            EditText editText = validationHolder.getEditText();
            editText.requestFocus();
            editText.setSelection(editText.getText().length());
            mHasFailed = true;
        }
    }

    /**
     * Unwraps the ContextWrapper chain until it finds an Activity and casts it to
     * _RadioFragmentActivity. The cast throws ClassCastException if the activity is of another
     * type. Returns null when there is no context or no Activity in the chain.
     */
    public _RadioFragmentActivity getRadioFragmentActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (_RadioFragmentActivity)context;
            }
            context = ((ContextWrapper)context).getBaseContext();
        }
        return null;
    }

    /**
     * Builds the test player once and mutes it, so the check is silent. playWhenReady is true so a
     * working stream advances to STATE_READY. A fresh DebugTextViewHelper reads the new player's
     * idle state at once, which resets isStreamValide to FALSE from any earlier check.
     */
    private void initializePlayer(ValidationHolder validationHolder) {

        contentUri = Uri.parse(validationHolder.getText());
        dataSourceFactory =  new DefaultDataSourceFactory(getRadioFragmentActivity(), Util.getUserAgent(getRadioFragmentActivity(), "aa"));

        if (player == null) {
            player = ExoPlayerFactory.newSimpleInstance(getRadioFragmentActivity());
            player.setVolume(0);
            player.addListener(this);

            player.setPlayWhenReady(true);


            debugViewHelper = new DebugTextViewHelper(player);
            debugViewHelper.start();
        }
        MediaSource mediaSource = buildMediaSource(contentUri);
        // C.INDEX_UNSET is -1. Any other resumeWindow seeks first, and prepare's second argument
        // then keeps that position instead of resetting it.
        boolean haveResumePosition = resumeWindow != C.INDEX_UNSET;
        if (haveResumePosition) {
            player.seekTo(resumeWindow, resumePosition);
        }

        player.prepare(mediaSource, !haveResumePosition, false);
    }

        /**
         * Picks the source type from the URI with Util.inferContentType. For example, a URL ending
         * in .m3u8 becomes HLS, .mpd becomes DASH, .ism becomes SmoothStreaming, and any other URL
         * falls to the progressive source.
         */
        private MediaSource buildMediaSource(Uri uri) {
            // This is the MediaSource representing the media to be played.


            int type = Util.inferContentType(uri);
            switch (type) {
                case C.TYPE_SS:
                    return new SsMediaSource.Factory(
                            dataSourceFactory).createMediaSource(uri);
                case C.TYPE_DASH:
                    return new DashMediaSource.Factory(
                            dataSourceFactory).createMediaSource(uri);
                case C.TYPE_HLS:
                    return new HlsMediaSource.Factory(
                            dataSourceFactory).createMediaSource(uri);
                case C.TYPE_OTHER:
                    return new ProgressiveMediaSource.Factory(
                            dataSourceFactory).createMediaSource(uri);
                default: {
                    throw new IllegalStateException("Unsupported type: " + type);
                }
            }

        }


    /**
     * Frees decoder and network resources and nulls the shared reference. The next validation
     * therefore builds a new player and helper, and pending timer ticks return early.
     */
    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

    }

    // ExoPlayer.EventListener implementation

    @Override
    public void onPlayerError(ExoPlaybackException e) {
        // a failed stream can't become ready: the next tick ends the check
        progress = 101;
        // The error type is inspected but no case changes the outcome; setting progress above is
        // what ends the check.
        switch (e.type) {
            case ExoPlaybackException.TYPE_SOURCE:
                break;
            case ExoPlaybackException.TYPE_RENDERER:
                Exception cause = e.getRendererException();
                    if (cause instanceof MediaCodecRenderer.DecoderInitializationException) {
                        // Special case for decoder initialization failures.
                        MediaCodecRenderer.DecoderInitializationException decoderInitializationException =
                                (MediaCodecRenderer.DecoderInitializationException) cause;
                    }
                break;
            case ExoPlaybackException.TYPE_UNEXPECTED:
                break;
        }

    }
    /**
     * Whole-string match of the holder's pattern against its field text; a partial match fails.
     */
    private boolean isDataValid(ValidationHolder validationHolder) {
        if (!validationHolder.getPattern().matcher(validationHolder.getText()).matches()) {
            return false;
        }else return true;
    }
    /**
     * Saves the shared radio into the local list. The position is the stored RADIO_LOCAL_ID plus
     * one, so the first use after the default 5000 gives 5001. The draft is then replaced with a
     * new Radio with fresh random colours, so later edits do not alter the saved one.
     */
    public void createLocalRadio(Partage partage){
        int radioLocalId = MainActivity.pref.getInt(AppBaseData.RADIO_LOCAL_ID, 5000) + 1;
        // Marks the step viewer as shown; commit() writes the preference synchronously.
        MainActivity.edit.putString(Keys.is_STEP_VIEWER_ALREADY_SHOWN, "true");
        MainActivity.edit.commit();
        newRadio.setReference(partage.getReference());
        newRadio.setLibelle1(partage.getName());
        newRadio.setLibelle2(partage.getName());
        newRadio.setUrl(partage.getUrl());
        newRadio.setFavoriteName("NONE");
        newRadio.setRecordAllowed("true");
        newRadio.setVisible("true");
        newRadio.setDefaultRadio("false");
        newRadio.setPosRad(Long.valueOf(radioLocalId+""));
        newRadio.setTypeRadio(AppBaseData.RADIO_PARTAGE);
        newRadio.setPostkey(AppSpecificData.DEFAULT_POST);
        newRadio.setVisible("true");
        Rbase.createRadio(newRadio);
        SplashScreen.listRadio.add(newRadio)  ;
        SplashScreen.listRadioLocal.add(newRadio);
        // Rebuilds the user's favourite grid so the new radio appears without a restart.
        _ListRadioUserFragment.initGridFavoriteRadio(getRadioFragmentActivity());
        newRadio = new Radio();
        newRadio.setBackgroundColor(getColor(mBackgroundColors));
        newRadio.setForeground(getColor(mForgroundColors));

    }
    @SuppressLint("SuspiciousIndentation")
    public void shareRadio(){
        String  email = MainActivity.pref.getString("email", "");
        String  radioName = radioNameEditText.getText().toString();
        String  radioUrl = radioUrlEditText.getText().toString();
            DatabaseReference  databaseReference = FirebaseDatabase.getInstance().getReference();
            mPartageReference = databaseReference.child("partages");
            mPartageIconReference = databaseReference.child("icons");

            // push() generates a unique, time-ordered key on the client; nothing is written until
            // updateChildren.
            String key = (mPartageReference.push()).getKey();
        // A new share starts with two false flags, the configured auto-approval setting, empty
        // maps and the current date. The icon is the draft's Base64 string, or null if the image
        // was deleted.
        Partage partage = new Partage(getUid() , key , usernameFromEmail(email), radioName, radioUrl, newRadio.getBackgroundColor(),
                newRadio.getForeground(), new Date(), false, false, AppBaseData.IS_PARTAGE_APPROUVED_AUTOMATICLY,new HashMap<String, Boolean>(),newRadio.getIconBitMap(), new HashMap());


        Map<String, Object> partageMap = partage.toMap();
            Map<String, Object> childUpdates = new HashMap<>();
            childUpdates.put("/" + key, partageMap);


            mPartageReference.updateChildren(childUpdates);
        Map<String, Object> iconMap = new HashMap<>();
        iconMap.put("iconBitMap",newRadio.getIconBitMap());
        iconMap.put("reference",key);
        // Warns that the share awaits approval, only when the app is set to show that notice.
        if(AppBaseData.SHOW_APPROBATION_DIALOG)
            showWarningSneaker(Keys.APPROBATION  ,Keys.APPROBATION_MESSAGE,AppBaseData.SENAKER_ERROR_DURATION);

        mPartageIconReference.child(key).setValue(iconMap);
            if(checkPartage != null && checkPartage.isChecked()) createLocalRadio(partage);


    }
    /**
     * Returns the signed-in Firebase user's uid, or "NONE" when nobody is signed in.
     */
    public String getUid() {
        if(FirebaseAuth.getInstance()!= null &&FirebaseAuth.getInstance().getCurrentUser()!= null && FirebaseAuth.getInstance().getCurrentUser().getUid()!= null)
            return FirebaseAuth.getInstance().getCurrentUser().getUid();
        else
            return "NONE";
    }

    /**
     * Keeps the part before the first '@': "user@host" gives "user". Text without '@' is returned
     * unchanged, including the "" default when no email is stored.
     */
    private String usernameFromEmail(String email) {
        if (email.contains("@")) {
            return email.split("@")[0];
        } else {
            return email;
        }
    }
    /**
     * Returns a uniformly random entry. The array must not be empty, because nextInt(0) throws.
     */
    public String getColor(String[] mColors){
        Random rand = new Random();
        return mColors[rand.nextInt(mColors.length)];
    }


    public void setmPartageReference(DatabaseReference mPartageReference) {
        this.mPartageReference = mPartageReference;
    }

    public void setmPartageIconReference(DatabaseReference mPartageIconReference) {
        this.mPartageIconReference = mPartageIconReference;
    }
    /**
     * Shows a holder's error message on its own TextInputLayout, using the form's error text
     * style.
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


    /**
     * Inner, non-static helper, so it can write the fragment's playerState and isStreamValide. It
     * re-evaluates the player state on every state change, and that is what makes a READY stream
     * visible to the polling timer.
     */
    public final class DebugTextViewHelper implements Runnable, Player.EventListener {

        private final SimpleExoPlayer player;


        private boolean started;

        public DebugTextViewHelper(SimpleExoPlayer player) {
            this.player = player;
        }

        /**
         * Starts listening to the player's state changes.
         */
        public void start() {
            // Guards against double registration: a second start() would add the same listener
            // twice.
            if (started) {
                return;
            }
            started = true;
            player.addListener(this);
            // Reads the current state once at start, so the flags reflect the player even before
            // its first change event.
            updateAndPost();
        }

        // Player.EventListener implementation

        @Override
        public void onLoadingChanged(boolean isLoading) {
            // Do nothing.
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            updateAndPost();
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            // Do nothing.
        }

        @Override
        public void onTracksChanged(TrackGroupArray ignored, TrackSelectionArray trackSelections) {
            // Do nothing.
        }

        // Runnable implementation

        @Override
        public void run() {
            updateAndPost();
        }

        // Private logic

        private void updateAndPost() {
            // Only the side effects on the outer fields matter; the returned description is
            // discarded.
            getPlayerStateString();
        }

        private String getPlayerStateString() {
            String text = "playWhenReady:" + player.getPlayWhenReady() + " playbackState:";
            switch (player.getPlaybackState()) {
                case Player.STATE_BUFFERING:
                    playerState = Player.STATE_BUFFERING;
                    isStreamValide = Boolean.FALSE;
                    break;
                case Player.STATE_ENDED:
                    playerState = Player.STATE_ENDED;
                    isStreamValide = Boolean.FALSE;
                    break;
                case Player.STATE_IDLE:
                    playerState = Player.STATE_IDLE;
                    isStreamValide = Boolean.FALSE;
                    break;
                // READY is the only state that marks the stream as valid; buffering, ended and
                // idle all clear the flag.
                case Player.STATE_READY:
                    playerState = Player.STATE_READY;
                    isStreamValide = Boolean.TRUE;
                    break;
                default:
                    playerState = -1;

                    break;
            }
            return text;
        }
    }
    public void onViewClicked() {
            selectGallery();

    }
    /**
     * Up to Android 6.0 it uses ACTION_GET_CONTENT; newer versions use ACTION_OPEN_DOCUMENT
     * limited to openable items. The chooser is started on the activity with request code 6, so
     * the result goes to the activity's onActivityResult, not to this fragment.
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
        getRadioFragmentActivity().startActivityForResult(Intent.createChooser(intent, getString(R.string.select_image_gallery)), 6);
    }
    public void addUploadImageListener(){
        uploadImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               onViewClicked();

            }
        });
    }
    public void addUploadTextListener(){
        uploadImageText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onViewClicked();

            }
        });
    }
    public void addDeleteImageListener(){
        deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removes the icon from both the preview and the draft. With the icon nulled, the
                // next share sends no icon data.
                radioImage.setImageResource(0);
                radioImage.setImageDrawable(null);
                iconLayout.setVisibility(View.GONE);
                deleteImage.setVisibility(View.GONE);
                newRadio.setShowLogo("false");
                newRadio.setIconBitMap(null);

            }
        });
    }
    public void addRadioNameTextChangeListener(){
        radioNameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Mirrors each keystroke into the preview label.
                textImageRadioColor.setText(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Editing clears the field's error and restores the normal theme colours that
                // setErrorColor replaced.
                radioNameInputLayout.setError(null);
                radioNameInputLayout.setErrorEnabled(false);
                setInputLayoutColor(radioNameInputLayout,radioNameEditText);
            }
        });
    }
    public void addRadioUrlTextChangeListener(){
        radioUrlEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same reset for the URL field, so a corrected URL loses its error colouring as
                // soon as it changes.
                radioUrlInputLayout.setError(null);
                radioUrlInputLayout.setErrorEnabled(false);
                setInputLayoutColor(radioUrlInputLayout,radioUrlEditText);
            }
        });
    }
    /**
     * Receives a picked colour. Id 3 updates the background swatch, the draft's hex and the
     * preview oval; any other id updates the foreground swatch, the draft and the label colour.
     * The stroke is redrawn only on the background branch, using whatever foreground is current.
     */
    public static void callIconColor(int dialogId, int colorValue, Context context) {
        if(dialogId == 3) {
            radioBackgroundColor.setMenuActionColor(colorValue);
            newRadio.setBackgroundColor(ColorToHex(dialogId, colorValue));
            radioImageColor.setImageResource(0);
            radioImageColor.setImageDrawable(null);
            radioImageColor.setBackground(context.getResources().getDrawable(R.drawable.tumblr_menu_oval));
            ((GradientDrawable) radioImageColor.getBackground()).setColor(radioBackgroundColor.getMenuActionColor());
            ((GradientDrawable) radioImageColor.getBackground()).setStroke(3, radioForgroundColor.getMenuActionColor());
        }
            else
        {
            radioForgroundColor.setMenuActionColor(colorValue);
            newRadio.setForeground(ColorToHex(dialogId, colorValue));
            textImageRadioColor.setVisibility(View.VISIBLE);
            textImageRadioColor.setTypeface(null, Typeface.BOLD);
            textImageRadioColor.setTextColor(radioForgroundColor.getMenuActionColor());
                       }
    }
    /**
     * Decodes the Base64 icon, tints the image background with the icon's dominant colour, and
     * shows it with a 180 px corner radius, which rounds typical icon sizes to a circle. It stores
     * the Base64 string on the draft for shareRadio to send.
     */
    public static void callIconImage(String bitMap,Context context) {
        radioImage.setImageResource(0);
        radioImage.setImageDrawable(null);
        Bitmap bitmap = getBitMapFromString(bitMap);
        radioImage.getBackground().setColorFilter(new PorterDuffColorFilter(getDominantColor(bitmap), PorterDuff.Mode.SRC_IN));
        RoundedBitmapDrawable dr = RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
        dr.setCornerRadius(180f);
        iconLayout.setVisibility(View.VISIBLE);
        radioImage.setImageDrawable(dr);
        deleteImage.setVisibility(View.VISIBLE);
        newRadio.setShowLogo("true");
        newRadio.setIconBitMap(bitMap);
    }
    public static String ColorToHex(int dialogId, int colorValue){

        try {
            // Drops the alpha byte and prints six hex digits: 0xFF336699 becomes "#336699", and
            // 0x0000FF becomes "#0000FF".
            return String.format("#%06X", (0xFFFFFF & colorValue));

        }catch (Exception e){
            if(dialogId == 1) return "FFFFFF";
            else return "#000000";

        }

    }

    /**
     * To decode the Base64 Encoded String  to Image We use
     * This Method
     */
    public static Bitmap getBitMapFromString(String encodedImage) {
        // Base64.DEFAULT accepts line breaks in the input. The decoded bytes must be an image
        // format that BitmapFactory can read.
        byte[] decodedByte = Base64.decode(encodedImage, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.length);
    }

    /**
     * Get Dominant color form BitMap Image
     */
    public static int getDominantColor(Bitmap bitmap) {
        // Scaling with filtering down to a single pixel blends the image, so that pixel
        // approximates its average colour.
        Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, 1, 1, true);
        final int color = newBitmap.getPixel(0, 0);
        newBitmap.recycle();
        return color;
    }
    /**
     * Language 1 mirrors the form to right-to-left, with the upload label on the right and the
     * button block on the left; any other value uses the left-to-right layout. New LayoutParams
     * replace the layout's own rules for both views.
     */
    public void changeTextLanguageAndOrientation(View contentView){
        if(AppSpecificData.LANGUAGE == 1){
            ViewCompat.setLayoutDirection(formView, ViewCompat.LAYOUT_DIRECTION_RTL);
            RelativeLayout.LayoutParams paramsUploadText  = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            paramsUploadText.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
            uploadImageText.setLayoutParams(paramsUploadText);
            RelativeLayout.LayoutParams paramsBtn  = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            paramsBtn.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
            View layoutBtn = contentView.findViewById(R.id.layout_btn);
            layoutBtn.setLayoutParams(paramsBtn);
        }else {
            ViewCompat.setLayoutDirection(formView, ViewCompat.LAYOUT_DIRECTION_LTR);
            RelativeLayout.LayoutParams paramsUploadText  = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            paramsUploadText.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
            uploadImageText.setLayoutParams(paramsUploadText);
            RelativeLayout.LayoutParams paramsBtn  = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            paramsBtn.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
            View layoutBtn = contentView.findViewById(R.id.layout_btn);
            layoutBtn.setLayoutParams(paramsBtn);
        }
    }
    /**
     * Stops polling and frees the test player when the sheet closes, so neither outlives the form.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (timer != null) timer.cancel();
        releasePlayer();
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 1234 reopens the gallery picker once the permission prompt returns, without
        // checking grantResults.
        if(requestCode == 1234)
            selectGallery();
    }
    /**
     * Shows a warning snackbar on the hosting activity with the given message and duration;
     * tapping it dismisses it early.
     */
    public void showWarningSneaker(String titre, String msg, int duree) {
        snackbar = Snacky.builder()
                .setActivity(getRadioFragmentActivity())
                .warning();
        snackbar.setDuration(duree);
        snackbar.setText(msg);
        snackbar.getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                snackbar.dismiss();
            }
        });
        snackbar.show();

    }


}
