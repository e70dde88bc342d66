/*
 * Serializable level record (id, ceiling, floor, title, text, pictures, status, route) that is
 * read from and written to JSON under the same keys.
 */
package com.obvalia.account.image;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class LvInfo implements Serializable{

    private long id;
    private long ceiling;
    private long floor;
    private String title;				//等级
    private String text;				//描述
    private String pic;
    private int status;
    private String pictiny;
    private int pictinyWidth;
    private int pictinyHeight;
    private String route;

    /**
     * Fills the fields in place and returns this; null input leaves the object unchanged and still
     * returns it, unlike InnerPhoto.fromJson, which returns null. Missing keys become 0 or empty
     * strings.
     */
    public LvInfo fromJson(JSONObject js) {
        if (js == null) {
            return this;
        }

        id = js.optLong("id");
        ceiling = js.optLong("ceiling");
        floor = js.optLong("floor");

        title = js.optString("title");
        text = js.optString("text");

        pic = js.optString("pic");
        status = js.optInt("status", 0);
        pictiny = js.optString("pictiny");
        pictinyWidth = js.optInt("pictiny_width", 0);
        pictinyHeight = js.optInt("pictiny_height", 0);
        route = js.optString("route");

        return this;
    }

    /**
     * Returns null rather than a partial object if any put throws JSONException, whereas
     * MemberInfo.toJson keeps the partial object.
     */
    public JSONObject toJson() {

        JSONObject json = new JSONObject();
        try {
            json.put("id", id);
            json.put("ceiling", ceiling);
            json.put("floor", floor);
            json.put("title", title);
            json.put("text", text);
            json.put("pic", pic);
            json.put("status", status);
            json.put("pictiny", pictiny);
            json.put("pictiny_width", pictinyWidth);
            json.put("pictiny_height", pictinyHeight);
            json.put("route", route);
        } catch (JSONException e) {
            return null;
        }


        return json;
    }
}
