/*
 * Holds the dialog's DatePicker, set to the given start date, and its validate button. It records
 * whether the picker ever reported a date change. Year, month and day are read from the picker at
 * the moment they are asked for.
 */
package radio.fm.web.cbien.web.coppa.dialog;

import android.view.View;
import android.widget.DatePicker;

import radio.algerie.direct.fm.web.R;

/**
 * Vue du dialogue de date de naissance : un DatePicker en mode spinner et un bouton de validation.
 */
public class SpinnerDatePicker {

    private final DatePicker datePicker;
    private final View coppaValidate;
    /**
     * Becomes true on the first change the picker reports to the listener, and never goes back to
     * false.
     */
    private boolean dateNaissanceSelected = false;

    /**
     * month is 0-based, as DatePicker.init expects.
     */
    SpinnerDatePicker(View view, int year, int month, int day) {
        datePicker = (DatePicker) view.findViewById(R.id.coppa_date_picker);
        coppaValidate = view.findViewById(R.id.coppa_validate);
        datePicker.init(year, month, day, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                dateNaissanceSelected = true;
            }
        });
    }

    public View getCoppaValidate() {
        return coppaValidate;
    }

    public boolean isDateNaissanceSelected() {
        return dateNaissanceSelected;
    }

    public int getYear() {
        return datePicker.getYear();
    }

    /** Mois de 0 (janvier) a 11, comme Calendar.MONTH. */
    public int getMonth() {
        return datePicker.getMonth();
    }

    public int getDay() {
        return datePicker.getDayOfMonth();
    }
}
