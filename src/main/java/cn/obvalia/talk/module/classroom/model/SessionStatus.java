/*
 * Lists the states of a call session, each with a timeout in milliseconds; 0 means the state never
 * times out.
 */
package cn.obvalia.talk.module.classroom.model;

public enum  SessionStatus {

    kClosed(0),

    kSendingCall(0),
    kWaitingCallAnswer(60 * 1000),

    kConnecting(60 * 1000),
    kConnected(0),

    kReconnecting(30 * 1000),

    kReceivedCall(60 * 1000);

    private final long timeoutMillis;

    /**
     * Each constant exists once in the process, so this time is shared by all code using that
     * state. Before any refresh it is 0, so a state with a timeout reports timed out at once.
     */
    private long lastUpdateTime;

    SessionStatus(long milliseconds) {
        timeoutMillis = milliseconds;
    }

    public long getTimeoutMillis() {
        return timeoutMillis;
    }

    public boolean isTimedOut() {
        // Example: kReconnecting refreshed at time T counts as timed out once the clock reaches T
        // + 30000.
        return timeoutMillis > 0
                && lastUpdateTime + timeoutMillis <= System.currentTimeMillis();
    }

    public void refreshUpdateTime() {
        lastUpdateTime = System.currentTimeMillis();
    }

}
