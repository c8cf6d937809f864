/*
 * Static facade over one greenDAO session on the "radios-db" SQLite database, with insert, load
 * and delete for radios, languages and applications. init must run before any other method,
 * because each one uses the session or context it sets. Radio icons are not kept in the database.
 * They are stored as strings in the app's radio preferences, keyed by radio reference.
 */
package radio.fm.web.cbien.web.business.web;

import android.content.Context;

import java.util.List;

import radio.fm.web.cbien.web.model.AppBaseData;
import radio.fm.web.cbien.web.model.Application;
import radio.fm.web.cbien.web.model.DaoMaster;
import radio.fm.web.cbien.web.model.DaoSession;
import radio.fm.web.cbien.web.model.Language;
import radio.fm.web.cbien.web.model.Radio;
import radio.fm.web.cbien.web.model.RadioDao;
import radio.fm.web.cbien.web.model.RadioIcon;
import radio.fm.web.model.AppSpecificData;

public class Rbase {
    public static final String DATABASE_NAME = "radios-db";
    private static DaoSession daoSession;
    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
        // The application context avoids holding an activity. DevOpenHelper drops and recreates
        // all tables when the schema version changes, so stored rows do not survive such an
        // upgrade.
        daoSession = new DaoMaster(new DaoMaster.DevOpenHelper(context, DATABASE_NAME).getWritableDb()).newSession();
    }

    public static RadioDao getRadioDao() {
        return daoSession.getRadioDao();
    }

    public static void createRadio(Radio radio) {
        // A radio with an existing key overwrites the stored row.
        daoSession.getRadioDao().insertOrReplace(radio);
    }

    // Only the catalogue's radios: the user's own and shared radios stay
    public static void deleteRadioData() {
        // A null type is matched separately because SQL NOT IN never matches NULL. Without this,
        // radios with no type would survive the delete.
        daoSession.getRadioDao().queryBuilder().whereOr(RadioDao.Properties.TypeRadio.isNull(),
                RadioDao.Properties.TypeRadio.notIn(AppBaseData.RADIO_LOCAL, AppBaseData.RADIO_PARTAGE)).buildDelete().executeDeleteWithoutDetachingEntities();
        // The bulk delete leaves deleted entities in the session cache; clearing it stops later
        // loads from returning them.
        daoSession.clear();
    }

    public static List<Radio> getListRadio() {
        return daoSession.getRadioDao().loadAll();
    }

    public static void createRadioIcon(RadioIcon radioIcon) {
        // Key is the reference plus "_bitmap", for example "abc" gives "abc_bitmap". commit writes
        // synchronously.
        context.getSharedPreferences(AppSpecificData.RADIO_PREFS, Context.MODE_PRIVATE).edit()
                .putString(radioIcon.getReference() + "_bitmap", radioIcon.getIconBitMap()).commit();
    }

    public static void createLanguage(Language language) {
        // Unlike createRadio, this does not replace a row with an existing key; insert fails on a
        // duplicate.
        daoSession.getLanguageDao().insert(language);
    }

    public static void deleteLanguageData() {
        daoSession.getLanguageDao().deleteAll();
    }

    public static List<Language> getListLanguage() {
        return daoSession.getLanguageDao().loadAll();
    }

    public static void createApplication(Application application) {
        daoSession.getApplicationDao().insert(application);
    }

    public static void deleteApplicationData() {
        daoSession.getApplicationDao().deleteAll();
    }

    public static List<Application> getListApplication() {
        return daoSession.getApplicationDao().loadAll();
    }
}
