/*
 * Shows a login dialog whose two fields are themed and validated, then creates or signs in a
 * Firebase account for the entered name. show() displays the supplied AlertDialog rather than this
 * object's own window, and replaces its positive button's handler once it appears. When chat is
 * enabled, a click validates both fields and tries to create an account from the login plus a
 * fixed domain suffix; if that fails it signs in with the same values instead. Either success
 * writes a user record to the database, updates static flags in MainActivity and BaseActivity,
 * commits preferences through MainActivity.edit and dismisses the dialog.
 */
package radio.fm.web.cbien.web.business.web;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.lang.reflect.Field;

import radio.algerie.direct.fm.web.R;
import radio.fm.web.cbien.web._formvalidation.AwesomeValidation;
import radio.fm.web.cbien.web._formvalidation.ValidationCallback;
import radio.fm.web.cbien.web._formvalidation.ValidationHolder;
import radio.fm.web.cbien.web.chat.User;
import radio.fm.web.cbien.web.model.AppBaseData;
import radio.fm.web.cbien.web.utils.Keys;
import radio.fm.web.model.AppSpecificData;

public class _DialogConnectToChat extends AlertDialog {

    /**
     * Static, so every instance shares it; both success paths set it to true.
     */
    public static Boolean isDisconnected = false;

    String commentText = "";

    ValidationHolder validationHolderLogin = null;
    ValidationHolder validationHolderPassword = null;
    private int mErrorTextAppearance = R.style.AwesomeValidation_TextInputLayout;
    /**
     * Makes only the first failing field in a validation pass take focus; validateLoginForm resets
     * it and requestFocus sets it.
     */
    private boolean mHasFailed = false;
    /**
     * The dialog that is actually shown and dismissed; every button, title and window lookup goes
     * through it.
     */
    private AlertDialog alertDialog;


    public DatabaseReference mDatabase;
    public FirebaseAuth mAuth;


    private int colorNegative;
    private int textSizeNegative;
    private int colorPositive;
    private int textSizePositive;

    private ProgressDialog mProgressDialog;

    TextInputLayout loginInputLayout;
    TextInputLayout passwordInputLayout;

    TextInputEditText loginEditText;
    TextInputEditText passwordEditText;

    String email;
    String password;

    /**
     * Turns a ValidationHolder into a visible error by enabling error display on its layout with
     * the holder's message.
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
     * Theming and Firebase setup run immediately, so all four view arguments must already be
     * non-null here.
     */
    public _DialogConnectToChat(Context context, AlertDialog alertDialog, TextInputLayout loginInputLayout, TextInputLayout passwordInputLayout, TextInputEditText loginEditText, TextInputEditText passwordEditText) {
        super(context);

        this.alertDialog = alertDialog;
        this.loginInputLayout = loginInputLayout;
        this.passwordInputLayout = passwordInputLayout;
        this.loginEditText = loginEditText;
        this.passwordEditText = passwordEditText;
        initColor();
        initFirebase();
    }

    public _DialogConnectToChat customButtonPositive(int color, int textSize) {
        colorPositive = color;
        textSizePositive = textSize;
        return this;
    }

    public _DialogConnectToChat customButtonNegative(int color, int textSize) {
        colorNegative = color;
        textSizeNegative = textSize;
        return this;
    }


    /**
     * The positive button's handler has to be replaced after the dialog appears, because getButton
     * returns the buttons only once it is showing.
     */
    @Override
    public void show() {
        alertDialog.setOnShowListener(showListener());
        alertDialog.show();
    }

    private DialogInterface.OnShowListener showListener() {
        return (DialogInterface di) -> {
            Button btn = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
            ((View) btn.getParent().getParent()).setBackgroundColor(MainActivity.SELECTED_THEME_BACKGROUND);
            btn.setTextColor(MainActivity.SELECTED_THEME_FORGROUND);
            Button btn2 = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            ((View) btn2.getParent().getParent()).setBackgroundColor(MainActivity.SELECTED_THEME_BACKGROUND);
            btn2.setTextColor(MainActivity.SELECTED_THEME_FORGROUND);
            // Looks up the framework's "topPanel" id at runtime, and the result is null-checked
            // because that view may be absent.
            int resourceId = alertDialog.getContext().getResources().getIdentifier("topPanel", "id", "android");
            LinearLayout linearLayout = (LinearLayout) alertDialog.findViewById(resourceId);
            if (linearLayout != null) {
                linearLayout.setBackgroundColor(MainActivity.SELECTED_THEME_BACKGROUND);
                linearLayout.setGravity(Gravity.CENTER_VERTICAL);
            }
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            llp.setMargins(0, 0, 0, 40);

            int titleId = alertDialog.getContext().getResources().getIdentifier("android:id/alertTitle", null, null);
            TextView tv = (TextView) alertDialog.findViewById(titleId);
            tv.setTextColor(MainActivity.SELECTED_THEME_FORGROUND);
            tv.setPadding(0, 0, 0, 0);
            tv.setLayoutParams(llp);

            // Replacing the button's click listener stops the dialog from closing on its own, so
            // validation errors stay visible; only the auth success paths call dismiss.
            btn.setOnClickListener(clickListener(di));

            // A LANGUAGE value of 1 gives a right-to-left layout, and any other value gives
            // left-to-right.
            if (AppSpecificData.LANGUAGE == 1) {
                alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            } else {
                alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }

        };
    }

