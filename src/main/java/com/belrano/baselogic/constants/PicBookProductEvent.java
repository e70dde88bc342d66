/*
 * Defines two picture-book product event constants; the enum has no fields or methods.
 */
package com.belrano.baselogic.constants;

public enum PicBookProductEvent {
    TaskSubmitSuccess,
    GetStudyInfoSuccess,
}
