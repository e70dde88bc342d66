/*
 * Single no-argument hook asked to open a PDF picker.
 */
package com.rendavel.classroom.base.bridge.callback;

public interface SelectPdfCallback {
    void openPdfPicker();
}
