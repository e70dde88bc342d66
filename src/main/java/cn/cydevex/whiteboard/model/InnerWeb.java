/*
 * Holds five string settings: package URL, install directory, logic directory, logic URL and file
 * path. They are filled either positionally through the constructor or from JSON by parse, and are
 * exposed only through getters.
 */
package cn.cydevex.whiteboard.model;

import java.io.Serializable;

import org.json.JSONObject;

public class InnerWeb implements Serializable {
    private String mInstallDir;
    private String mFilepath;
    private String mLogicDir;
    private String mLogicUrl;
    private String mPackageUrl;

    public InnerWeb() {

    }


    /**
     * The argument order differs from the field order, and filepath comes last here.
     */
    public InnerWeb(String packageUrl, String installDir, String logicDir, String logicUrl, String filepath) {
        mPackageUrl = packageUrl;
        mInstallDir = installDir;
        mFilepath = filepath;
        mLogicDir = logicDir;
        mLogicUrl = logicUrl;
    }

    /**
     * jsonObject must be non-null. Missing keys take optString's default instead of null, and the
     * keys are lower-case names without separators.
     */
    public static InnerWeb parse(JSONObject jsonObject) {
        InnerWeb innerWeb = new InnerWeb();
        innerWeb.mInstallDir = jsonObject.optString("installdir");
        innerWeb.mFilepath = jsonObject.optString("filepath");
        innerWeb.mPackageUrl = jsonObject.optString("packageurl");
        innerWeb.mLogicDir = jsonObject.optString("logicdir");
        innerWeb.mLogicUrl = jsonObject.optString("logicurl");
        return innerWeb;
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
