/*
 * Declares public view handles for a servicer homepage layout. It covers a profile header with
 * avatar, status and rating texts, a banner, application and boot-camp panels, a lesson list,
 * video intro rows and two entry grids. A concrete subclass finds the views and passes them to the
 * constructor in a fixed order. The constructor copies a subset into final fields, and the other
 * passed views are not kept. setFragment is the one bindable hook, for a fragment variable, and
 * the subclass implements it.
 */
package cn.obvalia.talk.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import cn.cydevex.ui.widget.list.GridViewInScrollView;
import cn.obvalia.talk.module.homepage.teacher.ServicerHomePageFragment;
import cn.obvalia.talk.module.homepage.teacher.view.SearchView;

import com.obvalia.baselogic.banner.ShadowedBannerView;
import com.obvalia.baselogic.widgets.StatusView;

/**
 * Callers reach views only through these final fields; each is filled once in the constructor and
 * never reassigned.
 */
public abstract class FragmentServicerHomepageBinding extends ViewDataBinding {

    @NonNull
    public final ShadowedBannerView bannerView;

    /**
     * campIcon is typed as a plain View, so only View methods are available on it without a cast.
     */
    @NonNull
    public final View campIcon;

    @NonNull
    public final ConstraintLayout bootCampLayout;

    @NonNull
    public final View firstDiscoverDivider;

    @NonNull
    public final View secondDiscoverDivider;

    /**
     * Two grids of the same type are told apart only by argument position: discoveryGrid comes
     * before functionGrid in the constructor.
     */
    @NonNull
    public final GridViewInScrollView discoveryGrid;

    @NonNull
    public final GridViewInScrollView functionGrid;

    @NonNull
    public final ImageView serverButtonImage;

    @NonNull
    public final ImageView blurImage;

    @NonNull
    public final ImageView medalImage;

    @NonNull
    public final LinearLayout probationLayout;

    @NonNull
    public final LinearLayout videoIntroContainer;

    @NonNull
    public final ImageView officialApplyIcon;

    @NonNull
    public final ProgressBar campProgressBar;

    @NonNull
    public final ImageView avatarView;

    @NonNull
    public final RelativeLayout prepareLessonLayout;

    @NonNull
    public final RelativeLayout rootLayout;

    @NonNull
    public final RecyclerView prepareLessonList;

    @NonNull
    public final TextView videoIntroStatusText;

    @NonNull
    public final TextView applyStatusText;

    @NonNull
    public final TextView applyTipText;

    @NonNull
    public final TextView campNumText;

    @NonNull
    public final TextView enterCampText;

    @NonNull
    public final TextView faqText;

    @NonNull
    public final TextView followersText;

    @NonNull
    public final TextView introTitleText;

    @NonNull
    public final TextView nicknameText;

    @NonNull
    public final TextView officialScoreText;

    @NonNull
    public final TextView probationText;

    @NonNull
    public final TextView ratingText;

    @NonNull
    public final TextView ratingInfoText;

    @NonNull
    public final TextView serviceTimeText;

    @NonNull
    public final TextView setStatusText;

    @NonNull
    public final TextView statusText;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final StatusView statusView;

    @NonNull
    public final LinearLayout advertiseDividerLayout;

    @NonNull
    public final LinearLayout followersLayout;

    @NonNull
    public final RelativeLayout officialApplyLayout;

    @NonNull
    public final FrameLayout rendaVelTeacherLayout;

    @NonNull
    public final LinearLayout ratingLayout;

    @NonNull
    public final SearchView searchView;

    @NonNull
    public final LinearLayout serviceTimeLayout;

