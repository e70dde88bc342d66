/*
 * Keeps process-wide logging metrics in static AtomicLong counters that any thread can update
 * through the record methods without locking. report() calls buildStatsJson to take a snapshot and
 * passes its JSON text to TKLog.logMessage. The snapshot is a nested object covering write timing,
 * retry success rates, the state of Logger.executor, the failed-log buffer, and single and batch
 * report totals. Nothing in this class resets the counters, so every report shows totals
 * accumulated since the class was loaded. Each counter is read separately, so a snapshot taken
 * during concurrent writes can mix values from slightly different moments.
 */
package com.obvalia.log;

import android.util.Log;

import java.util.Locale;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONException;
import org.json.JSONObject;

public class LoggerMetrics {
    private static final AtomicLong writeCount = new AtomicLong(0);      // 写入次数
    private static final AtomicLong totalWriteTimeMs = new AtomicLong(0); // 总写入时间（ms）
    private static final AtomicLong maxWriteTimeMs = new AtomicLong(0);   // 最大写入时间（ms）
    /**
     * Starts at Long.MAX_VALUE so that the first recordWrite always lowers it through updateMin;
     * buildStatsJson reports 0 while it still holds that sentinel.
     */
    private static final AtomicLong minWriteTimeMs = new AtomicLong(Long.MAX_VALUE); // 最小写入时间（ms）

    private static final AtomicLong writeRetries = new AtomicLong(0);    // 写入重试次数
    private static final AtomicLong successfulWriteRetries = new AtomicLong(0); // 成功的写入重试
    private static final AtomicLong failedWrites = new AtomicLong(0);    // 写入失败总数
    private static final AtomicLong removeRetries = new AtomicLong(0);  // 清除失败的重试次数
    private static final AtomicLong successfulRemoveRetries = new AtomicLong(0); // 成功的清除重试
    private static final AtomicLong finalRemoveFailures = new AtomicLong(0); // 最终清除失败
    private static final AtomicLong maxFailedLogsSize = new AtomicLong(0); // 最大失败日志缓冲区大小
    private static final AtomicLong rejectedTasks = new AtomicLong(0);   // 被拒绝的任务


    // 上报相关指标
    private static final AtomicLong reportCalls = new AtomicLong(0);      // 上报调用次数
    private static final AtomicLong reportedLogs = new AtomicLong(0);    // 已上报日志总数
    private static final AtomicLong singleReports = new AtomicLong(0);   // 单条上报次数
    private static final AtomicLong maxSingleReportSize = new AtomicLong(0); // 最大单条上报大小

    // 批量上报相关指标
    private static final AtomicLong batchReports = new AtomicLong(0);    // 批量上报总次数
    private static final AtomicLong totalBatches = new AtomicLong(0);    // 总批次数
    private static final AtomicLong successfulBatches = new AtomicLong(0); // 成功批次数
    private static final AtomicLong failedBatches = new AtomicLong(0);   // 失败批次数
    private static final AtomicLong maxBatchSize = new AtomicLong(0);    // 最大批次大小


    /**
     * Gates the Log.d traces in recordWrite, recordSingleReport and recordBatchReport; it is false
     * by default and is read without synchronization.
     */
    private static boolean debugEnabled = false;

