/*
 * Callback that receives the ar string set for the class.
 */
package cn.obvalia.talk.module.classroom.classroom.classroom.listeners;

public interface OnClassArSetListener {
  void onClassArSet(String ar);
}
