/*
 * Holds one saved record: measurement settings, environment values, location, notes, and links to
 * an agent, a product and a list of measurements, stored in the TRIAL table through TrialDao.
 * Related objects load lazily through the DaoSession that TrialDao hands over in __setDaoSession,
 * so on a detached record the relation getters, delete and deleteCascade throw DaoException when
 * they need the database. On disk each record owns a folder named from its filename, agent name
 * and timestamp. writeToFile puts a JSON raw-data file in that folder's metadata subfolder, and
 * the upgrade methods create the file for records that lack it or move it out of the flat layout.
 */
package cc.calraria.asensetek.SpectrumGeniusEssence;

import android.content.Context;
import android.os.Environment;
import android.os.Parcelable;
import android.util.Log;

import de.greenrobot.dao.DaoException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A saved record. Its files are kept in the "metadata" folder of getStoragePath() (external storage
 * + RAWDATA_PATH + getUniqueFileName()), the layout an imported AST file unzips to.
 */
public class Trial {

    private Long id;
    private int type;
    private String notes;
    private String selectedParams;
    private int activeEllipse;
    private int activeQuad;
    private boolean hasSavedImages;
    private String imagePath;
    private java.util.Date timestamp;
    private String filename;
    private float temperature;
    private float humidity;
    private float distance;
    private float lampWarmingTime;
    private boolean withBackgroundLight;
    private String latitude;
    private String longitude;
    private Long agentId;
    private Long productId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;
    /** Used for active entity operations. */
    private transient TrialDao myDao;

    private Agent agent;
    /**
     * The agentId the cached agent was loaded for; getAgent reloads whenever this differs from the
     * current agentId.
     */
    private Long agent__resolvedKey;

    private Product product;
    private Long product__resolvedKey;

    /**
     * Null until getMeasurementList first loads it; after that the same list is returned even if
     * the database changes.
     */
    private List<Measurement> measurementList;

    /**
     * Every other field keeps its Java default: null objects, 0 numbers and false flags.
     */
    public Trial(Long id) {
        this.id = id;
    }

    public Trial(Long id, int type, String notes, String selectedParams, int activeEllipse, int activeQuad, boolean hasSavedImages, String imagePath, java.util.Date timestamp, String filename, float temperature, float humidity, float distance, float lampWarmingTime, boolean withBackgroundLight, String latitude, String longitude, Long agentId, Long productId) {
        this.id = id;
        this.type = type;
        this.notes = notes;
        this.selectedParams = selectedParams;
        this.activeEllipse = activeEllipse;
        this.activeQuad = activeQuad;
        this.hasSavedImages = hasSavedImages;
        this.imagePath = imagePath;
        this.timestamp = timestamp;
        this.filename = filename;
        this.temperature = temperature;
        this.humidity = humidity;
        this.distance = distance;
        this.lampWarmingTime = lampWarmingTime;
        this.withBackgroundLight = withBackgroundLight;
        this.latitude = latitude;
        this.longitude = longitude;
        this.agentId = agentId;
        this.productId = productId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // The session resolves relations and the DAO serves delete; a null session clears both.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getTrialDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getSelectedParams() {
        return selectedParams;
    }

    public void setSelectedParams(String selectedParams) {
        this.selectedParams = selectedParams;
    }

    public int getActiveEllipse() {
        return activeEllipse;
    }

    public void setActiveEllipse(int activeEllipse) {
        this.activeEllipse = activeEllipse;
    }

    public int getActiveQuad() {
        return activeQuad;
    }

    public void setActiveQuad(int activeQuad) {
        this.activeQuad = activeQuad;
    }

    public boolean getHasSavedImages() {
        return hasSavedImages;
    }

