/*
 * Maps Trial entities to the TRIAL table for the greenDAO AbstractDao base. The base calls
 * bindValues to fill insert and update statements, and readKey and readEntity to turn cursor rows
 * back into entities. Properties fixes the column order: each property's ordinal is its position
 * after offset in the cursor and one less than its bind slot, so createTable, bindValues and both
 * readEntity methods change together. createTable builds the current schema, upgradeTable adds the
 * schema 3 and 4 columns to older tables, and attachEntity gives each loaded or inserted Trial its
 * session so its lazy relations and delete work.
 */
package cc.calraria.asensetek.SpectrumGeniusEssence;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "TRIAL".
*/
public class TrialDao extends AbstractDao<Trial, Long> {

    public static final String TABLENAME = "TRIAL";

    /**
     * Properties of entity Trial.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Primitive-typed properties (int, float, boolean) match the NOT NULL columns in
         * createTable; object-typed properties may be NULL.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Type = new Property(1, int.class, "type", false, "TYPE");
        public final static Property Notes = new Property(2, String.class, "notes", false, "NOTES");
        public final static Property SelectedParams = new Property(3, String.class, "selectedParams", false, "SELECTED_PARAMS");
        public final static Property ActiveEllipse = new Property(4, int.class, "activeEllipse", false, "ACTIVE_ELLIPSE");
        public final static Property ActiveQuad = new Property(5, int.class, "activeQuad", false, "ACTIVE_QUAD");
        public final static Property HasSavedImages = new Property(6, boolean.class, "hasSavedImages", false, "HAS_SAVED_IMAGES");
        public final static Property ImagePath = new Property(7, String.class, "imagePath", false, "IMAGE_PATH");
        public final static Property Timestamp = new Property(8, java.util.Date.class, "timestamp", false, "TIMESTAMP");
        public final static Property Filename = new Property(9, String.class, "filename", false, "FILENAME");
        public final static Property Temperature = new Property(10, float.class, "temperature", false, "TEMPERATURE");
        public final static Property Humidity = new Property(11, float.class, "humidity", false, "HUMIDITY");
        public final static Property Distance = new Property(12, float.class, "distance", false, "DISTANCE");
        public final static Property LampWarmingTime = new Property(13, float.class, "lampWarmingTime", false, "LAMP_WARMING_TIME");
        public final static Property WithBackgroundLight = new Property(14, boolean.class, "withBackgroundLight", false, "WITH_BACKGROUND_LIGHT");
        public final static Property Latitude = new Property(15, String.class, "latitude", false, "LATITUDE");
        public final static Property Longitude = new Property(16, String.class, "longitude", false, "LONGITUDE");
        public final static Property AgentId = new Property(17, Long.class, "agentId", false, "AGENT_ID");
        public final static Property ProductId = new Property(18, Long.class, "productId", false, "PRODUCT_ID");
    }

    /**
     * Handed to each attached entity; the base class also receives it in the constructor.
     */
    private DaoSession daoSession;

