/*
 * Adapts View.OnClickListener to a shared Listener: each instance holds a sourceId and passes it
 * with the clicked view, so one Listener can tell several click sources apart.
 */
package com.obvalia.learning.chart.generated.callback;

import android.view.View;

public final class OnClickListener implements android.view.View.OnClickListener {
    final Listener listener;
    final int sourceId ;
    public OnClickListener(Listener listener, int sourceId) {
        this.listener = listener;
        this.sourceId = sourceId;
    }
    @Override
    public void onClick(android.view.View callbackArg_0) {
        listener.onViewClick(sourceId , callbackArg_0);
    }

    // callback interface
    public interface Listener {
        // callback method
        void onViewClick(int sourceId, android.view.View view);
    }
}
