package com.obvalia.network.interfaces;

import android.content.Context;

import com.obvalia.network.hostswitcher.BackupHostList;

import java.util.ArrayList;

// 发起连接前需选择一个目标主机，可通过实现该接口获取主机列表以及控制主机状态
public interface HostSwitcherInterface {
    /**
     * 获取备份Host列表
     *
     * @param productId 产品Id
     * @return HostBackupList
     */
    BackupHostList getBackupHostList(String productId);

    /**
     * 将目标Host设置为启用或禁用
     *
     * @param host    目标Host
     * @param enabled true:启用，false:禁用
     */
    void setHostEnabled(String host, boolean enabled);

    /**
     * 过滤hostList
     *
     * @param hostList 待过滤列表
     * @return ArrayList
     */
    ArrayList filterHosts(ArrayList hostList);

    /**
     * Only the signature is declared here; the count this returns is up to each implementation.
     */
    int getHostCount();

    /**
     * 选择合适host
     *
     * @param hostList 待选择列表
     * @return String
     */
    String chooseHost(ArrayList hostList);

    Context getContext();
}
