/*
 * Its setters return the builder, so calls can be chained. They store the context, an optional
 * spinner theme and the start date, and build passes these to DatePickerDialog. Without
 * defaultDate, year, month and day stay 0. Without context, null is passed to the dialog.
 */
package radio.fm.web.cbien.web.coppa.dialog;

import android.content.Context;

/**
 * Construit un {@link DatePickerDialog}.
 */
public class SpinnerDatePickerDialogBuilder {

    private Context context;
    /**
     * 0 means no theme wrapper in DatePickerDialog.
     */
    private int spinnerTheme = 0;
    private int year;
    private int month;
    private int day;

    public SpinnerDatePickerDialogBuilder context(Context context) {
        this.context = context;
        return this;
    }

    public SpinnerDatePickerDialogBuilder spinnerTheme(int spinnerTheme) {
        this.spinnerTheme = spinnerTheme;
        return this;
    }

    /**
     * monthOfYear is 0-based as DatePicker expects, so (2000, 0, 15) is 15 January 2000.
     */
    public SpinnerDatePickerDialogBuilder defaultDate(int year, int monthOfYear, int dayOfMonth) {
        this.year = year;
        this.month = monthOfYear;
        this.day = dayOfMonth;
        return this;
    }

    public DatePickerDialog build() {
        return new DatePickerDialog(context, spinnerTheme, year, month, day);
    }
}
