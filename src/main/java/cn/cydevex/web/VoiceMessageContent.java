package cn.cydevex.web;

import android.net.Uri;

import java.io.File;
import java.io.Serializable;

import org.json.JSONObject;

public class VoiceMessageContent implements  Serializable {

    public int getDuration() {
        return duration;
    }

    public VoiceMessageContent (String localPath, int duration) {
        this.localPath = localPath;
        this.duration = duration;
        this.url = Uri.fromFile(new File(this.localPath)).toString();
    }

    public VoiceMessageContent(){}

    /**
     * Missing keys become empty strings or 0; parse errors, including a url shorter than seven
     * characters, are swallowed and keep whatever fields were already set.
     */
    public VoiceMessageContent fromJson(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (json != null) {

                url = jsonObject.optString("url");
                duration = jsonObject.optInt("duration");
                uri = jsonObject.optString("uri");
                md5 = jsonObject.optString("md5");
                oriMd5 = jsonObject.optString("ori_md5");
                localPath = url.substring(7);
            }
        } catch (Throwable e) {
        }

        return this;
    }

    public VoiceMessageContent merge(String origianl, String addition) {
        fromJson(origianl);
        try {
            JSONObject jsonAddition = new JSONObject(addition);
            if (addition != null) {

                // uri is replaced along with url and becomes empty if the addition has url but no
                // uri; localPath is not recomputed from the new url.
                if (jsonAddition.has("url")) {
                    url = jsonAddition.optString("url");
                    uri = jsonAddition.optString("uri");
                }

                if (jsonAddition.has("duration")) {
                    duration = jsonAddition.optInt("duration");
                }

                if (jsonAddition.has("md5")) {
                    md5 = jsonAddition.optString("md5");
                }
                if (jsonAddition.has("ori_md5")) {
                    oriMd5 = jsonAddition.optString("ori_md5");
                }
            }
        } catch (Throwable e) {
        }

        return this;
    }

    public String getLocalPath() {
        return localPath;
    }

    private String localPath;
    private String url;
    private String uri;
    private int duration;
    private String md5;
    private String oriMd5;

    /**
     * localPath is not written here; fromJson rebuilds it from url.
     */
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("url", url);

            jsonObject.put("duration", duration);

            jsonObject.put("uri", uri);

            jsonObject.put("md5", md5);

            jsonObject.put("ori_md5", oriMd5);

        } catch (Throwable e) {
        }

        return jsonObject;
    }

    public String getUri() {
        return uri;
    }

    public String getUrl() {
        return url;
    }
}
