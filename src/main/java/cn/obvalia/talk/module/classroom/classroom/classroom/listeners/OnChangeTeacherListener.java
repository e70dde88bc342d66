/*
 * Callback that receives the id of the new teacher.
 */
package cn.obvalia.talk.module.classroom.classroom.classroom.listeners;

public interface OnChangeTeacherListener
{
  void onChangeTeacher(long teacherid);
}
