/*
 * Shows a chat-conditions screen until the user accepts it, then a username and password form that
 * signs the user into Firebase Authentication and opens ChatActivity. Acceptance is stored in the
 * RADIO_PREFS preference AcceptCondition1 and read into conditionAccepted in onCreate.
 * onAuthSuccess only proceeds while that flag is true, so onStart, the accept button and
 * reconnection all pass through it. The validate button checks both fields locally, tries to
 * create an account for the username plus "@radio.com", and falls back to signing in when creation
 * fails. A connectivity receiver registered in onCreate and unregistered in onDestroy shows a
 * no-network dialog and retries the chat handoff when the network returns.
 */
package radio.fm.web.cbien.web.firebase.database;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.FirebaseDatabase;

import java.lang.reflect.Field;

import radio.algerie.direct.fm.web.R;
import radio.fm.web.cbien.web.SweetAlert.SweetAlertDialog;
import radio.fm.web.cbien.web._formvalidation.AwesomeValidation;
import radio.fm.web.cbien.web._formvalidation.ValidationCallback;
import radio.fm.web.cbien.web._formvalidation.ValidationHolder;
import radio.fm.web.cbien.web.business.web.BaseActivity;
import radio.fm.web.cbien.web.business.web.MainActivity;
import radio.fm.web.cbien.web.business.web.MyApp;
import radio.fm.web.cbien.web.business.web.NetworkUtil;
import radio.fm.web.cbien.web.business.web.Utils;
import radio.fm.web.cbien.web.chat.ChatActivity;
import radio.fm.web.cbien.web.chat.User;
import radio.fm.web.cbien.web.utils.Keys;
import radio.fm.web.model.AppSpecificData;

/**
 * Handles clicks for the accept, reject and validate buttons itself, choosing by view id in
 * onClick.
 */
