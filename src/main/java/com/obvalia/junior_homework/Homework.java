/*
 * Holds one homework entry parsed from a JSON object, which HomeworkList builds per item and
 * HomeworkAdapter reads to show title, date and status and to pick where a tap leads.
 */
package com.obvalia.junior_homework;

import com.alvevel.reading.book.model.PictureBook;

import java.io.Serializable;

import org.json.JSONObject;

public class Homework implements Serializable {

  private long stamp;
  private PictureBook pictureBook;
  private String homework;
  private String sectionTitle;
  private boolean finish;//是否完成(课后练习)
  private long exerciseId;//存在时为课后练习id
  private long lessonId;
  private long productId;

  public long getStamp() {
    return stamp;
  }

  public long getExerciseId() {
    return exerciseId;
  }

  public String getHomework() {
    return homework;
  }

  public long getLessonId() {
    return lessonId;
  }

  public PictureBook getPictureBook() {
    return pictureBook;
  }

  public String getSectionTitle() {
    return sectionTitle;
  }

  public boolean isFinish() {
    return finish;
  }

  /**
   * Fills this object in place and returns it; null input changes nothing. Missing keys give ""
   * for strings, 0 for numbers and false for finish, and pictureBook is always replaced by a new
   * one, parsed only when "info" is present.
   */
  public Homework parse(JSONObject jsonObject) {
    if (jsonObject != null) {
      pictureBook = new PictureBook();
      JSONObject bookInfo = jsonObject.optJSONObject("info");
      if (bookInfo != null) {
        pictureBook.parse(bookInfo);
      }
      homework = jsonObject.optString("homework");
      sectionTitle = jsonObject.optString("sectiontitle");
      stamp = jsonObject.optLong("stamp");
      finish = jsonObject.optBoolean("finish");
      exerciseId = jsonObject.optLong("exerciseid");
      lessonId = jsonObject.optLong("lessonid");
      productId = jsonObject.optLong("productid");
    }
    return this;
  }


}
