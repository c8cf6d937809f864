package radio.fm.web.cbien.web._formvalidation;

/**
 * How a validator shows its errors. Only the TextInputLayout style is used by the app:
 * the error text is shown under the field by its TextInputLayout.
 */
public enum ValidationStyle {
    TEXT_INPUT_LAYOUT
}
