/*
 * Finds the host address of the first non-loopback interface address in the requested family, IPv4
 * or IPv6, in the order the interfaces and their addresses are enumerated.
 */
package com.linecorp.games.MarketingTrackingSDK.internal.util;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

public class IpAddressUtils {
    public static String getIPAddress(boolean useIPv4) {
        try {
            for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress addr : Collections.list(intf.getInetAddresses())) {
                    if (addr.isLoopbackAddress()) {
                        continue;
                    }
                    String address = addr.getHostAddress();
                    boolean isIPv4 = address.indexOf(':') < 0;
                    if (useIPv4 == isIPv4) {
                        // A scoped IPv6 address loses its zone suffix, so "fe80::1%wlan0" is
                        // returned as "fe80::1".
                        int zone = address.indexOf('%');
                        return zone < 0 ? address : address.substring(0, zone);
                    }
                }
            }
        } catch (SocketException | NullPointerException e) {
            return "";
        }
        return "";
    }
}
