/*
 * Decides whether to show the ad-consent dialog and reports to an IAfterGDPR whether ads may be
 * personalized. Without force, the dialog appears only when SplashBaseActivity says the user is in
 * the EEA or the location is unknown and no choice is recorded yet. Otherwise the recorded choice
 * is passed on at once. After the dialog, the answer goes to the callback or, when there is none,
 * into SplashBaseActivity's static fields and preferences.
 */
package radio.fm.web.cbien.web.business.web;

import android.app.Activity;

import radio.fm.web.ads.SplashBaseActivity;
import radio.fm.web.cbien.web.gdpr.dialog.GDPR;
import radio.fm.web.cbien.web.gdpr.dialog.GDPRConsent;
import radio.fm.web.cbien.web.gdpr.dialog.GDPRConsentState;

public class GDPRUtils {
    private final Activity activity;
    private final GDPR.IGDPRCallback callback;
    private final boolean force;
    private final IAfterGDPR afterGDPR;

    // callback: who keeps the answer; null hands it to the activity when it is a GDPR.IGDPRCallback
    public GDPRUtils(Activity activity, GDPR.IGDPRCallback callback, boolean force, IAfterGDPR afterGDPR) {
        this.activity = activity;
        // When neither the argument nor the activity is a callback, the field stays null and
        // consentRequest saves the answer itself.
        this.callback = callback != null ? callback : activity instanceof GDPR.IGDPRCallback ? (GDPR.IGDPRCallback) activity : null;
        this.force = force;
        this.afterGDPR = afterGDPR;
    }

    public void consentRequest() {
        // Example: force false, EEA or unknown true, selected false leads to the dialog. Once
        // selected is true, the dialog is skipped.
        if (!force && !(SplashBaseActivity.isRequestLocationInEeaOrUnknown && !SplashBaseActivity.consentInformationSelected)) {
            afterGDPR.completed(SplashBaseActivity.consentInformationPersonalized);
            return;
        }
        GDPR.showDialog(activity, new GDPR.IGDPRCallback() {
            @Override
            public void onConsentInfoUpdate(GDPRConsentState gdprConsentState, boolean userPrefersAdFree) {
                // Any consent other than NON_PERSONAL_CONSENT_ONLY counts as personalized.
                boolean personalized = gdprConsentState.getConsent() != GDPRConsent.NON_PERSONAL_CONSENT_ONLY;
                if (callback != null) {
                    callback.onConsentInfoUpdate(gdprConsentState, userPrefersAdFree);
                } else {
                    SplashBaseActivity.consentInformationPersonalized = personalized;
                    SplashBaseActivity.edit.putBoolean("consentInformationPersonalized", personalized);
                    SplashBaseActivity.edit.putBoolean("consentInformationSelected", true);
                    // commit writes synchronously, so both keys are stored before afterGDPR runs.
                    SplashBaseActivity.edit.commit();
                }
                // Set in memory in both branches, so later non-forced calls in this process skip
                // the dialog. In the callback branch, storing the choice is left to the callback.
                SplashBaseActivity.consentInformationSelected = true;
                afterGDPR.completed(personalized);
            }
        });
    }
}
