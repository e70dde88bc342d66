/*
 * Holds a classroom's per-user flags, whiteboard state and paint colours, filled by fromJson from
 * a JSON object with ent and ext parts. Users are kept by uid, and the setters update single users
 * in place. Per-user queries return false, 0 or a fixed default colour for a uid with no entry, so
 * an absent user reads as offline, unmuted and without video.
 */
package com.jalroria.classroom.old.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClassRoomState {
    /**
     * Keyed by uid, so a uid repeated in the JSON items keeps only its last entry; presence here
     * is what isUserOnLine treats as online.
     */
    private final Map<Long, UserState> mUserStates = new HashMap<>();

    private boolean bIsAllClosed;
    private String mArName;

    /**
     * Per-user colours from ent.usercolors, kept apart from the plain colour list that
     * mPaintColorList takes from ext.colorlist.
     */
    private final HashMap<Long, Integer> mPaintColorMap = new HashMap<>();
    private final ArrayList<Integer> mPaintColorList = new ArrayList<>();
    private int mWhiteBoardVersion = 0;
    private String mWhiteBoardDrawState = "";

    public static class UserState {
        public long roomId;
        public long uid;
        public boolean showVideo;
        public boolean isBackground;
        public boolean openVideo;
        public boolean closeAudio;
        public boolean closePaintBrush;
        public int starCount;
        // 晚到时间
        public int lateMinutes;
        public long sumElapse; // 上课花的时间
        public float locationX;
        public float locationY;
    }

    public static ClassRoomState fromJson(JSONObject json) {
        JSONObject ent = json.optJSONObject("ent");
        JSONObject ext = json.optJSONObject("ext");

        ClassRoomState state = new ClassRoomState();
        // A missing ent or ent.items returns at once, so whiteboard info, user colours, the
        // closeaudio flag, the ar name and the ext colour list all stay at defaults even if
        // present.
        if (null == ent) {
            return state;
        }

        JSONArray items = ent.optJSONArray("items");
        if (null == items) {
            return state;
        }

        int size = items.length();
        for (int i = 0; i < size; i++) {
            UserState status = new UserState();
            JSONObject itemValue = items.optJSONObject(i);
            status.roomId = itemValue.optLong("roomid");
            status.uid = itemValue.optLong("uid");
            status.showVideo = itemValue.optBoolean("showvideo");
            status.openVideo = itemValue.optBoolean("video");
            status.closeAudio = itemValue.optBoolean("closeaudio");
            status.isBackground = itemValue.optBoolean("background");
            status.starCount = itemValue.optInt("starcn");
            status.lateMinutes = itemValue.optInt("latemins");
            status.sumElapse = itemValue.optLong("sumelapse");
            // Absent keys fall back to the opt defaults: false, 0, and 0 for both locations.
            status.closePaintBrush = itemValue.optBoolean("closepaintbrush", false);
            status.locationX = (float) itemValue.optDouble("locx2", 0);
            status.locationY = (float) itemValue.optDouble("locy2", 0);
            state.mUserStates.put(status.uid, status);
        }

        JSONObject whiteboardInfo = ent.optJSONObject("whiteboardinfo");
        if (null != whiteboardInfo) {
            state.mWhiteBoardVersion = whiteboardInfo.optInt("version");
            state.mWhiteBoardDrawState = whiteboardInfo.optString("drawstate");
        }

        JSONArray colors = ent.optJSONArray("usercolors");
        if (null != colors) {
            if (colors.length() > 0) {
                for (int i = 0; i < colors.length(); i++) {
                    JSONObject userColor = colors.optJSONObject(i);
                    if (null != userColor) {
                        long userId = userColor.optLong("uid");
                        int color = userColor.optInt("color");
                        state.mPaintColorMap.put(userId, color);
                    }
                }
            }
        }

        // Room-wide mute flag; it does not change the per-user closeAudio values read above.
        state.bIsAllClosed = ent.optBoolean("closeaudio");
        // optString gives an empty string when ar is missing, so getArName returns null only after
        // one of the early returns.
        state.mArName = ent.optString("ar");

        // If "colorlist" exists but is not an array, optJSONArray returns null and the list
        // stays empty.
        if (null != ext && ext.has("colorlist")) {
            JSONArray colorlist = ext.optJSONArray("colorlist");
            for (int i = 0; null != colorlist && i < colorlist.length(); i++) {
                state.mPaintColorList.add(colorlist.optInt(i));
            }
        }

        return state;
    }

    public String getArName() {
        return mArName;
    }

    /**
     * Largest star count over all users, 0 for an empty room: stars 3, 5 and 2 give 5.
     */
    public int getBiggestStarCount() {
        int bigStarCount = 0;
        for (UserState itemValue : mUserStates.values()) {
            int starCount = itemValue.starCount;
            if (starCount > bigStarCount) {
                bigStarCount = starCount;
            }
        }

        return bigStarCount;
    }

    public int getLateMinutes(long uid) {
        int lateMinutes = 0;
        UserState stat = mUserStates.get(uid);
        if (null != stat) {
            lateMinutes = stat.lateMinutes;
        }
        return lateMinutes;
    }

    /**
     * Falls back to a fixed default colour when the uid has no entry.
     */
    public int getPaintColor(long uid) {
        return mPaintColorMap.containsKey(uid)
                ? mPaintColorMap.get(uid) : 0xb6ff;
    }

    /**
     * Returns the internal list itself; getUserColors and getUserStates likewise hand out the map
     * and its live values() view, so a caller's edits change this state.
     */
    public ArrayList<Integer> getPaintColorList() {
        return mPaintColorList;
    }

    /**
     * Scans all users instead of a key lookup; because keys are uids, the result equals the stored
     * starCount for that uid, or 0 if the uid is absent.
     */
    public int getStartCount(long uid) {
        for (UserState itemValue : mUserStates.values()) {
            if (itemValue.uid == uid) {
                return itemValue.starCount;
            }
        }

        return 0;
    }

    public long getSumElapse(long uid) {
        UserState stat = mUserStates.get(uid);
        if (null != stat) {
            return stat.sumElapse;
        }
        return 0;
    }

    public HashMap<Long, Integer> getUserColors() {
        return mPaintColorMap;
    }

    public Collection<UserState> getUserStates() {
        return mUserStates.values();
    }

    public String getWhiteBoardDrawState() {
        return mWhiteBoardDrawState;
    }

    public int getWhiteBoardVersion() {
        return mWhiteBoardVersion;
    }

    public boolean isAllClosed() {
        return bIsAllClosed;
    }

    public boolean isAudioClosed(long uid) {
        UserState stat = mUserStates.get(uid);
        return (null != stat && stat.closeAudio);
    }

    public boolean isBackground(long uid) {
        UserState stat = mUserStates.get(uid);
        return (null != stat && stat.isBackground);
    }

    public boolean isOpenVideo(long uid) {
        UserState stat = mUserStates.get(uid);
        if (null != stat) {
            return stat.openVideo;
        } else {
            return false;
        }
    }

    public boolean isPenClosed(long uid) {
        UserState stat = mUserStates.get(uid);
        return (null != stat && stat.closePaintBrush);
    }

    public boolean isShowVideo(long uid) {
        UserState stat = mUserStates.get(uid);
        return (null != stat && stat.showVideo);
    }

    public boolean isUserOnLine(long uid) {
        UserState stat = mUserStates.get(uid);
        return (null != stat);
    }

    /**
     * Like the other per-user setters, an unknown uid is ignored.
     */
    public void muteAudio(long uid, boolean closeAudio) {
        UserState stat = mUserStates.get(uid);
        if (null != stat) {
            stat.closeAudio = closeAudio;
        }
    }

    /**
     * Users 1, 2 and 3 with exceptUserid 2 and bValue true: 1 and 3 become muted and 2 keeps its
     * previous closeAudio.
     */
    public void setAllClosed(boolean bValue, long exceptUserid) {
        bIsAllClosed = bValue;

        for (long userid : mUserStates.keySet()) {
            if (userid != exceptUserid) {
                mUserStates.get(userid).closeAudio = bValue;
            }
        }
    }

    public void setBackground(long uid, boolean background) {
        UserState stat = mUserStates.get(uid);
        if (null != stat) {
            stat.isBackground = background;
        }
    }

    public void setFloatingLocate(long uid, float locX, float locY) {
        UserState stat = mUserStates.get(uid);
        if (null != stat) {
            stat.locationX = locX;
            stat.locationY = locY;
        }
    }

    public void setPaintBrush(long uid, boolean locked) {
        UserState stat = mUserStates.get(uid);
        if (null != stat) {
            stat.closePaintBrush = locked;
        }
    }

    /**
     * Only the given user ends with showVideo true; an unknown uid clears it for everyone.
     */
    public void showVideo(long uid) {
        for (long userid : mUserStates.keySet()) {
            mUserStates.get(userid).showVideo = (userid == uid);
        }
    }
}
