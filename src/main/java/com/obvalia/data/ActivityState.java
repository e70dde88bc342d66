/*
 * Holds one activity lifecycle entry for ActivityStatistics: the class name, the event type code,
 * a wall-clock time in milliseconds, and an optional route display name.
 */
package com.obvalia.data;

public class ActivityState {

    private String name;
    // 0 created, 1 started, 2 resumed, 3 paused, 4 stopped
    private int type;
    private long time;
    private String displayName;

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public long getTime() {
        return time;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
}
