/*
 * Event values for when no offline update was needed or when an update has finished.
 */
package cn.cydevex.offlinepackage;

/**
 * Event来发送消息类型
 */
public enum OfflinePkgEventType {
    kEventOfflineNoUpdate, kEventOfflineUpdateDone
}
