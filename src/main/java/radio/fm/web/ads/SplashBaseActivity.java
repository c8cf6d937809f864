/*
 * Splash activity whose static members hold the consent flags, the shared preferences and editor,
 * and the current instance, all read and written across the app. initSharedPreference must run
 * after onCreate has set activity and before showDate or any preference write. showDate either
 * reuses a stored birth date or asks for one in a dialog that can't be dismissed. It then sets the
 * ad request tags through setConfiguration and hands over to MainActivity through
 * openMainActivity, which finishes the splash.
 */
package radio.fm.web.ads;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Timer;

import radio.algerie.direct.fm.web.R;
import radio.fm.web.cbien.web.business.web.BaseActivity;
import radio.fm.web.cbien.web.business.web.MainActivity;
import radio.fm.web.cbien.web.coppa.dialog.DatePickerDialog;
import radio.fm.web.cbien.web.coppa.dialog.SpinnerDatePickerDialogBuilder;
import radio.fm.web.cbien.web.model.AppBaseData;
import radio.fm.web.model.AppSpecificData;

public class SplashBaseActivity extends BaseActivity {


    /**
     * Overwritten by MainBaseActivity.onConsentInfoUpdate, which also stores it under the same
     * preference key.
     */
    public static Boolean consentInformationPersonalized = true;
    public static Boolean consentInformationSelected = false;
    /**
     * Read by setConfiguration in both activities; while false, the under-age-of-consent tag is
     * never set.
     */
    public static Boolean isRequestLocationInEeaOrUnknown = false;

    protected static DatePickerDialog datePickerDialog = null;

    protected static Timer timerRadioIndisponible;
    public static Boolean isMainActivityStarted = false;
    public static Boolean isFromApk = false;

    /**
     * Both stay null until initSharedPreference; edit is a single editor shared by every writer in
     * both activities.
     */
    public static SharedPreferences pref;
    public static SharedPreferences.Editor edit;


