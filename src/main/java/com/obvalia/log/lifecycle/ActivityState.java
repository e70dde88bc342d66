/*
 * Plain record of one lifecycle event, holding the activity class name, a numeric state code and
 * the wall-clock time in milliseconds when it was recorded.
 */
package com.obvalia.log.lifecycle;

public class ActivityState {
    private String name;
    /**
     * ActivityStatistics sets these codes: 0 created, 1 started, 2 resumed, 3 paused, 4 stopped.
     */
    private int state;
    private long timestamp;

    public String getName() {
        return name;
    }

    public int getState() {
        return state;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getAlias() {
        return alias;
    }

    private String alias;

    public void setName(String name) {
        this.name = name;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
