/*
 * Records the user's ad-consent choice and sets ad request tags from a birth date. When the
 * consent dialog reports back through onConsentInfoUpdate, the choice goes to the consent library
 * and to SplashBaseActivity's static flag. For the three definite choices it is also stored
 * through SplashBaseActivity.edit, which must already exist. setConfiguration turns a birth date
 * into an age with getAge and picks the tags used by later ad requests. checkPerms requests
 * runtime permissions on API 23 and up, at most once per call.
 */
package radio.fm.web.ads;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;

import java.util.Calendar;
import java.util.GregorianCalendar;

import radio.algerie.direct.fm.web.R;
import radio.fm.web.cbien.web.business.web.BaseActivity;
import radio.fm.web.cbien.web.gdpr.dialog.GDPR;
import radio.fm.web.cbien.web.gdpr.dialog.GDPRConsentState;
import radio.fm.web.cbien.web.model.AppBaseData;
import radio.fm.web.cbien.web.utils.Keys;

public class MainBaseActivity extends BaseActivity implements GDPR.IGDPRCallback {


    public static ConsentInformation consentInformation;
    public static MainBaseActivity activity;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // An instance created before the old one is destroyed has already replaced the reference,
        // and this check keeps that newer one from being cleared.
        if (activity == this) {
            activity = null;
        }
    }



    @Override
    public void onConsentInfoUpdate(GDPRConsentState gdprConsentState, boolean userPrefersAdFree) {

        // Fetched on first use with this activity as context, then reused by later callbacks and
        // by every instance, since the field is static.
        if (consentInformation == null){
            consentInformation = ConsentInformation.getInstance(MainBaseActivity.this);
        }

        // Consent states outside the four cases below match no case and change nothing.
        switch (gdprConsentState.getConsent()) {
            case PERSONAL_CONSENT:
                // User has consented to personalized ads.
                consentInformation.setConsentStatus(ConsentStatus.PERSONALIZED);

                // The static flag and the stored preference are set together so they agree; commit
                // writes synchronously before the switch ends.
                SplashBaseActivity.consentInformationPersonalized = true;
                SplashBaseActivity.edit.putBoolean("consentInformationPersonalized", SplashBaseActivity.consentInformationPersonalized);
                SplashBaseActivity.edit.putBoolean("consentInformationSelected", true);
                SplashBaseActivity.edit.commit();

                break;
            case NON_PERSONAL_CONSENT_ONLY:
                // User has given only non-personalized consent.

                consentInformation.setConsentStatus(ConsentStatus.NON_PERSONALIZED);

                SplashBaseActivity.consentInformationPersonalized = false;
                SplashBaseActivity.edit.putBoolean("consentInformationPersonalized", SplashBaseActivity.consentInformationPersonalized);
                SplashBaseActivity.edit.putBoolean("consentInformationSelected", true);
                SplashBaseActivity.edit.commit();

                break;
            case AUTOMATIC_PERSONAL_CONSENT:
                // Automatic consent is handled like personalized consent.
                consentInformation.setConsentStatus(ConsentStatus.PERSONALIZED);

                SplashBaseActivity.consentInformationPersonalized = true;
                SplashBaseActivity.edit.putBoolean("consentInformationPersonalized", SplashBaseActivity.consentInformationPersonalized);
                SplashBaseActivity.edit.putBoolean("consentInformationSelected", true);
                SplashBaseActivity.edit.commit();

                break;
            case UNKNOWN:
                // Unknown consent is not persisted.
                consentInformation.setConsentStatus(ConsentStatus.UNKNOWN);
                // Only the in-memory flag changes, set to true like its default, and the
                // consentInformationSelected preference keeps whatever value it had.
                SplashBaseActivity.consentInformationPersonalized = true;
                break;
        }
    }




    /**
     * Walks the array for the running API level in order and stops at the first permission not
     * granted, so a call issues at most one request, always with request code 1234 and always for
     * the whole array. Below API 23 neither branch runs.
     */
    @Override
    public void checkPerms() {
        // Set up an array of the list of perms needed
        String[] permsToRequest;

        // In Android 6.0 (API 23) onward, permissions are requested at run time.

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permsToRequest = ALL_PERMISSIONS_TIRAMISU;

            for (String permission:permsToRequest) {

                if (ContextCompat.checkSelfPermission(MainBaseActivity.this, permission) != PackageManager.PERMISSION_GRANTED) {

                    // The rationale check asks about POST_NOTIFICATIONS whichever entry was found
                    // missing; when it is true, the request waits until the user taps OK.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(MainBaseActivity.this, Manifest.permission.POST_NOTIFICATIONS)) {
                        AlertDialog.Builder alert = new AlertDialog.Builder(this);
                        alert.setMessage(Keys.PERMISSION_NOTIFICATION_MESSAGE);
                        alert.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                //Prompt the user once explanation has been shown
                                ActivityCompat.requestPermissions(MainBaseActivity.this, ALL_PERMISSIONS_TIRAMISU, 1234);
                            }
                        });

                        AlertDialog dialog = alert.create();
                        dialog.show();
                    } else {
                        // No explanation needed, we can request the permission.
                        Toast.makeText(MainBaseActivity.this, Keys.PERMISSION_NOTIFICATION_MESSAGE, Toast.LENGTH_SHORT).show();

                        requestPermissions(ALL_PERMISSIONS_TIRAMISU, 1234);

                    }
                    // Returning after the first missing permission keeps the dialog or toast from
                    // repeating for each later entry.
                    return;
                }
            }


        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            permsToRequest = ALL_PERMISSIONS_LOLLIPOP_MR1;

            for (String permission : permsToRequest) {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    if (PackageManager.PERMISSION_DENIED == checkSelfPermission(permission)) {
                        requestPermissions(ALL_PERMISSIONS_LOLLIPOP_MR1, 1234);
                        return;
                    }
                }
            }

        }
    }

    /**
     * Each branch starts from the current global configuration with toBuilder, so any setting a
     * branch doesn't touch keeps its earlier value. Example: age 15, location flag true,
     * IS_CONSENT_AGE_ACTIVATED true and 15 below CONSENT_DEFAULT_AGE gives child-directed
     * treatment, the child rating and the under-age-of-consent tag; with the location flag false,
     * the under-age tag is left out.
     */
    public static void setConfiguration(int year, int month, int day) {
        RequestConfiguration requestConfiguration = null;
        // getAge throws IllegalArgumentException for a birth date after today, which leaves the
        // global configuration unchanged.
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

    // Gets an age respecting "Year", "Month", "Day" of
// Calendar and return differences as an Integer
    public static int getAge(int DOByear, int DOBmonth, int DOBday) {

        // Gets a calander using the default time zone and locale.
        Calendar calendar = new GregorianCalendar();
        int y, m, d, a;

        // Today's fields are read before the same calendar is overwritten with the birth date; the
        // time of day is kept but never compared.
        y = calendar.get(Calendar.YEAR);
        m = calendar.get(Calendar.MONTH);
        d = calendar.get(Calendar.DAY_OF_MONTH);

        // Set the date of birth
        calendar.set(DOByear, DOBmonth, DOBday);

        // Raw year difference, one too high while this year's birthday is still ahead. Example:
        // years differ by 20, today in month 2, birth month 5: a is 20, then the check below
        // lowers it to 19.
        a = y - calendar.get(Calendar.YEAR);

        // Month is compared first, and day only within the same month; on the birthday itself the
        // age is not lowered.
        if ((m < calendar.get(Calendar.MONTH))
                || ((m == calendar.get(Calendar.MONTH)) && (d < calendar
                .get(Calendar.DAY_OF_MONTH)))) {
            --a;
        }

        // A birth date after today ends at -1 or lower and is rejected; out-of-range fields were
        // already normalized by the lenient calendar.
        if (a < 0)
            throw new IllegalArgumentException(
                    "age < 0");

        return a;


    }
    /**
     * Inner, non-static class, so each receiver needs an enclosing MainBaseActivity; onReceive
     * does nothing with the broadcast.
     */
    public class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
        }

    }






}
