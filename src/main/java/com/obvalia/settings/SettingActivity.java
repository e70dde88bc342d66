/*
 * Hosts a fragment obtained by route path inside R.id.K and passes activity results on to it.
 * initViews builds the fragment through ARouter with the nav bar flag set to true and swaps it in
 * with fade animations. It keeps a reference so that onActivityResult forwards results to the
 * fragment instead of handling them itself.
 */
package com.obvalia.settings;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.baselogic.activity.BaseBindingActivity;
import com.obvalia.settings.databinding.ActivitySettingBinding;

@Route(name = "设置页面", path = "/rendavel_settings/set/activity")
public class SettingActivity extends BaseBindingActivity<SettingViewModel, ActivitySettingBinding> {

    /**
     * Null until initViews runs; once set, results go to it and not to super.
     */
    private Fragment contentFragment;

    @Override
    protected int getLayoutResId() {
        return R.layout.c;
    }

    @Override
    protected void initViews() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        contentFragment = (Fragment) ARouter.getInstance().build("/rendavel_settings/set/fragment")
                .withBoolean("fragmentShowNavBar", true).navigation();
        // replace removes any fragment already held in K.
        ft.replace(R.id.K, contentFragment);
        ft.commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (null != contentFragment) {
            contentFragment.onActivityResult(requestCode, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
