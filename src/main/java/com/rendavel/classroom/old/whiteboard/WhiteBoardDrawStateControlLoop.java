/*
 * Keeps the two directions of whiteboard draw-state syncing apart. Local changes are queued with
 * enqueue and taken out one at a time, in arrival order, by pollPendingSend. Server states are
 * kept one at a time: updateServiceState stores only a strictly newer version, and getServiceState
 * hides the stored state while its version is below minVersion. The syncing flag is only stored
 * and returned for callers.
 */
package com.rendavel.classroom.old.whiteboard;

import com.obvalia.baselogic.whiteboard.model.DrawInfo;
import com.obvalia.baselogic.whiteboard.model.DrawPositionControlInfo;
import com.obvalia.baselogic.whiteboard.model.InnerContent;

import java.util.ArrayList;

public class WhiteBoardDrawStateControlLoop {

    // 本地编辑画笔需要向服务器推送的

    private final ArrayList<WhiteBoardDrawStateToSend> pendingSends = new ArrayList<>();

    // 服务器也可能推送画笔状态
    private WhiteBoardDrawStateFromService serviceState;

    // 状态机的同步状态
    private boolean syncing;

    // 只接收此zhi
    private int minVersion = 0;

    /**
     * 加入一个待发送的本地画笔状态
     */
    public void enqueue(WhiteBoardDrawStateToSend wbds) {
        pendingSends.add(wbds);
    }

    /**
     * 会返回null（即minVersion比较新
     */
    public WhiteBoardDrawStateFromService getServiceState() {
        // Example: with minVersion 5, a stored version 4 gives null, while a stored version 5 or 6
        // is returned. updateServiceState does not check minVersion, so a lower version can still
        // be stored and is then hidden here.
        if (this.serviceState.getVersion() >= minVersion) {
            return this.serviceState;
        }
        return null;
    }

    public int getMinVersion() {
        return this.minVersion;
    }

    public boolean isSyncing() {
        return this.syncing;
    }

    /**
     * 可能会返回为null（即，队列中没有未处理的项
     */
    public WhiteBoardDrawStateToSend pollPendingSend() {
        if (!pendingSends.isEmpty()) {
            WhiteBoardDrawStateToSend whiteBoardDrawStateToSend = pendingSends.get(0);
            // Removing by object takes out the same head element, since the class does not
            // override equals, so the queue is first in, first out.
            pendingSends.remove(whiteBoardDrawStateToSend);
            return whiteBoardDrawStateToSend;
        }
        return null;
    }

    public void setSyncing(boolean syncing) {
        this.syncing = syncing;
    }

    public boolean updateServiceState(WhiteBoardDrawStateFromService wbdsfs) {
        // Example: with nothing stored, version 3 is stored and false is returned; version 5 then
        // replaces it and true is returned; another version 5, or a version 4, is ignored and
        // false is returned.
        if (serviceState == null || serviceState.getVersion() < wbdsfs.getVersion()) {
            boolean updated = serviceState != null;
            serviceState = wbdsfs;
            return updated;
        }
        return false;
    }

    public void setMinVersion(int minVersion) {
        // 只接收版本不小于此的
        this.minVersion = minVersion;
    }

    /**
     * One local draw-state change waiting to be sent: the change kind, the stroke list, a single
     * stroke, the view area, and the page content with its sequence number.
     */
    public static class WhiteBoardDrawStateToSend {
        public enum DrawStateChangeType {
            kAddDrawInfo,
            kChangSize,
            kClearDrawInfo,
            kChangeUrl
        }

        private final boolean remote;
        private DrawPositionControlInfo positionInfo;
        private ArrayList<DrawInfo> paths;
        private InnerContent content;
        private DrawInfo drawInfo;
        private DrawStateChangeType changeType;
        private long seq;

        public WhiteBoardDrawStateToSend(boolean remote, ArrayList<DrawInfo> paths, DrawInfo drawInfo, DrawPositionControlInfo positionInfo,
                                         InnerContent contentStr, long seq, DrawStateChangeType changeType) {
            this.remote = remote; // 教室状态 || 表示是否是被同步过来的（这种情况下，不需要再同步给服务器。
            this.paths = paths;
            this.positionInfo = positionInfo;
            this.content = contentStr;
            this.seq = seq;
            this.drawInfo = drawInfo;
            this.changeType = changeType;
        }

        public DrawPositionControlInfo getPositionInfo() {
            return positionInfo;
        }

        public long getSeq() {
            return seq;
        }

        public ArrayList<DrawInfo> getPaths() {
            // The stroke list is created on first read, so callers never get null and can add to
            // it.
            if (paths == null) {
                paths = new ArrayList<>();
            }
            return this.paths;
        }

        public InnerContent getContent() {
            return this.content;
        }

        public DrawInfo getDrawInfo() {
            return this.drawInfo;
        }

        public DrawStateChangeType getChangeType() {
            return changeType;
        }

        public boolean isRemote() {
            return this.remote;
        }

        public void setPositionInfo(DrawPositionControlInfo positionInfo) {
            this.positionInfo = positionInfo;
        }

        /**
         * Content and sequence number are replaced together, so the seq goes with the content it
         * was given with.
         */
        public void setContent(InnerContent content, long seq) {
            this.content = content;
            this.seq = seq;
        }

        public void setDrawInfo(DrawInfo info) {
            this.drawInfo = info;
        }

        public void setChangeType(DrawStateChangeType changeType) {
            this.changeType = changeType;
        }
    }

    /**
     * An immutable server state: its version number and its content string as received.
     */
    public static class WhiteBoardDrawStateFromService {
        private final int version;
        private final String content;

        public WhiteBoardDrawStateFromService(int version, String content) {
            this.version = version;
            this.content = content;
        }

        public int getVersion() {
            return version;
        }

        public String getContent() {
            return content;
        }
    }
}
