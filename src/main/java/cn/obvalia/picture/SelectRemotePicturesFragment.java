/*
 * Displays photos in a grid whose column count follows orientation, tracks which photos are
 * selected, and reports the chosen one to an OnPhotoSelected listener. onActivityCreated reads the
 * arguments set by newInstance before initViews builds the adapter, so the views found in
 * onCreateView and the arguments must both exist by then. Tapping an item opens a large-picture
 * preview under request 1234. Its result is matched back to a photo by URL and is either sent
 * straight to the listener or shown as the grid selection. The confirm button in the bottom bar
 * sends the single selected photo.
 */
package cn.obvalia.picture;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.cydevex.ui.widget.list.HeaderGridView;
import cn.cydevex.ui.widget.queryview.QueryGridView;

import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;
import com.obvalia.image.InnerPhoto;
import com.obvalia.talk.baseservice.picture.Picture;
import com.obvalia.talk.baseservice.picture.ShowBigPictureOption;
import com.obvalia.utils.AndroidPlatformUtil;

import java.util.ArrayList;

/**
 * 从图库选择图片界面
 */

public class SelectRemotePicturesFragment extends Fragment {

  private QueryGridView gridView;
  private SelectRemotePictureAdapter adapter;
  private TextView confirmView;
  private View bottomBar;

  private ArrayList<InnerPhoto> photos;
  private ArrayList<InnerPhoto> selectedPhotos = new ArrayList<>();
  private boolean blankWhiteBoard; //是不是包含空白白板
  /**
   * A value of 1 puts the adapter and this fragment in single-selection mode; confirm and preview
   * results report a photo only in that mode.
   */
  private int selectCount = 0;
  private boolean showBottomBar;
  /**
   * Index into photos of the last selected photo, not the adapter position; with a blank white
   * board the adapter position is one higher.
   */
  private int selectedIndex;

  /**
   * 照片选择监听器
   */
  public interface OnPhotoSelected {
    void onPhotoSelected(InnerPhoto photo, int position);
  }

  private OnPhotoSelected listener;

  /**
   * Six columns in landscape and three otherwise; used both at setup and after a configuration
   * change.
   */
  private int spanCount() {
    boolean landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    return landscape ? 6 : 3;
  }

  private void readArguments() {
    // The keys match those written by newInstance; when absent, the count defaults to 0 and the
    // white-board flag to false.
    photos = (ArrayList<InnerPhoto>) getArguments().getSerializable("pictures");
    this.blankWhiteBoard = getArguments().getBoolean("blank_white_board", false);
    this.selectCount = getArguments().getInt("select_count", 0);
  }

  /**
   * 创建一个Fragment
   *
   * @param photos 图片列表
   * @return Fragment
   */
  public static SelectRemotePicturesFragment newInstance(ArrayList<InnerPhoto> photos, int selectCount,
        boolean blankWhiteBoard) {
    SelectRemotePicturesFragment fragment = new SelectRemotePicturesFragment();
    Bundle bundle = new Bundle();
    bundle.putSerializable("pictures", photos);
    bundle.putSerializable("select_count", selectCount);
    bundle.putSerializable("blank_white_board", blankWhiteBoard);
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.view_select_remote_photo_fragment, container, false);

    this.gridView = (QueryGridView) view.findViewById(R.id.viewPictures);
    confirmView = (TextView) view.findViewById(R.id.textConform);
    bottomBar = view.findViewById(R.id.ll_bottom_bar);

