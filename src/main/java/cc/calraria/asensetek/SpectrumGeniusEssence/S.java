/*
 * Holds the app-wide static state (SQLite handle, DAO session, meter manager, shared preferences)
 * together with the parameter tables that screens, exports and filters use. The parameter key
 * strings, such as "CCT" or "λp", are what ties everything together: the getters pick a key list,
 * and then formattedValueForKey, localizedNameForParam, the range methods and decimalsForParam
 * turn each key into display text or plot bounds. pref must be assigned before
 * getChooseParameters, getIsEnableAST or increaseEmailTimes is called, and daoSession must be
 * assigned before any upgrade method runs. upgradeTable and upgradeFileStructure compare a stored
 * version code with the current one and rewrite stored rows to match the current key naming.
 */
package cc.calraria.asensetek.SpectrumGeniusEssence;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * All members are static, so callers use this class as a shared registry; nothing in it is tied to
 * an instance.
 */
public class S {

    final static int AST_IMPORT_LIMIT_COUNT = 5;
    /**
     * Number of increaseEmailTimes calls needed to switch on PREF_ENABLE_AST_FUNCTION; with 3, the
     * third counted call sets the flag.
     */
    final static int AST_EMAIL_LIMIT_COUNT = 3;

    private static String TAG = "S";

    /**
     * Shared database handle, null until some other code assigns it.
     */
    static SQLiteDatabase db = null;

    static DaoMaster daoMaster = null;
    /**
     * Supplies the Trial, Filter and Parameter DAOs used by every upgrade method, so it has to be
     * non-null before upgradeTable or upgradeFileStructure runs.
     */
    static DaoSession daoSession = null;
    static SpectrumMeterManager meterManager = null;
    /**
     * Read on every call by getChooseParameters, getIsEnableAST and increaseEmailTimes; those
     * calls need it assigned first, because its initial value is null.
     */
    static SharedPreferences pref = null;

    static boolean hasDarkCalibrationData = false;

    // Names used for parameter keys - used internal to program
    // Resource strings in R.string.* are used for user-facing names of parameters
    // "nameKey" "nameId" "formatId"
    public final static Object[][] ParameterConfigs = {
            {"CCT",             R.string.label_cct,          R.string.fmt_range_cct,          0.0f, 10000.0f,    100.0f, "%.0f"},
            {"CRI",             R.string.label_cri,          R.string.fmt_range_cri,          0.0f,   100.0f,      1.0f, "%.0f"},
            {"Re",              R.string.label_re,           R.string.fmt_range_re,           0.0f,   100.0f,      1.0f, "%.0f"},
            {"CQS",             R.string.label_cqs,          R.string.fmt_range_cqs,          0.0f,   100.0f,      1.0f, "%.0f"},
            {"Illuminance",     R.string.label_illuminance,  R.string.fmt_range_illuminance,  0.0f, 100000.0f,      5.0f, "%.0f"},
            {"Foot Candle",     R.string.label_footCandle,   R.string.fmt_range_footCandle,  10.0f, 50000.0f,      1.0f, "%.1f"},
            {"CIE1931x",        R.string.label_cie1931x,     R.string.fmt_range_cie1931x,     0.0f,     1.0f, 0.0001f, "%.4f"},
            {"CIE1931y",        R.string.label_cie1931y,     R.string.fmt_range_cie1931y,     0.0f,     1.0f, 0.0001f, "%.4f"},
            {"CIE1976u",        R.string.label_cie1976u,     R.string.fmt_range_cie1976u,     0.0f,     1.0f, 0.0001f, "%.4f"},
            {"CIE1976v",        R.string.label_cie1976v,     R.string.fmt_range_cie1976v,     0.0f,     1.0f, 0.0001f, "%.4f"},
            {"λp",              R.string.label_peak,         R.string.fmt_range_peak,       380.0f,   780.0f,      1.0f, "%.0f"},
            {"λD",              R.string.label_dominant,     R.string.fmt_range_dominant,   380.0f,   780.0f,      1.0f, "%.0f"},
            {"Purity",          R.string.label_purity,       R.string.fmt_range_purity,       0.0f,   100.0f,      1.0f, "%.0f"},
            {"Duv",             R.string.label_duv,          R.string.fmt_range_duv,         -1.0f,     1.0f, 0.0001f, "%.4f"},
            {"SPratio",         R.string.label_spratio,      R.string.fmt_range_spratio,      0.0f,   100.0f,      1.0f, "%.1f"},
            {"PPFD",            R.string.label_ppfd,         R.string.fmt_range_ppfd,         0.0f, 10000.0f,      1.0f, "%.2f"},
            {"TLCIQa",          R.string.label_tlciqa,       R.string.fmt_range_tlciqa,       0.0f,   100.0f,      1.0f, "%.1f"},
            {"GAI",             R.string.label_gai,          R.string.fmt_range_gai,          0.0f,   200.0f,      1.0f, "%.1f"},
            {"flickerFrequency",R.string.label_flicker_frequency,R.string.fmt_range_frequency,0.0f,   200.0f,      1.0f, "%.0f" },
            {"flickerIndex",    R.string.label_flicker_index,R.string.fmt_range_index,       0.0f,     1.0f,  0.001f, "%.2f"},
            {"flickerPercent",  R.string.label_flicker_percent,R.string.fmt_range_percent,   0.0f,   100.0f,      1.0f, "%.0f"}
    };

