/*
 * Exposes the moments module to other modules as an ARouter-registered MomentService.
 * createMomentAdapter configures an AbsMomentAdapter and wires a click handler that opens the
 * podcast detail page with the podcast id and a showsoft flag. When asked, it also attaches an
 * analytics event for voice playback starts. getMomentList hands out a per-user podcast list, and
 * init does nothing.
 */
package cn.obvalia.moments.component;

import android.content.Context;

import cn.cydevex.ui.BaseListAdapter;
import cn.obvalia.moments.adapter.AbsMomentAdapter;
import cn.obvalia.moments.model.PodcastByUidList;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.baselogic.fragment.FragmentTransactor;
import com.obvalia.baselogic.fragment.FragmentTransactorOwner;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.log.Param;
import com.obvalia.network.data.list.BaseList;
import com.obvalia.network.data.list.XCQueryList;
import com.obvalia.talk.baseservice.route.RouterConstants;
import com.obvalia.talk.baseservice.service.MomentService;

@Route(name = "成长圈Module对外提供的接口", path = "/moments/service/moment")
public class MomentServiceImpl implements MomentService {

    @Override
    public BaseListAdapter createMomentAdapter(Context context, boolean trackVoicePlay, BaseList list,
                                               boolean reservedFlag, boolean showHeader, boolean showComments) {
        // showHeader sets allowReport, so reporting is offered only when the header is shown.
        AbsMomentAdapter adapter = new AbsMomentAdapter.Builder(context, list)
                .setOption(new AbsMomentAdapter.MomentsAdapterOption()
                        .setAllowReport(showHeader).setShowComment(showComments))
                .build();
        // Each click logs an analytics event before navigating. Navigation goes through the
        // context's FragmentTransactor when the context provides one. If that transactor is null,
        // the click ends without navigating: the global router is used only for contexts that are
        // not FragmentTransactorOwners.
        adapter.setItemClickHandler((podcastId, showSoft) -> {
            UMAnalyticsHelper.onEvent(BaseApp.getApplication(), "teacher_profile", "点击动态进入详情");
            Param param = new Param();
            param.put("showsoft", showSoft);
            param.put("podcastId", podcastId);
            if (context instanceof FragmentTransactorOwner) {
                FragmentTransactor fragmentTransactor = ((FragmentTransactorOwner) context).getFragmentTransactor();
                if (fragmentTransactor != null) {
                    fragmentTransactor.transactActivity("/moments/podcast/detail", param);
                }
                return;
            }
            RouterConstants.INSTANCE.openRoute(null, "/moments/podcast/detail", param);
        });
        // Playback-start analytics are attached only when trackVoicePlay is true; otherwise no
        // voice-start listener is set.
        if (trackVoicePlay) {
            adapter.setVoiceStartListener(() -> UMAnalyticsHelper.onEvent(BaseApp.getApplication(), "teacher_profile",
                    "点击语音播客播放"));
        }
        return adapter;
    }

    @Override
    public XCQueryList getMomentList(long uid) {
        // Every call builds a new PodcastByUidList for the given uid.
        return new PodcastByUidList(uid);
    }

    @Override
    public void init(Context context) {
    }
}
