/*
 * Holds app-wide settings as mutable static fields with built-in defaults, and overwrites them
 * from a Properties set. changeSpecifiqueProperties reads each key and keeps the current value
 * when the key is absent. It then lets AdsSpecificData read its own settings and copies its
 * authorization and interstitial values here. Anything read before that call sees the defaults.
 */
package radio.fm.web.cbien.web.model;

import java.util.Properties;

import radio.fm.web.ads.AdsSpecificData;

public class AppBaseData {
    /**
     * These initial values stay in force for any key the properties omit.
     */
    public static String RADIO_LOCAL = "local";
    public static String RADIO_PARTAGE = "partage";
    public static String RADIO_LOCAL_ID = "radioLocalId";
    /**
     * These four start empty or false until changeSpecifiqueProperties copies them from
     * AdsSpecificData.
     */
    public static String AUTHORIZED_USER = "";
    public static String AUTHORIZED_DEBUG = "";
    public static Boolean IS_USER_AUTHORIZED = false;
    public static Boolean IS_AUTHORIZED_DEBUG = false;
    public static Boolean IS_CHAT_ENABLED = true;
    public static Boolean IS_FIREBASE_ANALYTICS_ENABLED = true;
    public static Boolean IS_INTERTITIAL_ENABLED = true;
    public static Boolean IS_RADIO_POPULAIRE_VISIBLE = true;
    public static Boolean IS_PARTAGE_APPROUVED_AUTOMATICLY = false;
    public static Boolean SHOW_APPROBATION_DIALOG = true;
    public static Boolean SHOW_SPLASH_AD_ONLY_ONES = false;
    public static Boolean IS_CONSENT_AGE_ACTIVATED = true;
    public static Boolean SEND_MAX_AD_CONTENT_RATING_ADULT = false;
    public static String MAX_AD_CONTENT_RATING_ADULT = "MA";
    public static String MAX_AD_CONTENT_RATING_CHILD = "G";
    public static Integer CONSENT_DEFAULT_AGE = 16;
    public static Integer CHECK_PARTAGE_EVERTY = 5;
    public static Integer COUNT_SIGNALER = 3;
    public static Integer COUNT_SIGNALER_PARTAGE = 3;
    public static Integer FREQUENCE_TO_SHOW_SPLASH_AD = 2;
    public static Integer LIMIT_SHOWN_SPLASH_AD = 1;
    public static int CHAT_MAX_MESSAGE = 50;
    public static int PARTAGE_MAX_RADIIO = 100;
    public static int FAB_OPENED_HEIGHT = 500;
    public static int LOAD_PARTAGE_TIMER = 10000;
    public static int SENAKER_ERROR_DURATION = 5000;
    public static int GDPR_THEME = 1;
    public static String LIEN_PP = "https://privacy.example/policy";

    /**
     * Returns the raw value when the key exists, else defaultValue. The value is not trimmed here,
     * and a present but empty value counts as present.
     */
    public static String getNewValue(String propertyName, String defaultValue, Properties props) {
        return props.getProperty(propertyName) != null ? props.getProperty(propertyName) : defaultValue;
    }

