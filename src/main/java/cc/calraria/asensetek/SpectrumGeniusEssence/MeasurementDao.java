/*
 * Maps Measurement objects to rows of the MEASUREMENT table through greenDAO's AbstractDao. Static
 * methods create, upgrade and drop the table. bindValues writes an entity's 30 fields into an
 * insert or update statement, and the two readEntity methods turn a cursor row back into fields at
 * the same positions, so the column order in Properties, createTable, bindValues and readEntity
 * must stay in step because each uses fixed indexes. Deep loads join each row to TRIAL on TRIAL_ID
 * and read the trial columns that follow the measurement columns. Per-trial lookups reuse one
 * lazily built query.
 */
package cc.calraria.asensetek.SpectrumGeniusEssence;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.internal.SqlUtils;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** 
 * DAO for table "MEASUREMENT".
*/
public class MeasurementDao extends AbstractDao<Measurement, Long> {

    /**
     * The SQL strings in this class write 'MEASUREMENT' out directly, so changing this constant
     * alone does not change which table they touch.
     */
    public static final String TABLENAME = "MEASUREMENT";

    /**
     * Properties of entity Measurement.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property's first argument is its column position, which matches the order in
         * createTable and the cursor offsets in readEntity, and its last argument is the SQL
         * column name used by QueryBuilder; Id is the only one marked as primary key and maps to
         * _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Cqs = new Property(1, Float.class, "cqs", false, "CQS");
        public final static Property DominantWavelength = new Property(2, Float.class, "dominantWavelength", false, "DOMINANT_WAVELENGTH");
        public final static Property FootCandle = new Property(3, Float.class, "footCandle", false, "FOOT_CANDLE");
        public final static Property Lux = new Property(4, Float.class, "lux", false, "LUX");
        public final static Property Cri = new Property(5, Float.class, "cri", false, "CRI");
        public final static Property PeakWavelength = new Property(6, Float.class, "peakWavelength", false, "PEAK_WAVELENGTH");
        public final static Property Purity = new Property(7, Float.class, "purity", false, "PURITY");
        public final static Property Temperature = new Property(8, Float.class, "temperature", false, "TEMPERATURE");
        /**
         * The Date is stored in an INTEGER column as milliseconds since the epoch (see bindValues
         * and readEntity).
         */
        public final static Property Timestamp = new Property(9, java.util.Date.class, "timestamp", false, "TIMESTAMP");
        public final static Property X = new Property(10, Float.class, "x", false, "X");
        public final static Property Y = new Property(11, Float.class, "y", false, "Y");
        public final static Property U = new Property(12, Float.class, "u", false, "U");
        public final static Property V = new Property(13, Float.class, "v", false, "V");
        public final static Property SpectrumPeak = new Property(14, Float.class, "spectrumPeak", false, "SPECTRUM_PEAK");
        public final static Property IntegrationTime = new Property(15, Integer.class, "integrationTime", false, "INTEGRATION_TIME");
        /**
         * Holds the _id of the related TRIAL row; getSelectDeep joins on this column and
         * _queryTrial_MeasurementList filters on it.
         */
        public final static Property TrialId = new Property(16, Long.class, "trialId", false, "TRIAL_ID");
        public final static Property RawPeak = new Property(17, Integer.class, "rawPeak", false, "RAW_PEAK");
        public final static Property SubBackground = new Property(18, Integer.class, "subBackground", false, "SUBBACKGROUND");
        public final static Property Re = new Property(19, Float.class, "re", false, "RE");
        public final static Property Duv = new Property(20, Float.class, "duv", false, "DUV");
        public final static Property SPratio = new Property(21, Float.class, "spratio", false, "SPRATIO");
        public final static Property PPFD = new Property(22, Float.class, "ppfd", false, "PPFD");
        public final static Property TLCIQa = new Property(23, Float.class, "tlciqa", false, "TLCIQA");
        public final static Property GAI = new Property(24, Float.class, "gai", false, "GAI");
        public final static Property EnviorTemperature = new Property(25, Float.class, "enviorTemperature", false, "ENVIORTEMPERATURE");
        public final static Property EnviorHumidity = new Property(26, Float.class, "enviorHumidity", false, "ENVIORHUMIDITY");
        public final static Property FlickerPerecnt = new Property(27, Float.class, "flickerPerecnt", false, "FLICKERPERCENT");
        public final static Property FlickerIndex = new Property(28, Float.class, "flickerIndex", false, "FLICKERINDEX");
        public final static Property FlickerFrequency = new Property(29, Float.class, "flickerFrequency", false, "FLICKERFREQUENCY");
    }

    /**
     * Stays null when the one-argument constructor is used; attachEntity, getSelectDeep and
     * loadCurrentDeep read it, the last two to reach the TrialDao.
     */
    private DaoSession daoSession;

    /**
     * Built on the first call to _queryTrial_MeasurementList and reused afterwards with a new
     * parameter each time.
     */
    private Query<Measurement> trial_MeasurementListQuery;

    /**
     * Leaves daoSession null, so only the non-deep operations have what they need.
     */
    public MeasurementDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Keeps the session so entities and deep queries can reach the related TrialDao.
     */
    public MeasurementDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS 'MEASUREMENT'
        // (...), so calling it on an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'MEASUREMENT' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'CQS' REAL," + // 1: cqs
                "'DOMINANT_WAVELENGTH' REAL," + // 2: dominantWavelength
                "'FOOT_CANDLE' REAL," + // 3: footCandle
                "'LUX' REAL," + // 4: lux
                "'CRI' REAL," + // 5: cri
                "'PEAK_WAVELENGTH' REAL," + // 6: peakWavelength
                "'PURITY' REAL," + // 7: purity
                "'TEMPERATURE' REAL," + // 8: temperature
                "'TIMESTAMP' INTEGER," + // 9: timestamp
                "'X' REAL," + // 10: x
                "'Y' REAL," + // 11: y
                "'U' REAL," + // 12: u
                "'V' REAL," + // 13: v
                "'SPECTRUM_PEAK' REAL," + // 14: spectrumPeak
                "'INTEGRATION_TIME' INTEGER," + // 15: integrationTime
                "'TRIAL_ID' INTEGER," + // 16: trialId
                "'RAW_PEAK' INTEGER," + // 17: rawPeak
                "'SUBBACKGROUND' INTEGER," + // 18: subBackground
                "'RE' REAL," + // 19: re
                "'DUV' REAL," + // 20: duv
                "'SPRATIO' REAL," + // 21: spratio
                "'PPFD' REAL," + // 22: ppfd
                "'TLCIQA' REAL," + // 23: tlciqa
                "'GAI' REAL," + // 24: gai
                "'ENVIORTEMPERATURE' REAL," + // 25: enviorTemperature
                "'ENVIORHUMIDITY' REAL," + // 26: enviorHumidity
                "FLICKERPERCENT'' REAL," + // 27: flickerPerecnt
                "FLICKERINDEX'' REAL," + // 28: flickerIndex
                "FLICKERFREQUENCY'' REAL);"); // 29: flickerFrequency
    }
    /**
     * Each branch matches one exact pair of versions that differ by one, for example oldVersion 2
     * and newVersion 3 adds only PPFD; any other pair, such as 1 and 3, runs no statement.
     */
    static public void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        if(oldVersion == 1 && newVersion == 2)
        {

            // DEFAULT 0 means rows that existed before the upgrade read back as 0 in the new
            // columns rather than as null.
            db.execSQL("ALTER TABLE 'MEASUREMENT' ADD COLUMN RAW_PEAK INTEGER DEFAULT 0");
            db.execSQL("ALTER TABLE 'MEASUREMENT' ADD COLUMN SUBBACKGROUND INTEGER DEFAULT 0");
            db.execSQL("ALTER TABLE 'MEASUREMENT' ADD COLUMN RE REAL DEFAULT 0");
            db.execSQL("ALTER TABLE 'MEASUREMENT' ADD COLUMN DUV REAL DEFAULT 0");
            db.execSQL("ALTER TABLE 'MEASUREMENT' ADD COLUMN SPRATIO REAL DEFAULT 0");
        }
        else if(oldVersion == 2 && newVersion == 3)
        {

            db.execSQL("ALTER TABLE 'MEASUREMENT' ADD COLUMN PPFD REAL DEFAULT 0");
        }
        else if(oldVersion == 3 && newVersion == 4)
        {

            db.execSQL("ALTER TABLE 'MEASUREMENT' ADD COLUMN TLCIQA REAL DEFAULT 0");
            db.execSQL("ALTER TABLE 'MEASUREMENT' ADD COLUMN GAI REAL DEFAULT 0");
        }
        else if(oldVersion == 4 && newVersion == 5)
        {

            db.execSQL("ALTER TABLE 'MEASUREMENT' ADD COLUMN ENVIORTEMPERATURE REAL DEFAULT 0");
            db.execSQL("ALTER TABLE 'MEASUREMENT' ADD COLUMN ENVIORHUMIDITY REAL DEFAULT 0");
            db.execSQL("ALTER TABLE 'MEASUREMENT' ADD COLUMN FLICKERPERCENT REAL DEFAULT 0");
            db.execSQL("ALTER TABLE 'MEASUREMENT' ADD COLUMN FLICKERINDEX REAL DEFAULT 0");
            db.execSQL("ALTER TABLE 'MEASUREMENT' ADD COLUMN FLICKERFREQUENCY REAL DEFAULT 0");
        }
    }
    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists true this runs DROP TABLE IF EXISTS 'MEASUREMENT', which succeeds even
        // when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MEASUREMENT'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Measurement entity) {
        // Statements are reused across entities, so clearing first makes every field skipped below
        // for being null bind as SQL NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Bind positions are one-based, so each index is the Property ordinal plus one; a null
            // id is left unbound, letting SQLite assign the rowid on insert.
            stmt.bindLong(1, id);
        }
 
        Float cqs = entity.getCqs();
        if (cqs != null) {
            stmt.bindDouble(2, cqs);
        }
 
        Float dominantWavelength = entity.getDominantWavelength();
        if (dominantWavelength != null) {
            stmt.bindDouble(3, dominantWavelength);
        }
 
        Float footCandle = entity.getFootCandle();
        if (footCandle != null) {
            stmt.bindDouble(4, footCandle);
        }
 
        Float lux = entity.getLux();
        if (lux != null) {
            stmt.bindDouble(5, lux);
        }
 
        Float cri = entity.getCri();
        if (cri != null) {
            stmt.bindDouble(6, cri);
        }
 
        Float peakWavelength = entity.getPeakWavelength();
        if (peakWavelength != null) {
            stmt.bindDouble(7, peakWavelength);
        }
 
        Float purity = entity.getPurity();
        if (purity != null) {
            stmt.bindDouble(8, purity);
        }
 
        Float temperature = entity.getTemperature();
        if (temperature != null) {
            stmt.bindDouble(9, temperature);
        }
 
        java.util.Date timestamp = entity.getTimestamp();
        if (timestamp != null) {
            // Stores the date as epoch milliseconds, which readEntity turns back into a Date with
            // new Date(long).
            stmt.bindLong(10, timestamp.getTime());
        }
 
        Float x = entity.getX();
        if (x != null) {
            stmt.bindDouble(11, x);
        }
 
        Float y = entity.getY();
        if (y != null) {
            stmt.bindDouble(12, y);
        }
 
        Float u = entity.getU();
        if (u != null) {
            stmt.bindDouble(13, u);
        }
 
        Float v = entity.getV();
        if (v != null) {
            stmt.bindDouble(14, v);
        }
 
        Float spectrumPeak = entity.getSpectrumPeak();
        if (spectrumPeak != null) {
            stmt.bindDouble(15, spectrumPeak);
        }
 
        Integer integrationTime = entity.getIntegrationTime();
        if (integrationTime != null) {
            // Integer and Long fields go through bindLong, Float fields through bindDouble,
            // matching the INTEGER and REAL column types.
            stmt.bindLong(16, integrationTime);
        }
 
        Long trialId = entity.getTrialId();
        if (trialId != null) {
            stmt.bindLong(17, trialId);
        }

        // From here on the indexes continue the same ordinal-plus-one rule, ending at 30 for
        // flickerFrequency (ordinal 29).
        Integer rawpeak = entity.getRawPeak();
        if (rawpeak != null) {
            stmt.bindLong(18, rawpeak);
        }

        Integer subbackground = entity.getSubBackground();
        if (subbackground != null) {
            stmt.bindLong(19, subbackground);
        }

        Float re = entity.getRe();
        if (re != null) {
            stmt.bindDouble(20, re);
        }

        Float duv = entity.getDuv();
        if (duv != null) {
            stmt.bindDouble(21, duv);
        }

        Float spratio = entity.getSPratio();
        if (spratio != null) {
            stmt.bindDouble(22, spratio);
        }

        Float ppfd = entity.getPPFD();
        if (ppfd != null) {
            stmt.bindDouble(23, ppfd);
        }

        Float tlciqa = entity.getTLCIQa();
        if (tlciqa != null) {
            stmt.bindDouble(24, tlciqa);
        }

        Float gai = entity.getGAI();
        if (gai != null) {
            stmt.bindDouble(25, gai);
        }

        Float enviorTemperature = entity.getEnviorTemperature();
        if (enviorTemperature != null) {
            stmt.bindDouble(26, enviorTemperature);
        }

        Float enviorHumidity = entity.getEnviorHumidity();
        if (enviorHumidity != null) {
            stmt.bindDouble(27, enviorHumidity);
        }

        Float flickerPercent = entity.getFlickerPercent();
        if (flickerPercent != null) {
            stmt.bindDouble(28, flickerPercent);
        }

        Float flickerIndex = entity.getFlickerIndex();
        if (flickerIndex != null) {
            stmt.bindDouble(29, flickerIndex);
        }

        Float flickerFrequency = entity.getFlickerFrequency();
        if (flickerFrequency != null) {
            stmt.bindDouble(30, flickerFrequency);
        }
    }

    @Override
    protected void attachEntity(Measurement entity) {
        super.attachEntity(entity);
        // Gives the entity the session stored by the constructor; after the one-argument
        // constructor this passes null.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's block in the cursor, so offset + 0 is _id;
        // a NULL there yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Measurement readEntity(Cursor cursor, int offset) {
        // offset is where this entity's 30 columns start in the row: 0 for a plain query, while in
        // a deep query the Trial columns follow at offset 30. Every column that is SQL NULL
        // becomes a null field rather than 0.
        Measurement entity = new Measurement( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getFloat(offset + 1), // cqs
            cursor.isNull(offset + 2) ? null : cursor.getFloat(offset + 2), // dominantWavelength
            cursor.isNull(offset + 3) ? null : cursor.getFloat(offset + 3), // footCandle
            cursor.isNull(offset + 4) ? null : cursor.getFloat(offset + 4), // lux
            cursor.isNull(offset + 5) ? null : cursor.getFloat(offset + 5), // cri
            cursor.isNull(offset + 6) ? null : cursor.getFloat(offset + 6), // peakWavelength
            cursor.isNull(offset + 7) ? null : cursor.getFloat(offset + 7), // purity
            cursor.isNull(offset + 8) ? null : cursor.getFloat(offset + 8), // temperature
            cursor.isNull(offset + 9) ? null : new java.util.Date(cursor.getLong(offset + 9)), // timestamp
            cursor.isNull(offset + 10) ? null : cursor.getFloat(offset + 10), // x
            cursor.isNull(offset + 11) ? null : cursor.getFloat(offset + 11), // y
            cursor.isNull(offset + 12) ? null : cursor.getFloat(offset + 12), // u
            cursor.isNull(offset + 13) ? null : cursor.getFloat(offset + 13), // v
            cursor.isNull(offset + 14) ? null : cursor.getFloat(offset + 14), // spectrumPeak
            cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15), // integrationTime
            cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16), // trialId
            cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17), // rawPeak
            cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18), // subBackground
            cursor.isNull(offset + 19) ? null : cursor.getFloat(offset + 19), // re
            cursor.isNull(offset + 20) ? null : cursor.getFloat(offset + 20), // duv
            cursor.isNull(offset + 21) ? null : cursor.getFloat(offset + 21), // spratio
            cursor.isNull(offset + 22) ? null : cursor.getFloat(offset + 22), // ppfd
            cursor.isNull(offset + 23) ? null : cursor.getFloat(offset + 23), // tlciqa
            cursor.isNull(offset + 24) ? null : cursor.getFloat(offset + 24), // gai
            cursor.isNull(offset + 25) ? null : cursor.getFloat(offset + 25), // enviorTemperature
            cursor.isNull(offset + 26) ? null : cursor.getFloat(offset + 26), // enviorHumidity
            cursor.isNull(offset + 27) ? null : cursor.getFloat(offset + 27), // flickerPerecnt
            cursor.isNull(offset + 28) ? null : cursor.getFloat(offset + 28), // flickerIndex
            cursor.isNull(offset + 29) ? null : cursor.getFloat(offset + 29) // flickerFrequency
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Measurement entity, int offset) {
        // Overwrites every field of an existing instance from the row, including setting fields to
        // null where the column is NULL, so no stale value survives a refresh.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCqs(cursor.isNull(offset + 1) ? null : cursor.getFloat(offset + 1));
        entity.setDominantWavelength(cursor.isNull(offset + 2) ? null : cursor.getFloat(offset + 2));
        entity.setFootCandle(cursor.isNull(offset + 3) ? null : cursor.getFloat(offset + 3));
        entity.setLux(cursor.isNull(offset + 4) ? null : cursor.getFloat(offset + 4));
        entity.setCri(cursor.isNull(offset + 5) ? null : cursor.getFloat(offset + 5));
        entity.setPeakWavelength(cursor.isNull(offset + 6) ? null : cursor.getFloat(offset + 6));
        entity.setPurity(cursor.isNull(offset + 7) ? null : cursor.getFloat(offset + 7));
        entity.setTemperature(cursor.isNull(offset + 8) ? null : cursor.getFloat(offset + 8));
        entity.setTimestamp(cursor.isNull(offset + 9) ? null : new java.util.Date(cursor.getLong(offset + 9)));
        entity.setX(cursor.isNull(offset + 10) ? null : cursor.getFloat(offset + 10));
        entity.setY(cursor.isNull(offset + 11) ? null : cursor.getFloat(offset + 11));
        entity.setU(cursor.isNull(offset + 12) ? null : cursor.getFloat(offset + 12));
        entity.setV(cursor.isNull(offset + 13) ? null : cursor.getFloat(offset + 13));
        entity.setSpectrumPeak(cursor.isNull(offset + 14) ? null : cursor.getFloat(offset + 14));
        entity.setIntegrationTime(cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15));
        entity.setTrialId(cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16));
        entity.setRawPeak(cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17));
        entity.setSubBackground(cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18));
        entity.setRe(cursor.isNull(offset + 19) ? null : cursor.getFloat(offset + 19));
        entity.setDuv(cursor.isNull(offset + 20) ? null : cursor.getFloat(offset + 20));
        entity.setSPratio(cursor.isNull(offset + 21) ? null : cursor.getFloat(offset + 21));
        entity.setPPFD(cursor.isNull(offset + 22) ? null : cursor.getFloat(offset + 22));
        entity.setTLCIQa(cursor.isNull(offset + 23) ? null : cursor.getFloat(offset + 23));
        entity.setGAI(cursor.isNull(offset + 24) ? null : cursor.getFloat(offset + 24));
        entity.setEnviorTemperature(cursor.isNull(offset + 25) ? null: cursor.getFloat(offset + 25));
        entity.setEnviorHumidity(cursor.isNull(offset + 26) ? null : cursor.getFloat(offset + 26));
        entity.setFlickerPerecnt(cursor.isNull(offset + 27) ? null : cursor.getFloat(offset + 27));
        entity.setFlickerIndex(cursor.isNull(offset + 28) ? null : cursor.getFloat(offset + 28));
        entity.setFlickerFrequency(cursor.isNull(offset + 29) ? null : cursor.getFloat(offset + 29));
    }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Measurement entity, long rowId) {
        // _id is declared INTEGER PRIMARY KEY, which makes it SQLite's rowid, so the rowid
        // returned by the insert is the entity's id.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Measurement entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Tells AbstractDao that existing rows of this entity may be updated in place.
        return true;
    }
    
    /** Internal query to resolve the "measurementList" to-many relationship of Trial. */
    public List<Measurement> _queryTrial_MeasurementList(Long trialId) {
        // The lock only guards building the shared query, so concurrent first calls create it
        // once.
        synchronized (this) {
            if (trial_MeasurementListQuery == null) {
                QueryBuilder<Measurement> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter slot 0; the real trial id is set on each call
                // below.
                queryBuilder.where(MeasurementDao.Properties.TrialId.eq(null));
                trial_MeasurementListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own copy, so setting the parameter here does not
        // change the value another thread is using.
        Query<Measurement> query = trial_MeasurementListQuery.forCurrentThread();
        query.setParameter(0, trialId);
        return query.list();
    }

    /**
     * Cached SELECT prefix for deep queries, built once by getSelectDeep.
     */
    private String selectDeep;

    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            // Lists all Measurement columns under alias T first and then all Trial columns under
            // T0, so in each row the Trial columns begin at index getAllColumns().length.
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getTrialDao().getAllColumns());
            builder.append(" FROM MEASUREMENT T");
            // LEFT JOIN keeps measurements whose TRIAL_ID has no matching trial; their T0 columns
            // come back empty.
            builder.append(" LEFT JOIN TRIAL T0 ON T.'TRIAL_ID'=T0.'_id'");
            // The trailing space lets callers append WHERE or other clauses directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected Measurement loadCurrentDeep(Cursor cursor, boolean lock) {
        // Reads the measurement from the first block of columns; lock tells loadCurrent whether to
        // lock the identity scope itself.
        Measurement entity = loadCurrent(cursor, 0, lock);
        // With 30 Measurement columns this offset is 30, where the T0 columns start.
        int offset = getAllColumns().length;

        // The Trial is read through TrialDao from the columns after the measurement block and
        // attached to the entity.
        Trial trial = loadCurrentOther(daoSession.getTrialDao(), cursor, offset);
        entity.setTrial(trial);

        return entity;    
    }

    public Measurement loadDeep(Long key) {
        // Deep loading by key needs exactly one primary-key column.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        // Appends WHERE with the _id column of alias T compared against a ? placeholder, which
        // keyArray fills with the key as text.
        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // No row returns null, more than one row throws, and the cursor is closed in every
            // case by the finally block.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // lock is true here because no identity-scope lock is held yet on this path.
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new Measurement objects. */
    public List<Measurement> loadAllDeepFromCursor(Cursor cursor) {
        // An empty cursor returns an empty list without locking the identity scope.
        int count = cursor.getCount();
        List<Measurement> list = new ArrayList<Measurement>(count);
        
        if (cursor.moveToFirst()) {
            if (identityScope != null) {
                // The identity-scope lock is held for the whole loop and space is reserved for all
                // rows, so each row is loaded with lock false.
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                // Releasing in finally means an exception while reading a row still unlocks the
                // scope.
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
    
    /**
     * Same as loadAllDeepFromCursor but always closes the cursor, even when reading throws.
     */
    protected List<Measurement> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<Measurement> queryDeep(String where, String... selectionArg) {
        // where is appended directly after the join clause, so it must start with a clause keyword
        // such as WHERE and may refer to columns as T or T0; selectionArg fills its ? placeholders
        // in order.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
