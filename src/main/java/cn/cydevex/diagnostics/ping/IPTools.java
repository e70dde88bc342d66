package cn.cydevex.diagnostics.ping;

import java.util.regex.Pattern;

/**
 * IP address checks used when building the ping command.
 */
public final class IPTools {

    private static final Pattern IPV6_STD_PATTERN =
            Pattern.compile("^(?:[0-9a-fA-F]{1,4}:){7}[0-9a-fA-F]{1,4}$");

    private static final Pattern IPV6_HEX_COMPRESSED_PATTERN =
            Pattern.compile("^((?:[0-9A-Fa-f]{1,4}(?::[0-9A-Fa-f]{1,4})*)?)::((?:[0-9A-Fa-f]{1,4}(?::[0-9A-Fa-f]{1,4})*)?)$");

    private IPTools() {
    }

    /**
     * True for an IPv6 literal in full or "::" compressed form; a zone suffix such as "%wlan0"
     * is ignored.
     */
    public static boolean isIPv6Address(String address) {
        if (address == null) {
            return false;
        }
        int zone = address.indexOf('%');
        if (zone >= 0) {
            address = address.substring(0, zone);
        }
        return IPV6_STD_PATTERN.matcher(address).matches()
                || IPV6_HEX_COMPRESSED_PATTERN.matcher(address).matches();
    }
}