    return view;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    readArguments();
    initViews();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (Activity.RESULT_OK == resultCode) {
      if (1234 == requestCode) {
        ArrayList<Picture> selectedPics = (ArrayList<Picture>) data.getSerializableExtra("selected_pics");
        boolean sendImmediately = data.getBooleanExtra("send", false);
        // Only the first picture returned by the preview counts, and the first photo whose URL
        // matches it wins. If no URL matches, selectedPhotos stays empty and nothing below runs.
        if (!selectedPics.isEmpty()) {
          selectedPhotos.clear();
          Picture p = selectedPics.get(0);
          for (InnerPhoto photo : photos) {
            if (photo.getUrl().equals(p.getUrl())) {
              selectedPhotos.add(photo);
              selectedIndex = photos.indexOf(photo);
              break;
            }
          }
        }

        // In single mode, a send from the preview reports the photo at once; otherwise the photo
        // is only highlighted, shifted past the blank white board, e.g. photo index 2 becomes
        // adapter position 3.
        if (selectCount == 1 && !selectedPhotos.isEmpty()) {
          if (sendImmediately) {
            if (listener != null) {
              listener.onPhotoSelected(selectedPhotos.get(0), selectedIndex);
            }
          } else {
            adapter.setSelectedPosition(blankWhiteBoard ? selectedIndex + 1 : selectedIndex);
          }
        }
      }
    }
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    int count = spanCount();
    // The spacing is 3dp in pixels, the same value initViews uses, so the adapter can size cells
    // for the new column count.
    int horizontalSpacing = AndroidPlatformUtil.dpToPx(3, getActivity());
    gridView.getRefreshableView().setNumColumns(count);
    if (adapter != null) {
      adapter.setGridSize(count, horizontalSpacing);
    }
  }

  private void initViews() {

    // The same 3dp gap separates columns and rows and pads the top and bottom of the grid.
    int horizontalSpacing = AndroidPlatformUtil.dpToPx(3, getActivity());
    int count = spanCount();
    HeaderGridView gridView = this.gridView.getRefreshableView();
    gridView.setNumColumns(count);
    gridView.setHorizontalSpacing(horizontalSpacing);
    gridView.setVerticalSpacing(horizontalSpacing);
    gridView.setPadding(0, horizontalSpacing, 0, horizontalSpacing);

    if (showBottomBar) {
      bottomBar.setVisibility(View.VISIBLE);
    } else {
      bottomBar.setVisibility(View.GONE);
    }
    // To start with the bar and item selectors visible, showBottomBar must already be set through
    // setBottomBarShown when this runs.
    adapter =
        new SelectRemotePictureAdapter(getActivity(), photos, selectCount == 1, blankWhiteBoard);
    adapter.setGridSize(count, horizontalSpacing);
    adapter.setSelectorVisible(showBottomBar);
    this.gridView.setLoadMoreOnLastItemVisible(true);
    this.gridView.getRefreshableView().setAdapter(adapter);
    adapter.setOnItemClickListener(new SelectRemotePictureAdapter.OnItemClickListener() {
      @Override
      public void onItemSelected(InnerPhoto photo, boolean isSelected, int index) {
        // Index -1 skips the selection bookkeeping and goes straight to the listener; other
        // indexes update selectedPhotos, clearing it first in single mode so that at most one
        // photo remains.
        if (isSelected) {
          selectedIndex = index;
          if (selectedIndex == -1) {
            if (listener != null) {
              listener.onPhotoSelected(photo, selectedIndex);
            }
          } else {
            if (selectCount == 1) {
              selectedPhotos.clear();
            }
            selectedPhotos.add(photo);
          }
        } else {
          // A deselected photo is removed, while selectedIndex keeps its last value.
          selectedPhotos.remove(photo);
        }
      }

      @Override
      public void onItemClicked(InnerPhoto photo, boolean isSelected, int index) {
        // Index -1 is reported directly without a preview; any other index opens the preview at
        // that index over all photos, with the current selection passed along.
        if (index == -1) {
          if (listener != null) {
            listener.onPhotoSelected(photo, index);
          }
        } else {
          ArrayList<Picture> pics = new ArrayList<>();
          ArrayList<Picture> selectedPics = new ArrayList<>();
          for (InnerPhoto photo1 : photos) {
            pics.add(new Picture(photo1.getUrl(), photo1.getExtra()));
          }
          for (InnerPhoto photo1 : selectedPhotos) {
            selectedPics.add(new Picture(photo1.getUrl(), photo1.getExtra()));
          }
          // The preview allows selecting only while the bottom bar is shown, and its result comes
          // back through onActivityResult under request 1234.
          ShowBigPictureActivity.launchForResult(getActivity(), pics, selectedPics,
              new ShowBigPictureOption().setIndex(index).setSelectable(showBottomBar)
                  .setBrowseOnly(!showBottomBar).setSelectCount(selectCount).setSendEnabled(true), 1234);
        }
      }
    });

    confirmView.setOnClickListener(v -> onConfirmClick(v));
  }

  @SensorsDataInstrumented
  private void onConfirmClick(View view) {
    // Nothing is reported unless the fragment is in single mode with a photo selected; the click
    // is tracked either way.
    if (selectCount == 1 && !selectedPhotos.isEmpty()) {
      if (listener != null) {
        listener.onPhotoSelected(selectedPhotos.get(0), selectedIndex);
      }
    }
    SensorsDataAutoTrackHelper.trackViewClick(view);
  }

  /**
   * 设置监听器
   *
   * @param listener 图片选择后，回调监听器
   */
  public void setOnPhotoSelectedListener(OnPhotoSelected listener) {
    this.listener = listener;
  }

  /**
   * May be called before onCreateView: the flag is stored for initViews to apply, and the early
   * return avoids touching views that do not exist yet.
   */
  public void setBottomBarShown(boolean showBottomBar) {
    this.showBottomBar = showBottomBar;
    if (bottomBar == null) {
      return;
    }
    if (showBottomBar) {
      bottomBar.setVisibility(View.VISIBLE);
    } else {
      bottomBar.setVisibility(View.GONE);
    }
    adapter.setSelectorVisible(showBottomBar);
  }

  @Override
  @SensorsDataInstrumented
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    // This hook and those below run after the superclass call and only forward the lifecycle event
    // to the tracking helper.
    SensorsDataAutoTrackHelper.trackHiddenChanged(this, hidden);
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
    SensorsDataAutoTrackHelper.trackViewCreated(this, view, savedInstanceState);
  }

  @Override
  @SensorsDataInstrumented
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    SensorsDataAutoTrackHelper.trackUserVisibleHint(this, isVisibleToUser);
  }

}
