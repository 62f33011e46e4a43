package com.zalberio.jsptags.util;

/**
 * MapXtreme for JavaServer Pages Taglibs Class. Used to store version
 * information
 *
 */
public final class VersionInfo {

    private static final int MAJOR_VERSION = 2;
    private static final int MINOR_VERSION = 0;
    private static final String BUILD_NUMBER = "27";

    /**
     * Only static members are used, so instances are never created.
     */
    private VersionInfo() {
    }

    /**
     * @return int the major version of MapXtreme JSP Tags.
     */
    public static final int getMajorVersion() {
        return MAJOR_VERSION;
    }

    /**
     * @return int the minor version of this MapXtreme.
     */
    public static final int getMinorVersion() {
        return MINOR_VERSION;
    }

    /**
     * @return int the numeric version of this MapXtreme: the major version
     * times 100 plus the minor version times 10.
     */
    public static final int getVersion() {
        // 2 * 100 + 0 * 10 = 200. A minor version of 10 or more overlaps the next major, since
        // 2.10 also gives 300. The build number is not included.
        return (MAJOR_VERSION * 100) + (MINOR_VERSION * 10);
    }

    /**
     * @return String the build number of this MapXtreme in string format.
     */
    public static final String getBuildNumber() {
        return BUILD_NUMBER;
    }

    /**
     * @return String the full version information for this MapXtreme,
     * as major.minor.build.
     */
    public static final String getFullVersion() {
        // With the current constants this gives "2.0.27".
        return MAJOR_VERSION + "." + MINOR_VERSION + "." + BUILD_NUMBER;
    }
}
