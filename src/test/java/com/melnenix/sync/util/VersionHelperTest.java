/*
 * Checks that VersionHelper reports common version 2.0 for a StringBuilder, and that a mismatch
 * exception's message names the class and both versions.
 */
package com.melnenix.sync.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class VersionHelperTest {

    @Test
    public void reportsTheCommonVersionAndNamesAMismatch() throws Exception {
        assertEquals("2.0", VersionHelper.getVersion(new StringBuilder()));
        // The expected message uses the simple class name StringBuilder, not the package-qualified
        // name.
        assertEquals("Versions do not match: class StringBuilder has version=1.0 but is trying to use common components with version=2.0",
            new VersionHelper.VersionMismatchException(StringBuilder.class, "1.0").getMessage());
    }
}
