/*
 * Hosts the moments screen: initViews routes to the fragment registered at /moments/main/fragment
 * and puts it into the layout's container with a fade. It keeps a reference to that fragment so
 * activity results can be handed on to it.
 */
package cn.obvalia.moments.main;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.obvalia.moments.R;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.baselogic.activity.RendaVelBaseActivity;

@Route(path = "/moments/main")
public class MomentsActivity extends RendaVelBaseActivity {

    private Fragment contentFragment;

    @Override
    protected int getLayoutResId() {
        return R.layout.f;
    }

    @Override
    protected void getViews() {

    }

    @Override
    protected boolean initData() {
        ARouter.getInstance().inject(this);
        return true;
    }

    @Override
    protected void initViews() {

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        // The cast assumes the route resolves to a Fragment, and the same instance is kept for
        // result forwarding.
        contentFragment = (Fragment) ARouter.getInstance().build("/moments/main/fragment").navigation();
        fragmentTransaction.replace(R.id.l0, contentFragment);
        fragmentTransaction.commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (contentFragment != null) {
            // The fragment launches its editors with this activity as the caller, so their results
            // arrive here and must be passed on.
            contentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void registerListeners() {

    }
}
