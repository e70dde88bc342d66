/*
 * Fills the fields of a VideoPlayActivity from its launch intent when inject is called with that
 * activity. Each string field takes the extra's value directly, so a missing string extra sets the
 * field to null and replaces its empty-string initializer. Each of the two boolean fields passes
 * its current value as the default, so it keeps that value when the extra is absent.
 */
package com.obvalia.baselogic.media;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

// Generated code. Do not modify!
@SuppressWarnings("ALL")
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
