/*
 * Describes the homework list query: it adds the filter fields to the request body, names the
 * endpoint and turns each JSON item into a Homework.
 */
package com.obvalia.junior_homework;

import com.obvalia.talk.baseservice.query.QueryList;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeworkList extends QueryList<Homework> {

  private long kidId;
  private boolean onlyUnfinished;
  private int limit;
  private int unfinishedCount;

  /**
   * kidId is unboxed, so a null value throws NullPointerException; limit starts at 0, which leaves
   * it out of the body.
   */
  public HomeworkList(boolean onlyUnfinished, Long kidId) {
    this.onlyUnfinished = onlyUnfinished;
    this.kidId = kidId;
    limit = 0;
  }

  @Override
  protected void fillQueryBody(JSONObject jsonObject) throws JSONException {
    super.fillQueryBody(jsonObject);
    if (limit > 0) {
      jsonObject.put("limit", limit);
    }
    jsonObject.put("unfinishedonly", onlyUnfinished);
    jsonObject.put("onlyuncompleted", onlyUnfinished);
    // A kid id of 0 or less is sent as 0, e.g. -5 becomes 0.
    jsonObject.put("kid", kidId > 0 ? kidId : 0);

  }

  @Override
  protected String getQueryUrlSuffix() {
    return "/rtc/generalexam/homework/list";
  }

  @Override
  protected Homework parseItem(JSONObject jsonObject) {
    return new Homework().parse(jsonObject);
  }

  public void setOnlyUnfinished(boolean onlyUnfinished) {
    this.onlyUnfinished = onlyUnfinished;
  }

  @Override
  protected void parseNotItemEntityBeforeItems(JSONObject entity) {
    if (entity == null) {
      return;
    }
    // A missing key gives 0.
    unfinishedCount = entity.optInt("unfinishwork");
  }
}
