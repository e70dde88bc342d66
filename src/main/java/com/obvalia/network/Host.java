/*
 * Mutable record for one dispatch host with two independent flags. DispatchCenter.requestDispatch
 * sets unavailable once it has sent a dispatch request to the host, while onHostSucceeded clears
 * available when it moves the host to the end.
 */
package com.obvalia.network;

public class Host {
    private String host;
    private boolean unavailable;
    private boolean available = true;

    public String getHost() {
        return this.host;
    }

    public boolean isUnavailable() {
        return this.unavailable;
    }

    public boolean isAvailable() {
        return this.available;
    }

    public void setUnavailable(boolean unavailable) {
        this.unavailable = unavailable;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setAvailable(boolean b) {
        this.available = b;
    }
}
