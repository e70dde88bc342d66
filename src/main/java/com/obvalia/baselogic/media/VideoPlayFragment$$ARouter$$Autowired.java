/*
 * Copies the launch arguments of a VideoPlayFragment into its fields when inject is called with
 * that fragment. Each field is read from the fragment's arguments Bundle under a fixed key, so the
 * arguments must be set before inject runs. A string key missing from the Bundle leaves null in
 * the field in place of its declared default, and a missing boolean key gives false. The
 * isFromAlbum field is read under its own field name as the key.
 */
package com.obvalia.baselogic.media;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class VideoPlayFragment$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    VideoPlayFragment substitute = (VideoPlayFragment)target;
    substitute.actionObserveTag = substitute.getArguments().getString("action_observe_tag");
    substitute.mVideoPath = substitute.getArguments().getString("video_path");
    substitute.isLandscape = substitute.getArguments().getBoolean("landscape");
    substitute.mReportProcessId = substitute.getArguments().getString("time_process_key");
    substitute.mReportProcessTag = substitute.getArguments().getString("time_process_tag");
    substitute.mReportCompleteTag = substitute.getArguments().getString("time_complete_tag");
    substitute.isFromAlbum = substitute.getArguments().getBoolean("isFromAlbum");
    substitute.mediaTitle = substitute.getArguments().getString("media_title");
    substitute.mediaSubtitle = substitute.getArguments().getString("media_subtitle");
    substitute.mediaArtworkUrl = substitute.getArguments().getString("media_artwork_url");
    substitute.mediaId = substitute.getArguments().getString("media_id");
  }
}
