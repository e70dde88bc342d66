/*
 * Shows recommended albums in a refreshable grid backed by a VideoRecommendList and sized by
 * VideoRecommendSize. onCreate builds both helpers, and onCreateView inflates the layout and runs
 * initViews. initViews restores album videos cached by an earlier instance, applies the grid
 * spacing and binds the list and adapter before loading. onDestroy copies the list's album video
 * map into the static cache, so the next instance starts with it. The remaining overrides call the
 * superclass and then report lifecycle and visibility changes to the tracking helper.
 */
package cn.obvalia.videoalbum;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.annotation.Nullable;
import androidx.collection.LongSparseArray;
import androidx.fragment.app.Fragment;

import cn.cydevex.ui.widget.queryview.QueryGridView;
import cn.obvalia.videoalbum.model.video.VideoInfo;

import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;

import java.util.ArrayList;

public class VideoAlbumListFragment extends Fragment {

    private QueryGridView gridView;
    private VideoRecommendList recommendList;
    private VideoRecommendSize recommendSize;

    // Album videos kept across fragment instances so a recreated list can reuse them
    private static LongSparseArray<ArrayList<VideoInfo>> cachedAlbums;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        recommendList = new VideoRecommendList();
        recommendSize = new VideoRecommendSize();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_album, container, false);
        gridView = view.findViewById(R.id.id_stickynavlayout_innerscrollview);
        initViews();
        return view;
    }

    /**
     * Guarded because it needs the grid view, which exists only after onCreateView.
     */
    private void applyGridLayout() {
        if (gridView == null) {
            return;
        }
        GridView listView = gridView.getRefreshableView();
        int edgeMargin = recommendSize.edgeMargin;
        int topMargin = recommendSize.textMargin;
        listView.setPadding(edgeMargin, topMargin, edgeMargin, topMargin);
        // betweenEdge (one gap between the two covers of a row) is used as the column count.
        gridView.getRefreshableView().setNumColumns(recommendSize.betweenEdge);
        gridView.getRefreshableView().setHorizontalSpacing(recommendSize.itemGap);
        gridView.getRefreshableView().setVerticalSpacing(recommendSize.bottomMargin);
    }

    private void initViews() {
        if (cachedAlbums != null) {
            recommendList.setAlbumVideos(cachedAlbums);
        }
        applyGridLayout();
        // Lets rows scroll into the padding area instead of being clipped at its edge.
        gridView.getRefreshableView().setClipToPadding(false);
        gridView.setQuery(
                recommendList,
                new VideoRecommendListAdapter(getActivity(),
                        recommendList, recommendSize.rawItemWidth, recommendSize.itemWidth)
        );
        // With nothing cached, the grid's own refreshing state is shown; with cached videos, the
        // list is refreshed directly without that state.
        if (recommendList.getAlbumVideos().size() == 0) {
            gridView.setRefreshing();
        } else {
            recommendList.refresh();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stores the same map object, not a copy, and because the field is static it outlives this
        // fragment and is handed to the next instance.
        cachedAlbums = recommendList.getAlbumVideos();
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