    /**
     * Key lists in these tables are matched by exact string equality in localizedNameForParam and
     * formattedValueForKey. Combined keys such as "TM-30-15 Rf/Rg" have a label but no value
     * format, so formattedValueForKey returns its marker string for them.
     */
    private static final String SummaryComparisonParameters[] = {"CCT","Duv","CRI","Re","CQS","GAI","TM-30-15 Rf/Rg","Illuminance","Foot Candle","PPFD","λp","λD","Purity","SPratio","TLCIQa","flickerPercent","flickerIndex","flickerFrequency"};
    private static final String EssenceSummaryComparisonParameters[] = {"CCT","Duv","CRI","Re","CQS","GAI","TM-30-15 Rf/Rg","Illuminance","Foot Candle","PPFD","λp","λD","Purity","SPratio","TLCIQa","flickerPercent","flickerIndex","flickerFrequency"};
    /**
     * Unlike the comparison lists, the summary lists split TM-30-15 into separate "Rf" and "Rg"
     * keys. Each of those has its own value format and its own axis range in the one-argument
     * range methods.
     */
    private static final String SummaryParameters[] = {"CCT","Duv","CRI","Re","CQS","TLCIQa","GAI","TM-30-15 Rf","TM-30-15 Rg","Illuminance","Foot Candle","PPFD","λp","λD","Purity","SPratio","flickerPercent","flickerIndex","flickerFrequency"};
    private static final String EssenceSummaryParameters[] = {"CCT","Duv","CRI","Re","CQS","TLCIQa","GAI","TM-30-15 Rf","TM-30-15 Rg","Illuminance","Foot Candle","PPFD","λp","λD","Purity","SPratio","flickerPercent","flickerIndex","flickerFrequency"};
    /**
     * The email lists are the only ones that carry the four individual CIE coordinate keys, which
     * share a single value format.
     */
    private static final String EmailParameters[] = {"CCT","CRI","Re","CQS","Illuminance","Foot Candle","CIE1931x","CIE1931y","CIE1976u","CIE1976v","λp","λD","Purity","Duv","SPratio","PPFD","TLCIQa","GAI","TM-30-15 Rf","TM-30-15 Rg","flickerPercent","flickerIndex","flickerFrequency"};
    private static final String EssenceEmailParameters[] = {"CCT","CRI","Re","CQS","Illuminance","Foot Candle","CIE1931x","CIE1931y","CIE1976u","CIE1976v","λp","λD","Purity","Duv","SPratio","PPFD","TLCIQa","GAI","TM-30-15 Rf","TM-30-15 Rg","flickerPercent","flickerIndex","flickerFrequency"};
    /**
     * The choose lists mix numeric keys with display-only keys like "Spectrum", "R1~R15" and
     * "TM-30-15 Graphics"; those have labels but no format or range entries.
     */
    private static final String ChooseParameters[] = {"CCT","Duv","Spectrum","R1~R15","IEC-SDCM","C78.377-2008","CIE1931","CIE1976","CRI","Re","CQS","TLCIQa","GAI","TM-30-15 Rf/Rg","TM-30-15 Graphics","Illuminance","Foot Candle","PPFD","λp","λD","Purity","SPratio"};
    private static final String ChooseParametersPro[] = {"CCT","Duv","Spectrum","R1~R15","IEC-SDCM","C78.377-2008","CIE1931","CIE1976","CRI","Re","CQS","TLCIQa","GAI","TM-30-15 Rf/Rg","TM-30-15 Graphics","Illuminance","Foot Candle","PPFD","λp","λD","Purity","SPratio","flickerPercent","flickerIndex","flickerFrequency"};
    /**
     * Public, unlike the neighbouring lists, so other classes can read these arrays directly. The
     * Pro variant adds the three flicker keys at the end.
     */
    public static final String MultipleResultChooseParameters[] = {"CCT","Duv","IEC-SDCM","C78.377-2008","CIE1931","CIE1976","CRI","Re","CQS","TLCIQa","GAI","TM-30-15 Rf/Rg","TM-30-15 Graphics","Illuminance","Foot Candle","PPFD","λp","λD","Purity","SPratio"};
    public static final String MultipleResultChooseParametersPro[] = {"CCT","Duv","IEC-SDCM","C78.377-2008","CIE1931","CIE1976","CRI","Re","CQS","TLCIQa","GAI","TM-30-15 Rf/Rg","TM-30-15 Graphics","Illuminance","Foot Candle","PPFD","λp","λD","Purity","SPratio","flickerPercent","flickerIndex","flickerFrequency"};
    private static final String ContinuousResultChooseParameters[] = {"CCT","Duv","CIE1931","CIE1976","CRI","Re","CQS","TLCIQa","GAI","TM-30-15 Rf/Rg","Illuminance","Foot Candle","PPFD","λp","λD","Purity","SPratio"};
    private static final String ContinuousResultChooseParametersPro[] = {"CCT","Duv","CIE1931","CIE1976","CRI","Re","CQS","TLCIQa","GAI","TM-30-15 Rf/Rg","Illuminance","Foot Candle","PPFD","λp","λD","Purity","SPratio","flickerPercent","flickerIndex","flickerFrequency"};
    /**
     * Selected by getChooseParameters. The Pro variants add the three flicker keys, and the TM3015
     * variants add "TM-30-15 Rf/Rg" and "TM-30-15 Graphics". The non-Pro TM3015 single list uses a
     * different key order from its siblings.
     */
    private static final String EssenceSingleMeasurementChooseParametersPro[] = {"CCT","Spectrum","R1~R15","CIE1931","CIE1976","IEC-SDCM","C78.377-2008","CRI","CQS","TLCIQa","GAI","Illuminance","Foot Candle","λp","flickerPercent","flickerIndex","flickerFrequency"};
    private static final String EssenceSingleMeasurementChooseParametersProTM3015[] = {"CCT","Spectrum","R1~R15","CIE1931","CIE1976","IEC-SDCM","C78.377-2008","CRI","CQS","TLCIQa","GAI","TM-30-15 Rf/Rg","TM-30-15 Graphics","Illuminance","Foot Candle","λp","flickerPercent","flickerIndex","flickerFrequency"};
    private static final String EssenceSingleMeasurementChooseParameters[] = {"CCT","Spectrum","R1~R15","CIE1931","CIE1976","IEC-SDCM","C78.377-2008","CRI","CQS","TLCIQa","GAI","Illuminance","Foot Candle","λp"};
    private static final String EssenceSingleMeasurementChooseParametersTM3015[] = {"CCT","CRI","R1~R15","CQS","Illuminance","Foot Candle","CIE1931","CIE1976","Spectrum","C78.377-2008","IEC-SDCM","λp","TLCIQa","GAI","TM-30-15 Rf/Rg","TM-30-15 Graphics"};
    /**
     * Multiple-measurement counterparts of the single lists; they leave out "Spectrum" and
     * "R1~R15".
     */
    private static final String EssenceMultipleMeasurementChooseParametersPro[] = {"CCT","CIE1931","CIE1976","IEC-SDCM","C78.377-2008","CRI","CQS","TLCIQa","GAI","Illuminance","Foot Candle","λp","flickerPercent","flickerIndex","flickerFrequency"};
    private static final String EssenceMultipleMeasurementChooseParametersProTM3015[] = {"CCT","CIE1931","CIE1976","IEC-SDCM","C78.377-2008","CRI","CQS","TLCIQa","GAI","TM-30-15 Rf/Rg","TM-30-15 Graphics","Illuminance","Foot Candle","λp","flickerPercent","flickerIndex","flickerFrequency"};
    private static final String EssenceMultipleMeasurementChooseParameters[] = {"CCT","CIE1931","CIE1976","IEC-SDCM","C78.377-2008","CRI","CQS","TLCIQa","GAI","Illuminance","Foot Candle","λp"};
    private static final String EssenceMultipleMeasurementChooseParametersTM3015[] = {"CCT","CRI","CQS","Illuminance","Foot Candle","CIE1931","CIE1976","λp","TLCIQa","GAI","TM-30-15 Rf/Rg","TM-30-15 Graphics","IEC-SDCM","C78.377-2008"};
    /**
     * The Pro list adds "Temperature & Humidity" and "Precision Mode" before "Unit";
     * getSettingParameters chooses between the two.
     */
    private static final String SettingParameter[] = {"Bluetooth Pairing","Integration Time","User Setting","Capture Images","Data Filter","PC Setting","GPS Setting","Unit","Clean Device Cache"};
    private static final String SettingParameterPro[] = {"Bluetooth Pairing","Integration Time","User Setting","Capture Images","Data Filter","PC Setting","GPS Setting","Temperature & Humidity","Precision Mode","Unit","Clean Device Cache"};

