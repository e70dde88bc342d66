package com.rendavel.my.generated.callback;

// A callback class for converting ID and View into listener calls (the data-binding callback of
// com.rendavel.my's item bindings, which implement its Listener).
public final class OnClickListener implements android.view.View.OnClickListener {

    // callback id.
    final int mSourceId;
    // listener triggered callback.
    final Listener mListener;

    // Listener which will be notified when user click.
    public interface Listener {
        void _internalCallbackOnViewClick(int sourceId, android.view.View view);
    }

    // Constructor.
    public OnClickListener(Listener listener, int sourceId) {
        mListener = listener;
        mSourceId = sourceId;
    }

    @Override
    public void onClick(android.view.View view) {
        mListener._internalCallbackOnViewClick(mSourceId, view);
    }
}
