/*
 * Callback that receives a message when a reservation is canceled.
 */
package cn.obvalia.talk.module.classroom.classroom.classroom.listeners;

public interface OnReserveCanceledListener
{
  void onReserveCanceled(String msg);
}
