/*
 * Base binding for the screenshot-sharing screen. It exposes the two share buttons, the image to
 * share and the cancel text as public final fields. BaseActivityScreenShotBindingImpl,
 * BaseActivityScreenShotBindingLandImpl and BaseActivityScreenShotBindingPortImpl each extend it
 * and pass the views in the same order.
 */
package cn.obvalia.talk.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class BaseActivityScreenShotBinding extends ViewDataBinding {

    @NonNull
    public final TextView btnShareWeiXin;
    @NonNull
    public final TextView btnShareWeiXinCircle;
    @NonNull
    public final ImageView imgToShare;
    @NonNull
    public final TextView tvCancel;

    /**
     * Each subclass passes slots 3, 4, 1, 2 and 5 in this order, so the parameter list must stay
     * in step with all of them.
     */
    protected BaseActivityScreenShotBinding(Object bindingComponent, View root_, int localFieldCount
        , TextView btnShareWeiXin
        , TextView btnShareWeiXinCircle
        , ImageView imgToShare
        , LinearLayout rlShareButtonContainer
        , TextView tvCancel
        ) {
        super(bindingComponent, root_, localFieldCount);
        this.btnShareWeiXin = btnShareWeiXin;
        this.btnShareWeiXinCircle = btnShareWeiXinCircle;
        this.imgToShare = imgToShare;
        this.tvCancel = tvCancel;
    }

}
