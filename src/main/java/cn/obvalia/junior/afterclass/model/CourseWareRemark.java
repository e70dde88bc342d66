/*
 * Pairs a picture id with a remark text, both read from one JSON object by parse.
 */
package cn.obvalia.junior.afterclass.model;

import org.json.JSONObject;

public class CourseWareRemark {
  private long mPicId;
  private String mRemark;

  public String getRemark() {
    return mRemark;
  }

  /**
   * A null object leaves both fields as they were, and the same instance is returned either way so
   * the call can be chained.
   */
  public CourseWareRemark parse(JSONObject jsonObject) {
    if (null != jsonObject) {
      mPicId = jsonObject.optLong("pid");
      mRemark = jsonObject.optString("remark");
    }

    return this;
  }
}
