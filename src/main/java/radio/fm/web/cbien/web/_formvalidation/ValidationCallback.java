package radio.fm.web.cbien.web._formvalidation;

/**
 * Called with a field that failed its check, so the screen can show the error.
 */
public interface ValidationCallback {

    void execute(ValidationHolder validationHolder);
}
