/*
 * Queries the comments that others gave a member, and parseItem turns each returned item into a
 * Rating. fillQueryBody adds the member id to the base body. It adds the course id only after
 * setCourseId has been called, and the limit only when it is above zero.
 */
package com.rendavel.rating.student.model;

import com.obvalia.talk.baseservice.query.QueryList;

import org.json.JSONException;
import org.json.JSONObject;

public class RatingQueryList extends QueryList<Rating> {

  private final long mMemberId;
  private long mCourseId;
  private int mLimit;
  private boolean isCourse;

  @Override
  protected Rating parseItem(JSONObject jsonObject) {
    return new Rating().parse(jsonObject);
  }

  public RatingQueryList(long id) {
    mMemberId = id;
    isCourse = false;
    mLimit = 0;
  }

  @Override
  protected void fillQueryBody(JSONObject node) throws JSONException {
    super.fillQueryBody(node);
    node.put("user_id", mMemberId);
    if (isCourse) {
      node.put("kid", mCourseId);
    }
    if (mLimit > 0) {
      node.put("limit", mLimit);
    }
  }

  @Override
  protected String getQueryUrlSuffix() {
    return "/comment/getotherrecvcomments";
  }

  /**
   * Sets the course flag and id together under the object's lock, so fillQueryBody adds the kid
   * field from then on.
   */
  public void setCourseId(long id) {
    synchronized (this) {
      isCourse = true;
      mCourseId = id;
    }
  }

  public void setLimit(int limit){
    mLimit = limit;
  }

}
