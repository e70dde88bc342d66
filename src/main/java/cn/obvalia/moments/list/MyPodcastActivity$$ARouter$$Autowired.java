/*
 * ARouter injector for MyPodcastActivity that reads the int extra "count" into mCount.
 */
package cn.obvalia.moments.list;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class MyPodcastActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    MyPodcastActivity substitute = (MyPodcastActivity)target;
    // The current mCount is the default, so a missing extra leaves the field unchanged.
    substitute.mCount = substitute.getIntent().getIntExtra("count", substitute.mCount
    );

  }
}
