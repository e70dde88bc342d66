/*
 * Listener registered with a2 by z1. The first network report is wrapped, with the stored request,
 * result callback and connector, in a z1$a$a task that goes to k1_2.a. Any later reports are
 * dropped.
 */
package com.cmic.gen.sdk;

import android.net.ConnectivityManager;
import android.net.Network;

import java.util.concurrent.atomic.AtomicBoolean;

class z1$a implements a2.b_2 {
    final z1 this$0;
    final i_2 val$b;
    final x val$c;
    final b0 val$d;
    final a2 val$e;
    /**
     * Starts false and is set once. Because getAndSet is atomic, two reports arriving at the same
     * time cannot both get through.
     */
    private final AtomicBoolean a;

    z1$a(z1 requester, i_2 responseListener, x request, b0 resultCallback, a2 connector) {
        this.this$0 = requester;
        this.val$b = responseListener;
        this.val$c = request;
        this.val$d = resultCallback;
        this.val$e = connector;
        this.a = new AtomicBoolean(false);
    }

    @Override
    public void a(final Network network, final ConnectivityManager.NetworkCallback callback) {
        // Only the first callback is handled.
        if (this.a.getAndSet(true)) {
            return;
        }
        k1_2.a(new z1$a$a(this, null, this.val$b, network, callback));
    }
}
