/*
 * Sets the user name text shown on the record view at an index.
 */
package com.rendavel.classroom.base.bridge.callback;

public interface RecordUserViewCallback {
    void setRecordUserName(long index, String text);
}
