/*
 * Maps Parameter objects to the six-column PARAMETER table and serves the Filter-to-Parameter
 * relation. Bind and read both follow the column order _id, ACTIVE, MAX, MIN, NAME, FILTER_ID. The
 * three primitive fields are NOT NULL and always bound, while the three object fields are bound
 * only when non-null. The relation query is built once and then handed out per thread with the
 * filter id filled in.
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
 * DAO for table "PARAMETER".
*/
public class ParameterDao extends AbstractDao<Parameter, Long> {

    public static final String TABLENAME = "PARAMETER";

    /**
     * Properties of entity Parameter.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Declared with boolean.class while the column is INTEGER; bindValues and readEntity
         * convert between true/false and 1/0.
         */
        public final static Property Active = new Property(1, boolean.class, "active", false, "ACTIVE");
        public final static Property Max = new Property(2, float.class, "max", false, "MAX");
        public final static Property Min = new Property(3, float.class, "min", false, "MIN");
        public final static Property Name = new Property(4, String.class, "name", false, "NAME");
        public final static Property FilterId = new Property(5, Long.class, "filterId", false, "FILTER_ID");
    }

    /**
     * Built on the first relation lookup and reused after that; it is built under this DAO's lock.
     */
    private Query<Parameter> filter_ParameterListQuery;

    public ParameterDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'PARAMETER' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'ACTIVE' INTEGER NOT NULL ," + // 1: active
                "'MAX' REAL NOT NULL ," + // 2: max
                "'MIN' REAL NOT NULL ," + // 3: min
                "'NAME' TEXT," + // 4: name
                "'FILTER_ID' INTEGER);"); // 5: filterId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'PARAMETER'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Parameter entity) {
        // Clearing matters because id, name and filterId may be skipped below and must then bind
        // as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // SQLite has no boolean type, so true is stored as 1 and false as 0.
        stmt.bindLong(2, entity.getActive() ? 1L: 0L);
        // The floats widen to double for binding; reading back with getFloat yields the same float
        // values.
        stmt.bindDouble(3, entity.getMax());
        stmt.bindDouble(4, entity.getMin());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
 
        Long filterId = entity.getFilterId();
        if (filterId != null) {
            stmt.bindLong(6, filterId);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Parameter readEntity(Cursor cursor, int offset) {
        Parameter entity = new Parameter( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getShort(offset + 1) != 0, // active
            cursor.getFloat(offset + 2), // max
            cursor.getFloat(offset + 3), // min
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // name
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5) // filterId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Parameter entity, int offset) {
        // Same mapping as the constructor path, applied to an existing instance.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setActive(cursor.getShort(offset + 1) != 0);
        entity.setMax(cursor.getFloat(offset + 2));
        entity.setMin(cursor.getFloat(offset + 3));
        entity.setName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setFilterId(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
    }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Parameter entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Parameter entity) {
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
    
    /** Internal query to resolve the "parameterList" to-many relationship of Filter. */
    public List<Parameter> _queryFilter_ParameterList(Long filterId) {
        // The lock makes concurrent first calls build the shared query only once.
        synchronized (this) {
            if (filter_ParameterListQuery == null) {
                QueryBuilder<Parameter> queryBuilder = queryBuilder();
                // The null here is only a placeholder for parameter 0, replaced by the real filter
                // id below on each call.
                queryBuilder.where(Properties.FilterId.eq(null));
                filter_ParameterListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own copy, so setting the parameter does not
        // disturb a query running on another thread.
        Query<Parameter> query = filter_ParameterListQuery.forCurrentThread();
        query.setParameter(0, filterId);
        // Returns every PARAMETER row whose FILTER_ID equals the given id, e.g. filter 3 gets all
        // parameters with filterId 3.
        return query.list();
    }

}
