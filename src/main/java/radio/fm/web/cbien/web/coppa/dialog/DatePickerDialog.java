/*
 * Inflates the COPPA date layout, in a themed context when a theme id is given, and takes the
 * button text and dialog title from Keys. It wraps the view in a SpinnerDatePicker set to the
 * given date. The constructor is package-private, so SpinnerDatePickerDialogBuilder creates the
 * dialog. No click handling is attached here: callers get the validate button and the date through
 * getmDatePicker.
 */
package radio.fm.web.cbien.web.coppa.dialog;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import radio.algerie.direct.fm.web.R;
import radio.fm.web.cbien.web.utils.Keys;

/**
 * Dialogue de saisie de la date de naissance (COPPA).
 */
public class DatePickerDialog extends AlertDialog {

    private final SpinnerDatePicker mDatePicker;

    DatePickerDialog(Context context, int spinnerTheme, int year, int month, int day) {
        super(context);
        // Theme 0 means no wrapper, so the picker uses the dialog's own context.
        Context themedContext = spinnerTheme != 0 ? new ContextThemeWrapper(context, spinnerTheme) : context;
        // A null parent is fine here: setView supplies the container.
        View view = LayoutInflater.from(themedContext).inflate(R.layout.coppa_date_picker_dialog, null);
        ((Button) view.findViewById(R.id.coppa_validate)).setText(Keys.VALIDER2);
        setTitle(Keys.COPPA_TITLE);
        setView(view);
        mDatePicker = new SpinnerDatePicker(view, year, month, day);
    }

    public SpinnerDatePicker getmDatePicker() {
        return mDatePicker;
    }
}
