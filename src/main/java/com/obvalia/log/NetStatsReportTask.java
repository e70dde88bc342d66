/*
 * TimerTask that reports the logger's collected connection counts with its index parameter when
 * any exist, then clears them.
 */
package com.obvalia.log;

import java.util.TimerTask;

class NetStatsReportTask extends TimerTask{
    IndexParam param;
    NetStatsLogger logger;
    @Override
    public void run() {
        if (!logger.connectInfos.isEmpty()) {
            TKLog.reportConnectInfosWithParam(logger.connectInfos, System.currentTimeMillis(), param);
            logger.connectInfos.clear();
        }
    }
}
