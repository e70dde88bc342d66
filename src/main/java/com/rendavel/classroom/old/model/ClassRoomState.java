/*
 * Snapshot of a classroom parsed from a JSON reply with "ent" and "ext" objects: per-user states
 * keyed by uid, pen colors per uid, a palette list, whiteboard version and drawing state, and a
 * room-wide mute flag. fromJson builds it once, the getters read it and the setters change user
 * entries in place. Lookups by uid return false or 0 for a uid that is not in the map. The
 * collection getters hand out the live internal map and list, so changes made through them show up
 * in this state.
 */
package com.rendavel.classroom.old.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClassRoomState {
    /**
     * Per-user record filled by fromJson and changed in place by the setters of the enclosing
     * class.
     */
    public static class UserState {
        public long roomId;
        public long uid;
        public boolean showVideo; // 是否在展示视频；
        public boolean openVideo; // 是否正在和学生通话；
        public boolean closeAudio; // 是否关闭了麦克风；
        public boolean isBackground; // 是否退到后台；
        public boolean closePaintBrush; // 是否关闭了画笔；
        public int starCount; // 刮刮卡数量；
        public int lateMinutes; // 早到或者迟到的一些信息；
        public long sumElapse;
        /**
         * Read from "locx2" and "locy2" with default 0, and updated by setFloatingLocate.
         */
        public float locationX;
        public float locationY;
    }

    /**
     * Room-wide flag from ent "closeaudio"; setAllClosed changes it together with each user's
     * flag.
     */
    private boolean bIsAllClosed; // 是否关闭了麦克风；
    private String mArName;
    private final Map<Long, UserState> mUserStates = new HashMap<>(); // 人们的状态；
    private final HashMap<Long, Integer> mPaintColorMap = new HashMap<>(); // 老师和学生人的画笔颜色；
    /**
     * Palette read from ext "colorlist" in server order.
     */
    private final ArrayList<Integer> mPaintColorList = new ArrayList<>();

    private int mWhiteBoardVersion = 0; // 当前白板的当前版本号；
    private String mWhiteBoardDrawState = ""; // 白板涂鸦状态信息；

    /**
     * Never returns null; absent parts keep their defaults. Whiteboard, user colors, mute flag,
     * name and palette are read only when ent has an "items" array, so a reply without one yields
     * an all-default state.
     */
    public static ClassRoomState fromJson(JSONObject jsonObject) {
        // optJSONObject yields null for a missing or non-object value; jsonObject itself must not
        // be null.
        final JSONObject ent = jsonObject.optJSONObject("ent");
        final JSONObject ext = jsonObject.optJSONObject("ext");

        ClassRoomState state = new ClassRoomState();
        if (ent != null) {
            JSONArray itemsArray = ent.optJSONArray("items");
            if (itemsArray != null) {
                int length = itemsArray.length();
                for (int i = 0; i < length; ++i) {
                    UserState userState = new UserState();
                    JSONObject item = itemsArray.optJSONObject(i);
                    userState.roomId = item.optLong("roomid");
                    userState.uid = item.optLong("uid");
                    userState.showVideo = item.optBoolean("showvideo"); // 是否在展示视频；
                    userState.openVideo = item.optBoolean("video"); // 是否和学生视频通话；
                    userState.closeAudio = item.optBoolean("closeaudio"); // 是否关闭了麦克风；
                    userState.isBackground = item.optBoolean("background"); // 是否在后台，做一些暂停的操作；
                    userState.starCount = item.optInt("starcn"); // 当前的刮刮卡的数量；
                    userState.lateMinutes = item.optInt("latemins"); // 是否是早到或者迟到；
                    userState.sumElapse = item.optLong("sumelapse"); // 在线总时间；
                    userState.closePaintBrush = item.optBoolean("closepaintbrush", false); // 是否关闭了画笔；
                    userState.locationX = (float) item.optDouble("locx2", 0);
                    userState.locationY = (float) item.optDouble("locy2", 0);
                    // Keyed by uid, so a later item with the same uid replaces the earlier one,
                    // and an item without a uid is stored under 0.
                    state.mUserStates.put(userState.uid, userState);
                }
                // 白板信息的获取；
                JSONObject whiteBoardObject = ent.optJSONObject("whiteboardinfo");
                if (whiteBoardObject != null) {
                    state.mWhiteBoardVersion = whiteBoardObject.optInt("version");
                    state.mWhiteBoardDrawState = whiteBoardObject.optString("drawstate");
                }
                // 老师和学生人的画笔颜色；
                JSONArray colorsArray = ent.optJSONArray("usercolors");
                if (colorsArray != null && colorsArray.length() > 0) {
                    for (int i = 0; i < colorsArray.length(); i++) {
                        JSONObject colorObject = colorsArray.optJSONObject(i);
                        if (colorObject != null) {
                            long uid = colorObject.optLong("uid");
                            int color = colorObject.optInt("color");
                            // For a uid listed twice, the last color wins.
                            state.mPaintColorMap.put(uid, color);
                        }
                    }
                }

                state.bIsAllClosed = ent.optBoolean("closeaudio");
                state.mArName = ent.optString("ar");

                // has() is true even when the value is not an array, in which case arrayColorList
                // is null and the list stays empty.
                if (ext != null && ext.has("colorlist")) {
                    JSONArray arrayColorList = ext.optJSONArray("colorlist");
                    for (int i = 0; arrayColorList != null && i < arrayColorList.length(); ++i) {
                        state.mPaintColorList.add(arrayColorList.optInt(i));
                    }
                }
            }
        }

        return state;
    }

    public String getArName() {
        return mArName;
    }

    /**
     * 获取最大的刮刮卡的数量；
     */
    public int getBiggestStarCount() {
        // Starts at 0, so an empty room or only non-positive counts give 0; counts 2, 5 and 3 give
        // 5.
        int ret = 0;
        for (UserState userState : mUserStates.values()) {
            int state = userState.starCount;
            if (state > ret) {
                ret = state;
            }
        }
        return ret;
    }

    public int getLateMinutes(long uid) {
        UserState s = mUserStates.get(uid);
        return s != null ? s.lateMinutes : 0;
    }

    public int getPaintColor(long uid) {
        // A uid without an assigned color gets the fixed default 0xb6ff.
        return mPaintColorMap.containsKey(uid) ? mPaintColorMap.get(uid) : 0xb6ff;
    }

    /**
     * Live list: changes made by callers alter this state.
     */
    public ArrayList<Integer> getPaintColorList() {
        return mPaintColorList;
    }

    /**
     * 获取uid对应的刮刮卡数量；
     */
    public int getStartCount(long uid) {
        // Scans the values instead of looking up the key; since keys are the uids, the result is
        // the same, with 0 for an unknown uid.
        for (UserState userState : mUserStates.values()) {
            if (userState.uid == uid) {
                return userState.starCount;
            }
        }
        return 0;
    }

    public long getSumElapse(long uid) {
        UserState state = mUserStates.get(uid);
        return state != null ? state.sumElapse : 0;
    }

    /**
     * 获取老师和每个学生的画笔颜色；
     */
    public HashMap<Long, Integer> getUserColors() {
        // Returns the live map, not a copy.
        return mPaintColorMap;
    }

    /**
     * 老师和学生上课的状态值；
     */
    public Collection<UserState> getUserStates() {
        // A view of the map's values, so it reflects later changes to the user entries.
        return mUserStates.values();
    }

    /**
     * 获取白板涂鸦状态信息；
     */
    public String getWhiteBoardDrawState() {
        return mWhiteBoardDrawState;
    }

    /**
     * 获取当前的白板版本号；
     */
    public int getWhiteBoardVersion() {
        return mWhiteBoardVersion;
    }

    /**
     * 是否所有学生都关闭了麦克风；
     */
    public boolean isAllClosed() {
        return bIsAllClosed;
    }

    /**
     * 是否关闭了麦克风；
     */
    public boolean isAudioClosed(long uid) {
        UserState s = mUserStates.get(uid);
        return s != null && s.closeAudio;
    }

    /**
     * 是否退到后台；
     */
    public boolean isBackground(long uid) {
        UserState s = mUserStates.get(uid);
        return s != null && s.isBackground;
    }

    /**
     * 是否和老师进行视频语音通话；
     */
    public boolean isOpenVideo(long uid) {
        UserState s = mUserStates.get(uid);
        return s != null && s.openVideo;
    }

    /**
     * 是否关闭了画笔；
     */
    public boolean isPenClosed(long uid) {
        UserState s = mUserStates.get(uid);
        return s != null && s.closePaintBrush;
    }

    /**
     * 是否在展示视频；
     */
    public boolean isShowVideo(long uid) {
        UserState s = mUserStates.get(uid);
        return s != null && s.showVideo;
    }

    /**
     * 是否在线；
     */
    public boolean isUserOnLine(long uid) {
        // A user counts as online only by having an entry in the parsed items.
        return mUserStates.get(uid) != null;
    }

    /**
     * 设置是否对某个用户进行静音；
     */
    public void muteAudio(long uid, boolean add) {
        // An unknown uid is ignored; add true marks the audio closed.
        UserState s = mUserStates.get(uid);
        if (s != null) {
            s.closeAudio = add;
        }
    }

    /**
     * 设置除uid之外所有用户的麦克风关闭状态；
     */
    public void setAllClosed(boolean bClosed, long uid) {
        // The room flag is set even for an empty map; every user except uid gets the same
        // closeAudio value, so passing uid 7 leaves only user 7's flag unchanged.
        bIsAllClosed = bClosed;
        for (long id : mUserStates.keySet()) {
            if (id == uid) {
                continue;
            }
            UserState s = mUserStates.get(id);
            s.closeAudio = bClosed;
        }
    }

    /**
     * 设置是否退到后台
     */
    public void setBackground(long uid, boolean bBg) {
        UserState s = mUserStates.get(uid);
        if (s != null) {
            s.isBackground = bBg;
        }
    }

    public void setFloatingLocate(long uid, float x, float y) {
        UserState s = mUserStates.get(uid);
        if (s != null) {
            s.locationX = x;
            s.locationY = y;
        }
    }

    /**
     * 设置是否关闭画笔；
     */
    public void setPaintBrush(long uid, boolean bOpen) {
        UserState s = mUserStates.get(uid);
        if (s != null) {
            // bOpen is stored as closePaintBrush unchanged, so passing true marks the brush
            // closed; an unknown uid is ignored.
            s.closePaintBrush = bOpen;
        }
    }

    /**
     * 只展示targetUid的视频，其他隐藏视频；
     */
    public void showVideo(long targetUid) {
        for (long uid : mUserStates.keySet()) {
            UserState s = mUserStates.get(uid);
            // Exactly one user ends up with showVideo true, or none if targetUid is not in the
            // map.
            s.showVideo = uid == targetUid;
        }
    }
}
