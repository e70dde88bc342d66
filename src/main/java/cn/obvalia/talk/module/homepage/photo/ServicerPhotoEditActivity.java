/*
 * Shows a servicer's photos in a three-column grid where taps select photos, and deletes the
 * selected ones on the server after the user confirms. start passes the servicer as an intent
 * extra, and initData reads it back to build the PhotoList that backs the grid. initViews then
 * wires that list to the adapter in select mode and loads the first page. A delete click checks
 * the selection, opens a confirmation dialog, and posts the selected ids. The outcome goes back to
 * the caller: RESULT_OK after a successful delete, or RESULT_CANCELED from the right nav button.
 */
package cn.obvalia.talk.module.homepage.photo;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.cydevex.ui.widget.SDAlertDlg;
import cn.cydevex.ui.widget.XCProgressHUD;
import cn.cydevex.ui.widget.list.HeaderGridView;
import cn.cydevex.ui.widget.queryview.QueryGridView;
import cn.obvalia.talk.R;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.module.homepage.photo.modle.PhotoList;

import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;
import com.obvalia.image.MemberInfo;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.talk.baseservice.query.HttpTaskBuilder;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.utils.AndroidPlatformUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 照片编辑页，可多选并删除照片
 */
public class ServicerPhotoEditActivity extends BaseActivity {

    private QueryGridView photoGridView;
    private PhotoList photoList;
    private ServicerPhotoAdapter photoAdapter;
    private MemberInfo servicerInfo;

    public static void start(Activity activity, MemberInfo servicerInfo, int requestCode) {
        Intent intent = new Intent(activity, ServicerPhotoEditActivity.class);
        intent.putExtra("servicer", servicerInfo);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_servicer_picture;
    }

    @Override
    protected void getViews() {
        photoGridView = (QueryGridView) findViewById(R.id.viewPictures);
    }

    @Override
    protected boolean initData() {
        // This must read the same "servicer" key that start writes.
        servicerInfo = (MemberInfo) getIntent().getSerializableExtra("servicer");
        // Returns false when no servicer was passed, and photoList is then never created.
        // initPhotoGrid depends on photoList, so it must not run after a false result.
        if (null == servicerInfo) {
            return false;
        }

        // includeSelf is false, so PhotoList never prepends the self or cover cells. Every grid
        // position is then a real photo whose id can be selected and deleted.
        photoList = new PhotoList(servicerInfo, false);
        return true;
    }

    @Override
    protected void initViews() {
        getMNavBar().setLeftText(getString(R.string.activity_servicer_picture_title));
        getMNavBar().setRightText(getString(R.string.cancel));
        findViewById(R.id.vgDelete).setVisibility(View.VISIBLE);
        initPhotoGrid();
    }

    @Override
    protected void registerListeners() {
        findViewById(R.id.btnDelete).setOnClickListener(this::onDeleteButtonClick);
    }

    private void initPhotoGrid() {
        // 3dp is converted to pixels once and used for both grid spacing and top and bottom
        // padding, so the gaps look the same at every edge.
        int gridSpacing = AndroidPlatformUtil.dpToPx(3.0f, this);
        HeaderGridView headerGridView = photoGridView.getRefreshableView();
        headerGridView.setNumColumns(3);
        headerGridView.setHorizontalSpacing(gridSpacing);
        headerGridView.setVerticalSpacing(gridSpacing);
        headerGridView.setPadding(0, gridSpacing, 0, gridSpacing);

        photoAdapter = new ServicerPhotoAdapter(this, photoList);
        photoAdapter.setSelectMode(true);
        // The column count given here must match setNumColumns(3) above, or the computed cell size
        // will not fit the grid.
        photoAdapter.updateItemSize(3, gridSpacing);

        photoGridView.setLoadMoreOnLastItemVisible(true);
        photoGridView.bindQueryList(photoList, photoAdapter);

        photoGridView.getRefreshableView().setOnItemClickListener(
                this::onPhotoItemClick);
        // refresh starts the first query. In PhotoList it also re-arms the one-time insertion of
        // extra cells, which stays off here.
        photoList.refresh();
    }

    @Override
    protected void onNavBarRightViewClick() {
        super.onNavBarRightViewClick();
        setResult(RESULT_CANCELED);
        finish();
    }

    @SensorsDataInstrumented
    private void onPhotoItemClick(AdapterView<?> parent, View view, int position, long id) {
        photoAdapter.toggleSelection(position);
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }

    @SensorsDataInstrumented
    private void onDeleteButtonClick(View view) {
        // With nothing selected, a prompt in Chinese or English is shown instead of the dialog.
        // The click is still tracked before returning.
        if (photoAdapter.getSelectedIds().size() < 1){
            RendavelToastUtils.instance.showPrompt(AndroidPlatformUtil.isChineseLanguage() ? "请选择要删除的照片。" : "Please select the photos.");
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        SDAlertDlg alertDlg = SDAlertDlg.showMessage(getString(R.string.activity_servicer_picture_delete_prompt), this, this::onDeleteConfirmed);
        alertDlg.setConfirmText(getString(R.string.delete)).setCancelText(getString(R.string.cancel));
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onDeleteConfirmed(boolean ok) {
        if (ok) {
            // The selection is read again at confirmation time, so taps made while the dialog was
            // open are still included.
            deletePhotos(photoAdapter.getSelectedIds());
        }
    }

    private void deletePhotos(ArrayList<Long> list) {
        // The progress HUD stays up until onDeleteResult dismisses it, which happens on both
        // success and failure.
        XCProgressHUD.show(this);

        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray array = new JSONArray();
            for (Long id : list) {
                array.put(id);
            }

            // The body sends the selected ids as an array, for example {"pids":[12,34]}.
            jsonObject.put("pids", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new HttpTaskBuilder("/media/photo/del")
                .setParams(jsonObject)
                .bindActivity(this)
                .setListener(this::onDeleteResult)
                .execute();
    }

    private void onDeleteResult(HttpTask httpTask) {
        XCProgressHUD.dismiss(this);
        HttpEngine.Result result = httpTask.result;
        if (result.success) {
            // The caller only receives RESULT_OK after the server confirms the delete.
            setResult(RESULT_OK);
            finish();
        } else {
            // On failure the page stays open with its selection intact, so the user can try again.
            RendavelToastUtils.instance.showError(result.errorMsg());
        }
    }
}
