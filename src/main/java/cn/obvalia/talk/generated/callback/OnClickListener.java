/*
 * Turns an Android click into a callback that also carries a position. Each instance stores a
 * Listener and a fixed position, and onClick passes both on with the clicked view.
 */
package cn.obvalia.talk.generated.callback;

public final class OnClickListener implements android.view.View.OnClickListener {
    final Listener listener;
    final int position;

    public OnClickListener(Listener listener, int position) {
        this.listener = listener;
        this.position = position;
    }

    @Override
    @com.obvalia.autotracker.SensorsDataInstrumented
    @cn.cydevex.autoclick.AutoClick
    public void onClick(android.view.View view) {
        // Two helper calls are made on the same view, one before the listener runs and one after
        // it.
        cn.cydevex.autoclick.AutoClickHelper.onViewClick(view);
        listener.onItemClick(position, view);
        com.obvalia.autotracker.SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public interface Listener {
        void onItemClick(int position, android.view.View view);
    }
}
