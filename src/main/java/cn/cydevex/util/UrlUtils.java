/*
 * Two query-string helpers: a regex lookup of one alphanumeric parameter value, and a full decode
 * of a query string into an ordered map.
 */
package cn.cydevex.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UrlUtils {
    public static String getQueryParam(String url,String param){
        int hashStart = url.indexOf("#");
        if (hashStart>0)
            url = url.substring(0, hashStart);
        // The added '&' lets the last parameter satisfy the pattern's required trailing '&'.
        // Example: "p?id=42&t=a#top" drops "#top", matches "?id=42&" and returns "42". A value
        // with other characters, such as '-' or '%', does not match and gives null.
        url = url +"&";
        Pattern pattern = Pattern.compile("(\\?|&){1}#{0,1}"+param+"=[a-zA-Z0-9]*(&{1})");
        Matcher matcher = pattern.matcher(url);
        if (matcher.find()) {
            System.out.println(matcher.group(0));
            return matcher.group(0).split("=")[1].replace("&", "");
        }
        return null;
    }

    /**
     * Splits a query string ("a=1&b=2") into its decoded pairs, in order; a name without '='
     * gets the value "1".
     */
    public static Map<String, String> parseQueryString(String qs) throws UnsupportedEncodingException {
        Map<String, String> params = new LinkedHashMap<String, String>();
        if (qs != null) {
            for (String part : qs.split("&")) {
                // Splits at the first '=', so "a=b=c" gives a mapped to "b=c".
                int idx = part.indexOf("=");
                if (idx >= 0) {
                    params.put(URLDecoder.decode(part.substring(0, idx), "UTF-8"), URLDecoder.decode(part.substring(idx + 1), "UTF-8"));
                } else {
                    params.put(URLDecoder.decode(part, "UTF-8"), "1");
                }
            }
        }
        return params;
    }
}
