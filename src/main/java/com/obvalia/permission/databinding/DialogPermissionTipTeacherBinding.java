/*
 * Abstract data binding base for the teacher permission tip dialog layout. Its constructor
 * receives the confirm button, back frame and icon, tip container, info list and tip text, but
 * passes only the component, root and field count to ViewDataBinding and keeps none of the views.
 */
package com.obvalia.permission.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.obvalia.talk.baseui.widgets.NoShadowButton;

public abstract class DialogPermissionTipTeacherBinding extends ViewDataBinding {

    protected DialogPermissionTipTeacherBinding(Object bindingComponent, View root, int localFieldCount
        , NoShadowButton btnConfirm, FrameLayout flBack, ImageView imgBack, RelativeLayout rlPermissionTip
        , RecyclerView rvPermissionInfo, TextView tvTip) {
        super(bindingComponent, root, localFieldCount);
    }

}
