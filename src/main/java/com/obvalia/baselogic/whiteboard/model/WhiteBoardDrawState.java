/*
 * Builds a board snapshot from JSON. The outer object has "lid", "ct" and "drawstate", a JSON
 * string whose "paths" is itself a string-encoded array of string-encoded strokes, along with
 * "viewarea" and "imageurl". Strokes are parsed first, then the view area, then the content, then
 * the id and time. A JSONException stops parsing at that point and keeps whatever was already set.
 */
package com.obvalia.baselogic.whiteboard.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WhiteBoardDrawState implements Serializable {
    private ArrayList<DrawInfo> mDrawInfoList = new ArrayList<>();
    private DrawPositionControlInfo mDrawPositionControlInfo;
    private InnerContent mInnerContent;

    private long mLiveId;

    private long mCreateTime;

    public long getCreateTime() {
        return mCreateTime;
    }

    public ArrayList<DrawInfo> getDrawInfos() {
        return mDrawInfoList;
    }

    public DrawPositionControlInfo getDrawPositionControlInfo() {
        return mDrawPositionControlInfo;
    }

    public String getImageUrl() {
        // Returns an empty url if parse never reached InnerContent.parse.
        if (mInnerContent == null) {
            return "";
        }
        String ret = mInnerContent.getOriginStr();
        if (ret == null) {
            ret = "";
        }
        return ret;
    }

    public InnerContent getInnerContent() {
        return mInnerContent;
    }

    public long getLiveId() {
        return mLiveId;
    }

    public WhiteBoardDrawState parse(JSONObject info) {
        if (info == null) {
            return this;
        }

        try {
            // drawstate arrives as text and is parsed again. A missing key yields an empty string
            // that fails to parse, leaving every field at its default.
            JSONObject drawState = new JSONObject(info.optString("drawstate"));
            JSONArray paths = null;
            if (drawState.has("paths")) {
                paths = new JSONArray(drawState.optString("paths"));
                for (int i = 0; i < paths.length(); i++) {
                    // Each array element is itself a JSON string. A bad stroke keeps the strokes
                    // already added, and the view area, content, id and time stay unset.
                    mDrawInfoList.add(new DrawInfo().parse(new JSONObject(paths.getString(i))));
                }
            }

            // A missing viewarea passes null, which keeps the unit square.
            mDrawPositionControlInfo = new DrawPositionControlInfo().parse(drawState.optJSONObject("viewarea"));

            // Copies imageurl under "origin" in the same object before InnerContent.parse reads
            // it; getImageUrl later returns the photo's origin.
            drawState.put("origin", drawState.optString("imageurl"));
            mInnerContent = InnerContent.parse(drawState);

            // These come from the outer object, not from drawstate, and are read only if all
            // earlier steps succeeded.
            mLiveId = info.optLong("lid");
            mCreateTime = info.optLong("ct");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return this;
    }

}
