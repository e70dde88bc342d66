// Stand-in for the China Mobile login SDK (com.cmic.gen.sdk, obfuscated; served by no registry): only the members
// the project's z1 pieces (its network-waiting request step) use.
package com.cmic.gen.sdk;

import android.net.Network;

/** A request: whether it must go over the mobile network (k), and the network it is sent on. */
public class x {
    private boolean overMobileNetwork;
    private Network network;

    public boolean k() {
        return overMobileNetwork;
    }

    public void a(Network network) {
        this.network = network;
    }
}
