/*
 * Carries the order, student, teacher, room and course details of one class for rating, and it can
 * be serialized. Instances come only from the nested Builder. build passes seven values to the
 * private constructor and then assigns the course id, lesson id, teacher avatar and nickname
 * directly. The option itself has getters but no setters.
 */
package com.rendavel.rating.student.operation;

import java.io.Serializable;

public class RatingSingleClassOption implements Serializable {

  private final long orderId;
  private final long studentId;
  private final long teacherId;
  private final String teacherName;
  private final String courseName;
  private final long roomId;
  private final String title;
  /**
   * These four fields are not final because Builder.build assigns them after construction.
   */
  private long courseId;
  private long lessonId;
  private String teacherAvatar;
  private String teacherNickName;

  /**
   * Any value left unset stays 0 or null in the built option, and each setter returns the builder
   * so calls can be chained.
   */
  public static class Builder {
    private long orderId;
    private long studentId;
    private long teacherId;
    private String teacherName;
    private String courseName;
    private long roomId;
    private String title;
    private long courseId;
    private long lessonId;
    private String teacherAvatar;
    private String teacherNickName;

    public Builder() {
    }

    /**
     * Four of the constructor arguments are longs and three are Strings, so swapping two of the
     * same type here would still compile but would mix up the values.
     */
    public RatingSingleClassOption build() {
      RatingSingleClassOption option = new RatingSingleClassOption(orderId, studentId, teacherId, roomId, title, teacherName, courseName);
      // These fields must be copied one by one because the constructor does not take them, and a
      // new field left out here would stay at its default.
      option.courseId = courseId;
      option.lessonId = lessonId;
      option.teacherAvatar = teacherAvatar;
      option.teacherNickName = teacherNickName;
      return option;
    }

    public Builder setCourseId(long courseId) {
      this.courseId = courseId;
      return this;
    }

    public Builder setLessonId(long lessonId) {
      this.lessonId = lessonId;
      return this;
    }

    public Builder setTeacherAvatar(String teacherAvatar) {
      this.teacherAvatar = teacherAvatar;
      return this;
    }

    public Builder setTeacherNickName(String teacherNickName) {
      this.teacherNickName = teacherNickName;
      return this;
    }

    public Builder setOrderId(long orderId){
      this.orderId = orderId;
      return this;
    }

    public Builder setTeacherId(long teacherId) {
      this.teacherId = teacherId;
      return this;
    }

    public Builder setStudentId(long studentId) {
      this.studentId = studentId;
      return this;
    }

    public Builder setTeacherName(String teacherName) {
      this.teacherName = teacherName;
      return this;
    }

    public Builder setCourseName(String courseName) {
      this.courseName = courseName;
      return this;
    }

    public Builder setRoomId(long roomId) {
      this.roomId = roomId;
      return this;
    }

    public Builder setTitle(String title) {
      this.title = title;
      return this;
    }
  }

  /**
   * Private, so only the Builder can create an option.
   */
  private RatingSingleClassOption(long orderId, long studentId, long teacherId, long roomId, String title, String teacherName, String courseName) {
    this.orderId = orderId;
    this.studentId = studentId;
    this.teacherId = teacherId;
    this.roomId = roomId;
    this.title = title;
    this.teacherName = teacherName;
    this.courseName = courseName;
  }

  public long getOrderId() {
    return orderId;
  }

  public long getTeacherId() {
    return teacherId;
  }

  public long getStudentId() {
    return studentId;
  }

  public String getTeacherName() {
    return teacherName;
  }

  public String getCourseName() {
    return courseName;
  }

  public long getRoomId() {
    return roomId;
  }

  public String getTitle() {
    return title;
  }

  public long getCourseId() {
    return courseId;
  }

  public long getLessonId() {
    return lessonId;
  }

  public String getTeacherAvatar() {
    return teacherAvatar;
  }

  public String getTeacherNickName() {
    return teacherNickName;
  }
}
