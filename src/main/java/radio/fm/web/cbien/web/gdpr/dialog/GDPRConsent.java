package radio.fm.web.cbien.web.gdpr.dialog;

/**
 * Choix de consentement de l'utilisateur.
 */
public enum GDPRConsent {
    UNKNOWN,
    NON_PERSONAL_CONSENT_ONLY,
    PERSONAL_CONSENT,
    AUTOMATIC_PERSONAL_CONSENT
}
