/*
 * Shows a consent dialog the user must answer and reports the choice through IGDPRCallback. Agree
 * reports PERSONAL_CONSENT and decline reports NON_PERSONAL_CONSENT_ONLY. The dialog is shown
 * before it is returned, so the caller can dismiss it later.
 */
package radio.fm.web.cbien.web.gdpr.dialog;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import radio.fm.web.cbien.web.utils.Keys;

/**
 * Dialogue de consentement : annonces personnalisees ou non, le choix est remis au callback.
 */
public class GDPR {

    public interface IGDPRCallback {
        void onConsentInfoUpdate(GDPRConsentState state, boolean userPrefersAdFree);
    }

    public static AlertDialog showDialog(Activity activity, final IGDPRCallback callback) {
        // Not cancelable, so back presses and outside taps leave it open; only the two buttons
        // close it, and each reports a choice.
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(Keys.GDPR_DIALOG_TITLE)
                .setMessage(Keys.GDPR_DIALOG_TEXT1 + "\n\n" + Keys.GDPR_DIALOG_QUESTION)
                .setCancelable(false)
                .setPositiveButton(Keys.GDPR_DIALOG_AGREE, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // userPrefersAdFree is false from both buttons, since this dialog offers
                        // no ad-free choice.
                        callback.onConsentInfoUpdate(new GDPRConsentState(GDPRConsent.PERSONAL_CONSENT), false);
                    }
                })
                .setNegativeButton(Keys.GDPR_DIALOG_DESAGREE, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        callback.onConsentInfoUpdate(new GDPRConsentState(GDPRConsent.NON_PERSONAL_CONSENT_ONLY), false);
                    }
                })
                .create();
        dialog.show();
        return dialog;
    }
}
