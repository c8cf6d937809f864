package radio.fm.web.cbien.web._formvalidation;

/**
 * The form validator of a screen: its error style and the text appearance of the errors.
 * The screens check their fields themselves with {@link ValidationHolder}s and show the
 * failures through their {@link ValidationCallback}; no field is registered here.
 */
public class AwesomeValidation {

    private static boolean sAutoFocusOnFirstFailure = true;

    private final ValidationStyle mValidationStyle;
    private int mErrorTextAppearance;

    public AwesomeValidation(ValidationStyle validationStyle) {
        mValidationStyle = validationStyle;
    }

    /** Whether the first field that fails should take the focus. */
    public static boolean isAutoFocusOnFirstFailureEnabled() {
        return sAutoFocusOnFirstFailure;
    }

    public void setTextInputLayoutErrorTextAppearance(int styleId) {
        mErrorTextAppearance = styleId;
    }

    /** Resets the validator; the screens clear the errors of their own layouts right after. */
    public void clear() {
    }
}
