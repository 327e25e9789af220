/*
 * Maps known app ids to constants and checks app versions. getLatestVersion reads the first line
 * of a text resource at a URL on a new thread and passes it to the callback. versionState compares
 * two dotted version strings. getType maps an id back to its constant, and unmatched ids give
 * UNKNOWN_APP.
 */
package cc.calraria.asensetek.SpectrumGeniusEssence.app;

import android.support.annotation.NonNull;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public enum APP implements APPVersion {
    SGM_PLUS("com.asensetek.sgm.plus.android"),
    SGE_PLUS("com.asensetek.sge.plus.android"),
    SGAL_PLUS("com.asensetek.sgal.plus.android"),
    SGM("cc.calraria.asensetek.SpectrumGenius"),
    SGE("cc.calraria.asensetek.SpectrumGeniusEssence"),
    SGAL("cc.calraria.asensetek.SpectrumGeniusAgricultureLighting"),
    LN("com.asensetek.lightingnavigator.android"),
    UNKNOWN_APP("");

    private static final String TAG = APP.class.getSimpleName();
    private String appId;

    APP(String appId) {
        this.appId = appId;
    }


    /**
     * The callback runs on the new worker thread, not the caller's. Any exception, such as a
     * malformed URL or a failed connection, gives the callback an empty string.
     */
    @Override
    public void getLatestVersion(final String versionUrl, final APPVersionCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL(versionUrl);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    // This 6000 ms limit covers only establishing the connection; no read timeout
                    // is set here.
                    conn.setConnectTimeout(6000);
                    BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    // Only the first line is passed on. A response of "2.3.1\nnotes" yields
                    // "2.3.1", and an empty response yields null.
                    callBack.latestVersionCallBack(in.readLine());
                    in.close();
                } catch (Exception e) {
                    callBack.latestVersionCallBack("");
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Compares the dot-separated parts as integers from the left, a missing part counting as 0,
     * e.g. "1.9.0" vs "1.10" gives 9 < 10, so OLDER. Equal or higher gives LATEST, and text that
     * is not numeric gives UNKNOWN.
     */
    @Override
    public int versionState(@NonNull String currentVersion, @NonNull String latestVersion) {
        int versionState = UNKNOWN;
        // An empty string splits to one empty part, which Integer.valueOf rejects, so the result
        // is UNKNOWN. "1.2" and "1.2.0" compare equal, giving LATEST.
        String[] currentParts = currentVersion.split("\\.");
        String[] latestParts = latestVersion.split("\\.");
        try {
            int compare = 0;
            for (int i = 0; compare == 0 && i < Math.max(currentParts.length, latestParts.length); i++) {
                compare = Integer.compare(i < currentParts.length ? Integer.valueOf(currentParts[i]) : 0, i < latestParts.length ? Integer.valueOf(latestParts[i]) : 0);
            }
            if (compare < 0) {
                versionState = OLDER;
            } else {
                versionState = LATEST;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionState;
    }

    /**
     * Get APP id
     *
     * @return app id
     */
    public String getAppId() {
        return appId;
    }

    /**
     * Get APP type by given app id
     * @param appId app id
     * @return {@link APP}
     */
    public static APP getType(String appId) {
        // The first constant whose id equals the argument wins. A null argument matches nothing
        // and returns UNKNOWN_APP.
        APP appType = UNKNOWN_APP;
        APP[] values = APP.values();

        for (APP app : values) {
            if (app.getAppId().equals(appId)) {
                appType = app;
                break;
            }
        }

        return appType;
    }
}
