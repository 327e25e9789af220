/*
 * Version-check contract. versionState returns UNKNOWN, OLDER or LATEST, and getLatestVersion
 * reports through APPVersionCallBack.
 */
package cc.calraria.asensetek.SpectrumGeniusEssence.app;

public interface APPVersion {
    int UNKNOWN = -1;
    int OLDER = 1;
    int LATEST = 0;

    void getLatestVersion(final String versionUrl, final APPVersionCallBack callBack);

    int versionState(String currentVersion, String latestVersion);
}
