/*
 * Mutable holder pairing the local user's id and send status with a remote user's id and receive
 * status. The constructor sets only the remote side. The local side starts at uid -1 with unknown
 * status until its setters are called.
 */
package com.jalroria.classroom.network;

import com.rendavel.onlineclass.classroom.model.NetWorkStatus;

public class UserNetworkBean {

    private long localUid = -1;
    private NetWorkStatus txStatus = NetWorkStatus.unknow;

    /**
     * These have no field defaults, so the values passed to the constructor are their first
     * values.
     */
    private long remoteUid;
    private NetWorkStatus rxStatus;


    public UserNetworkBean(long remoteUid, NetWorkStatus rxStatus) {
        this.remoteUid = remoteUid;
        this.rxStatus = rxStatus;
    }


    public NetWorkStatus getTxStatus() {
        return txStatus;
    }

    public long getLocalUid() {
        return localUid;
    }

    public NetWorkStatus getRxStatus() {
        return rxStatus;
    }

    public long getRemoteUid() {
        return remoteUid;
    }

    public void setTxStatus(NetWorkStatus txStatus) {
        this.txStatus = txStatus;
    }

    public void setLocalUid(long localUid) {
        this.localUid = localUid;
    }

    public void setRxStatus(NetWorkStatus rxStatus) {
        this.rxStatus = rxStatus;
    }

    public void setRemoteUid(long remoteUid) {
        this.remoteUid = remoteUid;
    }
}
