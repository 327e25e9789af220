/*
 * Holds the values of one light measurement as a database entity, with lazy links to its Trial,
 * RadarPoint and SpectrumPoint rows and helpers that export it as a map value, as JSON and as
 * TM-30 data. Instance methods that load relations or call delete, update or refresh need
 * __setDaoSession first, or they throw DaoException. The setters for point lists and the Parcel
 * creator use the global S.daoSession instead. Parcelling writes only the id, so the receiving
 * side reloads the row from the database and sees stored values, not unsaved edits.
 */
package cc.calraria.asensetek.SpectrumGeniusEssence;

import android.os.Parcel;
import android.os.Parcelable;

import cc.calraria.asensetek.SpectrumGeniusEssence.charts.TM30Data;

import de.greenrobot.dao.DaoException;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Measurement implements Parcelable {

    /**
     * Only All is tested in getRawData, where it adds dominant wavelength and purity; the other
     * two values produce the same, shorter output.
     */
    public enum GET_DATA_MODE{
        All,
        Essence_Single_Result,
        Essence_Multiple_Result
    }

    /**
     * Columns are boxed, so each may be null when no value was set; getValueForKey and getRawData
     * treat nulls differently, as noted there.
     */
    private Long id;
    private Float cqs;
    private Float dominantWavelength;
    private Float footCandle;
    private Float lux;
    private Float cri;
    private Float peakWavelength;
    private Float purity;
    private Float temperature;
    private java.util.Date timestamp;
    private Float x;
    private Float y;
    private Float u;
    private Float v;
    private Float spectrumPeak;
    private Integer integrationTime;
    private Long trialId;
    private Integer rawPeak;
    private Integer subbackground;

    private Float re;
    private Float duv;
    private Float spratio;
    private Float ppfd;
    private Float tlciqa;
    private Float gai;
    private Float enviorTemperature;
    private Float enviorHumidity;
    private Float flickerPerecnt;
    private Float flickerIndex;
    private Float flickerFrequency;

    private TM30Data tm30Data;

    private Trial trial;
    /**
     * The trialId for which trial was last loaded; getTrial compares it with trialId to decide
     * whether the cached Trial is stale.
     */
    private Long trial__resolvedKey;
    /**
     * Both lists stay null until first read through their getters or filled by their setters;
     * reset methods set them back to null.
     */
    private List<RadarPoint> radarPointList;
    private List<SpectrumPoint> spectrumPointList;

    /** Used to resolve relations */
    private transient DaoSession daoSession;
    /** Used for active entity operations. */
    private transient MeasurementDao myDao;

    /**
     * Creates an empty, detached entity with every column null.
     */
    public Measurement() {
    }

    public Measurement(Long id) {
        this.id = id;
    }

    /**
     * Sets every column but leaves the relations, cached trial and DAO session unset, so the new
     * object is detached until __setDaoSession is called.
     */
    public Measurement(Long id, Float cqs, Float dominantWavelength, Float footCandle, Float lux, Float cri, Float peakWavelength, Float purity, Float temperature, Date timestamp, Float x, Float y, Float u, Float v, Float spectrumPeak, Integer integrationTime, Long trialId, Integer rawPeak, Integer subbackground, Float re, Float duv, Float spratio, Float ppfd, Float tlciqa, Float gai, Float enviorTemperature, Float enviorHumidity, Float flickerPerecnt, Float flickerIndex, Float flickerFrequency) {
        this.id = id;
        this.cqs = cqs;
        this.dominantWavelength = dominantWavelength;
        this.footCandle = footCandle;
        this.lux = lux;
        this.cri = cri;
        this.peakWavelength = peakWavelength;
        this.purity = purity;
        this.temperature = temperature;
        this.timestamp = timestamp;
        this.x = x;
        this.y = y;
        this.u = u;
        this.v = v;
        this.spectrumPeak = spectrumPeak;
        this.integrationTime = integrationTime;
        this.trialId = trialId;
        this.rawPeak = rawPeak;
        this.subbackground = subbackground;
        this.re = re;
        this.duv = duv;
        this.spratio = spratio;
        this.ppfd = ppfd;
        this.tlciqa = tlciqa;
        this.gai = gai;
        this.enviorTemperature = enviorTemperature;
        this.enviorHumidity = enviorHumidity;
        this.flickerPerecnt = flickerPerecnt;
        this.flickerIndex = flickerIndex;
        this.flickerFrequency = flickerFrequency;
    }

    /**
     * Copies every column, id and trialId included, but not the relation lists, cached trial or
     * session, so the copy is detached. The Date is shared by reference, not cloned.
     */
    public Measurement(Measurement m) {
        this.id = m.getId();
        this.cqs = m.getCqs();
        this.dominantWavelength = m.getDominantWavelength();
        this.footCandle = m.getFootCandle();
        this.lux = m.getLux();
        this.cri = m.getCri();
        this.peakWavelength = m.getPeakWavelength();
        this.purity = m.getPurity();
        this.temperature = m.getTemperature();
        this.timestamp = m.getTimestamp();
        this.x = m.getX();
        this.y = m.getY();
        this.u = m.getU();
        this.v = m.getV();
        this.spectrumPeak = m.getSpectrumPeak();
        this.integrationTime = m.getIntegrationTime();
        this.trialId = m.getTrialId();
        this.rawPeak = m.getRawPeak();
        this.subbackground = m.getSubBackground();
        this.re = m.getRe();
        this.duv = m.getDuv();
        this.spratio = m.getSPratio();
        this.ppfd = m.getPPFD();
        this.tlciqa = m.getTLCIQa();
        this.gai = m.getGAI();
        this.enviorTemperature = m.getEnviorTemperature();
        this.enviorHumidity = m.getEnviorHumidity();
        this.flickerPerecnt = m.getFlickerPercent();
        this.flickerIndex = m.getFlickerIndex();
        this.flickerFrequency = m.getFlickerFrequency();
    }

    /**
     * Each given point is copied, its id cleared so the insert assigns a new key, linked to this
     * measurement's id and inserted at once through S.daoSession; the list then holds the inserted
     * copies, and the caller's points are left untouched. This id must be set before the call, or
     * the copies are stored with a null measurement id. An empty list yields an empty list and no
     * inserts.
     */
    public void setRadarPointList(List<RadarPoint> rpList) {
        radarPointList = new ArrayList<>(rpList.size());
        for (RadarPoint rp: rpList) {
            RadarPoint newRp = new RadarPoint(rp);
            newRp.setId(null);
            newRp.setMeasurementId(this.getId());
            S.daoSession.getRadarPointDao().insert(newRp);
            radarPointList.add(newRp);
            }


    }

    /**
     * Works like setRadarPointList: each point is copied, given a fresh key on insert through
     * S.daoSession and linked to this id, which must already be set.
     */
    public void setSpectrumPointList(List<SpectrumPoint> spList) {
        spectrumPointList = new ArrayList<>(spList.size());
        for (SpectrumPoint sp: spList) {
            SpectrumPoint newSp = new SpectrumPoint(sp);
            newSp.setId(null);
            newSp.setMeasurementId(this.getId());
            S.daoSession.getSpectrumPointDao().insert(newSp);
            spectrumPointList.add(newSp);
        }


    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity: later delete, update and refresh calls then throw
        // DaoException.
        myDao = daoSession != null ? daoSession.getMeasurementDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Float getCqs() {
        return cqs;
    }

    public void setCqs(Float cqs) {
        this.cqs = cqs;
    }

    public Float getDominantWavelength() {
        return dominantWavelength;
    }

    public void setDominantWavelength(Float dominantWavelength) {
        this.dominantWavelength = dominantWavelength;
    }

    public Float getFootCandle() {
        return footCandle;
    }

    public void setFootCandle(Float footCandle) {
        this.footCandle = footCandle;
    }

    public Float getLux() {
        return lux;
    }

    public void setLux(Float lux) {
        this.lux = lux;
    }

    public Float getCri() {
        return cri;
    }

    public void setCri(Float cri) {
        this.cri = cri;
    }

    public Float getRe() {
        return re;
    }

    public void setRe(Float re) {
        this.re = re;
    }

    public Float getPeakWavelength() {
        return peakWavelength;
    }

    public void setPeakWavelength(Float peakWavelength) {
        this.peakWavelength = peakWavelength;
    }

    public Float getPurity() {
        return purity;
    }

    public void setPurity(Float purity) {
        this.purity = purity;
    }

    public Float getDuv() { return duv; }

    public void setDuv(Float duv) { this.duv = duv; }

    public Float getSPratio() { return spratio; }

    public void setSPratio(Float spratio) { this.spratio = spratio; }

    public Float getPPFD() { return ppfd; }

    public void setPPFD(Float ppfd) { this.ppfd = ppfd; }

    public Float getGAI() { return gai; }

    public void setGAI(Float gai) { this.gai = gai; }

    public Float getTLCIQa() { return this.tlciqa; }

    public void setTLCIQa(Float tlciqa) { this.tlciqa = tlciqa; }

    public Float getTemperature() {
        return temperature;
    }

    public void setTemperature(Float temperature) {
        this.temperature = temperature;
    }

    public java.util.Date getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(java.util.Date timestamp) {
        this.timestamp = timestamp;
    }

    public Float getX() {
        return x;
    }

    public void setX(Float x) {
        this.x = x;
    }

    public Float getY() {
        return y;
    }

    public void setY(Float y) {
        this.y = y;
    }

    public Float getU() {
        return u;
    }

    public void setU(Float u) {
        this.u = u;
    }

    public Float getV() {
        return v;
    }

    public void setV(Float v) {
        this.v = v;
    }

    public Float getSpectrumPeak() {
        return spectrumPeak;
    }

    public void setSpectrumPeak(Float spectrumPeak) {
        this.spectrumPeak = spectrumPeak;
    }

    public Integer getRawPeak() {
        return rawPeak;
    }

    public void setRawPeak(Integer rawPeak) {
        this.rawPeak = rawPeak;
    }

    public Integer getIntegrationTime() {
        return integrationTime;
    }

    public void setIntegrationTime(Integer integrationTime) {
        this.integrationTime = integrationTime;
    }

    public Integer getSubBackground() {
        return subbackground;
    }

    public void setSubBackground(Integer subbackground) {
        this.subbackground = subbackground;
    }

    public Float getEnviorTemperature() {
        return enviorTemperature;
    }

    public void setEnviorTemperature(Float enviorTemperature) {
        this.enviorTemperature = enviorTemperature;
    }

    public Float getEnviorHumidity() {
        return enviorHumidity;
    }

    public void setEnviorHumidity(Float enviorHumidity) {
        this.enviorHumidity = enviorHumidity;
    }

    public Float getFlickerPercent() {
        return flickerPerecnt;
    }

    public void setFlickerPerecnt(Float percent) {
        this.flickerPerecnt = percent;
    }

    public Float getFlickerIndex() {
        return flickerIndex;
    }

    public void setFlickerIndex(Float index) {
        this.flickerIndex = index;
    }

    public Float getFlickerFrequency() {
        return flickerFrequency;
    }

    public void setFlickerFrequency(Float flickerFrequency) {
        this.flickerFrequency = flickerFrequency;
    }

    public Long getTrialId() {
        return trialId;
    }

    public void setTrialId(Long trialId) {
        this.trialId = trialId;
    }

    /**
     * To-one relationship, resolved on first access.
     */
    public Trial getTrial() {
        // Reloads only when the resolved key differs from trialId; for example, after
        // setTrialId(5) with trial 3 cached, the next call loads trial 5. The load runs outside
        // the lock, so two threads may both query, and the last assignment wins.
        Long __key = this.trialId;
        if (trial__resolvedKey == null || !trial__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            TrialDao targetDao = daoSession.getTrialDao();
            Trial trialNew = targetDao.load(__key);
            // Trial and its key are assigned together under the lock, so setTrial running at the
            // same time cannot leave a Trial paired with another key.
            synchronized (this) {
                trial = trialNew;
            	trial__resolvedKey = __key;
            }
        }
        return trial;
    }

    public void setTrial(Trial trial) {
        // Keeps trialId and the resolved key in step with the given Trial, so the next getTrial
        // returns it without a query; null clears all three.
        synchronized (this) {
            this.trial = trial;
            trialId = trial == null ? null : trial.getId();
            trial__resolvedKey = trialId;
        }
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<RadarPoint> getRadarPointList() {
        // Queries by this id on first use; the check is repeated under the lock so a list stored
        // by another thread in the meantime is kept rather than replaced.
        if (radarPointList == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            RadarPointDao targetDao = daoSession.getRadarPointDao();
            List<RadarPoint> radarPointListNew = targetDao._queryMeasurement_RadarPointList(id);
            synchronized (this) {
                if (radarPointList == null) {
                    radarPointList = radarPointListNew;
                }
            }
        }
        return radarPointList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetRadarPointList() {
        radarPointList = null;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<SpectrumPoint> getSpectrumPointList() {
        // Same lazy, double-checked loading as the radar list, keyed by this id.
        if (spectrumPointList == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            SpectrumPointDao targetDao = daoSession.getSpectrumPointDao();
            List<SpectrumPoint> spectrumPointListNew = targetDao._queryMeasurement_SpectrumPointList(id);
            synchronized (this) {
                if (spectrumPointList == null) {
                    spectrumPointList = spectrumPointListNew;
                }
            }
        }
        return spectrumPointList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetSpectrumPointList() {
        spectrumPointList = null;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    public int describeContents(){
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    public void writeToParcel(Parcel out, int flag){
        // Only the id goes into the parcel, and unboxing it means a null id, such as a
        // never-inserted entity, throws NullPointerException.
        out.writeLong(this.id);
    }

    public static final Creator<Measurement> CREATOR = new Creator<Measurement>() {
        public Measurement createFromParcel(Parcel in) {
            // The id read back is loaded through the global session, so the result is whatever the
            // DAO returns for that key now, with any unsaved changes on the sender lost.
            return S.daoSession.getMeasurementDao().load(in.readLong());
        }

        public Measurement[] newArray(int size) {
            return new Measurement[size];
        }
    };

    /**
     * The getters are called for their side effect of filling the list fields, which the loops
     * then read. Children are deleted one by one through their own delete methods, then this row
     * last; each child must be attached, and a failure part way through leaves the rest in place.
     */
    public void deleteCascade() {
        this.getRadarPointList();
        for (RadarPoint rp: this.radarPointList) {
            rp.delete();
        }
        this.getSpectrumPointList();
        for (SpectrumPoint sp: this.spectrumPointList) {
            sp.delete();
        }
        this.delete();
    }

    /**
     * Maps a display key to its value by exact, case-sensitive string match, e.g. "Illuminance"
     * returns getLux(); an unknown key returns 0. Because the chain ends in float 0F, the chosen
     * Float is unboxed, so a key whose field is null throws NullPointerException. The two TM-30
     * keys compute getTm30Data afresh on every call, which needs at least 401 spectrum points.
     */
    public float getValueForKey(String key) {
        return (key.equals("CCT")) ? this.getTemperature() :
                (key.equals("CQS")) ? this.getCqs() :
                        (key.equals("λD")) ? this.getDominantWavelength() :
                                (key.equals("Foot Candle")) ? this.getFootCandle() :
                                        (key.equals("Illuminance")) ? this.getLux() :
                                                (key.equals("λp")) ? this.getPeakWavelength() :
                                                        (key.equals("Purity")) ? this.getPurity() :
                                                                (key.equals("CIE1931x")) ? this.getX() :
                                                                        (key.equals("CIE1931y")) ? this.getY() :
                                                                                (key.equals("CIE1976u")) ? this.getU() :
                                                                                        (key.equals("CIE1976v")) ? this.getV() :
                                                                                                (key.equals("CRI")) ? this.getCri() :
                                                                                                        (key.equals("Re")) ? this.getRe() :
                                                                                                                (key.equals("Duv")) ? this.getDuv() :
                                                                                                                        (key.equals("SPratio")) ? this.getSPratio() :
                                                                                                                                (key.equals("PPFD")) ?this.getPPFD() :
                                                                                                                                        (key.equals("TLCIQa"))? this.getTLCIQa() :
                                                                                                                                                (key.equals("GAI"))? this.getGAI() :
                                                                                                                                                        (key.equals("TM-30-15 Rf"))? (float)this.getTm30Data().getRfgs().getPointX() :
                                                                                                                                                                (key.equals("TM-30-15 Rg"))? (float)this.getTm30Data().getRfgs().getPointY() :
                                                                                                                                                                        (key.equals("enviormentTemperature")? this.getEnviorTemperature() :
                                                                                                                                                                               ( key.equals("enviormentHumidity")? this.getEnviorHumidity() :
                                                                                                                                                                               ( (key.equals("flickerIndex"))? this.getFlickerIndex() :
                                                                                                                                                                               ( (key.equals("flickerPercent"))? this.getFlickerPercent() :
                                                                                                                                                                               ( (key.equals("flickerFrequency"))? this.getFlickerFrequency() :
                                                                                                                                                                                                   0F)))));
    }

    /**
     * Builds the export object from both point lists and the scalar columns, loading the lists if
     * needed, so the entity must be attached. Android's org.json JSONObject drops a key when put
     * receives null and throws JSONException for non-finite numbers, so null columns are left out
     * of the result.
     */
    public JSONObject getRawData(GET_DATA_MODE mode) throws JSONException {
        JSONObject data = new JSONObject();

        // spectrum points
        JSONArray spectrumPoints = new JSONArray();
        for(SpectrumPoint pt: this.getSpectrumPointList()) {
            JSONObject tmp = new JSONObject();
            // The wavelength is truncated to an int to form the key, and negative intensities are
            // written as 0; e.g. 380.7 nm with value -0.002 gives {"380": 0}.
            float wl = pt.getWavelength();

                if( pt.getValue() < 0 ){
                    tmp.put(""+(int)wl, 0);
                } else {
                    tmp.put(""+(int)wl, pt.getValue());
                }
            spectrumPoints.put(tmp);
        }
        data.put("spectrumPoints", spectrumPoints);

        // radar points
        JSONArray radarPoints = new JSONArray();
        // Ra averages the first eight radar values: eight values of 0.9 sum to 7.2, and dividing
        // at i == 7 gives 0.9. With fewer than eight points the loop ends before the division, so
        // ra holds the plain sum.
        float ra = 0;
        List<RadarPoint> radarPointList = this.getRadarPointList();
        for(int i=0;i<radarPointList.size();i++) {
            ra += radarPointList.get(i).getValue();
            if (i == 7) {
                ra /= 8;
                break;
            }
        }
        JSONObject raJson = new JSONObject();
        raJson.put("Ra", ra);
        // Ra is the first array element; each radar point then follows as its own one-key object,
        // keyed by title.
        radarPoints.put(raJson);

        for (RadarPoint pt : radarPointList) {
            JSONObject tmp = new JSONObject();

            tmp.put(pt.getTitle(), pt.getValue());
            radarPoints.put(tmp);
        }
        data.put("radarPoints", radarPoints);

        // This cri comes from the radar average, not from the stored cri column; a Ra of 0.9 is
        // written as 90.
        data.put("cri", 100*ra);

        // CIE 1931 XY
        JSONObject cie1931Point = new JSONObject();
        cie1931Point.put("x", this.getX());
        cie1931Point.put("y", this.getY());
        data.put("cie1931Point", cie1931Point);

        // CIE 1976 UV
        JSONObject cie1976Point = new JSONObject();
        cie1976Point.put("u", this.getU());
        cie1976Point.put("v", this.getV());
        data.put("cie1976Point", cie1976Point);

        // wavelength info
        JSONObject waveLengthInfo = new JSONObject();
        waveLengthInfo.put("peak", this.getPeakWavelength());
        // Dominant wavelength is added only in All mode; peak is always written.
        if (mode == GET_DATA_MODE.All) {
            waveLengthInfo.put("dominant", this.getDominantWavelength());
        }
        data.put("waveLengthInfo", waveLengthInfo);

        data.put("temperature", this.getTemperature());
        data.put("lux", this.getLux());
        data.put("footCandle", this.getFootCandle());

        if (mode == GET_DATA_MODE.All) {
            data.put("purity", this.getPurity());
        }

        data.put("cqs", this.getCqs());
        data.put("spectrumPeak", this.getSpectrumPeak());
        data.put("integrationTime", this.getIntegrationTime());
        data.put("rawPeak", this.getRawPeak());
        data.put("subbackground", this.getSubBackground());
        data.put("re", this.getRe());
        data.put("duv", this.getDuv());
        // Infinite or null SP ratios are written as 0 so that put cannot reject them; a NaN value
        // is passed through unchanged.
        if(this.getSPratio() != null){
              if( this.getSPratio().equals(Float.NEGATIVE_INFINITY) || this.getSPratio().equals(Float.POSITIVE_INFINITY ) ){
                  data.put("spratio", 0);
              } else {
                  data.put("spratio", this.getSPratio());
              }
        } else {
              data.put("spratio", 0);
        }
        data.put("ppfd", this.getPPFD());
        data.put("tlciQa", this.getTLCIQa());
        data.put("gai", this.getGAI());
        // Timestamp must be non-null; integer division truncates milliseconds, so 1500 ms becomes
        // 1 second.
        data.put("timestamp", this.getTimestamp().getTime() / 1000); // epoch seconds
        data.put("enviorment_temperature", this.getEnviorTemperature());
        data.put("enviorment_humidity", this.getEnviorHumidity());
        data.put("flickerPercent", this.getFlickerPercent());
        data.put("flickerIndex", this.getFlickerIndex());
        data.put("flickerFrequency", this.getFlickerFrequency());
        return data;
    }

    /**
     * Matches on each point's order value, not its list position, and returns the first match or
     * null when none has that order.
     */
    public RadarPoint getRadarPointAtIndex(int index) {
        List<RadarPoint> rps = this.getRadarPointList();

        for (int i = 0; i < rps.size(); i++) {
            RadarPoint point = rps.get(i);

            if (point.getOrder() == index)
                return point;
        }

        return null;
    }

    /**
     * Computes TM-30 data afresh on every call from the first 401 spectrum values and the colour
     * temperature; a list shorter than 401 throws IndexOutOfBoundsException. After the first call
     * the getter returns the cached list, so the repeated calls in the loop do not query again.
     */
    public TM30Data getTm30Data() {
        int pointNum = 401;
        double [] wave = new double[pointNum];
        TM30Data _tm30Data = null;
        if( getSpectrumPointList() != null)
        {
            for( int j = 0; j < pointNum; j++)
            {
                wave[j] = getSpectrumPointList().get(j).getValue();
            }
            _tm30Data = new TM30Data(SpectrumDataProcessor.CalculateTM30(wave, pointNum, getTemperature()));
        }
        return _tm30Data;
    }
}
