package cn.obvalia.junior.appointment.generated.callback;

/**
 * Adapts a view click into Listener._internalCallbackOnClick (the name the bindings implement), tagging it with sourceId so one listener can tell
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
        listener._internalCallbackOnClick(sourceId , callbackArg_0);
    }

    public interface Listener {
        void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0);
    }
}
