/*
 * Holds one spectrum sample, a value at a wavelength, linked to a measurement through
 * measurementId. SpectrumPointDao stores it in the SPECTRUM_POINT table and hands it a session
 * through __setDaoSession when the point is loaded or inserted; delete() needs that session. All
 * four fields are boxed, so each can be null and is then stored as SQL NULL.
 */
package cc.calraria.asensetek.SpectrumGeniusEssence;

import de.greenrobot.dao.DaoException;

public class SpectrumPoint {

    private Long id;
    private Float value;
    private Float wavelength;
    private Long measurementId;

    /** Used for active entity operations. */
    private transient SpectrumPointDao myDao;

    public SpectrumPoint(Long id, Float value, Float wavelength, Long measurementId) {
        this.id = id;
        this.value = value;
        this.wavelength = wavelength;
        this.measurementId = measurementId;
    }

    /**
     * Copies the four stored fields, id included, but not myDao, so the copy is detached and its
     * delete() throws DaoException until a DAO attaches it.
     */
    public SpectrumPoint(SpectrumPoint sp) {
        this(sp.getId(), sp.getValue(), sp.getWavelength(), sp.getMeasurementId());
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // A null session clears the DAO and detaches the point again.
        myDao = daoSession != null ? daoSession.getSpectrumPointDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Float getValue() {
        return value;
    }

    public void setValue(Float value) {
        this.value = value;
    }

    public Float getWavelength() {
        return wavelength;
    }

    public void setWavelength(Float wavelength) {
        this.wavelength = wavelength;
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