    /**
     * Fills sections in a fixed order; if a JSONException occurs, the error is logged and the
     * object is returned holding only the keys put before the failure.
     */
    private static JSONObject buildStatsJson() {
        JSONObject stats = new JSONObject();
        try {
            // 基本指标
            stats.put("timestamp", System.currentTimeMillis());
            stats.put("device_cores", Runtime.getRuntime().availableProcessors());
            // Reports 0 when the executor is not a ThreadPoolExecutor, because only that class
            // exposes a core pool size.
            stats.put("pool_size", Logger.executor instanceof ThreadPoolExecutor ?
                    ((ThreadPoolExecutor)Logger.executor).getCorePoolSize() : 0);

            // 写入性能指标
            JSONObject writePerf = new JSONObject();
            long writes = writeCount.get();
            writePerf.put("total_written", writes);
            writePerf.put("total_time_ms", totalWriteTimeMs.get());
            // For example, 10 writes totalling 250 ms give 25.0; with no writes the value is 0,
            // which avoids dividing by zero. The total is read again here, so it can differ from
            // total_time_ms if a write lands in between.
            writePerf.put("avg_time_ms", writes > 0 ? (double)totalWriteTimeMs.get()/writes : 0);
            writePerf.put("max_time_ms", maxWriteTimeMs.get());
            writePerf.put("min_time_ms", minWriteTimeMs.get() == Long.MAX_VALUE ? 0 : minWriteTimeMs.get());
            stats.put("write_performance", writePerf);

            JSONObject retryStats = new JSONObject();

            long totalWriteRetries = writeRetries.get();
            retryStats.put("total_write_retries", totalWriteRetries);
            retryStats.put("successful_write_retries", successfulWriteRetries.get());
            // Rates are percentages: 4 write retries with 3 successes give 75.0; with no retries
            // the rate is 0.
            retryStats.put("write_retry_success_rate", totalWriteRetries > 0 ?
                    (double)successfulWriteRetries.get()/totalWriteRetries*100 : 0);
            retryStats.put("failed_writes", failedWrites.get());

            long totalRemoveRetries = removeRetries.get();
            retryStats.put("total_remove_retries", totalRemoveRetries);
            retryStats.put("successful_remove_retries", successfulRemoveRetries.get());
            retryStats.put("remove_retry_success_rate", totalRemoveRetries > 0 ?
                    (double)successfulRemoveRetries.get()/totalRemoveRetries*100 : 0);
            retryStats.put("final_remove_failures", finalRemoveFailures.get());

            stats.put("retry", retryStats);

            // 线程池指标
            if (Logger.executor instanceof ThreadPoolExecutor) {
                ThreadPoolExecutor tpe = (ThreadPoolExecutor)Logger.executor;
                JSONObject thread = new JSONObject();
                thread.put("active_threads", tpe.getActiveCount());
                thread.put("pool_size", tpe.getPoolSize());
                thread.put("core_pool_size", tpe.getCorePoolSize());
                thread.put("max_pool_size", tpe.getMaximumPoolSize());
                thread.put("queue_size", tpe.getQueue().size());
                thread.put("completed_tasks", tpe.getCompletedTaskCount());
                thread.put("rejected_tasks", rejectedTasks.get());
                stats.put("thread_pool", thread);
            }

            JSONObject bufferStats = new JSONObject();
            int currentSize = Logger.bufferSize();
            bufferStats.put("current_size", currentSize);
            bufferStats.put("max_size", maxFailedLogsSize.get());
            // usage_percent holds the raw current size; with capacity written as 100, a size of 37
            // reads as 37 percent.
            bufferStats.put("capacity", 100);
            bufferStats.put("usage_percent", currentSize);
            stats.put("failed_logs_buffer", bufferStats);

            // 上报性能指标
            JSONObject reportStats = new JSONObject();

            // 基本统计
            long totalReportCalls = reportCalls.get();
            long totalReportedLogs = reportedLogs.get();
            long totalSingleReports = singleReports.get();
            long totalBatchReports = batchReports.get();

            reportStats.put("total_report_calls", totalReportCalls);
            reportStats.put("total_reported_logs", totalReportedLogs);
            reportStats.put("single_reports", totalSingleReports);
            reportStats.put("batch_reports", totalBatchReports);
            // Covers both single and batch calls, since both add to reportCalls and reportedLogs;
            // one single report of 1 log plus one batch of 9 logs give 5.0.
            reportStats.put("avg_logs_per_report", totalReportCalls > 0 ?
                    (double)totalReportedLogs/totalReportCalls : 0);
            reportStats.put("max_single_report_size", maxSingleReportSize.get());

            stats.put("report_overview", reportStats);

            // 批量上报详情
            if (totalBatchReports > 0) {
                JSONObject batchStats = new JSONObject();

                long totalBatchesCount = totalBatches.get();
                long successBatches = successfulBatches.get();
                long failedBatchesCount = failedBatches.get();

                batchStats.put("total_batch_reports", totalBatchReports);
                batchStats.put("total_batches", totalBatchesCount);
                batchStats.put("successful_batches", successBatches);
                batchStats.put("failed_batches", failedBatchesCount);
                // The numerator comes from recordBatchResult calls and the denominator from
                // batchCount sums in recordBatchReport, so 8 successes over 10 recorded batches
                // give 80.0.
                batchStats.put("batch_success_rate", totalBatchesCount > 0 ?
                        (double)successBatches/totalBatchesCount*100 : 0);
                batchStats.put("max_batch_size", maxBatchSize.get());
                batchStats.put("avg_batches_per_report", totalBatchReports > 0 ?
                        (double)totalBatchesCount/totalBatchReports : 0);

                stats.put("batch_report_details", batchStats);

            }

        } catch (JSONException e) {
            Log.e("LoggerMetrics", "Error creating stats JSON", e);
        }
        return stats;
    }

