/*
 * Builds one DAO per entity for a single session, each over its own clone of the master's
 * DaoConfig, so each session gets its own identity scope while the master's configs stay
 * untouched. registerDao links each entity class to its DAO so the base session's generic calls
 * can find the DAO from the entity's type.
 */
package radio.fm.web.cbien.web.model;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * {@inheritDoc}
 * 
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final AlarmDao alarmDao;
    private final ApplicationDao applicationDao;
    private final LanguageDao languageDao;
    private final RadioDao radioDao;

    private final DaoConfig alarmDaoConfig;
    private final DaoConfig applicationDaoConfig;
    private final DaoConfig languageDaoConfig;
    private final DaoConfig radioDaoConfig;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning before initIdentityScope keeps this session's cache out of the master's shared
        // config; get finds an entry only for classes registered in DaoMaster.
        alarmDaoConfig = daoConfigMap.get(AlarmDao.class).clone();
        alarmDaoConfig.initIdentityScope(type);

        applicationDaoConfig = daoConfigMap.get(ApplicationDao.class).clone();
        applicationDaoConfig.initIdentityScope(type);

        languageDaoConfig = daoConfigMap.get(LanguageDao.class).clone();
        languageDaoConfig.initIdentityScope(type);

        radioDaoConfig = daoConfigMap.get(RadioDao.class).clone();
        radioDaoConfig.initIdentityScope(type);

        alarmDao = new AlarmDao(alarmDaoConfig, this);
        applicationDao = new ApplicationDao(applicationDaoConfig, this);
        languageDao = new LanguageDao(languageDaoConfig, this);
        radioDao = new RadioDao(radioDaoConfig, this);

        registerDao(Alarm.class, alarmDao);
        registerDao(Application.class, applicationDao);
        registerDao(Language.class, languageDao);
        registerDao(Radio.class, radioDao);
    }
    
    /**
     * Empties the identity caches of all four DAOs, so later loads build fresh objects from the
     * database; stored rows are not touched.
     */
    public void clear() {
        alarmDaoConfig.clearIdentityScope();
        applicationDaoConfig.clearIdentityScope();
        languageDaoConfig.clearIdentityScope();
        radioDaoConfig.clearIdentityScope();
    }

    public AlarmDao getAlarmDao() {
        return alarmDao;
    }

    public ApplicationDao getApplicationDao() {
        return applicationDao;
    }

    public LanguageDao getLanguageDao() {
        return languageDao;
    }

    public RadioDao getRadioDao() {
        return radioDao;
    }

}