    /**
     * Returns the shared array itself, so a caller that writes into it changes what every later
     * caller gets.
     */
    public static final String[] getEmailParameters() {
        return EssenceEmailParameters;
    }

    public static final String[] getSummaryParameters() {
        return EssenceSummaryParameters;
    }

    public static final String[] getSummaryComparisonParameters() {
        return EssenceSummaryComparisonParameters;
    }

    /**
     * Picks one of eight Essence lists from three inputs: whether the mode is exactly "single",
     * whether a sensor board is present, and the PREF_IES_TM_30_15 preference, which defaults to
     * false. Any other mode string falls to the multiple lists; for example, ("continuous", true)
     * with the preference off returns EssenceMultipleMeasurementChooseParametersPro. The
     * preference is read on every call, so changing it affects the next call.
     */
    public static final String[] getChooseParameters(String measurementMode, boolean bSensorBoard) {
        if (measurementMode.equals("single")) {
            if (bSensorBoard) {
                if (pref.getBoolean("PREF_IES_TM_30_15", false)) {
                    Log.i(TAG, "getChooseParameters: EssenceSingleMeasurementChooseParametersProTM3015");
                    return EssenceSingleMeasurementChooseParametersProTM3015;
                } else {
                    Log.i(TAG, "getChooseParameters: EssenceSingleMeasurementChooseParametersPro");
                    return EssenceSingleMeasurementChooseParametersPro;
                }
            } else {
                if (pref.getBoolean("PREF_IES_TM_30_15", false)) {
                    Log.i(TAG, "getChooseParameters: EssenceSingleMeasurementChooseParametersTM3015");
                    return EssenceSingleMeasurementChooseParametersTM3015;
                } else {
                    Log.i(TAG, "getChooseParameters: EssenceSingleMeasurementChooseParameters");
                    return EssenceSingleMeasurementChooseParameters;
                }
            }
        } else {
            if (bSensorBoard) {
                if (pref.getBoolean("PREF_IES_TM_30_15", false)) {
                    Log.i(TAG, "getChooseParameters: EssenceMultipleMeasurementChooseParametersProTM3015");
                    return EssenceMultipleMeasurementChooseParametersProTM3015;
                } else {
                    Log.i(TAG, "getChooseParameters: EssenceMultipleMeasurementChooseParametersPro");
                    return EssenceMultipleMeasurementChooseParametersPro;
                }
            } else {
                if (pref.getBoolean("PREF_IES_TM_30_15", false)) {
                    Log.i(TAG, "getChooseParameters: EssenceMultipleMeasurementChooseParametersTM3015");
                    return EssenceMultipleMeasurementChooseParametersTM3015;
                } else {
                    Log.i(TAG, "getChooseParameters: EssenceMultipleMeasurementChooseParameters");
                    return EssenceMultipleMeasurementChooseParameters;
                }
            }
        }
    }

