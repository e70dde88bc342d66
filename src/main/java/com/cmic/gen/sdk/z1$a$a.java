/*
 * Task submitted through k1_2.a once a network report arrives. If a network is present, it passes
 * that network to the request and forwards the request through z1.b; otherwise it sends error
 * 102508 to the result callback. In both cases the callback then goes to the connector.
 */
package com.cmic.gen.sdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;

class z1$a$a extends k1_2.a_2 {
    final z1$a this$1;
    final Network val$b;
    final ConnectivityManager.NetworkCallback val$c;

    /**
     * The context comes from z1$a, which passes null.
     */
    z1$a$a(z1$a listener, Context context, i_2 responseListener, Network network, ConnectivityManager.NetworkCallback callback) {
        super(context, responseListener);
        this.this$1 = listener;
        this.val$b = network;
        this.val$c = callback;
    }

    @Override
    protected void a() {
        if (this.val$b != null) {
            h0.a("WifiChangeInterceptor", "onAvailable");
            this.this$1.val$c.a(this.val$b);
            // The arguments are reordered to match b's signature: the request, then the result
            // callback, then the response listener.
            this.this$1.this$0.b(this.this$1.val$c, this.this$1.val$d, this.this$1.val$b);
        } else {
            v exception = v.a(102508);
            this.this$1.val$d.a(exception);
        }
        // This runs on both branches, so the connector receives the callback whether or not a
        // network was found.
        this.this$1.val$e.a(this.val$c);
    }
}
