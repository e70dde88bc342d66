/*
 * Copies the launch arguments of a VideoPlayFragment into its annotated fields when ARouter's
 * injection calls inject. Each Bundle key is the name given in that field's Autowired annotation,
 * and "isFromAlbum" reuses the field name because its annotation gives none.
 */
package com.belrano.baselogic.mdeia;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class VideoPlayFragment$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    VideoPlayFragment substitute = (VideoPlayFragment)target;
    // getString returns null for a missing key, which replaces the field's "" default, and
    // getBoolean returns false for a missing key.
    substitute.actionObserveTag = substitute.getArguments().getString("action_observe_tag");
    substitute.mVideoPath = substitute.getArguments().getString("video_path");
    substitute.isLandscape = substitute.getArguments().getBoolean("landscape");
    substitute.mReportProcessId = substitute.getArguments().getString("time_process_key");
    substitute.mReportProcessTag = substitute.getArguments().getString("time_process_tag");
    substitute.mReportCompleteTag = substitute.getArguments().getString("time_complete_tag");
    substitute.isFromAlbum = substitute.getArguments().getBoolean("isFromAlbum");
  }
}
