/*
 * Copies the two follow counts from FollowingsFragment's argument bundle into its autowired fields
 * when ARouter injects the target.
 */
package cn.obvalia.talk.module.profile.follow;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class FollowingsFragment$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    FollowingsFragment followingsFragment = (FollowingsFragment) target;
    // Bundle.getInt yields 0 for an absent key, and a fragment with no arguments set would throw
    // here.
    followingsFragment.followingStudent = followingsFragment.getArguments().getInt("followingstu");
    followingsFragment.followingTeacher = followingsFragment.getArguments().getInt("followingtea");
  }
}
