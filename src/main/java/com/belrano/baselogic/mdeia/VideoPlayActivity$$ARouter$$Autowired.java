/*
 * Copies intent extras into a VideoPlayActivity's package-visible fields when ARouter injection is
 * run for it. Boolean extras fall back to the field's current value, so a missing "landscape" or
 * "isFromAlbum" keeps the initializer. getStringExtra returns null for a missing key, so a missing
 * string extra replaces the "" initializer with null.
 */
package com.belrano.baselogic.mdeia;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class VideoPlayActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    VideoPlayActivity substitute = (VideoPlayActivity)target;
    substitute.actionObserveTag = substitute.getIntent().getStringExtra("action_observe_tag");
    substitute.mVideoPath = substitute.getIntent().getStringExtra("video_path");
    substitute.isLandscape = substitute.getIntent().getBooleanExtra("landscape", substitute.isLandscape);
    substitute.mReportProcessId = substitute.getIntent().getStringExtra("time_process_key");
    substitute.mReportProcessTag = substitute.getIntent().getStringExtra("time_process_tag");
    substitute.mReportCompleteTag = substitute.getIntent().getStringExtra("time_complete_tag");
    substitute.isFromAlbum = substitute.getIntent().getBooleanExtra("isFromAlbum", substitute.isFromAlbum);
  }
}