public class SignInActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Static, so one value is shared by every instance; checkConnexion sets it when the no-network
     * dialog is shown, and a connectivity broadcast reporting a connection clears it, calling
     * initChat first only if it was set.
     */
    public static Boolean isConnectionDisabled = false;

    TextInputLayout loginInputLayout, passwordInputLayout;
    TextInputEditText loginEditText, passwordEditText;

    /**
     * Boxed flag loaded from AcceptCondition1; it gates onAuthSuccess so nothing navigates to chat
     * before the conditions are accepted.
     */
    private Boolean conditionAccepted;
    private Button accept;
    private Button reject;

    private LinearLayout layout_email_password;

    private TextView chat_condition_text;

    private TextView message;

    Button validerBtn;
    private LinearLayout layout_chat_condition;
    private LinearLayout layout_condition_button;
    private Toolbar toolbar;

    /**
     * Hold the latest error shown on each field; a new holder replaces the old one on every failed
     * validation or failed sign-in.
     */
    ValidationHolder validationHolderLogin = null;
    ValidationHolder validationHolderPassword = null;

    String email, password;

    RelativeLayout racineSignin;
    /**
     * Style that mValidationCallback applies to the error text.
     */
    private int mErrorTextAppearance = R.style.AwesomeValidation_TextInputLayout;
    /**
     * Becomes true after the first failure that moves focus and stays true, so requestFocus moves
     * focus at most once per activity instance.
     */
    private boolean mHasFailed = false;
    /**
     * Editor and preferences over AppSpecificData.RADIO_PREFS, set by initSharedPreference and
     * used for AcceptCondition1.
     */
    private SharedPreferences.Editor edit;
    private SharedPreferences pref;
    /**
     * Registered in initNetworkListener and unregistered in onDestroy when non-null.
     */
    public NetworkChangeReceiver receiver;

    /**
     * Turns a ValidationHolder into a visible error: it applies the error style, enables the error
     * slot and sets the holder's message on its TextInputLayout.
     */
    private ValidationCallback mValidationCallback = new ValidationCallback() {
        @Override
        public void execute(ValidationHolder validationHolder) {
            TextInputLayout til = validationHolder.getTextInputLayout();
            til.setErrorTextAppearance(mErrorTextAppearance);
            til.setErrorEnabled(true);
            til.setError(validationHolder.getErrMsg());

        }
    };
    /**
     * Steps run in a fixed order: views are looked up first because initSharedPreference's
     * callers, initColor, the visibility switch, initToolBarTextAndColor and changeOrientation all
     * use them; the receiver and dialog come next, and initSignin prefills the username last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);

        // The database root and auth instance are used by writeNewUser and the sign-in calls;
        // initChat fetches both again.
        mDatabase = FirebaseDatabase.getInstance().getReference();

        mAuth = FirebaseAuth.getInstance();

        loginInputLayout = findViewById(R.id.input_layout_login);
        passwordInputLayout = findViewById(R.id.input_layout_password);

        loginEditText = findViewById(R.id.input_edit_text_login);
        passwordEditText = findViewById(R.id.input_edit_text_password);

        toolbar = findViewById(R.id.toolbar);
        message = findViewById(R.id.message);
        layout_chat_condition = findViewById(R.id.layout_chat_condition);
        layout_condition_button = findViewById(R.id.layout_condition_button);
        layout_email_password = findViewById(R.id.layout_email_password);
        reject = findViewById(R.id.reject);
        accept = findViewById(R.id.accept);

        chat_condition_text = findViewById(R.id.chat_condition_text);
        chat_condition_text.setTextColor(MainActivity.SELECTED_THEME_BACKGROUND);
        validerBtn = findViewById(R.id.btn_validate);

        accept.setOnClickListener(this);
        reject.setOnClickListener(this);
        validerBtn.setOnClickListener(this);
        message.setText(Keys.CHAT_MESSAGE);
        message.setTextColor(MainActivity.SELECTED_THEME_BACKGROUND);

        reject.setText(Keys.CONDITION_REFUSER);
        accept.setText(Keys.CONDITION_ACCEPTER);

        // API 24 and up use the overload of Html.fromHtml that takes a flag; older devices use the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            chat_condition_text.setText(Html.fromHtml(Keys.CHAT_CONDITION, Html.FROM_HTML_MODE_COMPACT));
        } else {
            chat_condition_text.setText(Html.fromHtml(Keys.CHAT_CONDITION));
        }

        // Preferences must be ready before AcceptCondition1 is read below.
        initSharedPreference();
        String emailPref = pref.getString("email", "");
        initColor();
        // Picks the screen: when accepted, only the form shows with the authentication title;
        // otherwise the conditions text and accept/reject buttons show with the conditions title.
        conditionAccepted = pref.getBoolean("AcceptCondition1", false);
        if(conditionAccepted != null && conditionAccepted) {
            layout_chat_condition.setVisibility(View.GONE);
            layout_condition_button.setVisibility(View.GONE);
            layout_email_password.setVisibility(View.VISIBLE);
            toolbar.setTitle(Keys.CHAT_RADIO_AUTHENTIFICATION);
        }else{
            layout_chat_condition.setVisibility(View.VISIBLE);
            layout_condition_button.setVisibility(View.VISIBLE);
            layout_email_password.setVisibility(View.GONE);
            toolbar.setTitle(Keys.CHAT_RADIO_CONDITION);
        }
        initToolBarTextAndColor();
        // The receiver and dialog are created here; checkConnexion only shows the dialog when
        // alertDialog is already non-null.
        initNetworkListener();
        initSwitDialogueNetwork();

        // Falls back to an empty label when no default radio is set, so sendInfo never gets null
        // from here.
        String libelle ="";
        if(defaultRadio != null ) {
            libelle= defaultRadio.getLibelle();
        }
        sendInfo("StartChat",libelle,"StartChat");

        racineSignin = findViewById(R.id.racine_signin);
        // Only themes 1 to 3 set a background; any other value keeps the layout's own background.
        switch (MainActivity.selectedTheme){
            case 1:
                racineSignin.setBackground(getApplicationContext().getResources().getDrawable(R.drawable.back_theme1_2));
                break;
            case 2:
                racineSignin.setBackground(getApplicationContext().getResources().getDrawable(R.drawable.back_theme2_2));
                break;
            case 3:
                racineSignin.setBackground(getApplicationContext().getResources().getDrawable(R.drawable.back_theme3_2));
                break;
        }
        // Must run after racineSignin is found just above, because it sets the layout direction on
        // that view.
        changeOrientation();
        initSignin();
    }

    /**
     * An already signed-in user skips the form: onAuthSuccess writes the user record and opens
     * chat, provided the conditions were accepted.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (mAuth.getCurrentUser() != null) {
            onAuthSuccess(mAuth.getCurrentUser());
        }
    }

    private void signIn() {
        // The && short-circuits, so the password is checked and its error shown only when the
        // login passes.
        if(validateLoginForm() && validatePasswordForm()) {
            email =loginEditText.getText().toString()+"@radio.com";
            password = passwordEditText.getText().toString();

            mAuth.signInWithEmailAndPassword(email, password).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                @Override
                public void onComplete(Task<AuthResult> task) {
                    Log.d("SignInActivity", "signIn:onComplete:" + task.isSuccessful());
                    // Closes the progress dialog opened by signUp, for both success and failure.
                    hideProgressDialog();

                    // On success the account email is saved to MainActivity's preferences, any
                    // stored password key is removed, and the change is committed synchronously
                    // before the flags are updated.
                    if (task.isSuccessful()) {
                        onAuthSuccess(task.getResult().getUser());
                        isDisconnected = true;
                        MainActivity.edit.putString("email", email);
                        MainActivity.edit.remove("password");
                        MainActivity.edit.putBoolean("isDisconnected", false);
                        MainActivity.edit.commit();
                        isAuthSuccess = true;
                        isDisconnected = false;
                    } else {
                        // A failed sign-in does not say which field is wrong, so both fields get
                        // the same message and error colors; requestFocus tries the login field
                        // first.
                        validationHolderLogin = new ValidationHolder(loginInputLayout, Keys.LOGIN_OU_PASSE_INCORRECT);
                        mValidationCallback.execute(validationHolderLogin);
                        requestFocus(validationHolderLogin);
                        setErrorColor(loginInputLayout);



                        validationHolderPassword = new ValidationHolder(passwordInputLayout, Keys.LOGIN_OU_PASSE_INCORRECT);
                        mValidationCallback.execute(validationHolderPassword);
                        requestFocus(validationHolderPassword);
                        setErrorColor(passwordInputLayout);
                    }
                }
            });

        }
    }

    /**
     * Entry point for the validate button: it tries to create the account first and, on any
     * failure to create it (for example an address already registered), hands off to signIn, which
     * validates again and signs in.
     */
    private void signUp() {
        Log.d("SignInActivity", "signUp");
        if(validateLoginForm() && validatePasswordForm()) {
            // Shown only after validation passes; it is hidden on success here or in signIn's
            // callback.
            showProgressDialog();
            email =loginEditText.getText().toString()+"@radio.com";
            password = passwordEditText.getText().toString();

            mAuth.createUserWithEmailAndPassword(email, password).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                @Override
                public void onComplete(Task<AuthResult> task) {
                    Log.d("SignInActivity", "createUser:onComplete:" + task.isSuccessful());

                    if (task.isSuccessful()) {
                        hideProgressDialog();
                        // onAuthSuccess only navigates when the conditions were accepted, which
                        // must be true for the form to be visible.
                        onAuthSuccess(task.getResult().getUser());

                        MainActivity.edit.putString("email", email);
                        MainActivity.edit.remove("password");
                        MainActivity.edit.putBoolean("isDisconnected", false);
                        MainActivity.edit.commit();
                        isAuthSuccess = true;

                        isDisconnected = false;isDisconnected = true;
                    } else {
                        signIn();
                    }
                }
            });
        }
    }

    /**
     * Resets colors and clears the previous error, then rejects an empty login with
     * LOGIN_OBLIGATOIR or a non-alphanumeric one with ALPHA_NUMERIC; "john_1" fails on the
     * underscore while "john1" passes.
     */
    private boolean validateLoginForm() {
        initColor();
        loginInputLayout.setError(null);
        loginInputLayout.setErrorEnabled(false);

        if (TextUtils.isEmpty(loginEditText.getText().toString())) {
            validationHolderLogin = new ValidationHolder(loginInputLayout, Keys.LOGIN_OBLIGATOIR);
            mValidationCallback.execute(validationHolderLogin);
            requestFocus(validationHolderLogin);
            setErrorColor(loginInputLayout);
            return false;
        }else if(!isAlphaNumeric(loginEditText.getText().toString())){
            validationHolderLogin = new ValidationHolder(loginInputLayout, Keys.ALPHA_NUMERIC);
            mValidationCallback.execute(validationHolderLogin);
            requestFocus(validationHolderLogin);
            setErrorColor(loginInputLayout);
            return false;
        }

        return true;
    }

    /**
     * Follows the same pattern for the password: an empty value fails with PASSWORD_OBLIGATOIR and
     * fewer than six characters fail with MOT_DE_PASSE_CARACTERE, so "12345" (length 5) fails and
     * "123456" passes.
     */
    private boolean validatePasswordForm() {
        initColor();
        passwordInputLayout.setError(null);
        passwordInputLayout.setErrorEnabled(false);
        if (TextUtils.isEmpty(passwordEditText.getText().toString())) {
            validationHolderPassword = new ValidationHolder(passwordInputLayout, Keys.PASSWORD_OBLIGATOIR);
            mValidationCallback.execute(validationHolderPassword);
            requestFocus(validationHolderPassword);

            setErrorColor(passwordInputLayout);
            return false;
        }else if(passwordEditText.getText().toString().length()<6){
            validationHolderPassword = new ValidationHolder(passwordInputLayout, Keys.MOT_DE_PASSE_CARACTERE);
            mValidationCallback.execute(validationHolderPassword);
            requestFocus(validationHolderPassword);

            setErrorColor(passwordInputLayout);
            return false;
        }
        return true;
    }

    /**
     * Marks a field as failed by recoloring its error text, hint and box stroke in the foreground
     * color; the private defaultStrokeColor field is written by reflection, and if that field
     * cannot be found or set, the exception is printed and the colors already applied remain.
     */
    public void setErrorColor(TextInputLayout textInputLayout){
        textInputLayout.setErrorTextColor(ColorStateList.valueOf(MainActivity.SELECTED_THEME_FORGROUND));
        textInputLayout.setDefaultHintTextColor(ColorStateList.valueOf(MainActivity.SELECTED_THEME_FORGROUND));
        textInputLayout.setBoxStrokeColor(MainActivity.SELECTED_THEME_FORGROUND);
        try {
            Field defaultStrokeColor = TextInputLayout.class.getDeclaredField("defaultStrokeColor");
            defaultStrokeColor.setAccessible(true);
            defaultStrokeColor.set(textInputLayout, MainActivity.SELECTED_THEME_FORGROUND);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves focus to the failing field with the cursor at the end of its text, but only when
     * AwesomeValidation's auto-focus is on and no earlier failure has already taken focus in this
     * instance.
     */
    private void requestFocus(ValidationHolder validationHolder) {
        if (AwesomeValidation.isAutoFocusOnFirstFailureEnabled() && !mHasFailed) {
            EditText ed = validationHolder.getEditText();
            ed.requestFocus();
            ed.setSelection(ed.getText().length());
            mHasFailed = true;
        }
    }

    /**
     * Restores hints and normal colors on both fields and the validate button. It is called from
     * onCreate and at the start of each validation, and each call attaches another pair of text
     * watchers that clear a field's error and colors as soon as its text changes.
     */
    public void initColor(){
        loginInputLayout.setHint(Keys.LOGIN);
        passwordInputLayout.setHint(Keys.MOT_DE_PASSE);

        setInputLayoutColor(passwordInputLayout,passwordEditText);
        setInputLayoutColor(loginInputLayout,loginEditText);

        loginEditText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                loginInputLayout.setError(null);
                loginInputLayout.setErrorEnabled(false);
                setInputLayoutColor(loginInputLayout,loginEditText);
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            public void onTextChanged(CharSequence s, int start, int before, int count){ }
        });

        passwordEditText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                passwordInputLayout.setError(null);
                passwordInputLayout.setErrorEnabled(false);
                setInputLayoutColor(passwordInputLayout,passwordEditText);
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            public void onTextChanged(CharSequence s, int start, int before, int count){ }
        });

        validerBtn.setTextColor(MainActivity.SELECTED_THEME_FORGROUND);
        // The cast requires the button background to be a GradientDrawable; the stroke is 5 pixels
        // wide in the foreground color.
        GradientDrawable drawable = (GradientDrawable) validerBtn.getBackground();
        drawable.setStroke(5, MainActivity.SELECTED_THEME_FORGROUND);
        validerBtn.getBackground().setColorFilter(MainActivity.PORTER_BACKGROUND);

    }

    /**
     * Applies the normal, non-error colors: the hint in the foreground color, and the box stroke,
     * text and hint text in the background color; defaultStrokeColor is set by reflection as in
     * setErrorColor.
     */
    public void setInputLayoutColor(TextInputLayout textinputLayout, EditText editText){
        textinputLayout.setDefaultHintTextColor(ColorStateList.valueOf(MainActivity.SELECTED_THEME_FORGROUND));
        textinputLayout.setBoxStrokeColor(MainActivity.SELECTED_THEME_BACKGROUND);
        editText.setTextColor(MainActivity.SELECTED_THEME_BACKGROUND);
        editText.setHintTextColor(MainActivity.SELECTED_THEME_BACKGROUND);
        try {
            Field defaultStrokeColor = TextInputLayout.class.getDeclaredField("defaultStrokeColor");
            defaultStrokeColor.setAccessible(true);
            defaultStrokeColor.set(textinputLayout, MainActivity.SELECTED_THEME_BACKGROUND);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Does nothing until the conditions are accepted; otherwise it writes the user under
     * users/<uid> with a name taken from the email and replaces this screen with ChatActivity.
     */
    private void onAuthSuccess(FirebaseUser user) {
        if(conditionAccepted != null  && conditionAccepted) {
            String username = usernameFromEmail(user.getEmail());
            // Write new user
            writeNewUser(user.getUid(), username, user.getEmail());
            startActivity(new Intent(SignInActivity.this, ChatActivity.class));
            // Finishing removes the sign-in screen from the back stack, so Back does not return to
            // it.
            finish();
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
     * Overwrites whatever is stored at users/<userId> with a User built from the name and email;
     * the write is not awaited.
     */
    private void writeNewUser(String userId, String name, String email) {
        User user = new User(name, email);

        mDatabase.child("users").child(userId).setValue(user);
    }

    /**
     * Validate starts signUp, reject closes the activity, and accept stores AcceptCondition1 and
     * reveals the form; if a session already exists, accept goes straight to chat.
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.btn_validate) {
            signUp();
        } else if (i == R.id.reject) {
            finish();
        } else if (i == R.id.accept) {
            conditionAccepted = true;
            // commit writes synchronously, so the choice is stored before any navigation.
            edit.putBoolean("AcceptCondition1", true);
            edit.commit();
            layout_chat_condition.setVisibility(View.GONE);
            layout_condition_button.setVisibility(View.GONE);
            layout_email_password.setVisibility(View.VISIBLE);

            if (mAuth.getCurrentUser() != null) {
                onAuthSuccess(mAuth.getCurrentUser());
            }
        }
    }

    /**
     * Colors the toolbar and both condition buttons the same way as the validate button, then
     * installs the toolbar as the action bar.
     */
    public void initToolBarTextAndColor(){
        toolbar.setTitleTextColor(MainActivity.SELECTED_THEME_FORGROUND);
        toolbar.setBackgroundColor(MainActivity.SELECTED_THEME_BACKGROUND);

        reject.setTextColor(MainActivity.SELECTED_THEME_FORGROUND);
        GradientDrawable drawable = (GradientDrawable) reject.getBackground();
        drawable.setStroke(5, MainActivity.SELECTED_THEME_FORGROUND);
        reject.getBackground().setColorFilter(MainActivity.PORTER_BACKGROUND);

        accept.setTextColor(MainActivity.SELECTED_THEME_FORGROUND);
        GradientDrawable drawable1 = (GradientDrawable) accept.getBackground();
        drawable1.setStroke(5, MainActivity.SELECTED_THEME_FORGROUND);
        accept.getBackground().setColorFilter(MainActivity.PORTER_BACKGROUND);

        setSupportActionBar(toolbar);
    }

    /**
     * Matches the whole string against ASCII letters and digits only; the * also accepts an empty
     * string, which validateLoginForm rejects before calling this.
     */
    public boolean isAlphaNumeric(String s) {
        String pattern = "^[a-zA-Z0-9]*$";
        if (s.matches(pattern)) {
            return true;
        }
        return false;
    }

    /**
     * Must run before pref or edit are used; onCreate calls it before reading AcceptCondition1.
     */
    private void initSharedPreference() {
        pref =  getSharedPreferences(AppSpecificData.RADIO_PREFS, Context.MODE_PRIVATE);
        edit = pref.edit();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    /**
     * Handles connectivity broadcasts; it tells offline from online by comparing NetworkUtil's
     * status text with the exact string "Not connected to Internet".
     */
    public class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            String status = NetworkUtil.getConnectivityStatusString(context);
            if("Not connected to Internet".equals(status)){
                checkConnexion();
            }else{
                // Retries the chat handoff only after an outage recorded by checkConnexion and
                // only while the app is in the foreground.
                if(!MyApp.isApplicationOnBackground() && isConnectionDisabled){
                    initChat();
                }

                if(alertDialog != null){
                    alertDialog.dismiss();
                }

                isConnectionDisabled = false;
            }
        }
    }

    /**
     * Listens for CONNECTIVITY_ACTION on this activity; onDestroy pairs this with
     * unregisterReceiver.
     */
    public void initNetworkListener(){
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        receiver = new NetworkChangeReceiver();
        registerReceiver(receiver, filter);
    }

    /**
     * Rebuilds the dialog before showing it, so a dialog left in the error or success state by an
     * earlier retry appears again as the first warning.
     */
    public void checkConnexion(){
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
     * Builds the warning dialog without showing it: Quit closes the app through Utils.closeApp,
     * and Retry checks the network again.
     */
    public void initSwitDialogueNetwork(){
        alertDialog = (new SweetAlertDialog(SignInActivity.this, SweetAlertDialog.WARNING_TYPE)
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
                    public void onClick(SweetAlertDialog sDialog) {
                        // Still offline: the same dialog switches to the error type with "!" added
                        // to the title and keeps Quit.
                        if (!isNetworkAvailable()) {
                            sDialog.setTitleText(Keys.PAS_CONNEXION+" !")
                                    .showCancelButton(true)
                                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener(){
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            Utils.closeApp(getApplicationContext());
                                        }})
                                    .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                        } else {
                            // Back online: continues to chat if a session exists, then turns the
                            // dialog into a success notice with a single OK and no listeners.
                            initChat();
                            sDialog.setTitleText(Keys.CONNEXION_ETABLIE)
                                    .setContentText("")
                                    .setConfirmText("OK")
                                    .showCancelButton(false)
                                    .setCancelClickListener(null)
                                    .setConfirmClickListener(null)
                                    .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                        }
                    }
                }));
    }

    /**
     * Fetches fresh database and auth instances and, for an existing session, continues through
     * onAuthSuccess; without a session the form stays as it is.
     */
    public void initChat(){
        mDatabase = FirebaseDatabase.getInstance().getReference();
        mAuth = FirebaseAuth.getInstance();

        if (mAuth.getCurrentUser() != null) {
            onAuthSuccess(mAuth.getCurrentUser());
        }
    }

    /**
     * Dismisses the dialog and unregisters the receiver from initNetworkListener, so neither
     * outlives the activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
            if (alertDialog != null) {
                alertDialog.dismiss();
            }

            if (receiver != null) {
                unregisterReceiver(receiver);
            }
    }

    /**
     * When AppSpecificData.LANGUAGE is 1, the root is laid out right to left while the condition
     * button row stays left to right; any other value uses left to right.
     */
    public void changeOrientation(){
        if (AppSpecificData.LANGUAGE == 1) {
            ViewCompat.setLayoutDirection(racineSignin, ViewCompat.LAYOUT_DIRECTION_RTL);
            ViewCompat.setLayoutDirection(layout_condition_button, ViewCompat.LAYOUT_DIRECTION_LTR);

        }else{
            ViewCompat.setLayoutDirection(racineSignin, ViewCompat.LAYOUT_DIRECTION_LTR);
        }
    }

    public void initSignin(){
        String email = MainActivity.pref.getString("email", "");
        if(email != null && !email.equals("")) {
           loginEditText.setText(usernameFromEmail(email));
        }
    }
}
