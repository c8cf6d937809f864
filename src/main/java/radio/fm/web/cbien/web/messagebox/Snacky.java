/*
 * Makes a Snackbar on the activity's root content view with a background colour per severity and
 * one shared text colour. builder() returns a new Builder each time. setActivity has to come
 * before warning() or error(), which both go through make.
 */
package radio.fm.web.cbien.web.messagebox;

import android.app.Activity;

import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;

import radio.algerie.direct.fm.web.R;

/*
 * Coloured Snackbar on the activity's content view: Snacky.builder().setActivity(a).warning() / .error().
 * The caller sets text and duration on the returned Snackbar, then shows it.
 */
public class Snacky {

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {

        /**
         * Null until setActivity is called; make dereferences it.
         */
        private Activity activity;

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Snackbar warning() {
            return make(R.color.snacky_warning);
        }

        public Snackbar error() {
            return make(R.color.snacky_error);
        }

        private Snackbar make(int backgroundColor) {
            // Starts with empty text and LENGTH_LONG, so the caller must supply the message.
            Snackbar snackbar = Snackbar.make(activity.findViewById(android.R.id.content), "", Snackbar.LENGTH_LONG);
            // backgroundColor is a colour resource id, resolved to a colour value here.
            snackbar.getView().setBackgroundColor(ContextCompat.getColor(activity, backgroundColor));
            snackbar.setTextColor(ContextCompat.getColor(activity, R.color.snacky_text));
            return snackbar;
        }
    }
}
