/*
 * Parses a room-state JSON object into per-user records keyed by user id, plus room-wide
 * whiteboard, color, audio and ar settings, and then serves lookups and in-place updates on that
 * data. Only fromJson fills the user map; the public constructor leaves every collection empty.
 * Per-user getters return 0 or false for an unknown id. Per-user setters change existing records
 * only. getColorList, getUserColors and getUserStates hand out the internal collections
 * themselves, so a caller's changes show up here.
 */
package cn.obvalia.talk.module.classroom.classroom.classroom;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClassRoomState {
  /**
   * One user's flags, counters and floating position, read from one "items" entry; the fields are
   * public and the setters below change them in place.
   */
  static class UserState {
    public boolean closeAudio;
    public boolean background;
    public long sumElapse;
    public int lateMins;
    public int starCn;
    public long userId;
    public boolean showVideo;
    public boolean video;
    public boolean closePaintbrush;
    public float locX;
    public float locY;
  }

  /**
   * Keyed by each item's "uid"; a later item with the same uid replaces the earlier one.
   */
  private Map<Long, UserState> users = new HashMap<>();
  private boolean audioClosed;
  private String arInfo;
  private int whiteboardVersion;
  private String drawState;
  private HashMap<Long, Integer> userColors;
  private ArrayList<Integer> colorList;

  /**
   * arInfo stays null and audioClosed stays false until fromJson sets them; a state built here has
   * no users.
   */
  public ClassRoomState() {
    whiteboardVersion = 0;
    this.drawState = "";
    this.userColors = new HashMap<>();
    colorList = new ArrayList<>();
  }

  /**
   * Reads users, whiteboard info, user colors, the room "closeaudio" flag and "ar" from "ent", and
   * the color list from "ext"; absent keys fall back to the org.json opt defaults of 0, false or
   * "".
   */
  public static ClassRoomState fromJson(JSONObject obj) {
    JSONObject ent = obj.optJSONObject("ent");
    JSONObject ext = obj.optJSONObject("ext");
    ClassRoomState classRoomState = new ClassRoomState();
    // Without "ent" nothing is parsed at all, so an "ext" colorlist is dropped as well.
    if (ent == null) {
      return classRoomState;
    }
    JSONArray items = ent.optJSONArray("items");
    // Without "items" the parse also ends here, skipping whiteboard, colors, audio, ar and
    // colorlist.
    if (items == null) {
      return classRoomState;
    }
    int nLen = items.length();
    for (int i = 0; i < nLen; i++) {
      UserState userState = new UserState();
      JSONObject v = items.optJSONObject(i);
      v.optLong("roomid");
      // A missing "uid" gives 0, so items that all lack it collapse into one record under id 0.
      userState.userId = v.optLong("uid");
      userState.showVideo = v.optBoolean("showvideo");
      userState.video = v.optBoolean("video");
      userState.closeAudio = v.optBoolean("closeaudio");
      userState.background= v.optBoolean("background");
      userState.starCn = v.optInt("starcn");
      userState.lateMins = v.optInt("latemins");
      userState.sumElapse = v.optLong("sumelapse");
      userState.closePaintbrush = v.optBoolean("closepaintbrush", false);
      // Position comes from "locx2"/"locy2" as a double narrowed to float, defaulting to 0.
      userState.locX = (float) v.optDouble("locx2", 0);
      userState.locY = (float) v.optDouble("locy2", 0);

      classRoomState.users.put(userState.userId, userState);
    }

    JSONObject whiteboardInfo = ent.optJSONObject("whiteboardinfo");
    // Without "whiteboardinfo" the version stays 0 and drawState stays "".
    if (whiteboardInfo != null) {
      classRoomState.whiteboardVersion = whiteboardInfo.optInt("version");
      classRoomState.drawState = whiteboardInfo.optString("drawstate");
    }

    JSONArray userColorsArray = ent.optJSONArray("usercolors");
    if (userColorsArray != null && userColorsArray.length() > 0) {
      for (int i = 0; i < userColorsArray.length(); i++) {
        JSONObject userColor = userColorsArray.optJSONObject(i);
        // Array slots that are not objects are skipped; a repeated uid keeps the last color seen.
        if (userColor != null) {
          long userId = userColor.optLong("uid");
          int color = userColor.optInt("color");
          classRoomState.userColors.put(userId, color);
        }
      }
    }

    classRoomState.audioClosed = ent.optBoolean("closeaudio");
    // After a parse that gets this far, arInfo is "" rather than null when "ar" is absent.
    classRoomState.arInfo = ent.optString("ar");

    // Colors are appended in array order.
    if (ext != null && ext.has("colorlist")) {
      JSONArray colorListArray = ext.optJSONArray("colorlist");
      for (int i = 0; i < colorListArray.length(); i++) {
        classRoomState.colorList.add(colorListArray.optInt(i));
      }
    }

    return classRoomState;
  }

  public String getAr() {
    return arInfo;
  }

  /**
   * Starts from 0, so an empty room or all-negative counts give 0; counts 2, 5 and 3 give 5.
   */
  public int getMaxStarCn() {
    int ret = 0;
    for (UserState userState : users.values()) {
      if (userState.starCn > ret) {
        ret = userState.starCn;
      }
    }

    return ret;
  }

  public int getLateMins(long userId) {
    UserState userState = users.get(userId);
    if (userState != null) {
      return userState.lateMins;
    }

    return 0;
  }

  /**
   * Returns the stored color when the id has an entry, otherwise the fixed fallback 0xb6ff.
   */
  public int getUserColor(long userId) {
    if (userColors.containsKey(userId)) {
      return userColors.get(userId);
    }
    return 0xb6ff;
  }

  public ArrayList<Integer> getColorList() {
    return colorList;
  }

  /**
   * Scans every record by its userId field; this matches a map lookup because records are stored
   * under their own userId. Returns 0 when none matches.
   */
  public int getStarCn(long userId) {
    for (UserState userState : users.values()) {
      if (userState.userId == userId) {
        return userState.starCn;
      }
    }

    return 0;
  }

  public long getSumElapse(long userId) {
    UserState userState = users.get(userId);
    if (userState != null) {
      return userState.sumElapse;
    }

    return 0;
  }

  public HashMap<Long, Integer> getUserColors() {
    return userColors;
  }

  public Collection<UserState> getUserStates() {
    return users.values();
  }

  public String getDrawState() {
    return drawState;
  }

  public int getWhiteboardVersion() {
    return whiteboardVersion;
  }

  public boolean isAudioClosed() {
    return audioClosed;
  }

  /**
   * False both for an unknown user and for a known user with the flag off; use hasUser to tell
   * these apart.
   */
  public boolean isCloseAudio(long userId) {
    UserState userState = users.get(userId);
    return userState != null && userState.closeAudio;
  }

  public boolean isBackground(long userId) {
    UserState userState = users.get(userId);
    return userState != null && userState.background;
  }

  public boolean isVideo(long userId) {
    UserState userState = users.get(userId);
    return userState != null && userState.video;
  }

  public boolean isClosePaintbrush(long userId) {
    UserState userState = users.get(userId);
    return userState != null && userState.closePaintbrush;
  }

  public boolean isShowVideo(long userId) {
    UserState userState = users.get(userId);
    return userState != null && userState.showVideo;
  }

  public boolean hasUser(long userId) {
    return users.get(userId) != null;
  }

  /**
   * An unknown id is ignored and no record is created; the other single-user setters below behave
   * the same way.
   */
  public void setUserCloseAudio(long userId, boolean closeAudio) {
    UserState userState = users.get(userId);
    if (userState != null) {
      userState.closeAudio = closeAudio;
    }
  }

  /**
   * Sets the room flag and every user except selfId. Example: users 1, 2 and 3 with selfId 2 and
   * true give 1 and 3 true, while 2 keeps its old value.
   */
  public void setAllCloseAudio(boolean closeAudio, long selfId) {
    audioClosed = closeAudio;
    for (Long uid: users.keySet()) {
      if (uid == selfId) {
        continue;
      }

      users.get(uid).closeAudio = closeAudio;
    }
  }

  public void setUserBackground(long userId, boolean background) {
    UserState userState = users.get(userId);
    if (userState != null) {
      userState.background = background;
    }
  }

  public void setUserLocation(long userId, float x, float y) {
    UserState userState = users.get(userId);
    if (userState != null) {
      userState.locX =x;
      userState.locY =y;
    }
  }

  public void setUserClosePaintbrush(long userId, boolean closePaintbrush) {
    UserState userState = users.get(userId);
    if (userState != null) {
      userState.closePaintbrush = closePaintbrush;
    }
  }
}
