/*
 * Shows servicer profiles found by a search as list rows with an avatar, a country flag and sign
 * text, highlighting the search keyword inside the sign. onCreateItemView inflates a fixed 65 dp
 * row and stores its views in a ViewHolder set as the row's tag. onBindItem fills that holder for
 * one position and resets every view whose state depends on the item, because rows are reused.
 * setSearchKeyword changes how later binds draw the text. A tap on a row's click area goes through
 * openProfile, which logs an analytics event and opens the profile through the routed
 * ProfileService.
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
import com.rendavel.profile.domain.ServicerProfile;
import com.obvalia.baselogic.country.model.Country;
import com.obvalia.baselogic.country.model.CountryDataManager;
import com.obvalia.baselogic.service.ProfileService;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.image.imageloader.ImageLoadUtil;
import com.obvalia.network.data.list.BaseList;
import com.obvalia.talk.baseservice.span.SpanUtils;
import com.obvalia.utils.AndroidPlatformUtil;

public class ServicerSearchSignAdapter
    extends BaseListAdapter2<ServicerSearchSignAdapter.ViewHolder, ServicerProfile> {

  /**
   * Keyword to highlight; null or empty shows the sign unstyled. Only rows bound after it is set
   * use the new value.
   */
  private String searchKeyword;
  /**
   * When true, only the last row shows its divider; when false, no row does.
   */
  private final boolean showLastDivider;

  /**
   * Uses the last-row divider by default.
   */
  public ServicerSearchSignAdapter(Context context, BaseList list) {
    super(context, list);
    showLastDivider = true;
  }

  public ServicerSearchSignAdapter(Context context, BaseList list, boolean showLastDivider) {
    super(context, list);
    this.showLastDivider = showLastDivider;
  }

  /**
   * The event is sent only when the inherited analyticsKey is non-empty. The profile opens only if
   * the router returns a ProfileService for the path; otherwise the tap does nothing more.
   */
  private void openProfile(ServicerProfile profile, View clickedView) {
    if (!TextUtils.isEmpty(this.analyticsKey)) {
      UMAnalyticsHelper.onEvent(this.context, this.analyticsKey, this.analyticsTag);
    }
    ProfileService service =
        (ProfileService) ARouter.getInstance().build("/app_common/service/profile").navigation();
    if (service != null) {
      service.openMemberProfile(this.context, profile);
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
    // Width -1 fills the list; the 65 dp height is converted to pixels for this context's density.
    itemView.setLayoutParams(
        new AbsListView.LayoutParams(-1, AndroidPlatformUtil.dpToPx(65.0F, this.context)));
    return itemView;
  }

  @Override
  protected void onBindItem(int i, ViewHolder viewHolder) {
    if (viewHolder == null) {
      return;
    }

    final ServicerProfile profile = (ServicerProfile) getItem(i);
    if (TextUtils.isEmpty(searchKeyword)) {
      viewHolder.name.setText(profile.getSignOrDefault(context));
    } else {
      // The match is found without regard to case by upper-casing both strings; -1 means the
      // keyword is not in the sign.
      int start = profile.getSignOrDefault(context).toUpperCase().indexOf(searchKeyword.toUpperCase());
      // Cut the text before a far match so the highlighted part stays visible
      String displayName;
      // Example: a match at index 25 keeps the sign from index 5, so "..." and 20 characters come
      // before the keyword. A match at index 20 or lower, or no match, keeps the whole sign.
      if (start > 20) {
        displayName = "..." + profile.getSignOrDefault(context).substring(start - 20);
      } else {
        displayName = profile.getSignOrDefault(context);
      }
      // The index is found again in the shortened text because the cut and the "..." prefix move
      // it. Text without a match is shown without color.
      if (displayName.toUpperCase().contains(searchKeyword.toUpperCase())) {
        viewHolder.name.setText(SpanUtils.applyColor(displayName.toUpperCase().indexOf(searchKeyword.toUpperCase()), searchKeyword.length(),
            displayName, ResourcesUtils.getColor(context, R.color.search_highlight)));
      } else {
        viewHolder.name.setText(displayName);
      }

    }
    ImageLoadUtil.instance.getImageLoader().displayCircleImage(profile.getAvatar(), viewHolder.avatar,
        R.mipmap.default_avatar);
    // Cleared on each bind so a reused row shows no old description.
    viewHolder.description.setText("");
    viewHolder.clickArea.setOnClickListener(v -> openProfile(profile, v));
    // Both branches set visibility so a reused row does not keep the divider from its previous
    // position.
    if (showLastDivider && i == getDataCount() - 1) {
      viewHolder.divider.setVisibility(View.VISIBLE);
    } else {
      viewHolder.divider.setVisibility(View.GONE);
    }

    // Hidden first so a reused row shows no old flag. It is shown again only when the profile's
    // country gives a Country with a non-empty flag URL.
    viewHolder.countryFlag.setVisibility(View.GONE);
    if (!TextUtils.isEmpty(profile.getCountry())) {
      Country country =
          CountryDataManager.getInstance().getCountry(profile.getCountry());
      if (!TextUtils.isEmpty(country.countryFlagUrl())) {
        viewHolder.countryFlag.setVisibility(View.VISIBLE);
        ImageLoadUtil.instance.getImageLoader().displayImage(country.countryFlagUrl(),
            viewHolder.countryFlag);
      }
    }
  }

  public void setSearchKeyword(String searchKeyword) {
    this.searchKeyword = searchKeyword;
  }

  /**
   * View references found once per inflated row and reused on every bind of that row.
   */
  static class ViewHolder {
    public ImageView avatar;
    public ImageView countryFlag;
    public TextView name;
    public TextView description;
    public View divider;
    public View clickArea;
  }
}
