/*
 * Builds the abnormal snapshot from the current RTC readings and network status, reusing the
 * caller's Abnormal when one is given.
 */
package com.rendavel.classroom.newroom.controller;

import com.rendavel.classroom.model.NetWorkStatus;
import com.rendavel.classroom.newroom.model.Abnormal;

/**
 * 异常检测的阈值计算。
 */
public final class NewRoomAbnormalController {
    /**
     * 复用或新建当前 RTC 状态对应的异常快照。
     */
    public static Abnormal evaluateAbnormal(Abnormal oldAbnormal,
                                            boolean hasOne,
                                            float pingTime,
                                            float lossRate,
                                            double cpuUsage,
                                            NetWorkStatus charge) {
        if (oldAbnormal == null) {
            oldAbnormal = new Abnormal();
        }
        oldAbnormal.clear();
        if (hasOne) {
            oldAbnormal.setType(3);
        }

        // Checks run in a fixed order, and each match overwrites the type, so the last match wins:
        // NetWorkStatus.lost (5) beats CPU (4), which beats ping or loss (1), which beats hasOne
        // (3). The thresholds come from the snapshot's own getters, read after clear().
        if (pingTime >= oldAbnormal.getPingTime() ||
                lossRate >= oldAbnormal.getLostRate()) {
            oldAbnormal.setType(1);
        }

        if (cpuUsage >= oldAbnormal.getCpuRate()) {
            oldAbnormal.setType(4);
        }

        if (charge == NetWorkStatus.lost) {
            oldAbnormal.setType(5);
        }

        return oldAbnormal;
    }
}
