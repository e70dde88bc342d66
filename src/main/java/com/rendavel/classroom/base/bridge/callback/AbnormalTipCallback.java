/*
 * Declares the abnormal-state tip actions: show, show with confirmation, report, dismiss, and set
 * a Kotlin Function1 listener on its own.
 */
package com.rendavel.classroom.base.bridge.callback;

import com.obvalia.log.Param;

import kotlin.jvm.functions.Function1;

public interface AbnormalTipCallback {
    void showAbnormalTip(Param extra, Function1 listener);

    void reportAbnormal(Param extra);

    void dismissAbnormalTip();

    void showAbnormalTipWithConfirm(Param extra, Function1 listener);

    void setAbnormalTipListener(Function1 listener);
}