    public static SplashBaseActivity activity;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdsSpecificData.INTERTITIEL_SHOWN = false;
        activity = this;

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Set again on start so static helpers that use activity as context reach the instance now
        // visible.
        activity = this;
    }

    /**
     * afficher le dialogue qui contient le spinners datepicker
     */
    public static void showDate(){

        // -1 marks a missing value; the dialog opens if any of the three is missing.
        int year = pref.getInt("userAgeYear", -1);
        int month = pref.getInt("userAgeMonth", -1);
        int day = pref.getInt("userAgeDay", -1);


        if (year != -1 && month != -1 && day != -1) {
            setConfiguration(year, month, day);
            openMainActivity();

        } else {

            Calendar cal = Calendar.getInstance();

            cal.setTime(new Date());
            datePickerDialog = new SpinnerDatePickerDialogBuilder()
                    .context(SplashBaseActivity.activity)
                    .spinnerTheme(R.style.DatePickerSpinner)
                    .defaultDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH))
                    .build();


            datePickerDialog.show();
            ((View) datePickerDialog.getButton(DialogInterface.BUTTON_NEGATIVE).getParent()).setVisibility(View.GONE);

            // Consume all key events so the dialog can't be dismissed with back
            datePickerDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent event) {


                    return true;
                }
            });



            datePickerDialog.getmDatePicker().getCoppaValidate().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Taps before a birth date is chosen do nothing, and the dialog stays open.
                    if (datePickerDialog.getmDatePicker().isDateNaissanceSelected()) {

                        datePickerDialog.dismiss();

                        // Stored first so a later showDate takes the first branch and skips the
                        // dialog.
                        edit.putInt("userAgeYear", datePickerDialog.getmDatePicker().getYear());
                        edit.putInt("userAgeMonth", datePickerDialog.getmDatePicker().getMonth());
                        edit.putInt("userAgeDay", datePickerDialog.getmDatePicker().getDay());
                        edit.commit();

                        setConfiguration(datePickerDialog.getmDatePicker().getYear(), datePickerDialog.getmDatePicker().getMonth(), datePickerDialog.getmDatePicker().getDay());
                        openMainActivity();

                    }

                }
            });
        }
    }
    /**
     * Same age rules as MainBaseActivity.setConfiguration: 18 or older clears child-directed
     * treatment; younger users get it with the child rating, plus the under-age-of-consent tag
     * when all three conditions hold.
     */
    public static void setConfiguration(int year, int month, int day) {
        RequestConfiguration requestConfiguration = null;
        Integer age = getAge(year, month, day);

        if (age >= 18) {
            // user has reached the age of majority
            if (AppBaseData.SEND_MAX_AD_CONTENT_RATING_ADULT && AppBaseData.MAX_AD_CONTENT_RATING_ADULT != null) {
                requestConfiguration = MobileAds.getRequestConfiguration().toBuilder()
                        .setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_FALSE)
                        .setMaxAdContentRating(AppBaseData.MAX_AD_CONTENT_RATING_ADULT)
                        .build();
            } else {
                requestConfiguration = MobileAds.getRequestConfiguration().toBuilder()
                        .setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_FALSE)
                        .build();
            }
        } else {
            // user is under age majority
            if (SplashBaseActivity.isRequestLocationInEeaOrUnknown && AppBaseData.IS_CONSENT_AGE_ACTIVATED && age < AppBaseData.CONSENT_DEFAULT_AGE) {
                requestConfiguration = MobileAds.getRequestConfiguration().toBuilder()
                        .setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE)
                        .setMaxAdContentRating(AppBaseData.MAX_AD_CONTENT_RATING_CHILD)
                        .setTagForUnderAgeOfConsent(RequestConfiguration.TAG_FOR_UNDER_AGE_OF_CONSENT_TRUE)
                        .build();
            } else {
                requestConfiguration = MobileAds.getRequestConfiguration().toBuilder()
                        .setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE)
                        .setMaxAdContentRating(AppBaseData.MAX_AD_CONTENT_RATING_CHILD)
                        .build();
            }

        }


        MobileAds.setRequestConfiguration(requestConfiguration);
    }



    /**
     * Counts whole years up to today in the default time zone, one fewer while the birthday is
     * still ahead this year; a future birth date throws IllegalArgumentException.
     */
    public static int getAge(int DOByear, int DOBmonth, int DOBday) {

        // Gets a calander using the default time zone and locale.
        Calendar calendar = new GregorianCalendar();
        int y, m, d, a;

        y = calendar.get(calendar.YEAR);
        m = calendar.get(calendar.MONTH);
        d = calendar.get(calendar.DAY_OF_MONTH);

        // Set the date of birth
        calendar.set(DOByear, DOBmonth, DOBday);

        a = y - calendar.get(calendar.YEAR);

        if ((m < calendar.get(calendar.MONTH))
                || ((m == calendar.get(calendar.MONTH)) && (d < calendar
                .get(calendar.DAY_OF_MONTH)))) {
            --a;
        }

        if (a < 0)
            throw new IllegalArgumentException(
                    "age < 0");

        return a;


    }





    public static void initSharedPreference() {
        // Does the setup only while either field is null; activity must be non-null, so onCreate
        // has to have run.
        if (pref == null || edit == null) {
            pref = activity.getSharedPreferences(AppSpecificData.RADIO_PREFS, Context.MODE_PRIVATE);
            edit = pref.edit();
        }
    }

    public static void openMainActivity() {
        if(SplashBaseActivity.isFromApk) {
            AppBaseData.IS_RADIO_POPULAIRE_VISIBLE = false;
        }

        // Cancelling discards any tasks still scheduled on the timer before the splash hands over.
        if (timerRadioIndisponible != null) {
            timerRadioIndisponible.cancel();
        }

        isMainActivityStarted = true;

        // The stored theme, default 1, is copied into AppBaseData.GDPR_THEME before MainActivity
        // starts.
        AppBaseData.GDPR_THEME = pref.getInt("selectedTheme", 1);
        Intent mainIntent = new Intent(activity, MainActivity.class);
        activity.startActivity(mainIntent);
        // Finishing removes the splash from the back stack, so back from MainActivity doesn't
        // return here.
        activity.finish();

    }


}
