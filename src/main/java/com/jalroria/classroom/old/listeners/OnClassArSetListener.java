/*
 * Callback that receives the new Ar setting as a single string.
 */
package com.jalroria.classroom.old.listeners;

public interface OnClassArSetListener {
  void onArSet(String arSetting);
}
