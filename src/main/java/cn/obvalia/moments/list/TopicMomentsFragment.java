/*
 * Shows the moments for one topic label, taken from the "labelId" and "labelText" arguments. The
 * label text becomes the title, and the list is a GrowUpMomentsList built with the label id. On
 * the regular channel a share icon opens a popup panel whose three handlers share the topic URL to
 * WeChat Moments or WeChat, or copy it to the clipboard. Item clicks open the detail route through
 * the fragment transactor.
 */
package cn.obvalia.moments.list;

import android.view.View;

import cn.cydevex.ResourcesUtils;
import cn.obvalia.moments.R;
import cn.obvalia.moments.adapter.AbsMomentAdapter;
import cn.obvalia.moments.databinding.MomentsFragmentTopicMonmentsBinding;
import cn.obvalia.moments.dialog.SharePanel;
import cn.obvalia.moments.model.GrowUpMomentsList;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lxj.xpopup.XPopup;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.baselogic.constants.RendaVelShareUrlSuffix;
import com.obvalia.baselogic.service.ShareService;
import com.obvalia.baselogic.share.SharePlatform;
import com.obvalia.baselogic.share.ViewModuleShare;
import com.obvalia.baselogic.utils.ClipboardUtil;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.log.Param;

public class TopicMomentsFragment extends BaseMomentListFragment<MomentsFragmentTopicMonmentsBinding> {

    @Override
    protected int getLayoutResId() {
        return R.layout.moments_fragment_topic_monments;
    }

    @Override
    protected void initViews() {
        super.initViews();
        UMAnalyticsHelper.onEventGlobal("into_moments", "into_page");
        // getArguments must not be null here; Bundle.getLong gives 0 when "labelId" is absent.
        long lLabelId = getArguments().getLong("labelId");
        String labelText = getArguments().getString("labelText");
        dataBindingView.navigationBar.setTitleTextColor(ResourcesUtils.getColor(getMActivity(), R.color.moments_title_color));
        dataBindingView.navigationBar.setTitle(labelText);

        if (BaseApp.isRegularChannel()) {
            dataBindingView.navigationBar.setRightImageResource(R.drawable.moments_icon_share);
            // The topic URL is the share suffix URL with the label id appended, so id 42 ends in
            // "42".
            final String shareUrl = RendaVelShareUrlSuffix.kMomentTopicList.getShareUrl() + lLabelId;
            final String shareTitle = labelText + "丨来自示例学堂的热门话题";
            final String shareDesc = "点击查看更多陪练优质内容分享，随时随地，在线轻松学英语~";
            dataBindingView.navigationBar.setOnRightImageClick(v -> showSharePanel(shareUrl, shareTitle, shareDesc, v));
        }

        setMomentList(new GrowUpMomentsList(lLabelId));
        AbsMomentAdapter adapter=new AbsMomentAdapter.Builder(getActivity(),getMomentList()).build();
        adapter.setItemClickHandler((podcastId, showSoft) -> openPodcastDetail(podcastId, showSoft));
        dataBindingView.queryListView.setLoadMoreOnLastItemVisible(true);
        dataBindingView.queryListView.setQuery(getMomentList(), adapter);
        dataBindingView.queryListView.scrollToTop();

    }

    private void shareToWechatCircle(String strUrl, String shareTitle, View v) {
        // The Moments share passes a null title and sends shareTitle as the description instead.
        share(null, strUrl, SharePlatform.WECHAT_CIRCLE, shareTitle);
    }

    private void shareToWechat(String title, String strUrl, String shareDesc, View v) {
        share(title, strUrl, SharePlatform.WECHAT, shareDesc);
    }

    /**
     * The share service is looked up again on each share; the content is always sent as a web
     * page, with the remaining arguments null.
     */
    private void share(String title, String mUrl, SharePlatform platform, String desc) {
        ShareService shareService = (ShareService) ARouter.getInstance().build("/app_common/service/share").navigation();
        shareService.sharePlatform(getMActivity(), platform, ViewModuleShare.WXMediaType.kWebPage,
                title, desc, null, mUrl, null, null, null);
    }

    private void copyLink(String strUrl, View v) {
        ClipboardUtil.copyText(getActivity(), strUrl);
    }

    private void showSharePanel(String strUrl, String shareTitle, String shareDesc, View view) {
        UMAnalyticsHelper.onEvent(getMActivity(), "into_moments", "click_share_all");
        // The listener array holds, in order, the Moments share, the WeChat share and the
        // copy-link handler.
        new XPopup.Builder(getMActivity())
                .c(dataBindingView.contentView)
                .b(new SharePanel(getMActivity(), new View.OnClickListener[]{ v -> {
                    shareToWechatCircle(strUrl, shareTitle, v);
                }, v -> {
                    shareToWechat(shareTitle, strUrl, shareDesc, v);
                }, v -> {
                    copyLink(strUrl, v);
                }}))
                .F();
    }

    private void openPodcastDetail(long podcastId, int showSoft) {

        // Without a transactor the click is ignored.
        if (null != getMFragmentTransactor()) {
            Param param = new Param();
            param.put("showsoft", showSoft);
            param.put("podcastId", podcastId);
            getMFragmentTransactor().transactActivity("/moments/podcast/detail", param);
        }
    }
}
