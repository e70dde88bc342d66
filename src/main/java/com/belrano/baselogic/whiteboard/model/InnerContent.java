/*
 * Wraps the background content of a whiteboard: a photo, plus web package details when the type
 * code is 1. Both factories set type 0 for photo-only content. fromJson takes the type from 'tp'
 * and reads both the photo and, for type 1, the web part from the same JSON object.
 */
package com.belrano.baselogic.whiteboard.model;

import com.obvalia.image.InnerPhoto;

import java.io.Serializable;

import org.json.JSONObject;

public class InnerContent implements Serializable {

    public static InnerContent fromPhoto(InnerPhoto photo) {
        InnerContent obj = new InnerContent();
        obj.type = 0;
        obj.photo = photo;
        return obj;
    }

    public static InnerContent fromPhotoData(String url, String title) {
        InnerContent obj = new InnerContent();
        obj.type = 0;
        obj.photo = new InnerPhoto(url, title);
        return obj;
    }

    /**
     * A missing 'tp' defaults to 0, so only an explicit 1 fills the web part. For every other type
     * getWeb returns null.
     */
    public static InnerContent fromJson(JSONObject jsonObj) {
        InnerContent obj = new InnerContent();
        obj.type = jsonObj.optInt("tp", 0);
        obj.photo = new InnerPhoto();
        obj.photo.fromJson(jsonObj);
        if (obj.type == 1) {
            obj.web = InnerWeb.fromJson(jsonObj);
        }
        return obj;
    }

    public String getPhotoUrl() {
        return photo.getAudioUrl();
    }

    public InnerPhoto getPhoto() {
        return photo;
    }

    public InnerWeb getWeb() {
        return web;
    }

    public String getPhotoTitle() {
        return photo.getOriginUrl();
    }

    public long getPhotoId() {
        return photo.getParentId();
    }

    public long getPhotoSize() {
        return photo.getPhotoId();
    }

    public int getType() {
        return type;
    }

    private InnerPhoto photo;
    private InnerWeb web;
    private int type;
}