    /**
     * With a sensor board this returns the longer Pro list; without one, the nine-entry list.
     */
    public static final String[] getSettingParameters(boolean bSensorBoard) {
        return bSensorBoard ? SettingParameterPro : SettingParameter;
    }

    /**
     * Finds a format resource for the key by exact comparison and applies it to value with
     * String.format, which uses the default locale. The four CIE coordinate keys share
     * fmt_value_coord. Keys with no branch, including display-only ones such as "Spectrum" or
     * "TM-30-15 Rf/Rg", return a fixed marker string rather than throwing.
     */
    public static String formattedValueForKey(Context ctx, String key, float value) {
        int fmtId = 0;
        if (key.equals("CCT")) {
            fmtId = R.string.fmt_value_cct;
        } else if (key.equals("CRI")) {
            fmtId = R.string.fmt_value_cri;
        } else if (key.equals("Re")) {
            fmtId = R.string.fmt_value_re;
        } else if (key.equals("CQS")) {
            fmtId = R.string.fmt_value_cqs;
        } else if (key.equals("Illuminance")) {
            fmtId = R.string.fmt_value_illuminance;
        } else if (key.equals("Foot Candle")) {
            fmtId = R.string.fmt_value_footCandle;
        } else if (key.equals("λp")) {
            fmtId = R.string.fmt_value_peak;
        } else if (key.equals("λD")) {
            fmtId = R.string.fmt_value_dominant;
        } else if (key.equals("Purity")) {
            fmtId = R.string.fmt_value_purity;
        } else if (key.equals("Duv")) {
            fmtId = R.string.fmt_value_duv;
        } else if (key.equals("SPratio")) {
            fmtId = R.string.fmt_value_spratio;
        } else if (key.equals("PPFD")) {
            fmtId = R.string.fmt_value_ppfd;
        } else if (key.equals("TLCIQa")) {
            fmtId = R.string.fmt_value_tlciqa;
        } else if (key.equals("GAI")) {
            fmtId = R.string.fmt_value_gai;
        } else if (key.equals("CIE1931x")) {
            fmtId = R.string.fmt_value_coord;
        } else if (key.equals("CIE1931y")) {
            fmtId = R.string.fmt_value_coord;
        } else if (key.equals("CIE1976u")) {
            fmtId = R.string.fmt_value_coord;
        } else if (key.equals("CIE1976v")) {
            fmtId = R.string.fmt_value_coord;
        } else if (key.equals("TM-30-15 Rf")) {
            fmtId = R.string.fmt_value_tm3015rf;
        } else if (key.equals("TM-30-15 Rg")) {
            fmtId = R.string.fmt_value_tm3015rg;
        } else if (key.equals("flickerFrequency")) {
            fmtId = R.string.fmt_value_frequency;
        } else if (key.equals("flickerIndex")) {
            fmtId = R.string.fmt_value_index;
        } else if (key.equals("flickerPercent")) {
            fmtId = R.string.fmt_value_percent;
        }

        // Zero works as "no match" because Android never assigns 0 as a resource id.
        if (fmtId == 0) {
            return "formattedValueForKey??";
        } else {
            return String.format(ctx.getString(fmtId), value);
        }

    }

