/*
 * Receives an int type code and a long class id for after-class information.
 */
package com.rendavel.classroom.base.bridge.callback;

public interface AfterClassInfoCallback {
    void onAfterClassInfo(int type, long classId);
}
