/*
 * Forwards each view click to a shared Listener with the index fixed at construction, letting one
 * listener tell several clickable views apart.
 */
package com.obvalia.junior.starcoin.generated.callback;

public final class OnClickListener implements android.view.View.OnClickListener {
    final Listener listener;
    final int index;
    public OnClickListener(Listener listener, int idx) {
        this.listener = listener;
        this.index = idx;
    }



    @Override
    public void onClick(android.view.View view) {
        this.listener.onViewClick(index, view);

    }

    public static interface Listener {
        void onViewClick(int index, android.view.View view);
    }
}
