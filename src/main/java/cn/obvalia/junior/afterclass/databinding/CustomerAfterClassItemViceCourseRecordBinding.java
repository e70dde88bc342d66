package cn.obvalia.junior.afterclass.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * The binding of customer_after_class_item_vice_course_record (written: the data-binding compiler makes it); no code
 * reads its views, so it holds the root only.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public abstract class CustomerAfterClassItemViceCourseRecordBinding extends ViewDataBinding {

    protected CustomerAfterClassItemViceCourseRecordBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
