/*
 * Abstract binding for the bottom popup layout. The constructor receives its RecyclerView but
 * stores no field for it.
 */
package cn.obvalia.junior.appointment.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class BottomShadowPopupViewBinding extends ViewDataBinding {

    protected BottomShadowPopupViewBinding(Object bindingComponent, View root, int localFieldCount,
            RecyclerView rvRoot) {
        super(bindingComponent, root, localFieldCount);
    }
}
