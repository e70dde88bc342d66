/*
 * Wraps the uri, md5 and url of an upload response. fromJson defaults each missing field to an
 * empty string, and hasUri is the success test Uploader relies on.
 */
package com.obvalia.network.largefileupload;

import org.json.JSONObject;

public class UploadResult {
    private final String uri;
    private final String md5;
    private final String url;

    private UploadResult(String uri, String md5, String url) {
        this.uri = uri;
        this.md5 = md5;
        this.url = url;
    }

    public static UploadResult fromJson(JSONObject object) {
        return new UploadResult(
                object.optString("uri", ""),
                object.optString("md5", ""),
                object.optString("url", ""));
    }

    /*
    检查是否有uri返回数据，如果拥有，则代表文件上传成功，否则文件未上传。
     */
    public boolean hasUri() {
        return uri != null && !uri.isEmpty();
    }

    /*
    文件的md5
     */
    public String getMd5() {return md5;}

    public String getUri() {
        return uri;
    }

    public String getUrl() {
        return url;
    }
}
