/*
 * Receives the fetched version string, which APP delivers from a worker thread.
 */
package cc.calraria.asensetek.SpectrumGeniusEssence.app;

public interface APPVersionCallBack {
    void latestVersionCallBack(String latestVersion);
}
