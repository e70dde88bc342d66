/*
 * Inflates and holds the header shown above a category's lesson list: a banner carousel, a
 * "foreigner" checkbox and a sort label. The banner starts hidden and appears only when setBanners
 * receives a non-empty list. A checkbox change recolours its text and is passed on to the listener
 * set through setForeignerListener. The sort label is handed out for the owning screen to wire up.
 */
package com.obvalia.course.category;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.obvalia.baselogic.banner.Banner;
import com.obvalia.baselogic.banner.ShadowedBannerView;
import com.obvalia.course.R;
import com.obvalia.data.UMAnalyticsHelper;

import java.util.ArrayList;

public class CategoryDetailHeaderHolder {

  interface OnForeignerChecked {
    void onForeignerChecked(boolean isChecked);
  }

  private final View rootView;
  private final Context context;
  private ShadowedBannerView bannerView;
  private CheckBox foreignerCheckBox;
  private TextView sortTextView;
  private OnForeignerChecked foreignerListener;

  public CategoryDetailHeaderHolder(Context context) {
    this.context = context;
    // Inflated with no parent, so the caller can add the root wherever it needs, such as a list
    // header.
    this.rootView = LayoutInflater.from(context).inflate(R.layout.view_category_detail_header, null);
    // Tags the root with its holder so the holder can be recovered from the view.
    this.rootView.setTag(this);
    bindViews();
  }

  private void bindViews() {
    sortTextView = rootView.findViewById(R.id.tv_sort);
    bannerView = rootView.findViewById(R.id.banner_view);
    foreignerCheckBox = rootView.findViewById(R.id.cb_foreigner);

    bannerView.setVisibility(View.GONE);
    ShadowedBannerView.BannerOption option = new ShadowedBannerView.BannerOption(750, 310);
    bannerView.setOption(option);
    bannerView.setBannerViewItemClick(this::onBannerClick);

    foreignerCheckBox.setOnCheckedChangeListener(this::onForeignerCheckedChanged);
  }

  /**
   * Only reports a click event; the banner view receives false.
   */
  private boolean onBannerClick(Banner banner) {
    UMAnalyticsHelper.reportEvent(context, "LessonListPage", "BANNER点击");
    return false;
  }

  private void onForeignerCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    // Highlight colour when checked, normal colour when unchecked. The listener is optional, and
    // without one only the colour changes.
    if (isChecked) {
      foreignerCheckBox.setTextColor(context.getResources().getColor(R.color.text_color_highlight));
    } else {
      foreignerCheckBox.setTextColor(context.getResources().getColor(R.color.text_color_normal));
    }

    if (null != foreignerListener) {
      foreignerListener.onForeignerChecked(isChecked);
    }
  }

  public View getRootView() {
    return rootView;
  }

  public TextView getSortTextView() {
    return sortTextView;
  }

  /**
   * A null or empty list hides the banner area; anything else shows it and replaces its content.
   */
  public void setBanners(ArrayList<Banner> banners) {
    if (null == banners || banners.isEmpty()) {
      bannerView.setVisibility(View.GONE);
    } else {
      bannerView.setVisibility(View.VISIBLE);
      bannerView.setBanners(banners);
    }
  }

  public void setForeignerListener(OnForeignerChecked foreignerListener) {
    this.foreignerListener = foreignerListener;
  }
}
