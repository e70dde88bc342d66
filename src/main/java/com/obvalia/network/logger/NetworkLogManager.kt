/*
 * Holds one optional listener per kind of network event and hands each log, statistics,
 * auth-failure or success and failure report to it unchanged. A listener is replaced through its
 * setter, or cleared by passing null, and any event raised while its listener is unset is silently
 * dropped. The four HTTP logging methods share the logger listener.
 */
package com.obvalia.network.logger

import java.io.IOException

import okhttp3.Call
import okhttp3.Connection
import okhttp3.Request
import okhttp3.Response

import org.json.JSONObject

object NetworkLogManager {
    private var loggerListener: NetWorkLoggerListener? = null
    private var netStatsListener: NetStatsListener? = null
    private var authFailListener: NetworkAuthFailListener? = null
    private var statisticsListener: NetworkStatisticsListener? = null

    /**
     * Routes the response to onHttpError, so the logger receives it as an HTTP error.
     */
    fun logResponse(call: Call, response: Response, maxSize: Int, message: String) {
        loggerListener?.onHttpError(call, response, maxSize, message)
    }

    fun logConnectionFailure(
        type: Long,
        call: Call,
        request: Request,
        connection: Connection,
        maxSize: Int,
        ioe: IOException
    ) {
        loggerListener?.onCallFailure(type, call, request, connection, maxSize, ioe)
    }

    /**
     * Hands the DNS results to onRequestLog with the arguments in the same order.
     */
    fun logDnsResult(
        domain: String,
        ips: List<String>,
        useIntranetEnv: Int,
        errMsg: String,
        service: String,
        sessionId: String
    ) {
        loggerListener?.onRequestLog(domain, ips, useIntranetEnv, errMsg, service, sessionId)
    }

    fun logConnection(call: Call, res: Response, connection: Connection, record: Int) {
        loggerListener?.onResponse(call, res, connection, record)
    }

    /**
     * The listener receives include as its success flag and deviceApiStatus as its errorCode.
     */
    fun logStatistics(include: Boolean, deviceApiStatus: Int, extraData: JSONObject) {
        statisticsListener?.onStatistics(include, deviceApiStatus, extraData)
    }

    fun notifyAuthFailed() {
        authFailListener?.onAuthFailed()
    }

    /**
     * Success and failure reports go to the stats listener's debug and error methods respectively.
     */
    fun reportSuccess(protocol: String, domain: String, ip: String) {
        netStatsListener?.debug(protocol, domain, ip)
    }

    fun reportFailure(protocol: String, domain: String, ip: String) {
        netStatsListener?.error(protocol, domain, ip)
    }

    fun setLoggerListener(listener: NetWorkLoggerListener?) {
        loggerListener = listener
    }

    fun setNetStatsListener(listener: NetStatsListener?) {
        netStatsListener = listener
    }

    fun setAuthFailListener(listener: NetworkAuthFailListener?) {
        authFailListener = listener
    }

    fun setStatisticsListener(listener: NetworkStatisticsListener?) {
        statisticsListener = listener
    }
}
