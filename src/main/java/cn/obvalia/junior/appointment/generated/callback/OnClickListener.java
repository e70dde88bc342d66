package cn.obvalia.junior.appointment.generated.callback;

/**
 * Adapts a view click into Listener.onClick2, tagging it with sourceId so one listener can tell
 * several views apart.
 */
public final class OnClickListener implements android.view.View.OnClickListener{
    final Listener listener;
    final int sourceId;
    public OnClickListener(Listener listener, int sourceId) {
        this.listener = listener;
        this.sourceId = sourceId;
    }
    @Override
    public void onClick(android.view.View callbackArg_0) {
        listener.onClick2(sourceId , callbackArg_0);
    }

    public interface Listener {
        void onClick2(int sourceId , android.view.View callbackArg_0);
    }
}
