package com.rendavel.home.generated.callback;

// A callback class for converting ID and View into listener calls.
public final class OnClickListener implements android.view.View.OnClickListener {

    // callback id.
    final int callbackId;
    // listener triggered callback.
    final Listener listener;

    // Listener which will be notified when user click.
    public interface Listener {
        /**
         * The callback id tells apart several click sources sharing one listener.
         */
        void onClicked(int callbackId, android.view.View view);
    }

    // Constructor.
    public OnClickListener(Listener listener, int callbackId) {
        this.listener = listener;
        this.callbackId = callbackId;
    }

    @Override
    public void onClick(android.view.View view){
        // A null listener here would throw on click; the constructor does not check it.
        listener.onClicked(callbackId, view);
    }

}
