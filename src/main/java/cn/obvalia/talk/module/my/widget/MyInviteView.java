/*
 * Shows up to two promotional posters, each with a notice badge, inside the inflated
 * view_my_invite layout. Poster data and the second badge's state come from the AdvertiseService
 * looked up through ARouter. loadPosterById asks for one poster, and showPosters fills the first
 * and second slots with either a static image or a looping animation. Badges depend on showNotice
 * and on booleans kept in SPUtil under first_poster_notice and second_poster_notice. Clicking a
 * poster navigates to its route, hides its badge, clears that flag and reports an analytics event.
 * Service callbacks must return Unit, so each one returns null.
 */
package cn.obvalia.talk.module.my.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import cn.obvalia.talk.R;
import cn.obvalia.talk.databinding.ViewMyInviteBinding;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.data.Util;
import com.obvalia.image.ImageMgr;
import com.obvalia.log.Param;
import com.obvalia.talk.baseservice.route.RouterConstants;
import com.obvalia.talk.baseservice.service.AdvertiseService;
import com.obvalia.talk.baseservice.service.Poster;
import com.obvalia.talk.baseservice.util.SPUtil;
import com.obvalia.talk.baseui.ext.KotlinExtKt;

import java.util.ArrayList;

import kotlin.Unit;

public class MyInviteView extends LinearLayout {

    /**
     * Set by initView during construction; every other method reaches the views through it.
     */
    private ViewMyInviteBinding binding;
    /**
     * Click handlers cast this to Activity for navigation, so the view must be created with an
     * Activity context or a click throws ClassCastException.
     */
    private Context context;

    public MyInviteView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyInviteView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    /**
     * Called from showNotice only when second_poster_notice is already false: a true answer from
     * the service shows the second badge, while a false answer or an error hides it.
     */
    private void loadPosters() {
        AdvertiseService service = (AdvertiseService) ARouter.getInstance().build("/advertise/service/getposter").navigation();
        service.checkPosterNotice(this::applySecondPosterVisibility, this::hideSecondPoster);
    }

