/*
 * Scans the device's network interfaces through java.net alone and formats the first matching
 * address for display.
 */
package com.draletra.iptv.app.utils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Locale;

public class NetworkUtil {

    /** This device's first IPv4 (or IPv6) address that is not a loopback one, or "". */
    public static String getIPAddress(boolean useIPv4) {
        try {
            for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(intf.getInetAddresses())) {
                    // The != skips the other family: IPv6 addresses when useIPv4 is true, and IPv4
                    // ones when it is false.
                    if (address.isLoopbackAddress() || (address instanceof Inet4Address) != useIPv4) {
                        continue;
                    }
                    String host = address.getHostAddress();
                    if (useIPv4) {
                        return host;
                    }
                    // A zone suffix such as %wlan0 is cut off and the hex digits are upper-cased,
                    // so fe80::1%wlan0 becomes FE80::1.
                    int zone = host.indexOf('%');
                    return (zone < 0 ? host : host.substring(0, zone)).toUpperCase(Locale.ROOT);
                }
            }
        } catch (SocketException ignored) {
        }
        // If the interfaces can't be listed, the exception is swallowed and the method falls
        // through to here.
        return "";
    }
}
