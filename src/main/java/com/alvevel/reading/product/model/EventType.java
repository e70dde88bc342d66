/*
 * Event kinds identified only by constant name; they carry no values.
 */
package com.alvevel.reading.product.model;

public enum EventType {
    kEventShowDictionaryDlg,
    kEventDismissDictionaryDlg,
    kEventPublishSuccess;
}
