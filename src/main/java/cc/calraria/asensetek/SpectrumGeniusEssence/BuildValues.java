package cc.calraria.asensetek.SpectrumGeniusEssence;

/**
 * Values bind to build variants and build types.
 */
public class BuildValues {

    /**
     * To hide default constructor
     */
    private BuildValues() {}

    /** API Server host name */
    public static final String API_SERVER_HOST_NAME = "";

    /** Static website host name */
    public static final String WEB_SERVER_HOST_NAME = "";

    /** Whether app is building in debug mode or not */
    public static boolean DEBUG = false;
}
