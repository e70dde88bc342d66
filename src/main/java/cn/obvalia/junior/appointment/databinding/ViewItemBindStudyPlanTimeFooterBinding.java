/*
 * Declares the study plan footer row: one final text view, plus a text string and click presenter
 * that a subclass stores and reads.
 */
package cn.obvalia.junior.appointment.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.obvalia.talk.baseui.databinding.ItemClickPresenter;

public abstract class ViewItemBindStudyPlanTimeFooterBinding extends ViewDataBinding {
    /**
     * Null until a subclass setter assigns it.
     */
    protected String mText;
    protected ItemClickPresenter mPresenter;
    public final TextView textView;

    protected ViewItemBindStudyPlanTimeFooterBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView textView
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.textView = textView;
    }
}
