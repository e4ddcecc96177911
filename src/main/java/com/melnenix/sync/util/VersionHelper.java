package com.melnenix.sync.util;

import java.io.IOException;

/**
 * 
 * DSF internal Version Helper
 * 
 *
 */

public final class VersionHelper {

    /**
     * Single version reported for every class and quoted in mismatch messages.
     */
    private static String versionHelperVersion = "2.0";

    /**
     * Private constructor to prevent instantiating this class.
     */
    private VersionHelper() {}

    public static String getVersion(final Object toCheck) throws IOException {

        // toCheck must be non-null; its runtime class is checked.
        return getVersion(toCheck.getClass());
    }

    /**
     * The argument is ignored and no IOException is thrown here.
     */
    public static String getVersion(final Class<?> toCheck) throws IOException {

        // Every class reports the version of the common components
        return versionHelperVersion;
    }

    public static class VersionMismatchException extends RuntimeException {

        private static final long serialVersionUID = 1L;

        public VersionMismatchException(final Class<?> toCheck, final String version) {

            // Reads e.g. "Versions do not match: class Foo has version=1.0 but is trying to use
            // common components with version=2.0".
            super("Versions do not match: class " + toCheck.getSimpleName() + " has version=" +
                version + " but is trying to use common components with version=" +
                versionHelperVersion);
        }
    }
}
