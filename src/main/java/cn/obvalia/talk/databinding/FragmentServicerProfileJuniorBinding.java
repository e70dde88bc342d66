/*
 * Holds typed references to a servicer profile screen's parts: its navigation bar, loading frame
 * with animation, moments list, content layout, and schedule row with its text. A concrete
 * subclass passes the views to the constructor in a fixed order. Several are stored under names
 * that differ from their parameters.
 */
package cn.obvalia.talk.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import cn.cydevex.ui.widget.queryview.QueryListView;

import com.obvalia.talk.baseui.widgets.AnimationView;
import com.obvalia.talk.baseui.widgets.NavigationBarNew;

public abstract class FragmentServicerProfileJuniorBinding extends ViewDataBinding {

    @NonNull
    public final NavigationBarNew navigationBar;

    @NonNull
    public final LinearLayout frameLoading;

    @NonNull
    public final AnimationView loadingAnimation;

    @NonNull
    public final QueryListView momentsList;

    @NonNull
    public final RelativeLayout contentLayout;

    @NonNull
    public final RelativeLayout scheduleLayout;

    @NonNull
    public final TextView scheduleText;

    /**
     * Parameter names follow the layout ids while the fields use other names. loadingView becomes
     * loadingAnimation, rLayout becomes contentLayout, rlSchedule becomes scheduleLayout and
     * textSchedule becomes scheduleText. Position, not name, decides which view lands where.
     */
    protected FragmentServicerProfileJuniorBinding(Object _bindingComponent,
                                                   View _root,
                                                   int _localFieldCount
        , NavigationBarNew navigationBar
        , LinearLayout frameLoading
        , AnimationView loadingView
        , QueryListView momentsList
        , RelativeLayout rLayout
        , RelativeLayout rlSchedule
        , TextView textSchedule) {
        super(_bindingComponent, _root, _localFieldCount);
        this.navigationBar = navigationBar;
        this.frameLoading = frameLoading;
        this.loadingAnimation = loadingView;
        this.momentsList = momentsList;
        this.contentLayout = rLayout;
        this.scheduleLayout = rlSchedule;
        this.scheduleText = textSchedule;
    }

}
