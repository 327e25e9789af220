/*
 * Maps RadarPoint entities to rows of the RADAR_POINT SQLite table under greenDAO's AbstractDao.
 * The base class calls bindValues to write an entity into a prepared statement, readKey and
 * readEntity to build one from a cursor, and updateKeyAfterInsert to hand a new entity its row id;
 * attachEntity then gives the entity the session so it can delete itself. Properties, createTable,
 * bindValues and readEntity all rely on the same column order 0..4, so a change to one must be
 * made in all four. A lazily built, shared query lists the points of one measurement sorted by
 * their ORDER column.
 */
package cc.calraria.asensetek.SpectrumGeniusEssence;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/** 
 * DAO for table "RADAR_POINT".
*/
public class RadarPointDao extends AbstractDao<RadarPoint, Long> {

    public static final String TABLENAME = "RADAR_POINT";

    /**
     * Properties of entity RadarPoint.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the column ordinal that readKey and readEntity add to the cursor
         * offset; the last is the SQL column name used in queries.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Order = new Property(1, Integer.class, "order", false, "ORDER");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property Value = new Property(3, Float.class, "value", false, "VALUE");
        public final static Property MeasurementId = new Property(4, Long.class, "measurementId", false, "MEASUREMENT_ID");
    }

    private DaoSession daoSession;

    /**
     * Built once on first use and shared by all threads; each call works on its own per-thread
     * copy obtained through forCurrentThread.
     */
    private Query<RadarPoint> measurement_RadarPointListQuery;

    public RadarPointDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, an existing table is left as it is instead of making execSQL
        // fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every column name is quoted, which is what lets the column named ORDER, an SQL keyword,
        // be used as a name.
        db.execSQL("CREATE TABLE " + constraint + "'RADAR_POINT' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'ORDER' INTEGER," + // 1: order
                "'TITLE' TEXT," + // 2: title
                "'VALUE' REAL," + // 3: value
                "'MEASUREMENT_ID' INTEGER);"); // 4: measurementId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'RADAR_POINT'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, RadarPoint entity) {
        // Clearing matters when the statement is reused: a null field is then left unbound and
        // stored as NULL instead of keeping the previous entity's value. A null id therefore lets
        // SQLite assign the INTEGER PRIMARY KEY itself.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer order = entity.getOrder();
        if (order != null) {
            // Statement parameters are 1-based, so each index is the Property ordinal plus one.
            stmt.bindLong(2, order);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
 
        Float value = entity.getValue();
        if (value != null) {
            // The Float is widened to double for the REAL column; readEntity narrows it back with
            // getFloat.
            stmt.bindDouble(4, value);
        }
 
        Long measurementId = entity.getMeasurementId();
        if (measurementId != null) {
            stmt.bindLong(5, measurementId);
        }
    }

    @Override
    protected void attachEntity(RadarPoint entity) {
        super.attachEntity(entity);
        // Without this the entity keeps a null myDao and its delete() throws.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row; the key sits at offset +
        // 0, matching the ordinal of Properties.Id.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public RadarPoint readEntity(Cursor cursor, int offset) {
        // A NULL cell is read back as a null field, so nulls survive a round trip through
        // bindValues and readEntity.
        RadarPoint entity = new RadarPoint( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // order
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // title
            cursor.isNull(offset + 3) ? null : cursor.getFloat(offset + 3), // value
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4) // measurementId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, RadarPoint entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setOrder(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setValue(cursor.isNull(offset + 3) ? null : cursor.getFloat(offset + 3));
        entity.setMeasurementId(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
    }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(RadarPoint entity, long rowId) {
        // Writes the row id SQLite produced into the entity so that later updates and deletes can
        // find the row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(RadarPoint entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "radarPointList" to-many relationship of Measurement. */
    public List<RadarPoint> _queryMeasurement_RadarPointList(Long measurementId) {
        // The lock only guards building the shared query. The per-thread copy is parameterised and
        // run outside the lock.
        synchronized (this) {
            if (measurement_RadarPointListQuery == null) {
                QueryBuilder<RadarPoint> queryBuilder = queryBuilder();
                // eq(null) creates placeholder parameter 0 in the WHERE clause; setParameter below
                // fills it in on each call.
                queryBuilder.where(Properties.MeasurementId.eq(null));
                // The raw ordering uses the table alias T that the query builder assigns, so the
                // points come back in ascending ORDER.
                queryBuilder.orderRaw("T.'ORDER' ASC");
                measurement_RadarPointListQuery = queryBuilder.build();
            }
        }
        // The per-thread copy lets this thread set parameter 0 without disturbing other threads
        // that are running the same shared query.
        Query<RadarPoint> query = measurement_RadarPointListQuery.forCurrentThread();
        query.setParameter(0, measurementId);
        return query.list();
    }

}
