/*
 * Serializable cover model whose parse returns at once on null input and otherwise reads the tiny
 * and origin strings.
 */
package cn.obvalia.videoalbum.model.album;

import java.io.Serializable;

import org.json.JSONObject;

public class CoverInfo implements Serializable {

    public void parse(JSONObject jsonObject) {
        if (null == jsonObject) {
            return;
        }

        jsonObject.optString("tiny");
        jsonObject.optString("origin");
    }
}
