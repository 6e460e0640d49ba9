package com.draletra.iptv.app.utils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Locale;

public class NetworkUtil {

    /**
     * The first address of this device that is not a loopback address.
     *
     * @param useIPv4 true for an IPv4 address, false for an IPv6 one
     * @return the address, or "" when the device has none of that kind
     */
    public static String getIPAddress(boolean useIPv4) {
        try {
            for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(intf.getInetAddresses())) {
                    if (address.isLoopbackAddress() || (address instanceof Inet4Address) != useIPv4) {
                        continue;
                    }
                    String host = address.getHostAddress();
                    if (useIPv4) {
                        return host;
                    }
                    int zone = host.indexOf('%');
                    return (zone < 0 ? host : host.substring(0, zone)).toUpperCase(Locale.ROOT);
                }
            }
        } catch (SocketException ignored) {
        }
        return "";
    }
}
