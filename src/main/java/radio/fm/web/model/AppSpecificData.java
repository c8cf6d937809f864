/*
 * Holds the app's per-build settings as public mutable static fields with built-in defaults:
 * display names per language, theme colours, storage folder, preferences name, sharing text and ad
 * unit ids. changeSpecifiqueProperties overwrites these fields in place from a Properties object,
 * after first letting the base class apply its own overrides. It then derives APP_NAME from
 * LANGUAGE. The fields are static, so code that reads them before this call gets the defaults, and
 * code that reads them after it gets the loaded values.
 */
package radio.fm.web.model;

import android.graphics.Color;

import java.util.Properties;

import radio.fm.web.cbien.web.model.AppBaseData;

public class AppSpecificData extends AppBaseData {
    public static Integer LANGUAGE = 2;// 1 == AR 2 == FR 3 == EN 4 == ES
    public static String APP_NAME_FR = "Radios Algérie en direct";
    public static String APP_NAME_AR = "راديو الجزائر مباشر";
    public static String APP_NAME_ES = "Radios Algeria en Vivo";
    public static String APP_NAME_EN = "Radios Algeria Live";
    /**
     * Default used until changeSpecifiqueProperties runs, which always reassigns it from one of
     * the per-language names.
     */
    public static String APP_NAME = "Radios Algérie  en direct";
    public static String THEME1_BACKGROUND_COLOR = "#313131";
    public static String THEME1_FORGROUND_COLOR = "#a2c4b2";
    public static String THEME2_BACKGROUND_COLOR = "#313131";
    public static String THEME2_FORGROUND_COLOR = "#acabab";
    /**
     * Color.parseColor runs at class initialisation and turns "#RRGGBB" into a packed ARGB int
     * with full alpha, so these two fields hold ints while the other colours stay strings.
     */
    public static int THEME1_GDPR_COLOR_BACKGROUND = Color.parseColor("#313131");
    public static int THEME1_GDPR_COLOR_FORGROUND = Color.parseColor("#a2c4b2");
    public static String THEME1_JOKER_COLOR = "#d1d1d1";
    public static String THEME2_JOKER_COLOR = "#b9b9b9";
    public static String THEME3_JOKER_COLOR = "#F6E8B1";
    public static String THEME3_BACKGROUND_COLOR = "#313131";
    public static String THEME3_FORGROUND_COLOR = "#D9D9D9";

    public static String EMPLACEMENT_ENREGISTREMENT = "/radio_algerie_direct_record/";
    public static String MAIL_DE_CONTACT = "contact@mail.example";
    public static String RADIO_PREFS = "RadioAlgerieDirectPrefs";
    public static String LIEN_APPLICATION = "https://store.example/app";
    public static String DESCRIPTION_APPLICATION = "Application pour ecouter , enregistrer et partager vos radios préférées cliquer sur le lien suivant pour télécharger l'application : https://link.example/app";
    //ADS
    public static String INTERTITIAL_HIGH_LEVEL = "YOUR_INTERSTITIAL_HIGH_LEVEL_AD_UNIT_ID";
    public static String INTERTITIAL_MEDIUM_LEVEL = "YOUR_INTERSTITIAL_MEDIUM_LEVEL_AD_UNIT_ID";
    public static String INTERTITIAL_MIN_LEVEL = "YOUR_INTERSTITIAL_MIN_LEVEL_AD_UNIT_ID";
    public static String BANNER_HIGH_LEVEL = "YOUR_BANNER_HIGH_LEVEL_AD_UNIT_ID";
    public static String BANNER_MEDIUM_LEVEL = "YOUR_BANNER_MEDIUM_LEVEL_AD_UNIT_ID";
    public static String BANNER_MIN_LEVEL = "YOUR_BANNER_MIN_LEVEL_AD_UNIT_ID";
    public static String SPLASHID_HIGH_LEVEL = "YOUR_SPLASH_HIGH_LEVEL_AD_UNIT_ID";
    public static String SPLASHID_MEDIUM_LEVEL = "YOUR_SPLASH_MEDIUM_LEVEL_AD_UNIT_ID";
    public static String SPLASHID_MIN_LEVEL = "YOUR_SPLASH_MIN_LEVEL_AD_UNIT_ID";
    public static String DEFAULT_POST = "-LOzMPL7HgAhKqG4od5S";

