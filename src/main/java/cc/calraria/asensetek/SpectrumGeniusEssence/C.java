/*
 * Holds the shared constants for this package: storage folder paths, measurement parameter keys,
 * preference key names, screen argument keys, measurement mode values, JSON field names,
 * separators and file suffixes. Every member is static. Most fields have no access modifier, so
 * only classes in this same package can read them; STRING_PRODUCT and IMAGEFILE_SUFFIX are the
 * public exceptions. Because identical strings are spread over several groups, such as "lux" or
 * "latitude", changing one value can break a match that another group depends on.
 */
package cc.calraria.asensetek.SpectrumGeniusEssence;

public class C {
    /**
     * Package-private int with no unit stated here; the value has meaning only to the code that
     * reads it.
     */
    static final int SPLASH_TIMEOUT = 200;
    /**
     * Both scheme prefixes already end in "://", so a host name can be concatenated straight after
     * them.
     */
    static final String HTTPS_URL = "https://";
    static final String HTTP_URL = "http://";
    /**
     * Equals RAWDATA_PATH with "Reference" appended, e.g. "/SpectrumGeniusEssence/metadata/" +
     * "Reference". It has no trailing slash, unlike the three folder paths below, so adding a file
     * name to it needs a separator such as STRING_SLASH.
     */
    static final String REFERENCE_DATA_PATH = "/SpectrumGeniusEssence/metadata/Reference";
    /**
     * These folder paths start with the same prefix as SPECTRUMGENIUS_ESSENSE and end with a
     * slash, so a file name can be appended directly.
     */
    static final String RAWDATA_PATH = "/SpectrumGeniusEssence/metadata/";
    static final String PARAMS_PATH = "/SpectrumGeniusEssence/params/";
    static final String TEMP_PATH = "/SpectrumGeniusEssence/temp/";

    /**
     * Each parameter comes as a pair. The OLD_ value is a short lowercase or camelCase identifier,
     * and the current value is a display-style label. The fragment in this package passes the
     * current keys to Measurement.getValueForKey and S.localizedNameForParam. Many OLD_ values are
     * identical to JSON_ keys below, e.g. "lux", "duv" and "cri".
     */
    static final String OLD_PARAM_KEY_ILLUMINANCE = "lux";
    static final String PARAM_KEY_ILLUMINANCE = "Illuminance";
    static final String OLD_PARAM_KEY_DUV = "duv";
    static final String PARAM_KEY_DUV = "Duv";
    static final String OLD_PARAM_KEY_CCT = "cct";
    static final String PARAM_KEY_CCT = "CCT";
    static final String OLD_PARAM_KEY_CRI = "cri";
    static final String PARAM_KEY_CRI = "CRI";
    static final String OLD_PARAM_KEY_CQS = "cqs";
    static final String PARAM_KEY_CQS = "CQS";
    static final String OLD_PARAM_KEY_PPFD = "ppfd";
    static final String PARAM_KEY_PPFD = "PPFD";
    static final String OLD_PARAM_KEY_SDCM = "sdcm";
    static final String PARAM_KEY_SDCM = "IEC-SDCM";
    static final String OLD_PARAM_KEY_SPECTRUM = "spectrum";
    static final String PARAM_KEY_SPECTRUM= "Spectrum";
    static final String OLD_PARAM_KEY_GAI= "gai";
    static final String PARAM_KEY_GAI= "GAI";
    static final String OLD_PARAM_KEY_PEAK= "peak";
    /**
     * The peak and dominant keys below contain a Greek letter, so any text written with them must
     * use a charset that can encode non-ASCII characters.
     */
    static final String PARAM_KEY_PEAK= "λp";
    static final String OLD_PARAM_KEY_DOMINANT= "dominant";
    static final String PARAM_KEY_DOMINANT= "λD";
    static final String OLD_PARAM_KEY_PURITY= "purity";
    static final String PARAM_KEY_PURITY= "Purity";
    static final String OLD_PARAM_KEY_TLCIQa= "tlciqa";
    static final String PARAM_KEY_TLCIQa= "TLCIQa";
    static final String OLD_PARAM_KEY_RE= "re";
    static final String PARAM_KEY_RE= "Re";
    /**
     * Here the current key comes before its OLD_ partner, the reverse of the surrounding pairs.
     * The OLD_ value matches JSON_RADAR_POINTS exactly.
     */
    static final String PARAM_KEY_RADAR_POINTS= "R1~R15";
    static final String OLD_PARAM_KEY_RADAR_POINTS= "radarPoints";
    static final String OLD_PARAM_KEY_CIE1976u = "cie1976u";
    static final String PARAM_KEY_CIE1976u = "CIE1976u";
    static final String OLD_PARAM_KEY_CIE1976v = "cie1976v";
    static final String PARAM_KEY_CIE1976v = "CIE1976v";
    static final String OLD_PARAM_KEY_CIE1931x = "cie1931x";
    static final String PARAM_KEY_CIE1931x = "CIE1931x";
    static final String OLD_PARAM_KEY_CIE1931y = "cie1931y";
    static final String PARAM_KEY_CIE1931y = "CIE1931y";
    static final String OLD_PARAM_KEY_CIE1931 = "cie1931";
    static final String PARAM_KEY_CIE1931 = "CIE1931";
    static final String OLD_PARAM_KEY_CIE1976 = "cie1976";
    static final String PARAM_KEY_CIE1976 = "CIE1976";
    static final String OLD_PARAM_KEY_FOOT_CANDLE = "footCandle";
    /**
     * The current keys for foot candle, C78.377 and SDCM contain spaces, dots or dashes, so they
     * are labels rather than identifier-style names.
     */
    static final String PARAM_KEY_FOOT_CANDLE = "Foot Candle";
    static final String OLD_PARAM_KEY_C78377 = "c78377";
    static final String PARAM_KEY_C78377 = "C78.377-2008";
    static final String OLD_PARAM_KEY_SPRATIO = "spratio";
    static final String PARAM_KEY_SPRATIO = "SPratio";

