package radio.fm.web.cbien.web._formvalidation;

import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

import java.util.regex.Pattern;

/**
 * One form field (a TextInputLayout and its EditText), the pattern its text must match
 * (none for a plain error) and the message to show when it does not.
 */
public class ValidationHolder {

    private final TextInputLayout mTextInputLayout;
    private final Pattern mPattern;
    private final String mErrMsg;

    public ValidationHolder(TextInputLayout textInputLayout, Pattern pattern, String errMsg) {
        mTextInputLayout = textInputLayout;
        mPattern = pattern;
        mErrMsg = errMsg;
    }

    public ValidationHolder(TextInputLayout textInputLayout, String errMsg) {
        this(textInputLayout, null, errMsg);
    }

    public TextInputLayout getTextInputLayout() {
        return mTextInputLayout;
    }

    public EditText getEditText() {
        return mTextInputLayout.getEditText();
    }

    public Pattern getPattern() {
        return mPattern;
    }

    public String getErrMsg() {
        return mErrMsg;
    }

    public String getText() {
        return getEditText().getText().toString();
    }
}
