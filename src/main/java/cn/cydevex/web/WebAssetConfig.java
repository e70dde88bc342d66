/*
 * Describes one downloadable web asset package by source url, install directory and version, and
 * converts it to and from the JSON stored in the local config file.
 */
package cn.cydevex.web;

import org.json.JSONException;
import org.json.JSONObject;

public class WebAssetConfig {
    private String url;
    private String installDir;
    private int version;

    /**
     * Missing keys fall back to "" for the strings and 0 for the version, so a config is always
     * returned. The JSON key for the install directory is lowercase "installdir".
     */
    public static WebAssetConfig fromJson(JSONObject jsonObject) {
        WebAssetConfig config = new WebAssetConfig();
        config.url = jsonObject.optString("url");
        config.installDir = jsonObject.optString("installdir");
        config.version = jsonObject.optInt("version");
        return config;
    }

    public String getInstallDir() {
        return installDir;
    }

    public String getUrl() {
        return url;
    }

    public int getVersion() {
        return version;
    }

    /**
     * Writes the same three keys fromJson reads, so a round trip keeps all fields. A JSONException
     * is only printed, and whatever was put so far is returned.
     */
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("url", url);
            jsonObject.put("installdir", installDir);
            jsonObject.put("version", version);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
