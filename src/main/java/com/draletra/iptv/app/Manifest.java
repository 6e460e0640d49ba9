/*
 * Holds the string name of the app's C2D_MESSAGE permission.
 */
package com.draletra.iptv.app;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.draletra.iptv.app.permission.C2D_MESSAGE";
    }
}
