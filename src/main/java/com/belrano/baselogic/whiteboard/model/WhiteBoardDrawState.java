/*
 * Parses a saved whiteboard snapshot into its strokes, view area, background content and
 * timestamp. The response nests JSON as strings: 'drawstate' holds an encoded object, whose
 * 'paths' holds an encoded array of encoded stroke objects. Each level is therefore re-parsed from
 * text rather than read as nested JSON.
 */
package com.belrano.baselogic.whiteboard.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WhiteBoardDrawState implements Serializable {
    private ArrayList<DrawInfo> drawInfos;
    private DrawPositionControlInfo viewArea;
    private InnerContent content;
    private long timestamp;

    public WhiteBoardDrawState() {
        drawInfos = new ArrayList<>();
    }

    public long getTimestamp() {
        return timestamp;
    }

    public ArrayList<DrawInfo> getDrawInfos() {
        return drawInfos;
    }

    public DrawPositionControlInfo getViewArea() {
        return viewArea;
    }

    public InnerContent getContent() {
        return content;
    }

    /**
     * A null result returns the state unchanged. A JSONException stops parsing where it occurs and
     * keeps whatever was already filled. Strokes are appended, so a second call on the same
     * instance adds to the earlier ones.
     */
    public WhiteBoardDrawState fromJson(JSONObject result) {
        if (result != null) {
            try {
                JSONObject drawState = new JSONObject(result.optString("drawstate"));

                if (drawState.has("paths")) {
                    JSONArray paths = new JSONArray(drawState.optString("paths"));

                    for (int i = 0; i < paths.length(); i++) {
                        JSONObject path = new JSONObject(paths.getString(i));
                        drawInfos.add(new DrawInfo().fromJson(path));
                    }
                }

                // A drawstate without 'viewarea' passes null, which leaves the 0 to 1 default
                // area.
                viewArea = new DrawPositionControlInfo().fromJson(drawState.optJSONObject("viewarea"));
                // Puts the 'imageurl' value under 'origin' in the object that is then handed to
                // InnerContent.fromJson.
                drawState.put("origin", drawState.optString("imageurl"));
                content = InnerContent.fromJson(drawState);

                long unused = result.optLong("lid");
                // A missing 'ct' leaves the timestamp at 0.
                timestamp = result.optLong("ct");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return this;
    }
}
