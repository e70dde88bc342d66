/*
 * Shows user search results as list rows with an avatar, a display name and a formatted duration
 * line, highlighting the search keyword inside the name. onCreateItemView inflates a fixed 65 dp
 * row, stores its views in a ViewHolder set as the row's tag, and hides the flag for good.
 * onBindItem fills the holder for one position and resets the divider, because rows are reused. A
 * tap on the click area logs the inherited analytics event when a key is set, then opens the
 * member profile through the routed ProfileService.
 */
package com.obvalia.search;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cydevex.ResourcesUtils;
import cn.cydevex.ui.BaseListAdapter2;

import com.alibaba.android.arouter.launcher.ARouter;
import com.rendavel.profile.domain.UserInfo;
import com.obvalia.baselogic.service.ProfileService;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.image.imageloader.ImageLoadUtil;
import com.obvalia.network.data.list.BaseList;
import com.obvalia.talk.baseservice.span.SpanUtils;
import com.obvalia.utils.AndroidPlatformUtil;

public class StudentSearchSignAdapter
    extends BaseListAdapter2<StudentSearchSignAdapter.ViewHolder, UserInfo> {

  /**
   * Keyword to highlight; null or empty shows the whole display name unstyled.
   */
  private String searchKeyword;
  /**
   * Set only at construction; when true, only the last row shows its divider.
   */
  private final boolean showLastDivider;

  public StudentSearchSignAdapter(Context context, BaseList list, boolean showLastDivider) {
    super(context, list);
    this.showLastDivider = showLastDivider;
  }

  /**
   * If the router returns no ProfileService, nothing happens after the optional analytics event.
   */
  private void openProfile(UserInfo userInfo, View clickedView) {
    if (!TextUtils.isEmpty(this.analyticsKey)) {
      UMAnalyticsHelper.onEvent(this.context, this.analyticsKey, this.analyticsTag);
    }
    ProfileService service =
        (ProfileService) ARouter.getInstance().build("/app_common/service/profile")
            .navigation();
    if (service != null) {
      service.openMemberProfile(this.context, userInfo);
    }
  }

  @Override
  protected View onCreateItemView(int i, ViewGroup viewGroup) {
    ViewHolder viewHolder = new ViewHolder();
    View itemView =
        LayoutInflater.from(this.context).inflate(R.layout.item_search_sign, viewGroup, false);
    viewHolder.avatar = itemView.findViewById(R.id.img_avatar);
    viewHolder.countryFlag = itemView.findViewById(R.id.img_flag);
    viewHolder.name = itemView.findViewById(R.id.text_name);
    viewHolder.description = itemView.findViewById(R.id.text_description);
    viewHolder.divider = itemView.findViewById(R.id.divider);
    viewHolder.clickArea = itemView.findViewById(R.id.click_area);

    itemView.setTag(viewHolder);
    // Each row fills the list's width and is 65 dp high, converted to pixels.
    itemView.setLayoutParams(
        new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AndroidPlatformUtil.dpToPx(65.0F, context)));
    // Hidden once here; onBindItem never changes it, so the flag stays hidden on every row.
    viewHolder.countryFlag.setVisibility(View.GONE);
    return itemView;
  }

  @Override
  protected void onBindItem(int i, ViewHolder viewHolder) {
    if (viewHolder == null) {
      return;
    }

    final UserInfo userInfo = (UserInfo) getItem(i);
    if (TextUtils.isEmpty(searchKeyword)) {
      viewHolder.name.setText(userInfo.getDisplayName());
    } else {
      // The match is found without regard to case by upper-casing both strings; -1 when the
      // keyword is not in the name.
      int start = userInfo.getDisplayName().toUpperCase().indexOf(searchKeyword.toUpperCase());
      // Cut the text before a far match so the highlighted part stays visible
      String displayName;
      // A match past index 20 keeps only the 20 characters before it and adds "...". For example,
      // a match at 30 keeps the text from index 10.
      if (start > 20) {
        displayName = "..." + userInfo.getDisplayName().substring(start - 20);
      } else {
        displayName = userInfo.getDisplayName();
      }
      // The index is found again because the cut shifts the match. A name without a match is shown
      // plain.
      if (displayName.toUpperCase().contains(searchKeyword.toUpperCase())) {
        viewHolder.name.setText(SpanUtils.applyColor(displayName.toUpperCase().indexOf(searchKeyword.toUpperCase()), searchKeyword.length(),
            displayName, ResourcesUtils.getColor(context, R.color.search_highlight)));
      } else {
        viewHolder.name.setText(displayName);
      }
    }

    ImageLoadUtil.instance.getImageLoader().displayCircleImage(userInfo.getAvatar(),
        viewHolder.avatar, R.mipmap.default_avatar);
    // The user's duration text is placed into the student_description_format string resource.
    viewHolder.description.setText(context
        .getString(R.string.student_description_format, userInfo.getDurationText()));

    viewHolder.clickArea.setOnClickListener(v -> openProfile(userInfo, v));
    // Set in both branches so a reused row does not keep a divider from its previous position.
    if (showLastDivider && i == getDataCount() - 1) {
      viewHolder.divider.setVisibility(View.VISIBLE);
    } else {
      viewHolder.divider.setVisibility(View.GONE);
    }
  }

  public void setSearchKeyword(String searchKeyword) {
    this.searchKeyword = searchKeyword;
  }

  static class ViewHolder {
    public ImageView avatar;
    public ImageView countryFlag;
    public TextView name;
    public TextView description;
    public View divider;
    public View clickArea;
  }
}