    /**
     * Each field is reassigned from getNewValue with its own name as the key and its current value
     * passed in, so calling this twice applies the second Properties on top of the first.
     */
    public static void changeSpecifiqueProperties(final Properties properties, final String theme) {
        // The base class's overrides are applied before any field of this class is touched.
        AppBaseData.changeSpecifiqueProperties(properties, theme, true);
        DESCRIPTION_APPLICATION = getNewValue("DESCRIPTION_APPLICATION", DESCRIPTION_APPLICATION, properties);
        RADIO_PREFS = getNewValue("RADIO_PREFS", RADIO_PREFS, properties);
        LIEN_APPLICATION = getNewValue("LIEN_APPLICATION", LIEN_APPLICATION, properties);
        EMPLACEMENT_ENREGISTREMENT = getNewValue("EMPLACEMENT_ENREGISTREMENT", EMPLACEMENT_ENREGISTREMENT, properties);
        // The ad ids, names and colours are trimmed after lookup, so surrounding spaces in the
        // property file are dropped; the description, preferences name, link, folder and post id
        // keep theirs.
        INTERTITIAL_HIGH_LEVEL = getNewValue("INTERTITIAL_HIGH_LEVEL", INTERTITIAL_HIGH_LEVEL, properties).trim();
        INTERTITIAL_MEDIUM_LEVEL = getNewValue("INTERTITIAL_MEDIUM_LEVEL", INTERTITIAL_MEDIUM_LEVEL, properties).trim();
        INTERTITIAL_MIN_LEVEL = getNewValue("INTERTITIAL_MIN_LEVEL", INTERTITIAL_MIN_LEVEL, properties).trim();
        BANNER_HIGH_LEVEL = getNewValue("BANNER_HIGH_LEVEL", BANNER_HIGH_LEVEL, properties).trim();
        BANNER_MEDIUM_LEVEL = getNewValue("BANNER_MEDIUM_LEVEL", BANNER_MEDIUM_LEVEL, properties).trim();
        BANNER_MIN_LEVEL = getNewValue("BANNER_MIN_LEVEL", BANNER_MIN_LEVEL, properties).trim();
        SPLASHID_HIGH_LEVEL = getNewValue("SPLASHID_HIGH_LEVEL", SPLASHID_HIGH_LEVEL, properties).trim();
        SPLASHID_MEDIUM_LEVEL = getNewValue("SPLASHID_MEDIUM_LEVEL", SPLASHID_MEDIUM_LEVEL, properties).trim();
        SPLASHID_MIN_LEVEL = getNewValue("SPLASHID_MIN_LEVEL", SPLASHID_MIN_LEVEL, properties).trim();
        DEFAULT_POST = getNewValue("DEFAULT_POST", DEFAULT_POST, properties);
        // Read directly rather than through getNewValue, and parsed with Integer.valueOf: "3"
        // gives 3, while a non-numeric value such as "EN" throws NumberFormatException before any
        // later field is updated.
        LANGUAGE = properties.getProperty("LANGUAGE") != null ? Integer.valueOf(properties.getProperty("LANGUAGE")) : LANGUAGE;
        APP_NAME_FR = getNewValue("APP_NAME_FR", APP_NAME_FR, properties).trim();
        APP_NAME_AR = getNewValue("APP_NAME_AR", APP_NAME_AR, properties).trim();
        APP_NAME_ES = getNewValue("APP_NAME_ES", APP_NAME_ES, properties).trim();
        APP_NAME_EN = getNewValue("APP_NAME_EN", APP_NAME_EN, properties).trim();
        // Sets a fallback before the chain below: LANGUAGE 1 picks the Arabic name and every other
        // value picks the French one.
        APP_NAME = LANGUAGE == 1 ? APP_NAME_AR : APP_NAME_FR;
        THEME1_BACKGROUND_COLOR = getNewValue("THEME1_BACKGROUND_COLOR", THEME1_BACKGROUND_COLOR, properties).trim();
        THEME1_FORGROUND_COLOR = getNewValue("THEME1_FORGROUND_COLOR", THEME1_FORGROUND_COLOR, properties).trim();
        THEME2_BACKGROUND_COLOR = getNewValue("THEME2_BACKGROUND_COLOR", THEME2_BACKGROUND_COLOR, properties).trim();
        THEME2_FORGROUND_COLOR = getNewValue("THEME2_FORGROUND_COLOR", THEME2_FORGROUND_COLOR, properties).trim();
        // Unlike the "#…" strings, these two properties are parsed as decimal ints. The value must
        // be the packed colour number, for example -13553359 for #313131. A "#"-prefixed value
        // throws NumberFormatException.
        THEME1_GDPR_COLOR_BACKGROUND = properties.getProperty("THEME1_GDPR_COLOR_BACKGROUND") != null ? Integer.valueOf(properties.getProperty("THEME1_GDPR_COLOR_BACKGROUND").trim()) : THEME1_GDPR_COLOR_BACKGROUND;
        THEME1_GDPR_COLOR_FORGROUND = properties.getProperty("THEME1_GDPR_COLOR_FORGROUND") != null ? Integer.valueOf(properties.getProperty("THEME1_GDPR_COLOR_FORGROUND").trim()) : THEME1_GDPR_COLOR_FORGROUND;
        THEME1_JOKER_COLOR = getNewValue("THEME1_JOKER_COLOR", THEME1_JOKER_COLOR, properties).trim();
        THEME2_JOKER_COLOR = getNewValue("THEME2_JOKER_COLOR", THEME2_JOKER_COLOR, properties).trim();
        THEME3_JOKER_COLOR = getNewValue("THEME3_JOKER_COLOR", THEME3_JOKER_COLOR, properties).trim();
        MAIL_DE_CONTACT = getNewValue("MAIL_DE_CONTACT", MAIL_DE_CONTACT, properties).trim();
        THEME3_BACKGROUND_COLOR = getNewValue("THEME3_BACKGROUND_COLOR", THEME3_BACKGROUND_COLOR, properties).trim();
        THEME3_FORGROUND_COLOR = getNewValue("THEME3_FORGROUND_COLOR", THEME3_FORGROUND_COLOR, properties).trim();
        // Overrides the fallback for the known codes: 1 gives AR, 2 gives FR, 3 gives EN and 4
        // gives ES. Any other value, for example 7, matches no branch, so APP_NAME keeps the
        // French name chosen above.
        if (LANGUAGE == 1) {
            APP_NAME = APP_NAME_AR;
        } else if (LANGUAGE == 2) {
            APP_NAME = APP_NAME_FR;
        } else if (LANGUAGE == 3) {
            APP_NAME = APP_NAME_EN;
        } else if (LANGUAGE == 4) {
            APP_NAME = APP_NAME_ES;
        }
    }
}
