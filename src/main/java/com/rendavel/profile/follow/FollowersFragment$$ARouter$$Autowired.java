/*
 * Copies a FollowersFragment's arguments into its annotated fields. "fav_count" goes into
 * mFavouriteCount and "servicer_profile" goes into profile, using the same keys the followers
 * activity sets on the route.
 */
package com.rendavel.profile.follow;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.account.image.MemberInfo;

public class FollowersFragment$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    FollowersFragment substitute = (FollowersFragment)target;
    substitute.mFavouriteCount = substitute.getArguments().getInt("fav_count");
    substitute.profile = (com.obvalia.account.image.MemberInfo) substitute.getArguments().getSerializable("servicer_profile");
  }
}
