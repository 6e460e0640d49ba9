/*
 * Static fields here hold state shared across activities: name arrays, loaded flags, a key, a path
 * and a player flag.
 */
package com.draletra.iptv.app.activity;

public class Global {
    public static String[] origNames;
    public static String[] translatedNames;

    static boolean useInternalPlayer;
    public static boolean guideLoaded = false;
    public static boolean imageLoaded = false;
    public static String torrentKey;
    public static String myPath;
}
