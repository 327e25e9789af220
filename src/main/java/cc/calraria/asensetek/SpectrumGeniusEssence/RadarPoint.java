/*
 * A plain record of one titled, ordered float value tied to a measurement id, read and written by
 * RadarPointDao; once the DAO attaches it to a session, it can delete its own row.
 */
package cc.calraria.asensetek.SpectrumGeniusEssence;

import de.greenrobot.dao.DaoException;

public class RadarPoint {

    /**
     * Null until the row is inserted. RadarPointDao.updateKeyAfterInsert then stores the SQLite
     * row id here.
     */
    private Long id;
    private Integer order;
    private String title;
    private Float value;
    /**
     * Matched against the parameter in RadarPointDao._queryMeasurement_RadarPointList to gather
     * the points of one measurement.
     */
    private Long measurementId;

    /** Used for active entity operations. */
    private transient RadarPointDao myDao;

    public RadarPoint(Long id, Integer order, String title, Float value, Long measurementId) {
        this.id = id;
        this.order = order;
        this.title = title;
        this.value = value;
        this.measurementId = measurementId;
    }

    /**
     * Copies the five data fields but not myDao, so the copy starts detached and its delete()
     * throws until a session attaches it.
     */
    public RadarPoint(RadarPoint rp) {
        this(rp.getId(), rp.getOrder(), rp.getTitle(), rp.getValue(), rp.getMeasurementId());
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // A null session detaches the entity, so a later delete() throws DaoException.
        myDao = daoSession != null ? daoSession.getRadarPointDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getOrder() {
        return order;
    }

    public void setOrder(Integer order) {
        this.order = order;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Float getValue() {
        return value;
    }

    public void setValue(Float value) {
        this.value = value;
    }

    public Long getMeasurementId() {
        return measurementId;
    }

    public void setMeasurementId(Long measurementId) {
        this.measurementId = measurementId;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

}