    /**
     * These five keys have no OLD_ partner. The flicker keys are identical to
     * JSON_FLICKER_FREQUENCY, JSON_FLICKER_PERCENT and JSON_FLICKER_INDEX. The environment keys
     * are camelCase, while JSON_ENVIORMENT_TEMPERATURE and JSON_ENVIORMENT_HUMIDITY use
     * underscores, so the two groups are not interchangeable.
     */
    static final String PARAM_KEY_ENVIORMENT_TEMPERATURE = "enviormentTemperature";
    static final String PARAM_KEY_ENVIORMENT_HUMIDITY = "enviormentHumidity";
    static final String PARAM_KEY_FLICKER_FREQUENCY = "flickerFrequency";
    static final String PARAM_KEY_FLICKER_PERCENT = "flickerPercent";
    static final String PARAM_KEY_FLICKER_INDEX = "flickerIndex";

    /**
     * Each PREF_ value is spelled exactly like its constant's identifier, which makes a stored key
     * easy to trace back to its constant.
     */
    static final String PREF_VERSION_CODE = "PREF_VERSION_CODE";
    static final String PREF_CHECK_VERSION = "PREF_CHECK_VERSION";
    static final String PREF_UNIT_SETTING = "PREF_UNIT_SETTING";
    static final String PREF_RECORDS_LAST_VIEWED_TIME = "PREF_RECORDS_LAST_VIEWED_TIME";
    static final String PREF_DEFAULT_MANUFACTURER_ID = "PREF_DEFAULT_MANUFACTURER_ID";
    static final String PREF_DEFAULT_AGENT_ID = "PREF_DEFAULT_AGENT_ID";
    static final String PREF_DEFAULT_FILTER_ID = "PREF_DEFAULT_FILTER_ID";
    static final String PREF_INTEGRATION_TIME = "PREF_INTEGRATION_TIME";
    static final String PREF_PREFERRED_METER_NAME = "PREF_PREFERRED_METER_NAME";
    static final String PREF_ENABLE_AST_FUNCTION = "PREF_ENABLE_AST_FUNCTION";
    static final String PREF_HAS_SHOWN_AST_MESSAGE = "PREF_HAS_SHOWN_AST_MESSAGE";
    static final String PREF_FIRST_TIME_INSTALL = "PREF_FIRST_TIME_INSTALL";
    static final String PREF_FIRST_TIME_UPDATE = "PREF_FIRST_TIME_UPDATE";
    static final String PREF_IMPORT_TIMES = "PREF_IMPORT_TIMES";
    static final String PREF_EMAIL_TIMES = "PREF_EMAIL_TIMES";
    static final String PREF_DEFAULT_SINGLE_PARAMS = "PREF_DEFAULT_SINGLE_PARAMS";
    static final String PREF_DEFAULT_MULTIPLE_PARAMS = "PREF_DEFAULT_MULTIPLE_PARAMS";
    static final String PREF_DEFAULT_CONTINUOUS_PARAMS = "PREF_DEFAULT_CONTINUOUS_PARAMS";
    static final String PREF_SHOW_GUIDE = "PREF_SHOW_GUIDE";
    static final String PREF_HAS_TEMP_HUM = "PREF_HAS_TEMP_HUM";
    static final String PREF_SHOULD_SAVE_IMAGES = "PREF_SHOULD_SAVE_IMAGES";
    static final String PREF_SHOULD_SAVE_GPS = "PREF_SHOULD_SAVE_GPS";
    static final String PREF_SHOULD_USE_AUTO_INTEGRATION_TIME = "PREF_SHOULD_USE_AUTO_INTEGRATION_TIME";
    static final String PREF_SAVE_IMAGE_SIZE = "PREF_SAVE_IMAGE_SIZE";
    static final String PREF_IES_TM_30_15 = "PREF_IES_TM_30_15";
    static final String PREF_SLOW_MODE = "PREF_SLOW_MODE";

