/*
 * Declares typed handles for the two views of the customer-orders fragment layout, a query list
 * and a voice play controller. FragmentCustomerOrdersBindingImpl looks both up and passes them to
 * this constructor, so callers read them as plain fields instead of calling findViewById.
 */
package cn.obvalia.junior.afterclass.databinding;

import android.view.View;
import cn.cydevex.ui.widget.queryview.QueryListView;
import com.obvalia.talk.baseui.utils.voice.controller.VoicePlayViewController;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * The binding of fragment_customer_orders (written: the data-binding compiler makes it), with the views its callers read.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public abstract class FragmentCustomerOrdersBinding extends ViewDataBinding {
    @NonNull
    public final QueryListView queryListView;
    @NonNull
    public final VoicePlayViewController voicePlayViewController;

    // The base class keeps the root and the observable-field count. Each view goes into a final
    // field, so a binding keeps the same two views for its whole life.
    protected FragmentCustomerOrdersBinding(Object _bindingComponent, View _root, int _localFieldCount, QueryListView queryListView, VoicePlayViewController voicePlayViewController) {
        super(_bindingComponent, _root, _localFieldCount);
        this.queryListView = queryListView;
        this.voicePlayViewController = voicePlayViewController;
    }
}