    private void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        // Passing this with attachToRoot true makes the inflated layout a child of this
        // LinearLayout.
        binding = DataBindingUtil.inflate(inflater, R.layout.view_my_invite, this, true);
    }

    private Unit applySecondPosterVisibility(Boolean isShowSecondState) {
        if (isShowSecondState) {
            binding.secondPosterNotice.setVisibility(VISIBLE);
        } else {
            binding.secondPosterNotice.setVisibility(GONE);
        }
        return null;
    }

    private Unit hideSecondPoster(String errorMsg) {
        binding.secondPosterNotice.setVisibility(GONE);
        return null;
    }

    /**
     * An empty list hides the whole view. Otherwise showPosters reads posterList.get(0), which
     * relies on this branch having at least one element; count is not read.
     */
    private Unit onPostersLoaded(Integer count, ArrayList posterList) {
        if (posterList.isEmpty()) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            showPosters(posterList);
        }
        return null;
    }

    /**
     * A failed request hides the whole view instead of leaving empty poster slots.
     */
    private Unit onPostersFailed(String errorMsg) {
        setVisibility(GONE);
        return null;
    }

    /**
     * Writing false to first_poster_notice stops later showNotice calls from showing this badge
     * again.
     */
    @SensorsDataInstrumented
    private void onFirstPosterClicked(Poster poster,View view) {
        RouterConstants.INSTANCE.navigate((Activity) context, poster.getRouteUrl(), new Param());
        binding.firstPosterNotice.setVisibility(View.GONE);
        SPUtil.putBoolean("first_poster_notice", false);
        UMAnalyticsHelper.reportEvent(context, false, 2, Util.buildJsonString(),
                "1.2_Me_kid_page.2_Default_area.2_A512776_ele");
        SensorsDataAutoTrackHelper.F(view);
    }

    /**
     * The animated view of the first slot has the same effect as the static one, so either view
     * clears the same flag and reports the same event id.
     */
    @SensorsDataInstrumented
    private void onFirstPosterAnimationClicked(Poster poster,View view) {
        RouterConstants.INSTANCE.navigate((Activity) context, poster.getRouteUrl(), new Param());
        binding.firstPosterNotice.setVisibility(View.GONE);
        SPUtil.putBoolean("first_poster_notice", false);
        UMAnalyticsHelper.reportEvent(context, false, 2, Util.buildJsonString(),
                "1.2_Me_kid_page.2_Default_area.2_A512776_ele");
        SensorsDataAutoTrackHelper.F(view);
    }

    /**
     * Mirrors the first-slot click for slot two; once second_poster_notice is false, later bound
     * showNotice calls leave this badge to loadPosters.
     */
    @SensorsDataInstrumented
    private void onSecondPosterClicked(Poster poster,View view) {
        RouterConstants.INSTANCE.navigate((Activity) context, poster.getRouteUrl(), new Param());

        binding.secondPosterNotice.setVisibility(View.GONE);
        SPUtil.putBoolean("second_poster_notice", false);
        UMAnalyticsHelper.reportEvent(context, false, 2, Util.buildJsonString(),
                "1.2_Me_kid_page.2_Default_area.2_A512777_ele");
        SensorsDataAutoTrackHelper.F(view);
    }

    @SensorsDataInstrumented
    private void onSecondPosterAnimationClicked(Poster poster,View view) {
        RouterConstants.INSTANCE.navigate((Activity) context, poster.getRouteUrl(), new Param());
        binding.secondPosterNotice.setVisibility(View.GONE);
        SPUtil.putBoolean("second_poster_notice", false);
        UMAnalyticsHelper.reportEvent(context, false, 2, Util.buildJsonString(),
                "1.2_Me_kid_page.2_Default_area.2_A512777_ele");
        SensorsDataAutoTrackHelper.F(view);
    }

    /**
     * Resets both slots before filling them: the first is visible, the second is INVISIBLE so it
     * still takes up layout space, and both animation views are gone.
     */
    private void showPosters(ArrayList<Poster> posterList) {
        binding.firstPoster.setVisibility(VISIBLE);
        binding.secondPoster.setVisibility(INVISIBLE);

        binding.firstPosterAnimation.setVisibility(GONE);
        binding.secondPosterAnimation.setVisibility(GONE);

        Poster first = posterList.get(0);
        // A static poster loads its resource URL into the image view; an animated one hides that
        // view and plays the same URL in the animation view, so each slot shows one view.
        if (!first.isAnimated()) {
            binding.firstPoster.setVisibility(VISIBLE);
            binding.firstPosterAnimation.setVisibility(GONE);
            ImageMgr.getInstance().load(binding.firstPoster, first.getResourceUrl()).display();
        } else {
            binding.firstPoster.setVisibility(GONE);
            binding.firstPosterAnimation.setVisibility(VISIBLE);
            binding.firstPosterAnimation.setRepeatCount(-1);
            KotlinExtKt.playAnimation(binding.firstPosterAnimation, first.getResourceUrl());
        }
        // Both views of the slot get a listener for the same poster, because isAnimated decides
        // which of them is visible.
        binding.firstPoster.setOnClickListener(view -> {
            onFirstPosterClicked(first,view);
        });
        binding.firstPosterAnimation.setOnClickListener(view -> {
            onFirstPosterAnimationClicked(first,view);
        });
        // With one poster, as loadPosterById requests, the second slot stays INVISIBLE and this
        // call sets no listeners on it.
        if (posterList.size() > 1) {
            binding.secondPoster.setVisibility(VISIBLE);
            Poster second = posterList.get(1);
            if (!second.isAnimated()) {
                binding.secondPoster.setVisibility(VISIBLE);
                binding.secondPosterAnimation.setVisibility(GONE);
                ImageMgr.getInstance().load(binding.secondPoster, second.getResourceUrl()).display();
            } else {
                binding.secondPoster.setVisibility(GONE);
                binding.secondPosterAnimation.setVisibility(VISIBLE);
                binding.secondPosterAnimation.setRepeatCount(-1);
                KotlinExtKt.playAnimation(binding.secondPosterAnimation, second.getResourceUrl());
            }
            binding.secondPoster.setOnClickListener(view -> {
                onSecondPosterClicked(second,view);
            });
            binding.secondPosterAnimation.setOnClickListener(view -> {
                onSecondPosterAnimationClicked(second,view);
            });
        }
    }

    /**
     * When bound, each badge appears while its flag is still true; for a false second flag,
     * loadPosters lets the service decide. A false first flag leaves that badge as it was. When
     * not bound, both badges are hidden.
     */
    public void showNotice(boolean isBound) {
        boolean isShowFirst = SPUtil.getBoolean("first_poster_notice", true);
        boolean isShowSecond = SPUtil.getBoolean("second_poster_notice", true);
        if (isBound) {
            if (isShowFirst) {
                binding.firstPosterNotice.setVisibility(VISIBLE);
            }
            if (isShowSecond) {
                binding.secondPosterNotice.setVisibility(VISIBLE);
            } else {
                loadPosters();
            }
        } else {
            binding.firstPosterNotice.setVisibility(GONE);
            binding.secondPosterNotice.setVisibility(GONE);
        }
    }

    /**
     * Wraps the id in a one-element list for getPosters, whose outcome goes to onPostersLoaded or
     * onPostersFailed.
     */
    public void loadPosterById(int posterId) {
        AdvertiseService service = (AdvertiseService) ARouter.getInstance().build("/advertise/service/getposter").navigation();
        ArrayList<Integer> posterList = new ArrayList<>();
        posterList.add(posterId);
        service.getPosters(posterList, this::onPostersLoaded, this::onPostersFailed);
    }
}
