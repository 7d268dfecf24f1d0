/*
 * Checks a URL before an outgoing request. validateUriNotBlacklisted takes the host, resolves it
 * to all its addresses, and throws IOException if any address is loopback (unless allowed),
 * link-local, wildcard, multicast, or inside a configured CIDR range. inRange does the bitwise
 * prefix test for one range. Both settings are read through ApplicationConfigurator on every call.
 */
package com.daltetra.dip.security;

import com.daltetra.dip.ApplicationConfigurator;
import com.daltetra.dip.ProxySettings;
import com.daltetra.dip.utils.Params;

import java.io.IOException;
import java.net.InetAddress;
import java.net.URI;
import java.net.UnknownHostException;

import org.apache.commons.lang.StringUtils;

/**
 * Guards outgoing requests to user-given URLs (SSRF): every address the host resolves to must be
 * outside the blacklist. Always blacklisted: loopback (unless {@code dku.security.ipBlacklist.allowLoopback}
 * is true), link-local (which holds cloud metadata endpoints), wildcard and multicast addresses. The
 * setting {@code dku.security.ipBlacklist} adds comma-separated CIDR ranges, e.g. {@code 10.0.0.0/8}.
 */
public class IPBlacklistVerifier {

    public static void validateUriNotBlacklisted(String uri, ProxySettings proxySettings) throws IOException {
        String host;
        try {
            // URI.create rejects bad syntax with IllegalArgumentException, rethrown as
            // IOException; getHost is null for URLs without an authority, such as "mailto:x".
            host = URI.create(uri).getHost();
        } catch (IllegalArgumentException e) {
            throw new IOException("Invalid URL: " + uri, e);
        }
        if (host == null) {
            throw new IOException("Invalid URL, no host: " + uri);
        }
        InetAddress[] addresses;
        try {
            // All records are checked, so a name with one public and one internal address is still
            // refused.
            addresses = InetAddress.getAllByName(host);
        } catch (UnknownHostException e) {
            if (proxySettings != null && StringUtils.isNotEmpty(proxySettings.host)) {
                return; // only the proxy resolves the name
            }
            throw e;
        }
        Params params = ApplicationConfigurator.getParams();
        boolean allowLoopback = params.getBoolParam("dku.security.ipBlacklist.allowLoopback", false);
        // Splits on both commas and spaces and drops empty tokens, so an empty setting gives no
        // ranges.
        String[] ranges = StringUtils.split(params.getParam("dku.security.ipBlacklist", ""), ", ");
        for (InetAddress address : addresses) {
            boolean blocked = (address.isLoopbackAddress() && !allowLoopback) || address.isLinkLocalAddress()
                    || address.isAnyLocalAddress() || address.isMulticastAddress();
            for (String range : ranges) {
                blocked |= inRange(address, range);
            }
            if (blocked) {
                throw new IOException("Access to " + host + " is forbidden: address " + address.getHostAddress() + " is blacklisted");
            }
        }
    }

    private static boolean inRange(InetAddress address, String cidr) throws UnknownHostException {
        String[] parts = cidr.split("/");
        byte[] net = InetAddress.getByName(parts[0]).getAddress();
        byte[] addr = address.getAddress();
        // An IPv4 range never matches an IPv6 address, and the reverse (4 vs 16 bytes).
        if (net.length != addr.length) {
            return false;
        }
        // Without a prefix length the whole address must match, like a /32.
        int bits = parts.length > 1 ? Integer.parseInt(parts[1]) : net.length * 8;
        for (int i = 0; i < bits; i++) {
            int mask = 0x80 >> (i % 8);
            if ((net[i / 8] & mask) != (addr[i / 8] & mask)) {
                return false;
            }
        }
        return true;
    }
}
