/*
 * Defines this package's C2D_MESSAGE permission name, and here it takes the simple name Manifest.
 */
package com.raldera.offshore.smartdialer;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.raldera.offshore.smartdialer.permission.C2D_MESSAGE";
    }
}
