/*
 * Sets up the greenDAO database for nine entity tables at schema version 5. The constructor
 * registers each DAO class so that newSession can build a DaoSession over the open database, using
 * a session identity scope by default or the scope given. OpenHelper creates all tables when the
 * database is new. DevOpenHelper moves an older database forward one schema version at a time,
 * upgrading only the tables each step changes.
 */
package cc.calraria.asensetek.SpectrumGeniusEssence;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to SQLiteOpenHelper: a database stored with a lower version triggers onUpgrade, and a
     * new one triggers onCreate.
     */
    public static final int SCHEMA_VERSION = 5;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        AgentDao.createTable(db, ifNotExists);
        FilterDao.createTable(db, ifNotExists);
        ManufacturerDao.createTable(db, ifNotExists);
        MeasurementDao.createTable(db, ifNotExists);
        ParameterDao.createTable(db, ifNotExists);
        ProductDao.createTable(db, ifNotExists);
        RadarPointDao.createTable(db, ifNotExists);
        SpectrumPointDao.createTable(db, ifNotExists);
        TrialDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        AgentDao.dropTable(db, ifExists);
        FilterDao.dropTable(db, ifExists);
        ManufacturerDao.dropTable(db, ifExists);
        MeasurementDao.dropTable(db, ifExists);
        ParameterDao.dropTable(db, ifExists);
        ProductDao.dropTable(db, ifExists);
        RadarPointDao.dropTable(db, ifExists);
        SpectrumPointDao.dropTable(db, ifExists);
        TrialDao.dropTable(db, ifExists);
    }
    
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // false here because onCreate runs only for a new database, where no table exists yet.
            createAllTables(db, false);
        }
    }
    
    /** Upgrades the affected tables step by step between known schema versions. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // A jump over several versions takes each step in turn: 2→5 runs 2→3, 3→4, then 4→5.
            if (newVersion > oldVersion + 1) {
                onUpgrade(db, oldVersion, newVersion - 1);
                oldVersion = newVersion - 1;
            }
            
            // Each case handles exactly one step. Any pair not listed, including an equal or lower
            // newVersion, leaves the tables unchanged.
            switch (oldVersion) {
            case 1:
            	switch (newVersion) {
            	case 2:
            		// Step 1→2 changes only the measurement table. Steps 2→3 and 3→4 also change
            		// the trial table, and 4→5 changes the measurement table alone.
            		MeasurementDao.upgradeTable(db, oldVersion, newVersion);
            		break;
            	default:
                    break;
                }
            	break;
           	case 2:
            	switch (newVersion) {
            	case 3:
            		MeasurementDao.upgradeTable(db, oldVersion, newVersion);
            		TrialDao.upgradeTable(db, oldVersion, newVersion);
            		break;
            	default:
                    break;
                }
            	break;
            case 3:
            	switch (newVersion) {
            	case 4:
            		MeasurementDao.upgradeTable(db, oldVersion, newVersion);
            		TrialDao.upgradeTable(db, oldVersion, newVersion);
            		break;
            	default:
                    break;
                }
            	break;
           	case 4:
            	switch (newVersion) {
            	case 5:
            		MeasurementDao.upgradeTable(db, oldVersion, newVersion);
            		break;
            	default:
                    break;
                }
            	break;
            default:
                break;
            }
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        // Every DAO whose table createAllTables makes is registered, so sessions can reach each
        // table.
        registerDaoClass(AgentDao.class);
        registerDaoClass(FilterDao.class);
        registerDaoClass(ManufacturerDao.class);
        registerDaoClass(MeasurementDao.class);
        registerDaoClass(ParameterDao.class);
        registerDaoClass(ProductDao.class);
        registerDaoClass(RadarPointDao.class);
        registerDaoClass(SpectrumPointDao.class);
        registerDaoClass(TrialDao.class);
    }
    
    @Override
    public DaoSession newSession() {
        // With the session identity scope, the same row loads as the same object within one
        // session.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
