/*
 * Forwards requests to a delegate set through a(a0_2). Requests whose k() is false go straight to
 * b. All others first register a z1$a with the a2 instance and are forwarded only after a network
 * is reported. The delegate must be set beforehand: when it is null, b does nothing and the result
 * callback is never called.
 */
package com.cmic.gen.sdk;

import android.content.Context;

public class z1 implements a0_2 {
    private a0_2 a;

    public void b(x requestParams, final b0 resultCallback, final i_2 responseListener) {
        a0_2 delegate = this.a;
        if (delegate != null) {
            // The wrapper passes each success and each error to the caller's callback unchanged.
            delegate.a(requestParams, new b0() {
                @Override
                public void a(y response) {
                    resultCallback.a(response);
                }

                @Override
                public void a(v exception) {
                    resultCallback.a(exception);
                }
            }, responseListener);
        }
    }

    @Override
    public void a(final x requestParams, final b0 resultCallback, final i_2 responseListener) {
        if (!requestParams.k()) {
            b(requestParams, resultCallback, responseListener);
            return;
        }
        // Wait for a2 to report a network before forwarding the request.
        final a2 networkMgr = a2.a((Context) null);
        networkMgr.a(new z1$a(this, responseListener, requestParams, resultCallback, networkMgr));
    }

    public void a(a0_2 delegate) {
        this.a = delegate;
    }
}
