/*
 * Builds a greenDAO session that holds one DAO for each of nine entity types, all over a single
 * SQLite database. The constructor copies each DAO's config from the map it is given and gives the
 * copy an identity scope of the requested type. It then builds the DAO from that copy and this
 * session, and registers it under its entity class so the session's generic entity methods can
 * find it. Callers reach a DAO through its getter, and clear() empties every identity scope the
 * session holds.
 */
package cc.calraria.asensetek.SpectrumGeniusEssence;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the configs from the constructor's map; each carries the identity
     * scope its DAO uses, and clear() later empties those scopes.
     */
    private final DaoConfig agentDaoConfig;
    private final DaoConfig filterDaoConfig;
    private final DaoConfig manufacturerDaoConfig;
    private final DaoConfig measurementDaoConfig;
    private final DaoConfig parameterDaoConfig;
    private final DaoConfig productDaoConfig;
    private final DaoConfig radarPointDaoConfig;
    private final DaoConfig spectrumPointDaoConfig;
    private final DaoConfig trialDaoConfig;

    /**
     * Each DAO is built once in the constructor and returned unchanged by its getter, so every
     * caller using this session shares one DAO instance per type.
     */
    private final AgentDao agentDao;
    private final FilterDao filterDao;
    private final ManufacturerDao manufacturerDao;
    private final MeasurementDao measurementDao;
    private final ParameterDao parameterDao;
    private final ProductDao productDao;
    private final RadarPointDao radarPointDao;
    private final SpectrumPointDao spectrumPointDao;
    private final TrialDao trialDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning before initIdentityScope sets the scope on this session's copy and leaves the
        // map's entry as it was, so two sessions made from one map do not share a scope. If the
        // map lacks any of the nine DAO classes, get returns null and the constructor fails with a
        // NullPointerException.
        agentDaoConfig = daoConfigMap.get(AgentDao.class).clone();
        agentDaoConfig.initIdentityScope(type);

        filterDaoConfig = daoConfigMap.get(FilterDao.class).clone();
        filterDaoConfig.initIdentityScope(type);

        manufacturerDaoConfig = daoConfigMap.get(ManufacturerDao.class).clone();
        manufacturerDaoConfig.initIdentityScope(type);

        measurementDaoConfig = daoConfigMap.get(MeasurementDao.class).clone();
        measurementDaoConfig.initIdentityScope(type);

        parameterDaoConfig = daoConfigMap.get(ParameterDao.class).clone();
        parameterDaoConfig.initIdentityScope(type);

        productDaoConfig = daoConfigMap.get(ProductDao.class).clone();
        productDaoConfig.initIdentityScope(type);

        radarPointDaoConfig = daoConfigMap.get(RadarPointDao.class).clone();
        radarPointDaoConfig.initIdentityScope(type);

        spectrumPointDaoConfig = daoConfigMap.get(SpectrumPointDao.class).clone();
        spectrumPointDaoConfig.initIdentityScope(type);

        trialDaoConfig = daoConfigMap.get(TrialDao.class).clone();
        trialDaoConfig.initIdentityScope(type);

        // The DAOs are built only after all nine configs have their scopes, and each DAO receives
        // this session as its owner.
        agentDao = new AgentDao(agentDaoConfig, this);
        filterDao = new FilterDao(filterDaoConfig, this);
        manufacturerDao = new ManufacturerDao(manufacturerDaoConfig, this);
        measurementDao = new MeasurementDao(measurementDaoConfig, this);
        parameterDao = new ParameterDao(parameterDaoConfig, this);
        productDao = new ProductDao(productDaoConfig, this);
        radarPointDao = new RadarPointDao(radarPointDaoConfig, this);
        spectrumPointDao = new SpectrumPointDao(spectrumPointDaoConfig, this);
        trialDao = new TrialDao(trialDaoConfig, this);

        // Registration maps each entity class to its DAO; the generic methods inherited from
        // AbstractDaoSession use this mapping to pick the DAO for an entity or class passed to
        // them.
        registerDao(Agent.class, agentDao);
        registerDao(Filter.class, filterDao);
        registerDao(Manufacturer.class, manufacturerDao);
        registerDao(Measurement.class, measurementDao);
        registerDao(Parameter.class, parameterDao);
        registerDao(Product.class, productDao);
        registerDao(RadarPoint.class, radarPointDao);
        registerDao(SpectrumPoint.class, spectrumPointDao);
        registerDao(Trial.class, trialDao);
    }
    
    /**
     * Drops the cached entities in all nine identity scopes, so later loads read rows from the
     * database again instead of returning earlier objects; the DAOs themselves stay in place.
     */
    public void clear() {
        agentDaoConfig.getIdentityScope().clear();
        filterDaoConfig.getIdentityScope().clear();
        manufacturerDaoConfig.getIdentityScope().clear();
        measurementDaoConfig.getIdentityScope().clear();
        parameterDaoConfig.getIdentityScope().clear();
        productDaoConfig.getIdentityScope().clear();
        radarPointDaoConfig.getIdentityScope().clear();
        spectrumPointDaoConfig.getIdentityScope().clear();
        trialDaoConfig.getIdentityScope().clear();
    }

    public AgentDao getAgentDao() {
        return agentDao;
    }

    public FilterDao getFilterDao() {
        return filterDao;
    }

    public ManufacturerDao getManufacturerDao() {
        return manufacturerDao;
    }

    public MeasurementDao getMeasurementDao() {
        return measurementDao;
    }

    public ParameterDao getParameterDao() {
        return parameterDao;
    }

    public ProductDao getProductDao() {
        return productDao;
    }

    public RadarPointDao getRadarPointDao() {
        return radarPointDao;
    }

    public SpectrumPointDao getSpectrumPointDao() {
        return spectrumPointDao;
    }

    public TrialDao getTrialDao() {
        return trialDao;
    }

}
