/*
 * Plain holder pairing a host name with a time, both package-visible and printed by toString.
 */
package com.obvalia.network;

public class HostInfo {
    long unavailableTime;
    String host;

    public HostInfo() {
    }

    @Override
    public String toString() {
        return "HostInfo -> host: " + this.host + " unavailableTime: " + this.unavailableTime;
    }
}
