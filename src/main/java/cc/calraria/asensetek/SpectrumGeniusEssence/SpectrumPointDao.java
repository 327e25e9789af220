/*
 * Maps SpectrumPoint entities to the SPECTRUM_POINT table for the greenDAO AbstractDao base.
 * bindValues writes an entity into statement slots 1 to 4, and the readEntity methods rebuild
 * entities from cursor columns offset + 0 to offset + 3. The key methods let the base class track
 * rows by _id, and attachEntity gives each loaded or inserted point its session.
 * _queryMeasurement_SpectrumPointList serves Measurement's to-many list: it builds one shared
 * query on first use and reruns it with a new measurement id on each call.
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
 * DAO for table "SPECTRUM_POINT".
*/
public class SpectrumPointDao extends AbstractDao<SpectrumPoint, Long> {

    public static final String TABLENAME = "SPECTRUM_POINT";

    /**
     * Properties of entity SpectrumPoint.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property's first argument is its column position: the same number is added to
         * offset in readEntity, and it is one less than its bind slot in bindValues; Id is stored
         * in the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Value = new Property(1, Float.class, "value", false, "VALUE");
        public final static Property Wavelength = new Property(2, Float.class, "wavelength", false, "WAVELENGTH");
        public final static Property MeasurementId = new Property(3, Long.class, "measurementId", false, "MEASUREMENT_ID");
    }

    private DaoSession daoSession;

    /**
     * Built on the first call of _queryMeasurement_SpectrumPointList and reused afterwards; it is
     * created under this DAO's lock.
     */
    private Query<SpectrumPoint> measurement_SpectrumPointListQuery;

    public SpectrumPointDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists, a database that already has the table is left unchanged instead of the
        // statement failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'SPECTRUM_POINT' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'VALUE' REAL," + // 1: value
                "'WAVELENGTH' REAL," + // 2: wavelength
                "'MEASUREMENT_ID' INTEGER);"); // 3: measurementId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'SPECTRUM_POINT'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, SpectrumPoint entity) {
        // The base class reuses statements, so old bindings are cleared first; without this, a
        // null field would keep the value bound for the previous entity instead of being written
        // as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves slot 1 NULL, so SQLite picks the INTEGER PRIMARY KEY itself, and
        // updateKeyAfterInsert copies it back.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Float value = entity.getValue();
        if (value != null) {
            // The Float widens to double for the REAL column.
            stmt.bindDouble(2, value);
        }
 
        Float wavelength = entity.getWavelength();
        if (wavelength != null) {
            stmt.bindDouble(3, wavelength);
        }
 
        Long measurementId = entity.getMeasurementId();
        if (measurementId != null) {
            stmt.bindLong(4, measurementId);
        }
    }

    @Override
    protected void attachEntity(SpectrumPoint entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this table's columns start in the cursor, for example 0 for a plain
        // query; a NULL _id gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public SpectrumPoint readEntity(Cursor cursor, int offset) {
        SpectrumPoint entity = new SpectrumPoint( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getFloat(offset + 1), // value
            cursor.isNull(offset + 2) ? null : cursor.getFloat(offset + 2), // wavelength
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // measurementId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SpectrumPoint entity, int offset) {
        // Overwrites every field of an existing entity, writing null for NULL columns, so no old
        // value survives the refresh.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setValue(cursor.isNull(offset + 1) ? null : cursor.getFloat(offset + 1));
        entity.setWavelength(cursor.isNull(offset + 2) ? null : cursor.getFloat(offset + 2));
        entity.setMeasurementId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
    }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(SpectrumPoint entity, long rowId) {
        // Stores the row id SQLite assigned; for example, an entity inserted with a null id that
        // lands in row 12 then reports getId() == 12.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(SpectrumPoint entity) {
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
    
    /** Internal query to resolve the "spectrumPointList" to-many relationship of Measurement. */
    public List<SpectrumPoint> _queryMeasurement_SpectrumPointList(Long measurementId) {
        // The lock makes concurrent first calls build the shared query only once.
        synchronized (this) {
            if (measurement_SpectrumPointListQuery == null) {
                QueryBuilder<SpectrumPoint> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter 0; the real measurement id is set on each call
                // below.
                queryBuilder.where(Properties.MeasurementId.eq(null));
                // Points come back sorted by ascending wavelength; the raw clause names the column
                // through the alias T that the query builder gives this table.
                queryBuilder.orderRaw("T.'WAVELENGTH' ASC");
                measurement_SpectrumPointListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own query instance, so setting its parameter does
        // not disturb another thread using the shared query.
        Query<SpectrumPoint> query = measurement_SpectrumPointListQuery.forCurrentThread();
        query.setParameter(0, measurementId);
        return query.list();
    }

}
