/*
 * ARouter-routed activity that shows one member's profile by hosting a fragment it looks up by
 * route. `initData` fills `memberInfo` from the intent and reports whether it is present.
 * `initViews` then places the routed fragment, carrying the same `memberInfo`, into
 * `R.id.container` with a fade. Activity results are forwarded to that fragment once it exists.
 */
package cn.obvalia.moments.profile;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import cn.obvalia.moments.R;
import cn.obvalia.moments.databinding.MomentsActivityCustomerProfileBinding;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.account.image.MemberInfo;
import com.obvalia.baselogic.activity.BaseBindingActivity;

@Route(path = "/moments/junior/student/profile", name = "学生详情页")
public class CustomerProfileActivity extends BaseBindingActivity<ProfileViewModel, MomentsActivityCustomerProfileBinding> {
    @Autowired(name = "memberInfo", desc = "用信息")
    MemberInfo memberInfo;
    private Fragment profileFragment;

    @Override
    protected int getLayoutResId() {
        return R.layout.moments_activity_customer_profile;
    }

    @Override
    protected boolean initData() {
        // `inject` must run before the null check, because it is what copies `memberInfo` out of
        // the intent.
        ARouter.getInstance().inject(this);
        return memberInfo != null;

    }

    @Override
    protected void initViews() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);

        // The fragment is resolved by route path and receives `memberInfo` under the key
        // `"memberInfo"`. The cast assumes that route yields a `Fragment`.
        profileFragment = (Fragment) ARouter.getInstance().build("/moments/junior/student/profile/fragment")
                .withSerializable("memberInfo", memberInfo)
                .navigation();
        transaction.replace(R.id.container, profileFragment);
        transaction.commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Once the fragment exists, results go to it instead of `super`. Results arriving before
        // `initViews` fall through to the base class.
        if (profileFragment != null) {
            profileFragment.onActivityResult(requestCode, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
