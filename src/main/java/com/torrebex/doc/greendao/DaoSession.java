/*
 * Builds the per-session DAOs for the four tables from the master's configs. Each config is cloned
 * and given its own identity scope of the requested type, so sessions from one master do not share
 * cached entities. Each DAO is then registered under its entity class, so the session's generic
 * insert, load and delete calls reach it. clear empties those caches without touching stored rows.
 */
package com.torrebex.doc.greendao;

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

    private final DaoConfig advertisementDaoConfig;
    private final DaoConfig areaDaoConfig;
    private final DaoConfig diagnosisTogetherSearchDaoConfig;
    private final DaoConfig diseaseDaoConfig;

    private final AdvertisementDao advertisementDao;
    private final AreaDao areaDao;
    private final DiagnosisTogetherSearchDao diagnosisTogetherSearchDao;
    private final DiseaseDao diseaseDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The clone keeps the scope set up on the next line private to this session, since
        // daoConfigMap is shared by all sessions of one master.
        advertisementDaoConfig = daoConfigMap.get(AdvertisementDao.class).clone();
        advertisementDaoConfig.initIdentityScope(type);

        areaDaoConfig = daoConfigMap.get(AreaDao.class).clone();
        areaDaoConfig.initIdentityScope(type);

        diagnosisTogetherSearchDaoConfig = daoConfigMap.get(DiagnosisTogetherSearchDao.class).clone();
        diagnosisTogetherSearchDaoConfig.initIdentityScope(type);

        diseaseDaoConfig = daoConfigMap.get(DiseaseDao.class).clone();
        diseaseDaoConfig.initIdentityScope(type);

        advertisementDao = new AdvertisementDao(advertisementDaoConfig, this);
        areaDao = new AreaDao(areaDaoConfig, this);
        diagnosisTogetherSearchDao = new DiagnosisTogetherSearchDao(diagnosisTogetherSearchDaoConfig, this);
        diseaseDao = new DiseaseDao(diseaseDaoConfig, this);

        registerDao(Advertisement.class, advertisementDao);
        registerDao(Area.class, areaDao);
        registerDao(DiagnosisTogetherSearch.class, diagnosisTogetherSearchDao);
        // SearchHistory entities go to DiseaseDao, whose table is SEARCH_HISTORY.
        registerDao(SearchHistory.class, diseaseDao);
    }

    public void clear() {
        // After this, a load by key reads the row from the database again instead of returning a
        // cached object.
        advertisementDaoConfig.clearIdentityScope();
        areaDaoConfig.clearIdentityScope();
        diagnosisTogetherSearchDaoConfig.clearIdentityScope();
        diseaseDaoConfig.clearIdentityScope();
    }

    public AdvertisementDao getAdvertisementDao() {
        return advertisementDao;
    }

    public AreaDao getAreaDao() {
        return areaDao;
    }

    public DiagnosisTogetherSearchDao getDiagnosisTogetherSearchDao() {
        return diagnosisTogetherSearchDao;
    }

    public DiseaseDao getDiseaseDao() {
        return diseaseDao;
    }

}
