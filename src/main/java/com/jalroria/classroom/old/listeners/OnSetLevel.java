/*
 * Result callbacks for setting a level: success, or failure with a reason.
 */
package com.jalroria.classroom.old.listeners;

public interface OnSetLevel {
  void onLevelSetFailed(String reason);

  void onLevelSet();
}
