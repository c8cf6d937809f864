package radio.fm.web.cbien.web.gdpr.dialog;

/**
 * Etat du consentement transmis au {@link GDPR.IGDPRCallback}.
 */
public class GDPRConsentState {

    private final GDPRConsent consent;

    public GDPRConsentState(GDPRConsent consent) {
        this.consent = consent;
    }

    public GDPRConsent getConsent() {
        return consent;
    }
}
