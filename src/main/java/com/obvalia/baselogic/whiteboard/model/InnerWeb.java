/*
 * Holds five strings for web content: package url, install dir, logic dir, logic url and file
 * path. They are filled either by the full constructor or by parse from flat JSON keys, and are
 * exposed through plain getters.
 */
package com.obvalia.baselogic.whiteboard.model;

import java.io.Serializable;

import org.json.JSONObject;

public class InnerWeb implements Serializable {
    private String mPackageUrl;
    private String mInstallDir;
    private String mLogicDir;
    private String mLogicUrl;
    private String mFilepath;

    /**
     * Leaves every field null; only parse or the full constructor fill them.
     */
    public InnerWeb() {

    }

    public InnerWeb(String packageUrl, String installDir, String logicDir, String logicUrl, String filepath) {
        mPackageUrl = packageUrl;
        mInstallDir = installDir;
        mFilepath = filepath;
        mLogicDir = logicDir;
        mLogicUrl = logicUrl;
    }

    public static InnerWeb parse(JSONObject jsonObject) {
        InnerWeb ret = new InnerWeb();
        // optString returns an empty string for a missing key, so fields set by parse are never
        // null, unlike those set through the constructors.
        ret.mInstallDir = jsonObject.optString("installdir");
        ret.mFilepath = jsonObject.optString("filepath");
        ret.mPackageUrl = jsonObject.optString("packageurl");
        ret.mLogicDir = jsonObject.optString("logicdir");
        ret.mLogicUrl = jsonObject.optString("logicurl");
        return ret;
    }

    public String getFilepath() {
        return mFilepath;
    }

    public String getInstallDir() {
        return mInstallDir;
    }

    public String getLogicDir() {
        return mLogicDir;
    }

    public String getLogicUrl() {
        return mLogicUrl;
    }

    public String getPackageUrl() {
        return mPackageUrl;
    }
}
