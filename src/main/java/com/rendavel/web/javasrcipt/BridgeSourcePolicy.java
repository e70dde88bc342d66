/*
 * Decides whether a page URL may use the bridge. A local file URL without an authority passes. An
 * http or https URL passes only when its host, normalized to lowercase ASCII, matches a
 * comma-separated allow list. There, a leading dot admits subdomains only and a bare entry needs
 * an exact match. Unparsable URLs and other schemes are refused.
 */
package com.rendavel.web.javasrcipt;

import java.net.IDN;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Locale;

final class BridgeSourcePolicy {
    /**
     * Used whenever the caller passes a null or blank list.
     */
    private static final String DEFAULT_ALLOWED_HOSTS = ".portal.example,portal.example,.studio.example,.studio-cdn.example,.classroom.example";

    static boolean isAllowed(String pageUrl, String allowedHosts, boolean trustedLocal) {
        // The trusted flag skips every check below.
        if (trustedLocal) {
            return true;
        }
        if (pageUrl == null || pageUrl.trim().isEmpty()) {
            return false;
        }
        try {
            URI uri = new URI(pageUrl);
            String scheme = uri.getScheme();
            if (scheme == null) {
                return false;
            }
            scheme = scheme.toLowerCase(Locale.ROOT);
            if (scheme.equals("file")) {
                return isLocalFile(uri);
            }
            if (!scheme.equals("http") && !scheme.equals("https")) {
                return false;
            }
            // A URL with user info, such as user@host, is refused outright.
            if (uri.getRawUserInfo() != null) {
                return false;
            }
            String host = normalizeHost(uri.toURL().getHost());
            if (host == null) {
                return false;
            }
            String allowedList = allowedHosts == null || allowedHosts.trim().isEmpty()
                    ? DEFAULT_ALLOWED_HOSTS
                    : allowedHosts;
            return matchesDomain(host, allowedList);
        } catch (URISyntaxException | MalformedURLException e) {
            return false;
        }
    }

    private static boolean isLocalFile(URI uri) {
        String authority = uri.getRawAuthority();
        String path = uri.getPath();
        return (authority == null || authority.isEmpty()) && path != null && path.startsWith("/");
    }

    private static boolean matchesDomain(String host, String allowedList) {
        for (String allowed : allowedList.split(",")) {
            allowed = allowed.trim();
            // A dot prefix is cut off before normalizing, and it is remembered so that only
            // subdomains match.
            boolean subdomainAllowed = allowed.startsWith(".");
            if (subdomainAllowed) {
                allowed = allowed.substring(1);
            }
            allowed = normalizeHost(allowed);
            if (allowed == null) {
                continue;
            }
            if (subdomainAllowed) {
                // With the entry .studio.example, host a.studio.example matches, but
                // studio.example itself does not.
                if (host.endsWith("." + allowed)) {
                    return true;
                }
            } else if (host.equals(allowed)) {
                return true;
            }
        }
        return false;
    }

    private static String normalizeHost(String host) {
        if (host == null || host.trim().isEmpty()) {
            return null;
        }
        host = host.trim();
        // Trailing dots are dropped, so portal.example. equals portal.example.
        while (host.endsWith(".")) {
            host = host.substring(0, host.length() - 1);
        }
        if (host.isEmpty()) {
            return null;
        }
        try {
            // A host that fails IDN conversion becomes null and never matches.
            return IDN.toASCII(host, IDN.USE_STD3_ASCII_RULES).toLowerCase(Locale.ROOT);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
