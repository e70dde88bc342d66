/*
 * Defines the abstract base for list adapters over Podcast items, the callback interfaces its
 * subclasses use, and a Builder that creates a MomentsAdapter with display options. Builder.build
 * substitutes a default MomentsAdapterOption when none was set, so callers only need setOption to
 * change a default.
 */
package cn.obvalia.moments.adapter;

import android.content.Context;

import cn.cydevex.ui.BaseListAdapter;
import cn.obvalia.moments.model.Podcast;

import com.obvalia.network.data.list.BaseList;

public abstract class AbsMomentAdapter extends BaseListAdapter<Podcast> {


    public interface OnVoiceStart {
        void onVoiceStart();
    }

    public interface OnReportListener {

        void onPodcastReported(Podcast pc);
        void onPodcastHidden(Podcast pc);
        void onPodcastDeleted(Podcast pc);

    }

    public interface OnItemClickEventHandler {
        public void onItemClick(long podcastId, int commentCount);
    }

    /**
     * Package-private, so only subclasses in this package, such as MomentsAdapter, can call it.
     */
    AbsMomentAdapter(Context context, BaseList<Podcast> data) {
        super(context, data);

    }

    public void setItemClickHandler(OnItemClickEventHandler h) {
    }

    public abstract void setVoiceStartListener(OnVoiceStart l);

    /**
     * By default comments, likes and sharing are shown and reporting is not allowed. Each setter
     * returns this for chaining. showShare has no setter, so only code in this package can change
     * it.
     */
    public static class MomentsAdapterOption {
        boolean showComment = true;
        boolean showLike = true;
        boolean allowReport = false;
        boolean showShare = true;
        OnReportListener reportListener = null;

        public MomentsAdapterOption  setShowComment(boolean show) {
            showComment = show;
            return this; }
        public MomentsAdapterOption setReportListener(OnReportListener l)
        {
            reportListener = l;
            return this; }
        public MomentsAdapterOption setAllowReport(boolean allowReport) {
            this.allowReport = allowReport;
            return this;
        }
        public MomentsAdapterOption setShowLike(boolean showLike) {
            this.showLike = showLike;
            return this;
        }
    }

    public static class Builder {
        private final Context context;
        private final BaseList<Podcast> list;
        private MomentsAdapterOption option;

        public Builder(Context context, BaseList<Podcast> list) {
            this.context = context;
            this.list = list;
        }

        public AbsMomentAdapter build()
        {
            // Also covers setOption(null), which falls back to the defaults.
            if (option == null) {
                option = new MomentsAdapterOption();
            }
            return new MomentsAdapter(context, list, option);
        }

        public Builder setOption(MomentsAdapterOption option) {
            this.option = option;
            return this;
        }
    }

}
