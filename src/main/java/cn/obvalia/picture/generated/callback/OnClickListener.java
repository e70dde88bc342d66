/*
 * Turns a click on an Android view into a call on the Listener, passing the fixed position given
 * to the constructor together with the clicked view.
 */
package cn.obvalia.picture.generated.callback;

public final class OnClickListener implements android.view.View.OnClickListener {
    final Listener listener;
    final int position;

    public OnClickListener(Listener listener, int position) {
        this.listener = listener;
        this.position = position;
    }

    @Override
    public void onClick(android.view.View view) {
        this.listener.onItemClick(this.position, view);
    }

    public interface Listener {
        void onItemClick(int position, android.view.View view);
    }
}