    /**
     * TM-30-15 has four separate keys: the combined Rf/Rg entry, Rf and Rg individually, and the
     * graphics.
     */
    static final String PARAM_KEY_TM3015_R= "TM-30-15 Rf/Rg";
    static final String PARAM_KEY_TM3015_RF= "TM-30-15 Rf";
    static final String PARAM_KEY_TM3015_RG= "TM-30-15 Rg";
    static final String PARAM_KEY_TM3015_GRAPHICS = "TM-30-15 Graphics";

    /**
     * These preference keys are distinct from PARAM_KEY_ENVIORMENT_TEMPERATURE and
     * PARAM_KEY_ENVIORMENT_HUMIDITY, even though they cover the same two quantities.
     */
    static final String PREF_ENVIORMENT_TEMPERATURE= "PREF_ENVIORMENT_TEMPERATURE";
    static final String PREF_ENVIORMENT_HUMIDITY= "PREF_ENVIORMENT_HUMIDITY";

    static final String PREF_PC_ADDRESS = "PREF_PC_ADDRESS";
    static final String PREF_PC_PORT = "PREF_PC_PORT";

    /**
     * Same text as the final folder name in RAWDATA_PATH.
     */
    static final String METADATA = "metadata";

    /**
     * Argument keys shared between screens. C78377GraphFragment reads ACTIVITY_PARAM_MEASUREMENTS
     * from its arguments Bundle as a Parcelable array, so the sending side must put the data under
     * this exact string.
     */
    static final String ACTIVITY_PARAM_MEASUREMENT = "measurement";
    static final String ACTIVITY_PARAM_MEASUREMENTS = "measurements";
    static final String ACTIVITY_PARAM_MEASUREMENT_MODE = "measurementMode";
    static final String ACTIVITY_PARAM_TIME = "time";
    static final String ACTIVITY_PARAM_TOTAL_TIMES = "totalTimes";
    static final String ACTIVITY_PARAM_FILENAME = "filename";
    static final String ACTIVITY_PARAM_USER = "user";
    static final String ACTIVITY_PARAM_NOTES = "notes";
    static final String ACTIVITY_PARAM_TITLE = "title";
    static final String ACTIVITY_PARAM_KEY = "key";
    static final String ACTIVITY_PARAM_URL = "url";
    static final String ACTIVITY_PARAM_FIRST_TRIAL_IMAGE_PATH = "firstTrialImagePath";
    static final String ACTIVITY_PARAM_SECOND_TRIAL_IMAGE_PATH = "secondTrialImagePath";
    static final String ACTIVITY_PARAM_TRIAL_IMAGE_PATH = "trialImagePath";
    static final String ACTIVITY_PARAM_HIDE_SAVE_BUTTON = "hideSaveButton";
    static final String ACTIVITY_PARAM_HIDE_EMAIL_BUTTON = "hideEmailButton";
    static final String ACTIVITY_PARAM_ERROR_CODE = "errorCode";
    static final String ACTIVITY_PARAM_MANUFACTURER = "manufacturer";
    static final String ACTIVITY_PARAM_PRODUCT = "product";
    /**
     * Public, and has the same value as ACTIVITY_PARAM_PRODUCT, so the two strings are
     * interchangeable as keys.
     */
    public static final String STRING_PRODUCT = "product";
    static final String ACTIVITY_PARAM_DEVICE_NAME = "device_name";
    static final String ACTIVITY_PARAM_FILTER_ID = "filterId";
    static final String ACTIVITY_PARAM_SELECTED_PARAMS = "selectedParameters";
    static final String ACTIVITY_PARAM_PARAMETER_ID = "parameterId";
    /**
     * Snake case, unlike JSON_WITHBACKGROUNDLIGHT ("withBackgroundLight"), so the argument key and
     * the JSON key for background light differ.
     */
    static final String ACTIVITY_PARAM_WITH_BACKGROUND_LIGHT = "with_background_light";
    static final String ACTIVITY_PARAM_VALUE_MIN = "valueMin";
    static final String ACTIVITY_PARAM_VALUE_MAX = "valueMax";
    static final String ACTIVITY_PARAM_VALUE_STEP = "valueStep";
    static final String ACTIVITY_PARAM_VALUE_FORMAT = "valueFormat";
    static final String ACTIVITY_PARAM_DISTANCE = "distance";
    static final String ACTIVITY_PARAM_TEMPERATURE= "temperature";
    static final String ACTIVITY_PARAM_HUMIDITY= "humidity";
    static final String ACTIVITY_PARAM_TRIAL_SAVE_IMAGES = "saveImages";
    static final String ACTIVITY_PARAM_TRIAL_STORAGE_FOLDER = "trialStorageFolder";
    static final String ACTIVITY_PARAM_LATITUDE = "latitude";
    static final String ACTIVITY_PARAM_LONGITUDE = "longitude";
    static final String ACTIVITY_PARAM_MEASURE_DELAY = "measureDelay";
    static final String ACTIVITY_PARAM_LAMP_WARMING_TIME = "lamp_warming_time";

