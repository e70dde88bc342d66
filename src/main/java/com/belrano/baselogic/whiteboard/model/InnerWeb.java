/*
 * Holds the locations of web content read from a JSON object: a package URL, an install directory,
 * a file path, and a logic directory and URL.
 */
package com.belrano.baselogic.whiteboard.model;

import java.io.Serializable;

import org.json.JSONObject;

public class InnerWeb implements Serializable {
    /**
     * Each field is read with optString, so a missing key does not leave the field null. The keys
     * are lower-case forms without separators.
     */
    public static InnerWeb fromJson(JSONObject jSon) {
        InnerWeb web = new InnerWeb();
        web.installDir = jSon.optString("installdir");
        web.filePath = jSon.optString("filepath");
        web.packageUrl = jSon.optString("packageurl");
        web.logicDir = jSon.optString("logicdir");
        web.logicUrl = jSon.optString("logicurl");
        return web;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getInstallDir() {
        return installDir;
    }

    public String getLogicDir() {
        return logicDir;
    }

    public String getLogicUrl() {
        return logicUrl;
    }

    public String getPackageUrl() {
        return packageUrl;
    }

    private String packageUrl;
    private String installDir;
    private String filePath;
    private String logicDir;
    private String logicUrl;
}