    public static void changeSpecifiqueProperties(Properties props, String currentEmail, boolean loadNewVersion) {
        // The trim drops stray spaces around the value. A present key with an empty value gives an
        // empty string, not the default.
        RADIO_LOCAL = getNewValue("RADIO_LOCAL", RADIO_LOCAL, props).trim();
        RADIO_PARTAGE = getNewValue("RADIO_PARTAGE", RADIO_PARTAGE, props).trim();
        // Goes through getBoolean, so only the exact trimmed text "true" gives true; "True" or
        // "yes" give false.
        IS_CHAT_ENABLED = getBoolean("IS_CHAT_ENABLED", IS_CHAT_ENABLED, props);
        IS_FIREBASE_ANALYTICS_ENABLED = getBoolean("IS_FIREBASE_ANALYTICS_ENABLED", IS_FIREBASE_ANALYTICS_ENABLED, props);
        IS_RADIO_POPULAIRE_VISIBLE = getBoolean("IS_RADIO_POPULAIRE_VISIBLE", IS_RADIO_POPULAIRE_VISIBLE, props);
        IS_PARTAGE_APPROUVED_AUTOMATICLY = getBoolean("IS_PARTAGE_APPROUVED_AUTOMATICLY", IS_PARTAGE_APPROUVED_AUTOMATICLY, props);
        SHOW_APPROBATION_DIALOG = getBoolean("SHOW_APPROBATION_DIALOG", SHOW_APPROBATION_DIALOG, props);
        SHOW_SPLASH_AD_ONLY_ONES = getBoolean("SHOW_SPLASH_AD_ONLY_ONES", SHOW_SPLASH_AD_ONLY_ONES, props);
        IS_CONSENT_AGE_ACTIVATED = getBoolean("IS_CONSENT_AGE_ACTIVATED", IS_CONSENT_AGE_ACTIVATED, props);
        SEND_MAX_AD_CONTENT_RATING_ADULT = getBoolean("SEND_MAX_AD_CONTENT_RATING_ADULT", SEND_MAX_AD_CONTENT_RATING_ADULT, props);
        MAX_AD_CONTENT_RATING_ADULT = getNewValue("MAX_AD_CONTENT_RATING_ADULT", MAX_AD_CONTENT_RATING_ADULT, props).trim();
        MAX_AD_CONTENT_RATING_CHILD = getNewValue("MAX_AD_CONTENT_RATING_CHILD", MAX_AD_CONTENT_RATING_CHILD, props).trim();
        // The current value is turned into text as the fallback, then parsed back. Example: an
        // absent key keeps 16 through "16". A non-numeric value throws NumberFormatException;
        // settings assigned before this line keep their new values and the later ones keep their
        // old values.
        CONSENT_DEFAULT_AGE = Integer.valueOf(getNewValue("CONSENT_DEFAULT_AGE", "" + CONSENT_DEFAULT_AGE, props).trim());
        CHECK_PARTAGE_EVERTY = Integer.valueOf(getNewValue("CHECK_PARTAGE_EVERTY", "" + CHECK_PARTAGE_EVERTY, props).trim());
        COUNT_SIGNALER = Integer.valueOf(getNewValue("COUNT_SIGNALER", "" + COUNT_SIGNALER, props).trim());
        COUNT_SIGNALER_PARTAGE = Integer.valueOf(getNewValue("COUNT_SIGNALER_PARTAGE", "" + COUNT_SIGNALER_PARTAGE, props).trim());
        FREQUENCE_TO_SHOW_SPLASH_AD = Integer.valueOf(getNewValue("FREQUENCE_TO_SHOW_SPLASH_AD", "" + FREQUENCE_TO_SHOW_SPLASH_AD, props).trim());
        LIMIT_SHOWN_SPLASH_AD = Integer.valueOf(getNewValue("LIMIT_SHOWN_SPLASH_AD", "" + LIMIT_SHOWN_SPLASH_AD, props).trim());
        CHAT_MAX_MESSAGE = Integer.valueOf(getNewValue("CHAT_MAX_MESSAGE", "" + CHAT_MAX_MESSAGE, props).trim());
        PARTAGE_MAX_RADIIO = Integer.valueOf(getNewValue("PARTAGE_MAX_RADIIO", "" + PARTAGE_MAX_RADIIO, props).trim());
        FAB_OPENED_HEIGHT = Integer.valueOf(getNewValue("FAB_OPENED_HEIGHT", "" + FAB_OPENED_HEIGHT, props).trim());
        LOAD_PARTAGE_TIMER = Integer.valueOf(getNewValue("LOAD_PARTAGE_TIMER", "" + LOAD_PARTAGE_TIMER, props).trim());
        SENAKER_ERROR_DURATION = Integer.valueOf(getNewValue("SENAKER_ERROR_DURATION", "" + SENAKER_ERROR_DURATION, props).trim());
        LIEN_PP = getNewValue("LIEN_PP", LIEN_PP, props).trim();
        // The ad settings and the authorized users are read by the ads part
        AdsSpecificData.changeSpecifiqueProperties(props, currentEmail, loadNewVersion, false);
        // Copied after AdsSpecificData has read its settings. These fields are reassigned copies,
        // so a later change inside AdsSpecificData does not reach them until this method runs
        // again.
        AUTHORIZED_USER = AdsSpecificData.AUTHORIZED_USER;
        AUTHORIZED_DEBUG = AdsSpecificData.AUTHORIZED_DEBUG;
        IS_USER_AUTHORIZED = AdsSpecificData.IS_USER_AUTHORIZED;
        IS_AUTHORIZED_DEBUG = AdsSpecificData.IS_AUTHORIZED_DEBUG;
        IS_INTERTITIAL_ENABLED = AdsSpecificData.IS_INTERTITIAL_ENABLED;
    }

    private static Boolean getBoolean(String propertyName, Boolean defaultValue, Properties props) {
        // A present key gives true only for the exact trimmed text "true", and an absent key keeps
        // defaultValue. Example: " true " gives true, "TRUE" gives false.
        return props.getProperty(propertyName) != null ? "true".equals(props.getProperty(propertyName).trim()) : defaultValue;
    }
}