    /**
     * Parameter order is a contract with the subclass. Each argument is matched by position, and
     * many ImageView and TextView parameters sit side by side, so swapping two would still compile
     * but bind the wrong views. For example, serverButtonImage is the eighth view argument and
     * videoIntroIcon the ninth, and both are ImageView.
     */
    protected FragmentServicerHomepageBinding(Object _bindingComponent,
                                              View _root,
                                              int _localFieldCount
        , ShadowedBannerView bannerView
        , View campIcon
        , ConstraintLayout bootCampLayout
        , View firstDiscoverDivider
        , View secondDiscoverDivider
        , GridViewInScrollView discoveryGrid
        , GridViewInScrollView functionGrid
        , ImageView serverButtonImage
        , ImageView videoIntroIcon
        , ImageView blurImage
        , ImageView imageView
        , ImageView medalImage
        , LinearLayout probationLayout
        , RelativeLayout informationLayout
        , LinearLayout videoIntroContainer
        , ImageView officialApplyIcon
        , ProgressBar campProgressBar
        , ImageView avatarView
        , RelativeLayout prepareLessonLayout
        , RelativeLayout rootLayout
        , RecyclerView prepareLessonList
        , TextView videoIntroStatusText
        , TextView videoIntroTipText
        , TextView videoIntroTitleText
        , TextView applyStatusText
        , TextView applyTipText
        , TextView campNumText
        , TextView campTipText
        , TextView enterCampText
        , TextView faqText
        , TextView followersText
        , TextView introTitleText
        , TextView nicknameText
        , TextView officialScoreText
        , TextView probationText
        , TextView ratingText
        , TextView ratingInfoText
        , TextView serviceTimeText
        , TextView setStatusText
        , TextView statusText
        , TextView titleText
        , TextView topCallStatusText
        , StatusView statusView
        , LinearLayout advertiseDividerLayout
        , FrameLayout avatarLayout
        , RelativeLayout baseInfoLayout
        , LinearLayout followersLayout
        , RelativeLayout officialApplyLayout
        , FrameLayout rendaVelTeacherLayout
        , LinearLayout ratingLayout
        , SearchView searchView
        , LinearLayout serviceInfoLayout
        , LinearLayout serviceTimeLayout
        , RelativeLayout servicerBaseInfoLayout
        , FrameLayout statusLayout) {
        // Hands the component, root and local field count to ViewDataBinding; the concrete
        // subclass passes zero for the count.
        super(_bindingComponent, _root, _localFieldCount);
        // The assignments follow parameter order but skip arguments such as videoIntroIcon,
        // imageView, informationLayout, videoIntroTipText, campTipText, topCallStatusText,
        // avatarLayout and statusLayout. Those views are therefore not reachable through this
        // binding, and exposing one needs a new field plus an assignment here.
        this.bannerView = bannerView;
        this.campIcon = campIcon;
        this.bootCampLayout = bootCampLayout;
        this.firstDiscoverDivider = firstDiscoverDivider;
        this.secondDiscoverDivider = secondDiscoverDivider;
        this.discoveryGrid = discoveryGrid;
        this.functionGrid = functionGrid;
        this.serverButtonImage = serverButtonImage;
        // blurImage and medalImage are the tenth and twelfth view arguments; the eleventh,
        // imageView, sits between them and is not stored.
        this.blurImage = blurImage;
        this.medalImage = medalImage;
        this.probationLayout = probationLayout;
        this.videoIntroContainer = videoIntroContainer;
        this.officialApplyIcon = officialApplyIcon;
        this.campProgressBar = campProgressBar;
        this.avatarView = avatarView;
        this.prepareLessonLayout = prepareLessonLayout;
        // rootLayout is the layout's outermost view; the concrete subclass clears its tag during
        // setup.
        this.rootLayout = rootLayout;
        this.prepareLessonList = prepareLessonList;
        this.videoIntroStatusText = videoIntroStatusText;
        this.applyStatusText = applyStatusText;
        this.applyTipText = applyTipText;
        this.campNumText = campNumText;
        this.enterCampText = enterCampText;
        this.faqText = faqText;
        this.followersText = followersText;
        this.introTitleText = introTitleText;
        this.nicknameText = nicknameText;
        this.officialScoreText = officialScoreText;
        this.probationText = probationText;
        this.ratingText = ratingText;
        this.ratingInfoText = ratingInfoText;
        this.serviceTimeText = serviceTimeText;
        this.setStatusText = setStatusText;
        this.statusText = statusText;
        this.titleText = titleText;
        this.statusView = statusView;
        this.advertiseDividerLayout = advertiseDividerLayout;
        this.followersLayout = followersLayout;
        this.officialApplyLayout = officialApplyLayout;
        this.rendaVelTeacherLayout = rendaVelTeacherLayout;
        this.ratingLayout = ratingLayout;
        this.searchView = searchView;
        this.serviceTimeLayout = serviceTimeLayout;
    }

    /**
     * Abstract hook for the layout's fragment variable. The generic setVariable path routes the
     * matching variable id here, and the annotation allows a null fragment.
     */
    public abstract void setFragment(@Nullable ServicerHomePageFragment fragment);
}
