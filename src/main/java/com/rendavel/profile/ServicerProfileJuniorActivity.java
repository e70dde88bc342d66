/*
 * Hosts a single fragment found by route lookup and forwards activity results to it. initViews
 * reads the caller's intent and builds the fragment with the profile extra, a refer_url and a
 * channel code. It swaps the fragment into the rootView container with fade animations, then
 * reports an analytics event. The fragment field is set during initViews and read later by
 * onActivityResult, so a result that arrives before it is set falls through to the superclass.
 */
package com.rendavel.profile;

import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.rendavel.profile.databinding.ActivityServicerProfileJuniorBinding;
import com.obvalia.baselogic.activity.BaseBindingActivity;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.data.Util;
import com.obvalia.talk.baseservice.course.Channel;
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel;

@Route(path = "/profile/activity/teachernew",
        group = "profile",
        name = "老师详情页：少儿英语版"
)
public class ServicerProfileJuniorActivity extends BaseBindingActivity<RendaVelViewModel, ActivityServicerProfileJuniorBinding> {

    /**
     * Set in initViews and null until then; onActivityResult checks it.
     */
    private Fragment fragment;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_servicer_profile_junior;
    }

    @Override
    protected void initViews() {
        String referUrl = getIntent().getStringExtra("refer_url");
        // An absent or empty refer_url is replaced by a fixed label, so the fragment argument and
        // the analytics payload both carry a non-empty value.
        if (TextUtils.isEmpty(referUrl)) {
            referUrl = "其他";
        }

        FragmentManager fm = getSupportFragmentManager();

        FragmentTransaction transaction = fm.beginTransaction();
        transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);

        fragment = (Fragment) ARouter.getInstance().build("/profile/fragment/teachernew")
                .withSerializable("profile", getIntent().getSerializableExtra("profile"))
                .withString("refer_url", referUrl)
                .withInt("channel", Channel.kServicerProfile.getCode())
                .navigation();

        transaction.replace(R.id.rootView, fragment);
        transaction.commit();

        UMAnalyticsHelper.reportBuriedEvent(this,
                false,
                1,
                Util.buildJsonString("refer_url",
                        referUrl, "teacher_id", getIntent().getLongExtra("teacher_id", 0)),
                "1.2_A670012_page.2_Default_area.2_A670013_ele");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When the fragment exists, only it receives the result and super is not called.
        if (null != fragment) {
            fragment.onActivityResult(requestCode, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

}
