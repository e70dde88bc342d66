/*
 * Represents one offline package record with a download URL, an install directory and a version,
 * converted to and from a JSON object under the K_ keys.
 */
package com.rendavel.web.model;

import org.json.JSONException;
import org.json.JSONObject;

public class WebAssetConfig {
    public static final String K_URL = "url";
    public static final String K_INSTALL_DIR = "installdir";
    public static final String K_VERSION = "version";

    // offline data package download url
    private String mUrl;
    // offline data package install directory
    private String mInstallDir;
    // the version of the offline data package
    private int mVersion;

    /**
     * Missing keys become an empty string or 0, so the string fields are non-null after parsing,
     * while a null jsonObject throws.
     */
    public static WebAssetConfig parse(JSONObject jsonObject) {
        WebAssetConfig localConfig = new WebAssetConfig();
        localConfig.mUrl = jsonObject.optString(K_URL);
        localConfig.mInstallDir = jsonObject.optString(K_INSTALL_DIR);
        localConfig.mVersion = jsonObject.optInt(K_VERSION);
        return localConfig;

    }

    public String getInstallDir() {
        return mInstallDir;
    }

    public String getUrl() {
        return mUrl;
    }

    public int getVersion() {
        return mVersion;
    }

    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put(K_URL, mUrl);
            object.put(K_INSTALL_DIR, mInstallDir);
            object.put(K_VERSION, mVersion);
            // On a JSONException the stack trace is printed and the partly filled object is still
            // returned.
            return object;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

}
