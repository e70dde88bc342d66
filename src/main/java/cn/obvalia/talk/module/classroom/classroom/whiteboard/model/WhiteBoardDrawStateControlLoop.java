/*
 * Holds the state of a whiteboard sync loop: a FIFO of draw changes waiting to be sent, the local
 * sequence number, a running flag and the newest state from the service. updateFromService keeps a
 * state only when its sequence is higher than the stored one. getNewerFromService hands that state
 * back only when it is not behind the local sequence number. WhiteBoardDrawStateToSend carries one
 * change with its content, timestamp and ack flag, and WhiteBoardDrawStateFromService pairs a
 * sequence with a string payload.
 */
package cn.obvalia.talk.module.classroom.classroom.whiteboard.model;

import androidx.annotation.Nullable;

import com.belrano.baselogic.whiteboard.model.DrawInfo;
import com.belrano.baselogic.whiteboard.model.DrawPositionControlInfo;
import com.belrano.baselogic.whiteboard.model.InnerContent;

import java.util.ArrayList;

public class WhiteBoardDrawStateControlLoop {
    /**
     * Sends leave in the order enqueueSend added them.
     */
    private ArrayList<WhiteBoardDrawStateToSend> pendingSends = new ArrayList<>();
    private int sequenceNo = 0;
    private boolean running;
    /**
     * Null until the first updateFromService call.
     */
    private WhiteBoardDrawStateFromService latestFromService;

    public void enqueueSend(WhiteBoardDrawStateToSend send) {
        pendingSends.add(send);
    }

    /**
     * Stores the response when it is the first one or its sequence is strictly higher, but returns
     * true only when it replaced an earlier state. With a stored sequence of 5, a response of 7
     * returns true and 5 returns false, and the very first response returns false.
     */
    public boolean updateFromService(WhiteBoardDrawStateFromService response) {
        if (this.latestFromService == null || this.latestFromService.getSequence() < response.getSequence()) {
            boolean changed = this.latestFromService != null;
            this.latestFromService = response;
            return changed;
        } else {
            return false;
        }
    }

    /**
     * Requires a prior updateFromService call, as the stored state is read without a null check.
     * With a local sequence of 3, a stored state of 3 or more is returned and 2 gives null.
     */
    @Nullable
    public WhiteBoardDrawStateFromService getNewerFromService() {
        if (this.latestFromService.getSequence() >= this.sequenceNo) {
            return this.latestFromService;
        } else {
            return null;
        }
    }

    public int getSequenceNo() {
        return sequenceNo;
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Removes and returns the oldest send, or null when none is queued; remove(send) drops the
     * same object get(0) returned, since the class keeps Object's identity equals.
     */
    public WhiteBoardDrawStateToSend pollSend() {
        WhiteBoardDrawStateToSend send = null;
        if (!pendingSends.isEmpty()) {
            send = pendingSends.get(0);
            pendingSends.remove(send);
        }

        return send;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public void setSequenceNo(int sequenceNo) {
        this.sequenceNo = sequenceNo;
    }

    /**
     * One outgoing change; the setters change the object in place, so edits to an item already
     * queued are seen when pollSend returns it.
     */
    public static class WhiteBoardDrawStateToSend {
        public enum DrawStateChangeType {
            kAddDrawInfo,
            kChangSize,
            kClearDrawInfo,
            kChangeUrl,
        }

        private DrawPositionControlInfo positionControl;
        private long timestamp;
        private InnerContent content;
        private DrawInfo drawInfo;
        private DrawStateChangeType changeType;
        private ArrayList<DrawInfo> drawInfos;
        private boolean needsAck;

        public WhiteBoardDrawStateToSend(boolean needsAck, ArrayList<DrawInfo> infos, DrawInfo drawInfo, DrawPositionControlInfo positionControlInfo, InnerContent content, long timestamp, DrawStateChangeType changeType) {
            this.needsAck = needsAck;
            this.drawInfos = infos;
            this.positionControl = positionControlInfo;
            this.content = content;
            this.timestamp = timestamp;
            this.drawInfo = drawInfo;
            this.changeType = changeType;
        }

        public DrawPositionControlInfo getPositionControl() {
            return positionControl;
        }

        public long getTimestamp() {
            return timestamp;
        }

        /**
         * Creates the list on first read, so callers never get null, even when the constructor
         * received null.
         */
        public ArrayList<DrawInfo> getDrawInfos() {
            if (this.drawInfos == null) {
                this.drawInfos = new ArrayList<>();
            }
            return drawInfos;
        }

        public InnerContent getContent() {
            return content;
        }

        public DrawInfo getDrawInfo() {
            return drawInfo;
        }

        public DrawStateChangeType getChangeType() {
            return changeType;
        }

        public boolean isNeedsAck() {
            return needsAck;
        }

        public void setPositionControl(DrawPositionControlInfo positionControl) {
            this.positionControl = positionControl;
        }

        /**
         * Content and timestamp are set together, so the timestamp stays tied to that content.
         */
        public void setContentAndTimestamp(InnerContent content, long timestamp) {
            this.content = content;
            this.timestamp = timestamp;
        }

        public void setDrawInfo(DrawInfo drawInfo) {
            this.drawInfo = drawInfo;
        }

        public void setChangeType(DrawStateChangeType changeType) {
            this.changeType = changeType;
        }
    }

    /**
     * One state from the service; its sequence is what updateFromService and getNewerFromService
     * compare.
     */
    public static class WhiteBoardDrawStateFromService {
        private int sequence;
        private String payload;

        public WhiteBoardDrawStateFromService(int sequence, String payload) {
            this.sequence = sequence;
            this.payload = payload;
        }

        public int getSequence() {
            return sequence;
        }

        public String getPayload() {
            return payload;
        }
    }
}
