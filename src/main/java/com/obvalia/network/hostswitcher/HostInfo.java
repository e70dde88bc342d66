/*
 * Records when a host was marked unavailable; the switchers compare unavailableTime to pick the
 * host that was disabled earliest.
 */
package com.obvalia.network.hostswitcher;

public class HostInfo {
    String host;
    long unavailableTime;

    @Override
    public String toString() {
        return "HostInfo -> host: " + this.host + " unavailableTime: " + this.unavailableTime;
    }
}
