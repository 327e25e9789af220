/*
 * Entity for a PRODUCT row with a to-one link to Manufacturer through manufacturerId. The linked
 * Manufacturer is loaded through the DaoSession that ProductDao attaches. It is cached together
 * with the key it was loaded for, so changing manufacturerId makes the next getManufacturer
 * reload.
 */
package cc.calraria.asensetek.SpectrumGeniusEssence;

import de.greenrobot.dao.DaoException;

public class Product {

    private Long id;
    private String name;
    private Long manufacturerId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    private Manufacturer manufacturer;
    /**
     * The manufacturerId that the cached manufacturer was loaded for; null means nothing is cached
     * yet.
     */
    private Long manufacturer__resolvedKey;

    public Product() {
    }

    public Product(Long id) {
        this.id = id;
    }

    public Product(Long id, String name, Long manufacturerId) {
        this.id = id;
        this.name = name;
        this.manufacturerId = manufacturerId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getManufacturerId() {
        return manufacturerId;
    }

    public void setManufacturerId(Long manufacturerId) {
        this.manufacturerId = manufacturerId;
    }

    /** To-one relationship, resolved on first access. */
    public Manufacturer getManufacturer() {
        Long __key = this.manufacturerId;
        // Reloads when nothing is cached or the id has changed, e.g. resolved key 3 while
        // manufacturerId is now 5 loads manufacturer 5.
        if (manufacturer__resolvedKey == null || !manufacturer__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ManufacturerDao targetDao = daoSession.getManufacturerDao();
            // The load runs outside the lock; only the cache update is synchronized.
            Manufacturer manufacturerNew = targetDao.load(__key);
            synchronized (this) {
                manufacturer = manufacturerNew;
                manufacturer__resolvedKey = __key;
            }
        }
        return manufacturer;
    }

    public void setManufacturer(Manufacturer manufacturer) {
        synchronized (this) {
            this.manufacturer = manufacturer;
            // Sets object, id and resolved key together, so for a manufacturer that has an id the
            // next getManufacturer returns it without loading; null clears the link.
            manufacturerId = manufacturer == null ? null : manufacturer.getId();
            manufacturer__resolvedKey = manufacturerId;
        }
    }

}