    // 批量上报记录方法
    public static void recordBatchReport(int totalLogs, int batchCount) {
        reportCalls.incrementAndGet();
        reportedLogs.addAndGet(totalLogs);
        batchReports.incrementAndGet();
        totalBatches.addAndGet(batchCount);
        updateMax(maxBatchSize, totalLogs);


        if (debugEnabled) {
            Log.d("LoggerMetrics", String.format(Locale.getDefault(),
                    "Batch report start: %d logs in %d batches", totalLogs, batchCount));
        }
    }

    /**
     * Each call increments exactly one of the two counters, and their sum feeds the
     * batch_success_rate numerator.
     */
    public static void recordBatchResult(boolean success) {
        if (success) {
            successfulBatches.incrementAndGet();
        } else {
            failedBatches.incrementAndGet();
        }
    }

    // 辅助方法：更新失败缓冲区大小
    public static void recordFailedLogsSize(int size) {
        updateMax(maxFailedLogsSize, size);
    }

    /**
     * Every call counts as one write whether or not it succeeded, so average, max and min timings
     * include failed writes; the duration is taken as milliseconds.
     */
    public static void recordWrite(long durationMs, boolean success) {
        writeCount.incrementAndGet();
        totalWriteTimeMs.addAndGet(durationMs);
        updateMax(maxWriteTimeMs, durationMs);
        updateMin(minWriteTimeMs, durationMs);

        if (!success) failedWrites.incrementAndGet();
        if (debugEnabled) {
            Log.d("LoggerMetrics", String.format("Write: %dms, success: %b",
                    durationMs, success));
        }
    }



    public static void recordRejectedTask() {
        rejectedTasks.incrementAndGet();
    }

    public static void recordFinalRemoveFailure() {
        finalRemoveFailures.incrementAndGet();
    }

    /**
     * Counts every remove retry and its successes; final failures are counted independently
     * through recordFinalRemoveFailure.
     */
    public static void recordRemove(boolean success) {
        removeRetries.incrementAndGet();
        if (success) successfulRemoveRetries.incrementAndGet();
    }

    /**
     * Counts write retries and their successes; failed writes come from recordWrite instead, so
     * the two figures are independent.
     */
    public static void recordWriteRetry(boolean success) {
        writeRetries.incrementAndGet();
        if (success) successfulWriteRetries.incrementAndGet();
    }

    /**
     * logSize is added to the shared reportedLogs total and also feeds the single-report maximum.
     */
    public static void recordSingleReport(int logSize) {
        reportCalls.incrementAndGet();
        reportedLogs.addAndGet(logSize);
        singleReports.incrementAndGet();
        updateMax(maxSingleReportSize, logSize);

        if (debugEnabled) {
            Log.d("LoggerMetrics", String.format(Locale.getDefault(),
                    "Single report: %d logs", logSize));
        }
    }

    /**
     * Any exception from building or logging is caught and written to Log.e, so a metrics failure
     * never reaches the caller.
     */
    public static void report() {
        try {
            JSONObject stats = buildStatsJson();
            TKLog.logMessage("LoggerMetrics", stats.toString());
        } catch (Exception e) {
            Log.e("LoggerMetrics", "Error reporting to TKLog", e);
        }
    }

    // 原子更新最大值
    private static void updateMax(AtomicLong target, long value) {
        long current;
        do {
            current = target.get();
        } while (value > current && !target.compareAndSet(current, value));
    }

    // 原子更新最小值
    private static void updateMin(AtomicLong target, long value) {
        // Mirror of updateMax: the loop retries only while value is still smaller than the freshly
        // read minimum.
        long current;
        do {
            current = target.get();
        } while (value < current && !target.compareAndSet(current, value));
    }
}
