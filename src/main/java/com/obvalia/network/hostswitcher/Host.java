/*
 * Mutable state of one dispatch host: its name, whether a dispatch request has been sent through
 * it, and whether it still counts as usable. A new instance has a null name, is not in progress
 * and is available.
 */
package com.obvalia.network.hostswitcher;

public class Host {
    private String name = null;
    private boolean inProgress = false;
    private boolean available = true;

    public String getName() {
        return this.name;
    }

    public boolean isInProgress() {
        return this.inProgress;
    }

    public boolean isAvailable() {
        return this.available;
    }

    public void setInProgress(boolean flag) {
        this.inProgress = flag;
    }

    public void setName(String host) {
        this.name = host;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }
}
