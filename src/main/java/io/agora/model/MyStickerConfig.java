/*
 * Extends the tracker library's sticker configuration with a base URL, and converts it to and from
 * a flat JSON object. The JSON keys are name, dir, baseurl, thumb, downloaded and sourcetype.
 * parse fills the same instance and returns it, and toJson writes the same keys back, so cached
 * entries can be stored and read again.
 */
package io.agora.model;

import com.draviria.tracker.bean.conf.StickerConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class MyStickerConfig extends StickerConfig {
    private String mBaseUrl;

    public MyStickerConfig() {
        super("", "", "", "0");
        setBaseUrl("");
    }

    public String getBaseUrl() {
        return mBaseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.mBaseUrl = baseUrl;
    }

    public MyStickerConfig parse(JSONObject configJson) {
        setDownloaded(configJson.optBoolean("downloaded"));
        setThumb(configJson.optString("thumb"));
        setDir(configJson.optString("dir"));
        // optInt gives 0 when the key is missing or not numeric, so an entry without sourcetype
        // gets the string "0".
        setSourceType(configJson.optInt("sourcetype") + "");
        setName(configJson.optString("name"));
        setBaseUrl(configJson.optString("baseurl"));

        return this;
    }

    public JSONObject toJson(){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name",getName());
            jsonObject.put("dir",getDir());
            jsonObject.put("baseurl",getBaseUrl());
            jsonObject.put("thumb",getThumb());
            jsonObject.put("downloaded",isDownloaded());
            // The source type is written as the stored string; parse reads it back through optInt.
            jsonObject.put("sourcetype",getSourceType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
