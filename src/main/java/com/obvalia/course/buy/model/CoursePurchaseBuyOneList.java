/*
 * Pages through the buyone query and turns each returned entry into a CoursePurchase joined with
 * side data. parseExtension fills user, course and status maps from a response's users,
 * curriculums and status arrays. parseItem then looks each purchase's teacher, course and servicer
 * status up in those maps, so the maps must be filled before items are parsed or the joins come
 * back null.
 */
package com.obvalia.course.buy.model;

import com.obvalia.account.image.MemberInfo;
import com.obvalia.course.base.Course;
import com.obvalia.course.base.CoursePurchase;
import com.obvalia.talk.baseservice.query.QueryList;
import com.obvalia.utils.LogEx;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CoursePurchaseBuyOneList extends QueryList<CoursePurchase> {

  /**
   * Keyed by user id, course id and uid respectively; never cleared, so entries from earlier pages
   * stay and a repeated id replaces the older value.
   */
  private final HashMap<Long, MemberInfo> users;
  private final HashMap<Long, Course> courses;
  private final HashMap<Long, Integer> status;
  private long mKid;
  private int mLimit;
  private static final String STATUS = "status";

  public CoursePurchaseBuyOneList(long kid) {
    users = new HashMap<>();
    courses = new HashMap<>();
    status = new HashMap<>();
    mKid = kid;
    mLimit = 0;
  }

  @Override
  protected CoursePurchase parseItem(JSONObject jsonObject) {
    CoursePurchase coursePurchase = new CoursePurchase().parseFromJson(jsonObject);
    if (coursePurchase != null) {
      // Teacher is looked up by buyer id while status uses the purchase uid; a missing status
      // entry keeps whatever the parsed purchase already had.
      coursePurchase.setTeacher(users.get(coursePurchase.getBuyerId()));
      coursePurchase.setCourse(courses.get(coursePurchase.getCourseId()));
      Integer servicerStatus = status.get(coursePurchase.getUid());
      if (servicerStatus != null) {
        coursePurchase.setServicerStatus(servicerStatus.intValue());
      }
      return coursePurchase;
    }
    return null;
  }

  @Override
  protected void fillQueryBody(JSONObject jsonObject) throws JSONException {
    super.fillQueryBody(jsonObject);
    // A zero kid or limit is left out of the request body entirely.
    if (mKid != 0) {
      jsonObject.put("kid", mKid);
    }
    if (mLimit != 0) {
      jsonObject.put("limit", mLimit);
    }
  }

  @Override
  protected String getQueryUrlSuffix() {
    return "/ugc/curriculum/buyone";
  }

  @Override
  protected void parseExtension(JSONObject jsonObject) {
    JSONArray jsonArray = jsonObject.optJSONArray("users");
    if (jsonArray != null && jsonArray.length() > 0) {
      for (int i = 0; i < jsonArray.length(); i++) {
        LogEx.d("user" + jsonArray.optJSONObject(i));
        MemberInfo info = new MemberInfo().fromJson(jsonArray.optJSONObject(i));
        users.put(info.getId(), info);
      }
    }

    JSONArray courseJsonArray = jsonObject.optJSONArray("curriculums");
    if (courseJsonArray != null && courseJsonArray.length() > 0) {
      for (int i = 0; i < courseJsonArray.length(); i++) {
        Course course = new Course().parseWithStatus(courseJsonArray.optJSONObject(i));
        courses.put(course.getCourseId(), course);
      }
    }

    JSONArray statusJsonArray = jsonObject.optJSONArray(STATUS);
    if (statusJsonArray != null && statusJsonArray.length() > 0) {
      for (int i = 0; i < statusJsonArray.length(); i++) {
        JSONObject object = statusJsonArray.optJSONObject(i);
        status.put(object.optLong("uid"), object.optInt(STATUS));
      }
    }
  }

  public void setLimit(int limit) {
    mLimit = limit;
  }
}