    /**
     * Covers more keys than formattedValueForKey: it also labels display-only entries such as
     * "Spectrum", "IEC-SDCM" and "TM-30-15 Graphics", so every key in the choose lists gets a
     * name. An unmatched key returns a marker string instead of a resource lookup.
     */
    static String localizedNameForParam(Context ctx, String key) {
        int resId = 0;
        if (key.equals("CCT")) {
            resId = R.string.label_cct;
        } else if (key.equals("CRI")) {
            resId = R.string.label_cri;
        } else if (key.equals("Re")) {
            resId = R.string.label_re;
        } else if (key.equals("CQS")) {
            resId = R.string.label_cqs;
        } else if (key.equals("Illuminance")) {
            resId = R.string.label_illuminance;
        } else if (key.equals("Foot Candle")) {
            resId = R.string.label_footCandle;
        } else if (key.equals("λp")) {
            resId = R.string.label_peak;
        } else if (key.equals("λD")) {
            resId = R.string.label_dominant;
        } else if (key.equals("Purity")) {
            resId = R.string.label_purity;
        } else if (key.equals("Duv")) {
            resId = R.string.label_duv;
        } else if (key.equals("SPratio")) {
            resId = R.string.label_spratio;
        } else if (key.equals("PPFD")) {
            resId = R.string.label_ppfd;
        } else if (key.equals("CIE1931x")) {
            resId = R.string.label_cie1931x;
        } else if (key.equals("CIE1931y")) {
            resId = R.string.label_cie1931y;
        } else if (key.equals("CIE1976u")) {
            resId = R.string.label_cie1976u;
        } else if (key.equals("CIE1976v")) {
            resId = R.string.label_cie1976v;
        } else if (key.equals("CIE1931")) {
            resId = R.string.label_cie1931;
        } else if (key.equals("CIE1976")) {
            resId = R.string.label_cie1976;
        } else if (key.equals("C78.377-2008")) {
            resId = R.string.label_c78377;
        } else if (key.equals("R1~R15")) {
            resId = R.string.label_r1_to_r15;
        } else if (key.equals("Spectrum")) {
            resId = R.string.label_spectrum;
        } else if (key.equals("IEC-SDCM")) {
            resId = R.string.label_sdcm;
        } else if (key.equals("TLCIQa")) {
            resId = R.string.label_tlciqa;
        } else if (key.equals("GAI")) {
            resId = R.string.label_gai;
        } else if (key.equals("TM-30-15 Rf/Rg")) {
            resId = R.string.label_tm3015r;
        } else if (key.equals("TM-30-15 Rf")) {
            resId = R.string.label_tm3015rf;
        } else if (key.equals("TM-30-15 Rg")) {
            resId = R.string.label_tm3015rg;
        } else if (key.equals("TM-30-15 Graphics")) {
            resId = R.string.label_tm3015graphics;
        } else if (key.equals("flickerFrequency")) {
            resId = R.string.label_flicker_frequency;
        } else if (key.equals("flickerIndex")) {
            resId = R.string.label_flicker_index;
        } else if (key.equals("flickerPercent")) {
            resId = R.string.label_flicker_percent;
        } else if (key.equals("flickerPercent")) {
            resId = R.string.label_flicker_percent;
        }

        // Same zero sentinel as in formattedValueForKey; a nonzero id is resolved through the
        // supplied Context.
        if (resId == 0) {
            return "localizedNameForParam??";
        } else {
            return ctx.getString(resId);
        }
    }