    /**
     * The three measurement mode values are all lowercase words.
     */
    static final String MEASUREMENT_MODE_SINGLE = "single";
    static final String MEASUREMENT_MODE_MULTIPLE = "multiple";
    static final String MEASUREMENT_MODE_CONTINUOUS = "continuous";

    /*==========================================RECORD==================================================*/

    static final String RECORD_TRIAL_MODE = "trialMode";
    /**
     * Field names for a record's trial mode and trial id.
     */
    static final String RECORD_TRIAL_ID = "trialId";

    /*==================================================================================================*/


    // * ============================================================================================= //
    // * ================================= Parameter key for JSON =================================== //
    // * ============================================================================================= //
    static final String JSON_MANUFACTURER = "manufacturer";

    // * ============================================================================================= //
    // * ================================= Parameter key for JSON =================================== //
    // * ============================================================================================= //
    static final String JSON_HW_VERSION = "hw_version";
    /**
     * The version fields use snake case, while most measurement keys further down use camelCase;
     * each key has to be copied character for character.
     */
    static final String JSON_SW_VERSION = "sw_version";
    static final String JSON_FW_VERSION = "fw_version";
    static final String JSON_LATITUDE = "latitude";
    static final String JSON_LONGITUDE = "longitude";
    static final String JSON_BATTERY = "battery";
    static final String JSON_AGENT = "agent";
    static final String JSON_TIMESTAMP = "timestamp";
    static final String JSON_AUTOTIME = "autotime";
    static final String JSON_MEASUREMENT_TYPE = "measurement_type";

