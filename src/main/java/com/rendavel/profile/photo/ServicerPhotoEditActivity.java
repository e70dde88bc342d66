/*
 * Lets the user pick photos in a servicer's album, shown as a three-column grid, and delete the
 * chosen ones on the server. The screen is started for a result through launch. initData builds a
 * PhotoList without placeholders, and setupGrid binds it to a selectable ServicerPhotoAdapter and
 * starts the first query. Tapping a cell toggles its selection, and the submit button asks for
 * confirmation before sending the selected ids to the delete endpoint. On success the screen
 * finishes with RESULT_OK; on failure it shows the server's message and stays open, while the
 * right navigation text cancels with RESULT_CANCELED.
 */
package com.rendavel.profile.photo;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import cn.cydevex.ui.BaseListAdapter2;
import cn.cydevex.ui.widget.XCProgressHUD;
import cn.cydevex.ui.widget.queryview.view.GridRecycleView;

import com.rendavel.profile.R;
import com.rendavel.profile.databinding.ActivityServicerPictureBinding;
import com.rendavel.profile.photo.modle.PhotoList;
import com.obvalia.account.image.MemberInfo;
import com.obvalia.baselogic.activity.BaseBindingActivity;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.talk.baseservice.query.HttpTaskBuilder;
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.dialog.SDAlertDlg;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServicerPhotoEditActivity extends BaseBindingActivity<RendaVelViewModel, ActivityServicerPictureBinding> {
    private PhotoList photoList;
    private ServicerPhotoAdapter adapter;

    /**
     * The progress HUD shown here is dismissed in onDeleteResponse, whatever the outcome.
     */
    private void deletePhotos(ArrayList<Long> pids) {
        XCProgressHUD.show(this);
        final JSONObject param = new JSONObject();
        try {
            JSONArray array = new JSONArray();
            for (Long pid : pids) {
                array.put(pid);
            }
            // The request body has the form {"pids":[id, ...]}, listing the ids in selection
            // order.
            param.put("pids", array);
        } catch (JSONException ignored) {

        }
        new HttpTaskBuilder("/media/photo/del")
                .putParams(param)
                .setLifecycleOwner(this)
                .setListener(this::onDeleteResponse)
                .build();
    }

    private void onDeleteResponse(HttpTask httpTask) {
        XCProgressHUD.dismiss(this);
        HttpEngine.Result result = httpTask.result;
        // RESULT_OK tells the caller that photos were removed, so it can reload its own view.
        if (result.success) {
            setResult(RESULT_OK);
            finish();
        } else {
            RendavelToastUtils.INSTANCE.showLongToast(result.getErrorMessage());
        }
    }

    private void setupGrid() {
        // The 3dp gap is reused for column spacing, row spacing and the top and bottom padding,
        // and is also passed to the adapter so it can size cells to fit three per row.
        final int margin = AndroidPlatformUtil.dpToPx(3.0f, this);
        GridRecycleView grvPhoto = mBindingView.gridView.getRefreshableView();
        final int numColumn = 3;
        grvPhoto.setNumColumns(numColumn);
        grvPhoto.setHorizontalSpacing(margin);
        grvPhoto.setVerticalSpacing(margin);
        grvPhoto.setPadding(0, margin, 0, margin);
        adapter = new ServicerPhotoAdapter(this, photoList, true, photoList.isOwnerSelf());
        adapter.updateItemSize(numColumn, margin);
        // Reaching the last visible cell loads the next page of the bound query.
        mBindingView.gridView.setLoadMoreOnLastItemVisible(true);
        mBindingView.gridView.bindQuery(photoList, adapter);
        mBindingView.gridView.getRefreshableView().setOnItemClickListener(this::onPhotoItemClick);
        // The refresh comes after bindQuery so the first results reach the adapter.
        photoList.refresh();
    }

    private void onPhotoItemClick(BaseListAdapter2 baseListAdapter2, View view, int i) {
        adapter.toggleItemSelected(i);
    }

    private void onCancelClick(View view) {
        setResult(RESULT_CANCELED);
        finish();
    }

    private void onDeleteConfirmed(boolean isOk) {
        if (isOk) {
            deletePhotos(adapter.getSelectedIds());
        }
    }

    private void onDeleteClick(View view) {
        // Deletion needs at least one selected photo; the tip's language follows the device
        // language.
        if (adapter.getSelectedIds().isEmpty()) {
            final String errorTips = AndroidPlatformUtil.isChineseLanguage()
                    ? "请选择要删除的照片。"
                    : "Please select the photos.";
            RendavelToastUtils.INSTANCE.showShortToast(errorTips);
            return;
        }
        // The dialog reports the user's choice to onDeleteConfirmed, and only a confirmation sends
        // the request.
        SDAlertDlg.showMessageDialog(getString(R.string.c), this, this::onDeleteConfirmed)
                .setConfirmText(getString(R.string.C))
                .setCancelText(getString(R.string.w));
    }

    public static void launch(Activity activity, MemberInfo servicer, int requestCode) {
        Intent intent = new Intent(activity, ServicerPhotoEditActivity.class);
        intent.putExtra("servicer", servicer);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.g;
    }

    @Override
    protected boolean initData() {
        MemberInfo servicer = (MemberInfo) getIntent().getSerializableExtra("servicer");
        if (servicer == null) {
            return false;
        }
        // Placeholders are off, so the grid holds only fetched photos, all of which can be
        // selected.
        photoList = new PhotoList(servicer, false);
        return true;
    }

    @Override
    protected void initViews() {
        mBindingView.navigationBar.setTitle(getString(R.string.f));
        mBindingView.navigationBar.setRightText(getString(R.string.w));
        mBindingView.bottomLayout.setVisibility(View.VISIBLE);
        setupGrid();
    }

    @Override
    protected void registerListeners() {
        mBindingView.navigationBar.setOnRightTextClick(this::onCancelClick);
        mBindingView.submitButton.setOnClickListener(this::onDeleteClick);
    }
}
