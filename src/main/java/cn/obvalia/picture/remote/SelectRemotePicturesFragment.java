/*
 * Shows the photos given to newInstance in a grid and passes taps to the listener set by the host.
 * newInstance stores the list and the whiteboard flag as arguments; onCreateView finds the grid,
 * and onActivityCreated then reads the arguments and builds the adapter, so adapter and grid
 * settings exist only after that call. Landscape uses six columns and portrait three, and
 * onConfigurationChanged reapplies the column count and cell size.
 */
package cn.obvalia.picture.remote;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import cn.cydevex.ui.widget.list.HeaderGridView;
import cn.cydevex.ui.widget.queryview.QueryGridView;
import cn.obvalia.picture.R;
import cn.obvalia.picture.callback.OnCoursePhotoSelected;

import com.obvalia.account.image.InnerPhoto;
import com.obvalia.utils.AndroidPlatformUtil;

import java.util.ArrayList;

public class SelectRemotePicturesFragment extends Fragment {
    private ArrayList pictures;
    private QueryGridView gridView;
    private boolean blankWhiteBoard;
    private SelectRemotePictureAdapter adapter;
    private OnCoursePhotoSelected photoSelectedListener;

    private int getColumnCount() {
        int orientation = getResources().getConfiguration().orientation;
        return orientation == Configuration.ORIENTATION_LANDSCAPE ? 6 : 3;
    }

    private void readArguments() {
        // A fragment built without newInstance has null arguments and fails here.
        pictures = (ArrayList) getArguments().getSerializable("pictures");
        blankWhiteBoard = getArguments().getBoolean("blank_white_board", false);
    }

    public static SelectRemotePicturesFragment newInstance(ArrayList pictures, boolean blankWhiteBoard) {
        SelectRemotePicturesFragment fragment = new SelectRemotePicturesFragment();

        Bundle extras = new Bundle();

        extras.putSerializable("pictures", pictures);
        // putSerializable boxes the flag as a Boolean, which getBoolean in readArguments can still
        // read back.
        extras.putSerializable("blank_white_board", blankWhiteBoard);

        fragment.setArguments(extras);

        return fragment;
    }

    private void notifyPhotoSelected(InnerPhoto photo, int position) {
        if (this.photoSelectedListener != null) {
            this.photoSelectedListener.onPhotoSelected(photo, position);
        }
    }

    private void initViews() {
        // The 3 dp gap, converted to pixels, serves as column spacing, row spacing and top and
        // bottom padding.
        int space = AndroidPlatformUtil.dpToPx(3.0F, getActivity());
        int columnCount = getColumnCount();

        HeaderGridView refreshableView =  gridView.getRefreshableView();

        refreshableView.setNumColumns(columnCount);
        refreshableView.setHorizontalSpacing(space);
        refreshableView.setVerticalSpacing(space);
        refreshableView.setPadding(0, space, 0, space);

        adapter = new SelectRemotePictureAdapter(getActivity(), pictures, this.blankWhiteBoard);
        // Must run before the adapter is attached, since cells take their size only when first
        // inflated.
        adapter.updateItemSize(columnCount, space);

        gridView.setLoadMoreOnLastItemVisible(true);
        gridView.getRefreshableView().setAdapter(adapter);

        // The adapter has already shifted the position, so the header reaches the listener as -1.
        adapter.setOnItemClickListener((InnerPhoto photo, int position) -> {
            notifyPhotoSelected(photo, position);
        });
    }

    public void setOnPhotoSelectedListener(OnCoursePhotoSelected listener) {
        this.photoSelectedListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.i, container, false);
        gridView = view.findViewById(R.id.B);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onCreateView has already found the grid that initViews configures, so this order
        // matters.
        readArguments();
        initViews();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only the column count and the adapter's size change here; cells already created keep
        // their old size.
        int columnCount = getColumnCount();
        int space = AndroidPlatformUtil.dpToPx(3.0F, getActivity());
        gridView.getRefreshableView().setNumColumns(columnCount);
        if (adapter != null) {
            adapter.updateItemSize(columnCount, space);
        }
    }
}
