/*
 * Mutable holder for one local and one remote user id, each with a quality state: tx for the local
 * user and rx for the remote one. NetworkUtils keeps a single instance and overwrites its fields
 * as events arrive.
 */
package com.rendavel.classroom.network;

import com.rendavel.classroom.model.NetWorkStatus;

public class UserNetworkBean {
    /**
     * Stays -1 until a local report sets it.
     */
    private long localUid = -1;
    private long remoteUid;
    private NetWorkStatus txQuality = NetWorkStatus.unknow;
    private NetWorkStatus rxQuality;

    /**
     * Sets only the remote side. The local side starts as uid -1 and tx unknow.
     */
    public UserNetworkBean(long remoteUid, NetWorkStatus rxQuality) {
        this.remoteUid = remoteUid;
        this.rxQuality = rxQuality;
    }

    public NetWorkStatus getTxQuality() {
        return txQuality;
    }

    public long getLocalUid() {
        return localUid;
    }

    public NetWorkStatus getRxQuality() {
        return rxQuality;
    }

    public long getRemoteUid() {
        return remoteUid;
    }

    public void setTxQuality(NetWorkStatus txQuality) {
        this.txQuality = txQuality;
    }

    public void setLocalUid(long localUid) {
        this.localUid = localUid;
    }

    public void setRxQuality(NetWorkStatus rxQuality) {
        this.rxQuality = rxQuality;
    }

    public void setRemoteUid(long remoteUid) {
        this.remoteUid = remoteUid;
    }
}
