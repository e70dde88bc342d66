/*
 * Adapts a view click into a call on a Listener that also receives a fixed source id, so one
 * listener can serve several views and tell them apart by that id.
 */
package com.obvalia.settings.generated.callback;

import android.view.View;

public final class OnClickListener implements View.OnClickListener {
    final Listener mListener;
    final int mSourceId;

    public OnClickListener(Listener listener, int sourceId) {
        mListener = listener;
        mSourceId = sourceId;
    }

    @Override
    public void onClick(View callbackArg_0) {
        mListener.onViewClick(mSourceId , callbackArg_0);
    }

    public interface Listener {
        void onViewClick(int sourceId, View callbackArg_0);
    }
}
