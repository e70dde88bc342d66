/*
 * Turns an http or https URL into a cache key. The URL is rejected unless it is an absolute
 * http(s) URL with a host and no user info; it is then rewritten into a canonical form, hashed
 * with SHA-256, and given the path's file extension. Every rejection raises the same exception
 * from invalidUrl, so callers learn only that the URL was refused.
 */
package com.rendavel.web.utils;

import java.net.IDN;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

final class ResourceCacheKeyPolicy {
    static String cacheKeyFor(String url) {
        URI uri = parseHttpUri(url);
        return sha256Hex(normalizeUrl(uri)) + extractExtension(uri.getRawPath());
    }

    private static URI parseHttpUri(String url) {
        // The trim comparison rejects leading or trailing spaces and control characters;
        // hasControlChars catches any inside the string.
        if (url == null || url.isEmpty() || url.length() > 8192
                || !url.equals(url.trim()) || hasControlChars(url)) {
            throw invalidUrl();
        }
        try {
            URI uri = new URI(url);
            String scheme = uri.getScheme();
            // Opaque URIs such as "http:foo", URIs with no authority, and authorities carrying
            // user info are refused.
            if (scheme == null || (!"http".equalsIgnoreCase(scheme)
                    && !"https".equalsIgnoreCase(scheme))
                    || uri.isOpaque() || uri.getRawAuthority() == null
                    || uri.getRawUserInfo() != null) {
                throw invalidUrl();
            }
            return uri;
        } catch (URISyntaxException e) {
            throw invalidUrl();
        }
    }

    private static String normalizeUrl(URI uri) {
        String scheme = uri.getScheme().toLowerCase(Locale.US);
        Authority authority = parseAuthority(uri.getRawAuthority());
        int port = normalizePort(scheme, authority.port);
        String path = uri.getRawPath();
        if (path == null || path.isEmpty()) {
            path = "/";
        }
        StringBuilder normalized = new StringBuilder();
        normalized.append(scheme).append("://").append(authority.host);
        if (port >= 0) {
            normalized.append(':').append(port);
        }
        normalized.append(path);
        if (uri.getRawQuery() != null) normalized.append('?').append(uri.getRawQuery());
        return normalized.toString();
    }

    private static String extractExtension(String path) {
        if (path == null || path.isEmpty()) {
            return "";
        }
        int slash = path.lastIndexOf('/');
        int dot = path.lastIndexOf('.');
        // Example: "/v/clip.tar.gz" yields ".gz", while "/dir.d/file" (dot before the last slash)
        // and "/clip." (trailing dot) yield nothing.
        if (dot <= slash || dot == path.length() - 1) {
            return "";
        }
        String extension = path.substring(dot + 1);
        // An extension longer than ten characters, or one holding anything but ASCII letters and
        // digits (including percent escapes in the raw path), is dropped rather than rejected.
        if (extension.length() > 10) return "";
        for (int i = 0; i < extension.length(); i++) {
            if (!isAsciiAlphanumeric(extension.charAt(i))) {
                return "";
            }
        }
        return "." + extension.toLowerCase(Locale.US);
    }

    private static boolean hasControlChars(String value) {
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c <= 0x1F || c == 0x7F) {
                return true;
            }
        }
        return false;
    }

    private static boolean isAsciiAlphanumeric(char c) {
        return c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z' || c >= '0' && c <= '9';
    }

    private static int normalizePort(String scheme, int port) {
        return "http".equals(scheme) && port == 80 || "https".equals(scheme) && port == 443
                ? -1 : port;
    }

    private static Authority parseAuthority(String rawAuthority) {
        if (rawAuthority == null || rawAuthority.isEmpty()
                || rawAuthority.indexOf('@') >= 0 || rawAuthority.indexOf('%') >= 0) {
            throw invalidUrl();
        }
        // Bracketed IPv6 literals are kept as written apart from lowercasing. end <= 1 covers both
        // a missing ']' and an empty "[]".
        if (rawAuthority.charAt(0) == '[') {
            int end = rawAuthority.indexOf(']');
            if (end <= 1) throw invalidUrl();
            return new Authority(
                    rawAuthority.substring(0, end + 1).toLowerCase(Locale.US),
                    parsePortSuffix(rawAuthority.substring(end + 1)));
        }
        int firstColon = rawAuthority.indexOf(':');
        int lastColon = rawAuthority.lastIndexOf(':');
        // More than one colon outside brackets, as in an unbracketed IPv6 address, is refused.
        if (firstColon != lastColon) {
            throw invalidUrl();
        }
        String host = rawAuthority;
        int port = -1;
        if (lastColon >= 0) {
            host = rawAuthority.substring(0, lastColon);
            port = parsePort(rawAuthority.substring(lastColon + 1));
        }
        // One trailing dot is stripped, so "a.com." and "a.com" give the same key.
        if (host.endsWith(".")) {
            host = host.substring(0, host.length() - 1);
        }
        if (host.isEmpty()) {
            throw invalidUrl();
        }
        try {
            // With the STD3 rules, IDN.toASCII converts Unicode labels to ASCII and throws
            // IllegalArgumentException for characters not allowed in host names.
            String normalizedHost = IDN.toASCII(host, IDN.USE_STD3_ASCII_RULES)
                    .toLowerCase(Locale.US);
            if (normalizedHost.isEmpty()) throw invalidUrl();
            return new Authority(normalizedHost, port);
        } catch (IllegalArgumentException e) {
            throw invalidUrl();
        }
    }

    private static int parsePortSuffix(String value) {
        if (value.isEmpty()) {
            return -1;
        }
        if (value.charAt(0) != ':') {
            throw invalidUrl();
        }
        return parsePort(value.substring(1));
    }

    private static int parsePort(String value) {
        if (value.isEmpty()) throw invalidUrl();
        for (int i = 0; i < value.length(); i++) {
            if (!Character.isDigit(value.charAt(i))) {
                throw invalidUrl();
            }
        }
        try {
            int port = Integer.parseInt(value);
            // Port 0 and values above 65535 are refused. Digit strings too long for an int fail
            // parseInt and are refused the same way.
            if (port <= 0 || port > 65535) throw invalidUrl();
            return port;
        } catch (NumberFormatException e) {
            throw invalidUrl();
        }
    }

    private static String sha256Hex(String value) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest(value.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte byteValue : digest) {
                // Masking with 0xff turns negative bytes into 0..255, so each prints as exactly
                // two hex digits.
                hex.append(String.format(Locale.US, "%02x", byteValue & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new AssertionError("SHA-256 unavailable", e);
        }
    }

    private static IllegalArgumentException invalidUrl() {
        return new IllegalArgumentException("Invalid resource URL");
    }

    private static final class Authority {
        final String host;
        final int port;

        Authority(String host, int port) {
            this.host = host;
            this.port = port;
        }
    }
}