    public void setHasSavedImages(boolean hasSavedImages) {
        this.hasSavedImages = hasSavedImages;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public java.util.Date getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(java.util.Date timestamp) {
        this.timestamp = timestamp;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public float getTemperature() {
        return temperature;
    }

    public void setTemperature(float temperature) {
        this.temperature = temperature;
    }

    public float getHumidity() {
        return humidity;
    }

    public void setHumidity(float humidity) {
        this.humidity = humidity;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public float getLampWarmingTime() {
        return lampWarmingTime;
    }

    public void setLampWarmingTime(float lampWarmingTime) {
        this.lampWarmingTime = lampWarmingTime;
    }

    public boolean getWithBackgroundLight() {
        return withBackgroundLight;
    }

    public void setWithBackgroundLight(boolean withBackgroundLight) {
        this.withBackgroundLight = withBackgroundLight;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public Long getAgentId() {
        return agentId;
    }

    public void setAgentId(Long agentId) {
        this.agentId = agentId;
    }

    public Long getProductId() {
        return productId;
    }

    public void setProductId(Long productId) {
        this.productId = productId;
    }

    /** To-one relationship, resolved on first access. */
    public Agent getAgent() {
        Long __key = this.agentId;
        // A reload happens when nothing has been resolved yet or agentId changed since the last
        // load; with a null agentId the resolved key stays null, so every call goes through load
        // again.
        if (agent__resolvedKey == null || !agent__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            AgentDao targetDao = daoSession.getAgentDao();
            Agent agentNew = targetDao.load(__key);
            // The cached agent and its key are set together under the lock, so no thread sees an
            // agent paired with the wrong key.
            synchronized (this) {
                agent = agentNew;
                agent__resolvedKey = __key;
            }
        }
        return agent;
    }

    public void setAgent(Agent agent) {
        synchronized (this) {
            this.agent = agent;
            // Keeps agentId in step with the object and marks it resolved, so the next getAgent
            // returns this object without a database load; passing null clears the link.
            agentId = agent == null ? null : agent.getId();
            agent__resolvedKey = agentId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public Product getProduct() {
        Long __key = this.productId;
        // Same caching rule as getAgent, keyed on productId.
        if (product__resolvedKey == null || !product__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ProductDao targetDao = daoSession.getProductDao();
            Product productNew = targetDao.load(__key);
            synchronized (this) {
                product = productNew;
                product__resolvedKey = __key;
            }
        }
        return product;
    }

    public void setProduct(Product product) {
        synchronized (this) {
            this.product = product;
            // Same bookkeeping as setAgent, so getProduct returns this object without a reload.
            productId = product == null ? null : product.getId();
            product__resolvedKey = productId;
        }
    }

    /**
     * To-many relationship, resolved on first access.
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<Measurement> getMeasurementList() {
        if (measurementList == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            MeasurementDao targetDao = daoSession.getMeasurementDao();
            // Loads the measurements whose trial key equals this record's id.
            List<Measurement> measurementListNew = targetDao._queryTrial_MeasurementList(id);
            synchronized (this) {
                // Checked again under the lock: if two threads loaded at the same time, the first
                // stored list wins and both callers return it.
                if(measurementList == null) {
                    measurementList = measurementListNew;
                }
            }
        }
        return measurementList;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    public Parcelable[] getMeasurementsAsParcelableArray() {
        // Copies the cached list into a new array, so changes to the array leave the list
        // unchanged.
        return getMeasurementList().toArray(new Parcelable[0]);
    }

    /** Splits selectedParams at ":", the separator it was joined with; null or "" gives an empty list. */
    public ArrayList<String> getSelectedParamsAsArrayList() {
        ArrayList<String> list = new ArrayList<String>();
        // String.split drops trailing empty pieces, so a value that ends in the separator adds no
        // empty entry, while empty pieces between two separators stay in the list.
        if (selectedParams != null && selectedParams.length() > 0) {
            list.addAll(Arrays.asList(selectedParams.split(C.STRING_COLON)));
        }
        return list;
    }

    /**
     * Deletes the measurements with their radar and spectrum points, the product made for this
     * record, the record's folder and the record itself. Agent and manufacturer are shared and stay.
     */
    public void deleteCascade() {
        // Measurements go first, each removing its own points, while they can still be found
        // through this record's id.
        for (Measurement m : getMeasurementList()) {
            m.deleteCascade();
        }
        Product p = getProduct();
        // A record without a product skips this step.
        if (p != null) {
            daoSession.getProductDao().delete(p);
        }
        // The folder path is computed before the record row is deleted; building it needs the
        // agent name, which getAgent may still have to load.
        deleteFiles(new File(getStoragePath()));
        delete();
    }

    /**
     * Deletes depth first, contents before their folder, because a directory can only be deleted
     * once it is empty; listFiles returns null for a plain file or a missing path, which ends the
     * recursion.
     */
    private static void deleteFiles(File file) {
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                deleteFiles(f);
            }
        }
        file.delete();
    }

    private String getAgentName() {
        Agent a = getAgent();
        // Returns an empty string when there is no agent or the agent has no name, so callers
        // always get a non-null name.
        return a == null || a.getName() == null ? "" : a.getName();
    }

    /** The folder and file base name: filename, agent name and the time of the record. */
    public String getUniqueFileName() {
        // Goes through getAgent, so on a detached record it throws unless the agent is already
        // resolved for the current agentId; changing filename, agent or timestamp changes the
        // folder name.
        return Util.getFolderName(filename, getAgentName(), timestamp);
    }

    public String getStoragePath() {
        // No separator is added here, so the slash between the storage root and the folder name
        // comes from C.RAWDATA_PATH.
        return Environment.getExternalStorageDirectory() + C.RAWDATA_PATH + getUniqueFileName();
    }

    public String getStorageMetaPath() {
        return getStoragePath() + C.STRING_SLASH + C.METADATA;
    }

    public File getRawDataFile() {
        // deleteCascade, upgradeOldFile and upgradeFileStructure all work on this same path.
        return new File(getStorageMetaPath(), Util.getSaveFilename(filename, getAgentName(), C.SAVEFILE_SUFFIX, timestamp));
    }

    public File getProductImageFile() {
        return new File(getStorageMetaPath(), C.STRING_PRODUCT + C.IMAGEFILE_SUFFIX);
    }

    /** The raw-data file under its old filename, inside the folder of the current names (after the folder is renamed). */
    public File getRenameRawDataFileForWrite(String oldFileName) {
        // Only the file name uses oldFileName; the agent name, timestamp and folder come from the
        // current fields, so this matches the old file only when the filename is what changed.
        return new File(getStorageMetaPath(), Util.getSaveFilename(oldFileName, getAgentName(), C.SAVEFILE_SUFFIX, timestamp));
    }

    public File getNewRawDataFileForWrite() {
        // Gives the same path as getRawDataFile.
        return getRawDataFile();
    }

    public void copyfile(File srFile, File dtFile) throws IOException {
        // try-with-resources closes both streams even when a read or write throws; opening dtFile
        // creates it or truncates it.
        try (InputStream in = new FileInputStream(srFile); OutputStream out = new FileOutputStream(dtFile)) {
            byte[] buf = new byte[1024];
            int len;
            // Copies in 1024-byte chunks until read returns -1 at end of stream.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        }
    }

    /**
     * Writes the raw-data file (JSON) that ImportTrial reads back. The meter, when given, adds its
     * name, versions, battery level and, with background light, the background spectrum.
     */
    public void writeToFile(Context context, SpectrumMeter meter, String agentName, String manufacturerName,
                            String appVersion, String osVersion, boolean isAutoIntegrationTime) throws IOException, JSONException {
        JSONObject json = new JSONObject();
        json.put(C.JSON_PRODUCT_NAME, getProduct().getName());
        json.put(C.JSON_FILENAME, filename);
        // Date holds milliseconds, and integer division truncates to whole seconds; for example,
        // 90500 ms is written as 90.
        json.put(C.JSON_TIMESTAMP, timestamp.getTime() / 1000); // epoch seconds
        json.put(C.JSON_MANUFACTURER, manufacturerName);
        json.put(C.JSON_AGENT, agentName);
        json.put(C.JSON_DEVICE_NAME, meter == null ? "" : meter.getName());
        // Boxing as Float makes put take its Object overload, so the value is stored as a Float
        // and is not widened to double.
        json.put(C.JSON_TEMPERATURE, (Float) temperature);
        json.put(C.JSON_HUMIDITY, (Float) humidity);
        json.put(C.JSON_DISTANCE, (Float) distance);
        json.put(C.JSON_LAMPWARMING_TIME, (Float) lampWarmingTime);
        json.put(C.JSON_WITHBACKGROUNDLIGHT, withBackgroundLight);
        json.put(C.JSON_NOTES, notes);
        json.put(C.JSON_LATITUDE, latitude);
        json.put(C.JSON_LONGITUDE, longitude);
        json.put(C.JSON_SELECTED_PARAMS, selectedParams);
        json.put(C.JSON_ACTIVE_ELLIPSE, activeEllipse);
        json.put(C.JSON_ACTIVE_QUAD, activeQuad);
        json.put(C.JSON_HAS_SAVED_IMAGES, hasSavedImages);
        // A type of 0 writes the single mode, 1 writes the multiple mode, and any other value,
        // such as 2 or -1, writes the continuous mode.
        json.put(C.JSON_MEASUREMENT_TYPE, type == 0 ? C.MEASUREMENT_MODE_SINGLE : type == 1 ? C.MEASUREMENT_MODE_MULTIPLE : C.MEASUREMENT_MODE_CONTINUOUS);
        json.put(C.JSON_AUTOTIME, isAutoIntegrationTime);
        json.put(C.JSON_OS_VERSION, osVersion);
        json.put(C.JSON_SW_VERSION, appVersion);
        // Without a meter, the device, hardware and firmware fields are empty strings and the
        // battery level is 0.
        json.put(C.JSON_BATTERY, meter == null ? 0 : meter.getBatteryLevel());
        json.put(C.JSON_HW_VERSION, meter == null ? "" : meter.getHWVersion());
        json.put(C.JSON_FW_VERSION, meter == null ? "" : meter.getFWVersion());
        // The background spectrum is written only when a meter is given and the record was taken
        // with background light.
        if (meter != null && withBackgroundLight) {
            json.put(C.JSON_BG_SPECTRUM, meter.getBackgroundSpectrumListData());
        }
        JSONArray dataPoints = new JSONArray();
        // Adds one entry per measurement, in the order getMeasurementList returns them, each
        // holding all of its data.
        for (Measurement m : getMeasurementList()) {
            dataPoints.put(m.getRawData(Measurement.GET_DATA_MODE.All));
        }
        json.put(C.JSON_DATA_POINTS, dataPoints);

        File file = getRawDataFile();
        // Creates the record folder and its metadata subfolder if they are missing, so the file
        // can be opened below.
        file.getParentFile().mkdirs();
        // Writes the whole JSON text in one call, replacing any existing file.
        try (OutputStreamWriter osw = new OutputStreamWriter(new FileOutputStream(file))) {
            osw.write(json.toString());
        }
    }

    /**
     * Writes the raw-data file of a record that has none (saved before records had files, or whose
     * folder was lost), without meter data. Missing names are written as "", as the other writers
     * do (not notApplicable, which would import as a name).
     */
    public void upgradeOldFile(String appVersion, String osVersion, String notApplicable) {
        // An existing file is left alone, so a repeat call never overwrites a file that was
        // written with meter data.
        if (getRawDataFile().exists()) {
            return;
        }
        Manufacturer m = getProduct() == null ? null : getProduct().getManufacturer();
        try {
            // Passes no context and no meter, so the device fields are empty and no background
            // spectrum is written; the integration time is recorded as automatic.
            writeToFile(null, null, getAgentName(), m == null || m.getName() == null ? "" : m.getName(),
                    appVersion, osVersion, true);
        } catch (Exception e) {
            // Any exception, checked or runtime, is logged at info level and swallowed, so
            // upgrading one record never stops the caller.
            Log.i("Trial", "upgradeOldFile exception=" + e.getMessage());
        }
    }

    /** Moves a raw-data file of the old flat layout (directly in RAWDATA_PATH) into the record's folder. */
    public void upgradeFileStructure() {
        File newFile = getRawDataFile();
        // The old location is the RAWDATA_PATH folder itself, under the same file name the new
        // path ends in.
        File oldFile = new File(Environment.getExternalStorageDirectory() + C.RAWDATA_PATH, newFile.getName());
        // Does nothing when there is no old file, for example for a record already moved or never
        // saved in the flat layout.
        if (oldFile.exists()) {
            // The folder has to exist first because renameTo does not create parent directories.
            newFile.getParentFile().mkdirs();
            oldFile.renameTo(newFile);
        }
    }

}
