/*
 * Holds optional tags for one log entry and turns them into a JSON string; every field starts
 * null, which means unset.
 */
package com.obvalia.log.model;

import org.json.JSONObject;

//对日志进行标记，方便查找。

public class IndexParam {
    public void setModule(String module) {
        mModule = module;
    }

    public void setBizdomain(String bizdomain) {
        mBizdomain = bizdomain;
    }

    public void setErrorCode(int code) {
        mErrorCode = code;
    }

    public void setSubErrorCode(int subErrorCode) {
        mSubErrorCode = subErrorCode;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public void setCustom(String custom) {
        mCustom = custom;
    }

    public String getModule() {
        return mModule;
    }

    public String getBizdomain() {
        return mBizdomain;
    }

    /**
     * An unset code reads as 0 here, though getIndexString leaves it out.
     */
    public int getErrorCode() {
        return mErrorCode == null ? 0 : mErrorCode;
    }

    public int getSubErrorCode() {
        return mSubErrorCode == null ? 0 : mSubErrorCode;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getCustom() {
        return mCustom;
    }

    /**
     * org.json drops a key whose value is null, so only the set fields appear; with just module
     * "pay" set the result is {"module":"pay"}. Any exception gives "".
     */
    public String getIndexString() {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("module",mModule);
            jsonObject.put("biz_domain",mBizdomain);
            jsonObject.put("error_code",mErrorCode);
            jsonObject.put("sub_error_code",mSubErrorCode);
            jsonObject.put("url",mUrl);
            jsonObject.put("custom",mCustom);
        }catch (Exception e){
            return "";
        }

        return jsonObject.toString();
    }

    private String mModule = null;
    private String mBizdomain = null;
    /**
     * Integer rather than int so that "never set" can be told apart from an explicit 0.
     */
    private Integer mErrorCode = null;
    private Integer mSubErrorCode = null;
    private String mUrl = null;
    private String mCustom = null;
}
