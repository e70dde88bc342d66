/*
 * Typed view handle for a schedule screen. It exposes a header with an avatar, a flag, a name, a
 * title and a change-teacher text. It also holds a closable banner, the list of opened days, a
 * text input with its send button, a refund text, two tip panels and two navigation bars. All are
 * final references set once by the constructor, so callers read the views here instead of
 * searching the layout.
 */
package cn.obvalia.talk.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.obvalia.talk.baseui.widgets.NavigationBar;
import com.obvalia.talk.baseui.widgets.NavigationBarNew;
import com.obvalia.talk.baseui.widgets.NoShadowButton;

//@formatter:off
public abstract class ViewOtherScheduleTableFragmentBinding extends ViewDataBinding {
    /**
     * One of two navigation bars; the other, navBar, is a different widget type.
     */
    @NonNull
    public final NavigationBarNew clNavBar;
    /**
     * Banner container; tvBannerContent holds its text and ivBannerClose its close icon.
     */
    @NonNull
    public final LinearLayout bannerContent;
    /**
     * Text input that pairs with sendAskButton.
     */
    @NonNull
    public final EditText editAskTeacherOpen;
    @NonNull
    public final FrameLayout frameLayout;
    @NonNull
    public final ImageView imgAvatar;
    @NonNull
    public final ImageView imgFlag;
    @NonNull
    public final ImageView ivBannerClose;
    /**
     * List view for the schedule's opened days.
     */
    @NonNull
    public final ListView listScheduleOpenedDays;
    @NonNull
    public final LinearLayout llNoScheduleAvailable;
    @NonNull
    public final LinearLayout llTeacherNoOpenTip;
    @NonNull
    public final NavigationBar navBar;
    @NonNull
    public final RelativeLayout relativeHead;
    @NonNull
    public final TextView textChangeTeacher;
    @NonNull
    public final TextView textNoScheduleAvailable;
    @NonNull
    public final TextView textRefund;
    @NonNull
    public final TextView textTeacherName;
    @NonNull
    public final TextView textTitle;
    @NonNull
    public final TextView tvBannerContent;
    /**
     * Plain View used as a divider, typed only as View.
     */
    @NonNull
    public final View viewDivider;

    /**
     * Declared after the other views but passed first to the constructor.
     */
    @NonNull
    public final NoShadowButton sendAskButton;


    /**
     * Parameter order differs from field order: sendAskButton comes first, and an avatarContainer
     * frame sits between editAskTeacherOpen and frameLayout. The subclass must pass its slots in
     * exactly this sequence.
     */
    protected ViewOtherScheduleTableFragmentBinding(Object _bindingComponent, View _root,
                                                    int _localFieldCount, NoShadowButton sendAskButton,
                                                    NavigationBarNew clNavBar, LinearLayout
                                                            bannerContent, EditText editAskTeacherOpen, FrameLayout
                                                            avatarContainer, FrameLayout frameLayout, ImageView
                                                            imgAvatar, ImageView imgFlag, ImageView
                                                            ivBannerClose, ListView listScheduleOpenedDays, LinearLayout
                                                            llNoScheduleAvailable, LinearLayout llTeacherNoOpenTip, NavigationBar
                                                            navBar, RelativeLayout relativeHead, TextView textChangeTeacher, TextView
                                                            textNoScheduleAvailable, TextView textRefund, TextView textTeacherName, TextView
                                                            textTitle, TextView tvBannerContent, View viewDivider) {
        // _localFieldCount is passed on unchanged; the subclass passes 0 because it observes no
        // fields.
        super(_bindingComponent, _root, _localFieldCount);
        this.sendAskButton = sendAskButton;
        this.clNavBar = clNavBar;
        this.bannerContent = bannerContent;
        this.editAskTeacherOpen = editAskTeacherOpen;
        this.frameLayout = frameLayout;
        this.imgAvatar = imgAvatar;
        this.imgFlag = imgFlag;
        this.ivBannerClose = ivBannerClose;
        this.listScheduleOpenedDays = listScheduleOpenedDays;
        this.llNoScheduleAvailable = llNoScheduleAvailable;
        this.llTeacherNoOpenTip = llTeacherNoOpenTip;
        this.navBar = navBar;
        this.relativeHead = relativeHead;
        this.textChangeTeacher = textChangeTeacher;
        this.textNoScheduleAvailable = textNoScheduleAvailable;
        this.textRefund = textRefund;
        this.textTeacherName = textTeacherName;
        this.textTitle = textTitle;
        this.tvBannerContent = tvBannerContent;
        this.viewDivider = viewDivider;
    }
}
//@formatter:on