    // * ============================================================================================= //
    // * ================================= Parameter key for JSON =================================== //
    // * ============================================================================================= //
    static final String JSON_LUX = "lux";
    /**
     * Several JSON keys are identical to OLD_PARAM_KEY_ values, e.g. JSON_DUV and
     * OLD_PARAM_KEY_DUV are both "duv". JSON_TLCIQa is "tlciQa" while OLD_PARAM_KEY_TLCIQa is
     * "tlciqa", so those two differ in case.
     */
    static final String JSON_DUV = "duv";
    static final String JSON_CRI = "cri";
    static final String JSON_CQS = "cqs";
    static final String JSON_PPFD = "ppfd";
    static final String JSON_FOOTCANDLE = "footCandle";
    static final String JSON_GAI = "gai";
    static final String JSON_SPRATIO = "spratio";
    static final String JSON_INTEGRATION_TIME = "integrationTime";
    static final String JSON_ENVIORMENT_TEMPERATURE = "enviorment_temperature";
    static final String JSON_ENVIORMENT_HUMIDITY = "enviorment_humidity";
    static final String JSON_FILENAME = "filename";
    static final String JSON_WITHBACKGROUNDLIGHT = "withBackgroundLight";
    static final String JSON_TEMPERATURE = "temperature";
    static final String JSON_HUMIDITY = "humidity";
    static final String JSON_DISTANCE = "distance";
    static final String JSON_LAMPWARMING_TIME = "lampWarmingTime";
    static final String JSON_SPECTRUM_PEAK = "spectrumPeak";
    static final String JSON_SPECTRUM_POINTS = "spectrumPoints";
    static final String JSON_RAW_PEAK = "rawPeak";
    static final String JSON_BG_SPECTRUM = "bg_spectrum";
    /**
     * The key for flicker data, separate from the three scalar flicker keys further down.
     */
    static final String JSON_FLCIKER_DATA = "flickerData";
    static final String JSON_NOTES = "notes";
    static final String JSON_HAS_SAVED_IMAGES = "hasSavedImages";
    static final String JSON_RADAR_POINTS = "radarPoints";
    static final String JSON_DOMINANT = "dominant";
    static final String JSON_PURITY = "purity";
    static final String JSON_TLCIQa = "tlciQa";
    static final String JSON_RE = "re";
    static final String JSON_X = "x";
    static final String JSON_Y = "y";
    /**
     * Ra is the only key in this group that starts with an uppercase letter.
     */
    static final String JSON_RA = "Ra";
    static final String JSON_U = "u";
    static final String JSON_V = "v";
    static final String JSON_CIE1931_POINT = "cie1931Point";
    static final String JSON_CIE1976_POINT = "cie1976Point";
    static final String JSON_PEAK = "peak";
    static final String JSON_SUBBACKGROUND = "subbackground";
    static final String JSON_WAVELENGTH_INFO = "waveLengthInfo";
    static final String JSON_DATA_POINTS = "data_points";
    static final String JSON_ACTIVE_QUAD = "activeQuad";
    static final String JSON_ACTIVE_ELLIPSE = "activeEllipse";
    static final String JSON_FLICKER_FREQUENCY = "flickerFrequency";
    static final String JSON_FLICKER_PERCENT = "flickerPercent";
    static final String JSON_FLICKER_INDEX = "flickerIndex";
    static final String JSON_SELECTED_PARAMS = "selectedParams";

    /**
     * JSON_DEVICE_NAME shares the value "device_name" with ACTIVITY_PARAM_DEVICE_NAME.
     */
    static final String JSON_DEVICE_NAME = "device_name";
    static final String JSON_PRODUCT_NAME = "product_name";
    static final String JSON_OS_VERSION = "os_version";

    /**
     * Single-character separators for building paths, dates and lists; STRING_IMAGE already ends
     * with a dash.
     */
    static final String STRING_COMMA = ",";
    static final String STRING_COLON = ":";
    static final String STRING_SPACE = " ";
    static final String STRING_SLASH = "/";
    static final String STRING_DASH = "-";
    static final String STRING_IMAGE = "image-";
    static final String STRING_TEMP = "temp";

    /**
     * Each suffix includes its leading dot, so it is appended directly to a base file name.
     */
    static final String SAVEFILE_SUFFIX = ".txt";
    static final String HEADERFILE_SUFFIX = ".ini";
    static final String NOTE_MODE_READONLY = "readonly";
    static final String ASTFILE_SUFFIX = ".ast";

    /**
     * Host-only URL with no trailing slash, so any path appended to it must start with a slash.
     */
    static final String PICASA_IMAGE_URL = "https://lh5.googleusercontent.com";

    /**
     * Charset name in the form accepted by java.nio.charset.Charset.forName and
     * String.getBytes(String).
     */
    static final String STRING_CHARSET_UTF16LE = "UTF-16LE";

    /**
     * Shared root folder with slashes on both sides; the path constants at the top begin with this
     * same text.
     */
    static final String SPECTRUMGENIUS_ESSENSE =  "/SpectrumGeniusEssence/";
    public static final String IMAGEFILE_SUFFIX = ".png";

    /**
     * The class holds no instance state, so an instance created here carries nothing beyond the
     * static members.
     */
    public C() { }
}
