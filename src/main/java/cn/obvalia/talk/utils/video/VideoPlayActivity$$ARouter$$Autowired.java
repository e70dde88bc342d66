/*
 * Copies the two routing extras from the target activity's launch intent into its fields when
 * ARouter injects it, after looking up the serialization service through the router.
 */
package cn.obvalia.talk.utils.video;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class VideoPlayActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    VideoPlayActivity substitute = (VideoPlayActivity)target;
    substitute.mVideoPath = substitute.getIntent().getStringExtra("video_path");
    // When the "landscape" extra is absent, the field keeps its current value, which starts as
    // false.
    substitute.isLandscape = substitute.getIntent().getBooleanExtra("landscape", substitute.isLandscape);
  }
}