    /**
     * Upper axis bound for plots over a measurement list. The measurements argument is not read,
     * so the result depends only on the key. Illuminance and unknown keys, including the TM-30-15
     * keys, give 0.0, which callers must handle themselves. Several values differ from the
     * one-argument overload: CCT is 10000 here but 0.0 there, and the CIE coordinates are 1.0 here
     * but 0.9 or 0.7 there.
     */
    static double maxRangeYForParam(String key, ArrayList<Measurement> measurements) {
        // Used to indicate maximum display value on plot axis for some keys
        if (key.equals("CCT")) {
            return 10000.0;
        } else if (key.equals("CRI") || key.equals("Re") || key.equals("CQS")) {
            return 100.0;
        } else if (key.equals("λp")) {
            return 780.0;
        } else if (key.equals("λD")) {
            return 780.0;
        } else if (key.equals("Illuminance")) {
            return 0.0;
        } else if (key.equals("Foot Candle")) {
            return 5000.0;
        } else if (key.equals("Purity")) {
            return 100.0;
        } else if (key.equals("CIE1931x")) {
            return 1.0;
        } else if (key.equals("CIE1931y")) {
            return 1.0;
        } else if (key.equals("CIE1976u")) {
            return 1.0;
        } else if (key.equals("CIE1976v")) {
            return 1.0;
        } else if (key.equals("Duv")) {
            return 0.5;
        } else if (key.equals("SPratio")) {
            return 100.0;
        } else if (key.equals("PPFD")) {
            return 10000.0;
        } else if (key.equals("TLCIQa")) {
            return 100.0;
        } else if (key.equals("GAI")) {
            return 200.0;
        } else if (key.equals("flickerPercent")) {
            return 100.0;
        } else if (key.equals("flickerIndex")) {
            return 1.0;
        } else if (key.equals("flickerFrequency")) {
            return 200.0;
        }
        return 0.0;
    }

    /**
     * Lower axis bound that goes with the two-argument maximum. CCT starts at 1000 and Foot Candle
     * at 10, which matches the Foot Candle minimum in ParameterConfigs. Any unlisted key gets 0.0.
     */
    static double minRangeYForParam(String key, ArrayList<Measurement> measurements) {
        // Used to indicate minimum display value on plot axis for some keys
        if (key.equals("λp") || key.equals("λD") ) {
            return 380.0;
        } else if (key.equals("Foot Candle")) {
            return 10.0;
        } else if (key.equals("Duv")) {
            return -0.5;
        } else if (key.equals("CCT")) {
            return 1000.0;
        } else {
            return 0.0;
        }
    }

    /**
     * Overload with no measurement list, chosen by call arity. CCT, Illuminance, Foot Candle,
     * SPratio, PPFD and unknown keys return 0.0. TM-30-15 Rf and Rg get fixed tops of 100 and 140.
     */
    static double maxRangeYForParam(String key) {
        // Used to indicate maximum display value on plot axis for some keys
        if (key.equals("CCT")) {
            return 0.0;
        } else if (key.equals("CRI")) {
            return 100.0;
        } else if (key.equals("Re")) {
            return 100.0;
        } else if (key.equals("CQS")) {
            return 100.0;
        } else if (key.equals("λp")) {
            return 780.0;
        } else if (key.equals("λD")) {
            return 780.0;
        } else if (key.equals("Illuminance") || key.equals("Foot Candle")) {
            return 0.0;
        } else if (key.equals("Purity")) {
            return 100.0;
        } else if (key.equals("CIE1931x")) {
            return 0.9;
        } else if (key.equals("CIE1931y")) {
            return 0.9;
        } else if (key.equals("CIE1976u")) {
            return 0.7;
        } else if (key.equals("CIE1976v")) {
            return 0.7;
        } else if (key.equals("Duv")) {
            return 0.5;
        } else if (key.equals("SPratio")) {
            return 0.0;
        } else if (key.equals("PPFD")) {
            return 0.0;
        } else if (key.equals("TLCIQa")) {
            return 100.0;
        } else if (key.equals("GAI")) {
            return 200.0;
        } else if (key.equals("TM-30-15 Rf")) {
            return 100.0;
        } else if (key.equals("TM-30-15 Rg")) {
            return 140.0;
        } else if (key.equals("flickerPercent")) {
            return 100.0;
        } else if (key.equals("flickerIndex")) {
            return 1.0;
        } else if (key.equals("flickerFrequency")) {
            return 200.0;
        }
        return 0.0;
    }

