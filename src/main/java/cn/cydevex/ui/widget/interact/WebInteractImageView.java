package cn.cydevex.ui.widget.interact;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image button of the web navigation bar that answers a touch by dimming while pressed.
 * Interact type 0 gives no feedback; any other type dims the icon to half while it is pressed.
 */
public class WebInteractImageView extends ImageView {
    private int interactType;

    public WebInteractImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInteractType(int interactType) {
        this.interactType = interactType;
        refreshDrawableState();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (interactType != 0) {
            setAlpha(isPressed() ? 0.5f : 1f);
        }
    }
}
