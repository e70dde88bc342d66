/*
 * Holds a shareable link: titles, descriptions, an avatar, an optional Action and an optional
 * route. The link can be built through its constructors or filled from JSON with parse. toJson
 * writes back every field except the action, and toJsonShare adds the action in its share form.
 * The English getters fall back to the plain title or description when the English value is empty.
 */
package com.obvalia.baselogic.model;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class RendaVelLink implements Serializable {

  private final static String TITLE = "title";
  private final static String TITLE_EN = "title_en";
  private final static String DESCRIPTION = "description";
  private final static String DESCRIPTION_EN = "description_en";
  private final static String AVATAR = "avatar";
  private final static String ACTION = "action";
  private final static String ROUTE = "route";
  private String mTitle;
  private String mTitleEn;
  private String mDescription;
  private String mDescriptionEn;
  private String mAvatar;
  private Action mAction;
  private String mRoute;

  public RendaVelLink() {

  }

  public String getRoute() {
    return mRoute;
  }

  /**
   * The English description comes before the plain description in this parameter list, unlike the
   * field order.
   */
  public RendaVelLink(String title, String titleEn, String descriptionEn, String description,
                     String avatar, String route) {
    mTitle = title;
    mTitleEn = titleEn;
    mDescription = description;
    mDescriptionEn = descriptionEn;
    mAvatar = avatar;
    mRoute = route;
  }


  /**
   * Same as the constructor above but without a route, so mRoute stays null and toJson leaves the
   * route key out.
   */
  public RendaVelLink(String title, String titleEn, String descriptionEn, String description
      , String avatar) {
    mTitle = title;
    mTitleEn = titleEn;
    mDescription = description;
    mDescriptionEn = descriptionEn;
    mAvatar = avatar;
  }

  /**
   * optString turns a missing key into "", so a missing route ends up empty and toJson later
   * leaves it out. Returns this, so the call can be chained after new RendaVelLink().
   */
  public RendaVelLink parse(JSONObject jsonObject) {
    mTitle = jsonObject.optString(TITLE);
    mTitleEn = jsonObject.optString(TITLE_EN);
    mDescription = jsonObject.optString(DESCRIPTION);
    mDescriptionEn = jsonObject.optString(DESCRIPTION_EN);
    mAvatar = jsonObject.optString(AVATAR);
    mAction = new Action().parse(jsonObject.optJSONObject(ACTION));
    mRoute = jsonObject.optString(ROUTE);
    return this;
  }

  public String title() {
    return mTitle;
  }

  /**
   * Falls back to mTitle when the English title is null or "". For example, title "A" with
   * title_en "" gives "A".
   */
  public String titleEn() {
    if (TextUtils.isEmpty(mTitleEn)) {
      return mTitle;
    } else {
      return mTitleEn;
    }
  }

  public String description() {
    return mDescription;
  }

  public String descriptionEn() {
    if (TextUtils.isEmpty(mDescriptionEn)) {
      return mDescription;
    } else {
      return mDescriptionEn;
    }
  }

  public void setAction(Action action){
    mAction = action;
  }

  public String avatar() {
    return mAvatar;
  }

  public Action action() {
    return mAction;
  }

  /**
   * Starts from toJson, which never writes the action, and adds it here only when one is set.
   */
  public JSONObject toJsonShare() {
    JSONObject json = toJson();
    try {
      if(mAction != null) {
        json.put(ACTION, mAction.toJsonShare());
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return json;
  }

  public JSONObject toJson() {
    JSONObject json = new JSONObject();
    try {
      json.put(TITLE, mTitle);
      json.put(TITLE_EN, mTitleEn);
      json.put(DESCRIPTION, mDescription);
      json.put(DESCRIPTION_EN, mDescriptionEn);
      json.put(AVATAR, mAvatar);
      // Writes the route key only when the route is non-null and non-empty.
      if (mRoute != null && mRoute.length() > 0) {
        json.put(ROUTE, mRoute);
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return json;
  }

  public interface GetRendaVelLink {
    RendaVelLink getRendaVelLink();
  }
}