    public TrialDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Booleans are stored as INTEGER 0 or 1 and the timestamp as INTEGER milliseconds,
        // matching what bindValues writes.
        db.execSQL("CREATE TABLE " + constraint + "'TRIAL' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'TYPE' INTEGER NOT NULL ," + // 1: type
                "'NOTES' TEXT," + // 2: notes
                "'SELECTED_PARAMS' TEXT," + // 3: selectedParams
                "'ACTIVE_ELLIPSE' INTEGER NOT NULL ," + // 4: activeEllipse
                "'ACTIVE_QUAD' INTEGER NOT NULL ," + // 5: activeQuad
                "'HAS_SAVED_IMAGES' INTEGER NOT NULL ," + // 6: hasSavedImages
                "'IMAGE_PATH' TEXT," + // 7: imagePath
                "'TIMESTAMP' INTEGER," + // 8: timestamp
                "'FILENAME' TEXT," + // 9: filename
                "'TEMPERATURE' REAL NOT NULL ," + // 10: temperature
                "'HUMIDITY' REAL NOT NULL ," + // 11: humidity
                "'DISTANCE' REAL NOT NULL ," + // 12: distance
                "'LAMP_WARMING_TIME' REAL NOT NULL ," + // 13: lampWarmingTime
                "'WITH_BACKGROUND_LIGHT' INTEGER NOT NULL ," + // 14: withBackgroundLight
                "'LATITUDE' TEXT," + // 15: latitude
                "'LONGITUDE' TEXT," + // 16: longitude
                "'AGENT_ID' INTEGER," + // 17: agentId
                "'PRODUCT_ID' INTEGER);"); // 18: productId
    }

    /** Adds the columns of schema 3 (environment values, -999 = not entered) and 4 (background light). */
    static public void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // Only the single steps 2 to 3 and 3 to 4 run anything; any other pair, including 2 to 4,
        // changes nothing here, so going from 2 to 4 takes one call per step.
        if(oldVersion == 2 && newVersion == 3)
        {
            // Rows that existed before this step read back -999 for these four floats, and
            // writeToFile exports that value unchanged.
            db.execSQL("ALTER TABLE 'TRIAL' ADD COLUMN TEMPERATURE REAL DEFAULT -999");
            db.execSQL("ALTER TABLE 'TRIAL' ADD COLUMN HUMIDITY REAL DEFAULT -999");
            db.execSQL("ALTER TABLE 'TRIAL' ADD COLUMN DISTANCE REAL DEFAULT -999");
            db.execSQL("ALTER TABLE 'TRIAL' ADD COLUMN LAMP_WARMING_TIME REAL DEFAULT -999");
        }
        else if(oldVersion == 3 && newVersion == 4)
        {
            // Older rows read back as false, because readEntity treats 0 as false.
            db.execSQL("ALTER TABLE 'TRIAL' ADD COLUMN WITH_BACKGROUND_LIGHT INTEGER DEFAULT 0");
        }
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'TRIAL'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Trial entity) {
        // Statements are reused, so old bindings are cleared; a null field then stays NULL instead
        // of keeping the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves _id NULL, so SQLite assigns the key, and updateKeyAfterInsert stores it
        // back in the entity.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Primitive fields are bound unconditionally, matching their NOT NULL columns.
        stmt.bindLong(2, entity.getType());
 
        String notes = entity.getNotes();
        if (notes != null) {
            stmt.bindString(3, notes);
        }
 
        String selectedParams = entity.getSelectedParams();
        if (selectedParams != null) {
            stmt.bindString(4, selectedParams);
        }
        stmt.bindLong(5, entity.getActiveEllipse());
        stmt.bindLong(6, entity.getActiveQuad());
        // true is stored as 1 and false as 0.
        stmt.bindLong(7, entity.getHasSavedImages() ? 1L: 0L);
 
        String imagePath = entity.getImagePath();
        if (imagePath != null) {
            stmt.bindString(8, imagePath);
        }
 
        java.util.Date timestamp = entity.getTimestamp();
        if (timestamp != null) {
            // Stored as milliseconds, unlike the seconds writeToFile exports; for example, 90500
            // ms is stored as 90500.
            stmt.bindLong(9, timestamp.getTime());
        }
 
        String filename = entity.getFilename();
        if (filename != null) {
            stmt.bindString(10, filename);
        }
        stmt.bindDouble(11, entity.getTemperature());
        stmt.bindDouble(12, entity.getHumidity());
        stmt.bindDouble(13, entity.getDistance());
        stmt.bindDouble(14, entity.getLampWarmingTime());
        stmt.bindLong(15, entity.getWithBackgroundLight() ? 1L: 0L);
 
        String latitude = entity.getLatitude();
        if (latitude != null) {
            stmt.bindString(16, latitude);
        }
 
        String longitude = entity.getLongitude();
        if (longitude != null) {
            stmt.bindString(17, longitude);
        }
 
        Long agentId = entity.getAgentId();
        if (agentId != null) {
            stmt.bindLong(18, agentId);
        }
 
        Long productId = entity.getProductId();
        if (productId != null) {
            stmt.bindLong(19, productId);
        }
    }

    @Override
    protected void attachEntity(Trial entity) {
        super.attachEntity(entity);
        // Gives the entity its session after the base class's own attach step, so relations and
        // delete work on every loaded or inserted Trial.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the first column of this table in the cursor; readEntity reads property k at
        // offset + k, so with offset 5 the type is column 6.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Trial readEntity(Cursor cursor, int offset) {
        // NOT NULL columns are read without an isNull check, nullable columns give null for SQL
        // NULL, and any nonzero integer in a boolean column reads as true.
        Trial entity = new Trial( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // type
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // notes
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // selectedParams
            cursor.getInt(offset + 4), // activeEllipse
            cursor.getInt(offset + 5), // activeQuad
            cursor.getShort(offset + 6) != 0, // hasSavedImages
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // imagePath
            cursor.isNull(offset + 8) ? null : new java.util.Date(cursor.getLong(offset + 8)), // timestamp
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // filename
            cursor.getFloat(offset + 10), // temperature
            cursor.getFloat(offset + 11), // humidity
            cursor.getFloat(offset + 12), // distance
            cursor.getFloat(offset + 13), // lampWarmingTime
            cursor.getShort(offset + 14) != 0, // withBackgroundLight
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // latitude
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // longitude
            cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17), // agentId
            cursor.isNull(offset + 18) ? null : cursor.getLong(offset + 18) // productId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Trial entity, int offset) {
        // Refreshes an existing instance in place with every column, nulls included; a cached
        // measurement list is kept, while getAgent and getProduct reload when the new ids differ
        // from their resolved keys.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setType(cursor.getInt(offset + 1));
        entity.setNotes(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSelectedParams(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setActiveEllipse(cursor.getInt(offset + 4));
        entity.setActiveQuad(cursor.getInt(offset + 5));
        entity.setHasSavedImages(cursor.getShort(offset + 6) != 0);
        entity.setImagePath(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setTimestamp(cursor.isNull(offset + 8) ? null : new java.util.Date(cursor.getLong(offset + 8)));
        entity.setFilename(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setTemperature(cursor.getFloat(offset + 10));
        entity.setHumidity(cursor.getFloat(offset + 11));
        entity.setDistance(cursor.getFloat(offset + 12));
        entity.setLampWarmingTime(cursor.getFloat(offset + 13));
        entity.setWithBackgroundLight(cursor.getShort(offset + 14) != 0);
        entity.setLatitude(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setLongitude(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setAgentId(cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17));
        entity.setProductId(cursor.isNull(offset + 18) ? null : cursor.getLong(offset + 18));
    }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Trial entity, long rowId) {
        // For example, a Trial inserted with a null id that lands in row 7 then has getId() equal
        // to 7.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Trial entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets the base class run update on Trial rows.
        return true;
    }
    
}
