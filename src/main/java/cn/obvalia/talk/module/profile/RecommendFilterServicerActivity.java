/*
 * Shows a paged, three-column grid of teachers recommended for one user label. The label arrives
 * as the "label" extra written by start. initData wraps the label's id in a one-element JSON array
 * on a ServicerRecommendList. initViews then binds that list and a ServicerAdapter to the
 * QueryGridView, which fetches further pages once the last cell becomes visible. initViews reads
 * userLabel's name, so it relies on initData having found a label.
 */
package cn.obvalia.talk.module.profile;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import cn.cydevex.ui.widget.list.HeaderGridView;
import cn.cydevex.ui.widget.queryview.QueryGridView;
import cn.obvalia.talk.R;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.module.homepage.ServicerAdapter;
import cn.obvalia.talk.module.profile.model.ServicerRecommendList;

import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;
import com.obvalia.talk.profile.filter.UserLabel;
import com.obvalia.utils.AndroidPlatformUtil;

import org.json.JSONArray;

/**
 * 推荐老师列表
 */
public class RecommendFilterServicerActivity extends BaseActivity {


  private QueryGridView servicerGridView;
  private ServicerRecommendList recommendList;
  private UserLabel userLabel = null;

  /**
   * When userLabel is null the extra is left out, and initData returns false for that launch.
   */
  public static void start(Context context, UserLabel userLabel) {
    Intent intent = new Intent(context, RecommendFilterServicerActivity.class);
    if (null != userLabel) {
      intent.putExtra("label", userLabel);
    }
    context.startActivity(intent);
  }

  @Override
  protected int getLayoutResId() {
    return R.layout.activity_servicer_list;
  }

  @Override
  protected void getViews() {
    servicerGridView = (QueryGridView) findViewById(R.id.qvServicerRecommend);
  }

  @Override
  protected boolean initData() {
    // The "label" key must match the one written in start.
    userLabel = (UserLabel) getIntent().getSerializableExtra("label");
    if (null == userLabel) {
      return false;
    }
    // The recommendation query takes a JSON array of label ids; here it always holds exactly one
    // id.
    JSONArray labels = new JSONArray();
    labels.put(userLabel.getId());
    recommendList = new ServicerRecommendList();
    recommendList.setLabels(labels);
    return true;
  }

  @Override
  protected void initViews() {
    getMNavBar().setLeftText(userLabel.getName());
    // Resource id 0 denotes no resource in Android, so no image is supplied for the right side of
    // the nav bar.
    getMNavBar().setRightImageResource(0);
    getMNavBar().setBackViewVisible(true);
    getMNavBar().getBackView().setOnClickListener(this::onBackClick);
    // The 2dp gap is converted for the screen density, for example to 6 px at density 3.0.
    final int interval = AndroidPlatformUtil.dpToPx(2.0F, this);
    final HeaderGridView grid = servicerGridView.getRefreshableView();
    grid.setNumColumns(3);
    grid.setHorizontalSpacing(interval);
    grid.setVerticalSpacing(interval);
    ServicerAdapter adapter = new ServicerAdapter(this, recommendList);
    adapter.setAnalyticsEvent("teacher_tab", "点击老师");
    adapter.hideExtraInfo();
    // recommendList is both the adapter's data and the loader's source, so pages the grid loads
    // appear in the adapter.
    servicerGridView.setLoaderAdapter(recommendList, adapter);
    servicerGridView.setLoadMoreOnLastItemVisible(true);
  }

  @SensorsDataInstrumented
  private void onBackClick(View v) {
    // Hides the keyboard before navigating back, and reports the click only after the back action
    // has run.
    AndroidPlatformUtil.hideSoftInput(this);
    this.onBackPressed();
    SensorsDataAutoTrackHelper.trackViewOnClick(v);
  }

  @Override
  protected void registerListeners() {

  }
}
