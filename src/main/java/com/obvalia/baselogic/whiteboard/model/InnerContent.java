/*
 * Wraps the content shown on a board: a photo, plus web details when its type is TP_WEBVIEW. The
 * factory methods build photo-type content. parse reads the type from "tp", fills the photo from
 * the same JSON, and adds web fields only for type 1. Every other getter delegates to the photo.
 */
package com.obvalia.baselogic.whiteboard.model;

import com.obvalia.account.image.InnerPhoto;

import java.io.Serializable;

import org.json.JSONObject;

public class InnerContent implements Serializable {
    public static final int TP_NORMAL = 0; // 图片
    public static final int TP_WEBVIEW = 1; // web

    private InnerWeb innerWeb;
    private InnerPhoto innerPhoto;
    private int type;

    public static InnerContent fromPhoto(InnerPhoto photo) {
        InnerContent info = new InnerContent();
        info.type = TP_NORMAL;
        info.innerPhoto = photo;
        return info;
    }

    public static InnerContent fromPhoto(String origin, String tiny) {
        InnerContent info = new InnerContent();
        info.type = TP_NORMAL;
        info.innerPhoto = new InnerPhoto(origin, tiny);
        return info;
    }

    public static InnerContent parse(JSONObject o) {
        InnerContent ret = new InnerContent();
        // A missing "tp" key yields TP_NORMAL.
        ret.type = o.optInt("tp", TP_NORMAL);
        ret.innerPhoto = new InnerPhoto();
        // The photo is filled for every type, so web content also carries the photo fields from
        // the same object.
        ret.innerPhoto.fromJson(o);
        if (ret.type == TP_WEBVIEW) {
            ret.innerWeb = InnerWeb.parse(o);
        }
        return ret;
    }

    public String getAudio() {
        // The delegating getters need innerPhoto, which the factories and parse set but the
        // implicit no-argument constructor leaves null.
        return innerPhoto.getAudio();
    }

    /**
     * Null unless parse saw type TP_WEBVIEW.
     */
    public InnerWeb getInnerWeb() {
        return innerWeb;
    }

    public String getOriginStr() {
        return innerPhoto.getOrigin();
    }

    public InnerPhoto getInnerPhoto() {
        return innerPhoto;
    }

    public long getPhotoId() {
        return innerPhoto.getPid();
    }

    public long getSheetId() {
        return innerPhoto.getId();
    }

    public int getType() {
        return type;
    }

    public double getVideoSize() {
        return innerPhoto.getVsize();
    }

}