    /**
     * Lower bound for the one-argument overload. Paired with the maximum above, TM-30-15 Rf spans
     * 50–100 and Rg spans 60–140, while Foot Candle starts at 0 here rather than at 10.
     */
    static double minRangeYForParam(String key) {
        // Used to indicate minimum display value on plot axis for some keys
        if (key.equals("λp") || key.equals("λD") ) {
            return 380.0;
        } else if (key.equals("Foot Candle")) {
            return 0.0;
        } else if (key.equals("Duv")) {
            return -0.5;
        } else if (key.equals("TM-30-15 Rf")) {
            return 50.0;
        } else if (key.equals("TM-30-15 Rg")) {
            return 60.0;
        } else {
            return 0.0;
        }
    }

    /**
     * For most keys these digit counts follow the format column of ParameterConfigs: Duv "%.4f"
     * gives 4, PPFD "%.2f" gives 2, GAI "%.1f" gives 1. Any key not listed, Foot Candle included,
     * gets 0.
     */
    static int decimalsForParam(String key) {
        // Used to indicate the number of numbers after the decimal place needed for several entries
        if (key.equals("CIE1931x") || key.equals("CIE1931y") || key.equals("CIE1976u") || key.equals("CIE1976v") || key.equals("Duv") ) {
            return 4;
        } else if (key.equals("SPratio") || key.equals("TLCIQa")) {
            return 1;
        } else if (key.equals("PPFD") || key.equals("flickerIndex")) {
            return 2;
        } else if (key.equals("GAI")) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Defaults to false when the preference has never been written; increaseEmailTimes is the only
     * writer of this flag in the code shown.
     */
    public static boolean getIsEnableAST() {
        return pref.getBoolean("PREF_ENABLE_AST_FUNCTION", false);
    }

    /**
     * Counts emails and turns on the AST flag at the limit. Starting from a stored count of 0, the
     * first call stores 1 and returns false, the second stores 2 and returns false, and the third
     * stores 3, sets the flag and returns true. After that, the early return skips counting, so
     * true comes back only on the call that enables the flag.
     */
    public static boolean increaseEmailTimes() {
        if (pref.getBoolean("PREF_ENABLE_AST_FUNCTION", false)) // Already enabled
            return false;
        int iTimes = pref.getInt("PREF_EMAIL_TIMES", 0);
        iTimes++;
        boolean bEnable = false;
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("PREF_EMAIL_TIMES", iTimes);
        if (iTimes >= AST_EMAIL_LIMIT_COUNT) {
            bEnable = true;
            editor.putBoolean("PREF_ENABLE_AST_FUNCTION", true);
        }
        // commit writes synchronously, so the new count and flag are on disk before the return
        // value reaches the caller.
        editor.commit();
        return bEnable;
    }

    /**
     * Runs only when an upgrade crosses version 10003. For example, file 10002 with current 10005
     * converts every Trial, while file 10003 with current 10005 does nothing. Each Trial does its
     * own conversion.
     */
    public static void upgradeFileStructure(int fileVersionCode, int currentVersionCode) {
        if (fileVersionCode < 10003 && currentVersionCode >= 10003) {
            TrialDao trialDao = daoSession.getTrialDao();
            List<Trial> trials = trialDao.queryBuilder().list();
            for (Trial trial : trials) {
                trial.upgradeFileStructure();
            }
        }
    }

    /**
     * Order matters here. The filter step inserts rows whose names are already capitalized
     * ("PPFD", "TLCIQa", "GAI"), and the later parameter rename only matches lowercase names, so
     * those inserted rows pass through unchanged.
     */
    public static void upgradeTable(int fileVersionCode, int currentVersionCode) {
        upgradeFilterTable(fileVersionCode, currentVersionCode);
        upgradeParameterTable(fileVersionCode, currentVersionCode);
        upgradeTrialTable(fileVersionCode, currentVersionCode);
    }
    /**
     * The two branches match different versions, so at most one runs per call. Neither checks
     * for existing rows, so calling again with the same versions inserts duplicate Parameters for
     * every filter.
     */
    private static void upgradeFilterTable(int fileVersionCode, int currentVersionCode) {
        // Needs an exact match on both codes, so only the 0 → 29 transition adds PPFD.
        if (fileVersionCode == 0 && currentVersionCode == 29) {
            // Add a PPFD parameter to every filter
            FilterDao filterDao = daoSession.getFilterDao();
            List<Filter> filters = filterDao.queryBuilder().list();
            for (Filter filter : filters) {
                // Row 15 of ParameterConfigs is the PPFD row; column 0 is its key, column 3 its
                // minimum and column 4 its maximum (0 and 10000).
                Object[] params = S.ParameterConfigs[15];
                ParameterDao parameterDao = daoSession.getParameterDao();
                float defaultMinValue = (float) params[3];
                float defaultMaxValue = (float) params[4];
                String defaultName = (String) params[0];
                // A null id leaves the key for the DAO to assign on insert. The row points at its
                // filter through filter.getId(), and the arguments go in maximum-then-minimum
                // order.
                parameterDao.insert(new Parameter(null, true, defaultMaxValue, defaultMinValue, defaultName, filter.getId()));
            }
        } else if (fileVersionCode <= 10004 && currentVersionCode > 10004) {
            // Add TLCIQa and GAI parameters to every filter
            FilterDao filterDao = daoSession.getFilterDao();
            // Runs when the stored version is 10004 or older and the current version is newer.
            List<Filter> filters = filterDao.queryBuilder().list();
            for (Filter filter : filters) {
                // i = 0 and 1 select rows 16 and 17, TLCIQa (0–100) and GAI (0–200). Each filter
                // gains two Parameter rows per run.
                for (int i = 0; i < 2; i++) {
                    Object[] params = S.ParameterConfigs[16 + i];
                    ParameterDao parameterDao = daoSession.getParameterDao();
                    float defaultMinValue = (float) params[3];
                    float defaultMaxValue = (float) params[4];
                    String defaultName = (String) params[0];
                    parameterDao.insert(new Parameter(null, true, defaultMaxValue, defaultMinValue, defaultName, filter.getId()));
                }
            }
        }
    }

    private static void upgradeParameterTable(int fileVersionCode, int currentVersionCode) {
        // Crossing version 10003 renames the lowercase parameter names stored by older data to the
        // key strings that the tables in this class now use.
        if (fileVersionCode < 10003 && currentVersionCode >= 10003) {
            // Database update to capitalize parameter names
            ParameterDao parameterDao = daoSession.getParameterDao();
            List<Parameter> parameters = parameterDao.queryBuilder().list();
            for (Parameter param : parameters) {
                // Names outside this mapping, including ones that are already capitalized, are
                // left as they are.
                if (param.getName().equals("cct")) {
                    param.setName("CCT");
                } else if (param.getName().equals("cri")) {
                    param.setName("CRI");
                } else if (param.getName().equals("re")) {
                    param.setName("Re");
                } else if (param.getName().equals("cqs")) {
                    param.setName("CQS");
                } else if (param.getName().equals("lux")) {
                    param.setName("Illuminance");
                } else if (param.getName().equals("footCandle")) {
                    param.setName("Foot Candle");
                } else if (param.getName().equals("peak")) {
                    param.setName("λp");
                } else if (param.getName().equals("dominant")) {
                    param.setName("λD");
                } else if (param.getName().equals("purity")) {
                    param.setName("Purity");
                } else if (param.getName().equals("duv")) {
                    param.setName("Duv");
                } else if (param.getName().equals("spratio")) {
                    param.setName("SPratio");
                } else if (param.getName().equals("ppfd")) {
                    param.setName("PPFD");
                } else if (param.getName().equals("tlciqa")) {
                    param.setName("TLCIQa");
                } else if (param.getName().equals("gai")) {
                    param.setName("GAI");
                }
                // update is called for every row, renamed or not, so the whole Parameter table is
                // written back once.
                parameterDao.update(param);
            }
        }
    }

    private static void upgradeTrialTable(int fileVersionCode, int currentVersionCode) {
        // selectedParams is a single string holding several keys, so its keys are rewritten inside
        // that string instead of row by row.
        if (fileVersionCode < 10003 && currentVersionCode >= 10003) {
            // Database update to capitalize selectedParams
            TrialDao trialDao = daoSession.getTrialDao();
            List<Trial> trials = trialDao.queryBuilder().list();
            for (Trial trial : trials) {
                String oldParams = trial.getSelectedParams();
                // Each replace is a plain substring replacement applied to the previous result, so
                // the order of the chain decides what later patterns can still match. For example,
                // "cct,cri,lux" becomes "CCT,CRI,Illuminance".
                String newParams = oldParams.replace("cct", "CCT").
                        replace("cri", "CRI").
                        replace("radarPoints", "R1~R15").
                        replace("re", "Re").
                        replace("cqs", "CQS").
                        replace("lux", "Illuminance").
                        replace("footCandle", "Foot Candle").
                        replace("cie1931", "CIE1931").
                        replace("cie1976", "CIE1976").
                        replace("spectrum", "Spectrum").
                        replace("c78377", "C78.377-2008").
                        replace("sdcm", "IEC-SDCM").
                        replace("peak", "λp").
                        replace("dominant", "λD").
                        replace("purity", "Purity").
                        replace("duv", "Duv").
                        replace("spratio", "SPratio").
                        replace("ppfd", "PPFD").
                        replace("tlciqa", "TLCIQa").
                        replace("gai", "GAI");
                trial.setSelectedParams(newParams);
                // The rewritten string is stored on the trial and then persisted through the DAO,
                // one update per Trial.
                trialDao.update(trial);
            }
        }
    }
}
