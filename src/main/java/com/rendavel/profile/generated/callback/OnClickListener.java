/*
 * Forwards View clicks to a shared Listener together with the id fixed at construction, so one
 * listener can tell many views apart.
 */
package com.rendavel.profile.generated.callback;

import android.view.View;

public final class OnClickListener implements android.view.View.OnClickListener {
    final Listener listener;
    final int viewId;
    public OnClickListener(Listener listener, int viewId) {
        this.listener = listener;
        this.viewId = viewId;
    }

    @Override
    public void onClick(android.view.View view) {
        listener.onViewClick(viewId, view);
    }

    public interface Listener {
        void onViewClick(int id, View view);
    }

}