    /**
     * With chat disabled, a click only stores the disabled flag and leaves the dialog open;
     * otherwise it starts signUp.
     */
    private View.OnClickListener clickListener(DialogInterface di) {
        return (View v) -> {
            if (!AppBaseData.IS_CHAT_ENABLED) {
                addChatListener();
            } else signUp();
        };
    }

    /**
     * Called from the constructor and from each validation pass, and every call adds another
     * watcher to the login field.
     */
    public void initColor() {
        setInputLayoutColor(loginInputLayout, loginEditText);
        setInputLayoutColor(passwordInputLayout, passwordEditText);

        loginInputLayout.setHint(Keys.LOGIN);
        passwordInputLayout.setHint(Keys.MOT_DE_PASSE);

        // Any edit to the login clears its error and restores the normal colors; the password
        // field has no such watcher, so its error stays until the next validation.
        loginEditText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                loginInputLayout.setError(null);
                loginInputLayout.setErrorEnabled(false);
                setInputLayoutColor(loginInputLayout, loginEditText);
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

    }

    public void setInputLayoutColor(TextInputLayout layout, EditText edittext) {
        layout.setDefaultHintTextColor(ColorStateList.valueOf(MainActivity.SELECTED_THEME_FORGROUND));
        layout.setBoxStrokeColor(MainActivity.SELECTED_THEME_BACKGROUND);
        edittext.setTextColor(MainActivity.SELECTED_THEME_BACKGROUND);
        edittext.setHintTextColor(MainActivity.SELECTED_THEME_BACKGROUND);
        // The stroke color is set through the private field "defaultStrokeColor" by reflection; if
        // that lookup fails, the trace is printed and the colors set above still apply.
        try {
            Field fDefaultStrokeColor = TextInputLayout.class.getDeclaredField("defaultStrokeColor");
            fDefaultStrokeColor.setAccessible(true);
            fDefaultStrokeColor.set(layout, MainActivity.SELECTED_THEME_BACKGROUND);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors setInputLayoutColor, but uses the foreground color for error text, hint and stroke
     * so a field in error looks different.
     */
    public void setErrorColor(TextInputLayout layout) {
        layout.setErrorTextColor(ColorStateList.valueOf(MainActivity.SELECTED_THEME_FORGROUND));
        layout.setDefaultHintTextColor(ColorStateList.valueOf(MainActivity.SELECTED_THEME_FORGROUND));
        layout.setBoxStrokeColor(MainActivity.SELECTED_THEME_FORGROUND);
        try {
            Field fDefaultStrokeColor = TextInputLayout.class.getDeclaredField("defaultStrokeColor");
            fDefaultStrokeColor.setAccessible(true);
            fDefaultStrokeColor.set(layout, MainActivity.SELECTED_THEME_FORGROUND);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the text before the first "@", or the whole string when there is no "@"; initScreen
     * uses it to turn a saved email back into a login.
     */
    private String usernameFromEmail(String email) {
        if (email.contains("@")) {
            return email.split("@")[0];
        } else {
            return email;
        }
    }

    /**
     * Validation stops at the first failing form, so a login error keeps the password from being
     * checked.
     */
    private void signIn() {
        if (!validateLoginForm()) {
            return;
        } else if (!validatePasswordForm()) {
            return;
        }

        // The account email is the typed login with a fixed domain appended, so the login alone
        // identifies the account.
        email = loginEditText.getText().toString() + "@radio.com";
        password = passwordEditText.getText().toString();

        mAuth.signInWithEmailAndPassword(email, password).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(Task<AuthResult> task) {
                Log.d("_DialogConnectToChat", "signIn:onComplete:" + task.isSuccessful());
                // This method shows no progress dialog itself; when it is reached through signUp's
                // failure branch, this hides the one signUp showed.
                hideProgressDialog();

                // On success the email is saved, any stored "password" entry is removed and the
                // disconnected preference is set to false before the dialog closes.
                if (task.isSuccessful()) {
                    onAuthSuccess(task.getResult().getUser());
                    isDisconnected = true;
                    MainActivity.edit.putString("email", email);
                    MainActivity.edit.remove("password");
                    MainActivity.edit.putBoolean("isDisconnected", false);
                    MainActivity.edit.commit();
                    BaseActivity.isAuthSuccess = isDisconnected;
                    BaseActivity.isDisconnected = false;
                    initFirebase();
                    initScreen();

                    MainActivity.edit.putBoolean("isConnectDialogueAlreadyValidated", true);
                    MainActivity.edit.commit();
                    alertDialog.dismiss();
                } else {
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

    /**
     * Tries account creation first, and any failure, such as an existing account, goes on to
     * signIn, which validates again.
     */
    private void signUp() {
        Log.d("_DialogConnectToChat", "signUp");
        if (!validateLoginForm()) {
            return;
        } else if (!validatePasswordForm()) {
            return;
        }

        // The progress dialog is shown only after validation passes, so a validation error never
        // leaves a spinner on screen.
        showProgressDialog();
        email = loginEditText.getText().toString() + "@radio.com";
        password = passwordEditText.getText().toString();

        mAuth.createUserWithEmailAndPassword(email, password).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(Task<AuthResult> task) {
                Log.d("_DialogConnectToChat", "createUser:onComplete:" + task.isSuccessful());
                // The progress dialog is hidden only on success here, because the failure path
                // leaves it to signIn's completion handler.
                if (task.isSuccessful()) {
                    hideProgressDialog();
                    onAuthSuccess(task.getResult().getUser());
                    MainActivity.edit.putString("email", email);
                    MainActivity.edit.remove("password");
                    MainActivity.edit.putBoolean("isDisconnected", false);
                    MainActivity.edit.commit();
                    BaseActivity.isAuthSuccess = true;
                    BaseActivity.isDisconnected = false;
                    initFirebase();
                    initScreen();
                    isDisconnected = true;
                    alertDialog.dismiss();

                    MainActivity.edit.putBoolean("isConnectDialogueAlreadyValidated", true);
                    MainActivity.edit.commit();
                } else {
                    // Account probably exists already: fall back to signing in
                    signIn();
                }
            }
        });
    }

    /**
     * The stored name comes from the part of the account email before "@", which is the typed
     * login.
     */
    private void onAuthSuccess(FirebaseUser user) {
        String username = usernameFromEmail(user.getEmail());
        writeNewUser(user.getUid(), username, user.getEmail());
    }

    /**
     * The order of checks sets the message: an empty login reports the required-field error, and a
     * login such as "ab_1" reports the alphanumeric error.
     */
    private boolean validateLoginForm() {
        initColor();
        mHasFailed = false;
        loginInputLayout.setError(null);
        loginInputLayout.setErrorEnabled(false);

        if (TextUtils.isEmpty(loginEditText.getText().toString())) {
            validationHolderLogin = new ValidationHolder(loginInputLayout, Keys.LOGIN_OBLIGATOIR);
            mValidationCallback.execute(validationHolderLogin);
            requestFocus(validationHolderLogin);
            setErrorColor(loginInputLayout);
            return false;
        } else if (!isAlphaNumeric(loginEditText.getText().toString())) {
            validationHolderLogin = new ValidationHolder(loginInputLayout, Keys.ALPHA_NUMERIC);
            mValidationCallback.execute(validationHolderLogin);
            requestFocus(validationHolderLogin);
            setErrorColor(loginInputLayout);
            return false;
        }
        return true;
    }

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
        } else if (passwordEditText.getText().toString().length() < 6) {
            validationHolderPassword = new ValidationHolder(passwordInputLayout, Keys.MOT_DE_PASSE_CARACTERE);
            mValidationCallback.execute(validationHolderPassword);
            requestFocus(validationHolderPassword);
            setErrorColor(passwordInputLayout);
            return false;
        }

        return true;

    }

    /**
     * Stores the user under users/<uid>; the write starts without waiting for its result, so a
     * failed write does not affect the dialog.
     */
    private void writeNewUser(String userId, String name, String email) {
        User user = new User(name, email);
        mDatabase.child("users").child(userId).setValue(user);
    }

    /**
     * The pattern accepts only ASCII letters and digits, and it also accepts an empty string,
     * which validateLoginForm rejects before calling this.
     */
    public boolean isAlphaNumeric(String s) {
        String pattern = "^[a-zA-Z0-9]*$";
        if (s.matches(pattern)) {
            return true;
        }
        return false;
    }

    public void initFirebase() {
        mDatabase = FirebaseDatabase.getInstance().getReference();
        mAuth = FirebaseAuth.getInstance();
    }

    /**
     * Writes "chatEnabled" as false only while IS_CHAT_ENABLED is false, which is the only case in
     * which clickListener calls it.
     */
    public void addChatListener() {
        if (AppBaseData.IS_CHAT_ENABLED == false) {
            MainActivity.edit.putBoolean("chatEnabled", false);
            MainActivity.edit.commit();
        }
    }

    /**
     * Safe to call when nothing was shown, because it does nothing unless the progress dialog
     * exists and is showing.
     */
    public void hideProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Created once on first use and then reused; it is non-cancelable, so only hideProgressDialog
     * can close it.
     */
    public void showProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(alertDialog.getContext());
            mProgressDialog.setCancelable(false);
            mProgressDialog.setMessage("Loading...");
        }

        mProgressDialog.show();
    }


    /**
     * Focuses a field and moves the cursor to the end of its text, but only when auto-focus is
     * enabled and no earlier field failed in this pass.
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
     * Fills the login field from the saved email, and an empty or missing saved value leaves the
     * field unchanged.
     */
    public void initScreen() {
        String savedEmail = MainActivity.pref.getString("email", "");
        if (savedEmail != null && !(savedEmail.equals(""))) {
            loginEditText.setText(usernameFromEmail(savedEmail));
        }
    }
}
