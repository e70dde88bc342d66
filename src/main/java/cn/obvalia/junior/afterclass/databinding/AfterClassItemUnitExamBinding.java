package cn.obvalia.junior.afterclass.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * The binding of after_class_item_unit_exam (written: the data-binding compiler makes it), with the views its callers read.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public abstract class AfterClassItemUnitExamBinding extends ViewDataBinding {
    @NonNull
    public final TextView primaryText;

    protected AfterClassItemUnitExamBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView primaryText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.primaryText = primaryText;
    }
}
