/*
 * Lets the user manage a list of personal tags. On creation it fetches the user's current tags and
 * a recommended set through TagsOperation and shows them in two containers. Each tap becomes a
 * server add or delete. The two lists are the only state, and they change only inside success
 * callbacks; after each change refreshLabels rebuilds both containers from scratch so the
 * highlights stay in step. Tags are matched by getLabel(), while getName() supplies the visible
 * text.
 */
package com.obvalia.junior.settings;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cydevex.ResourcesUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.obvalia.baselogic.activity.BaseBindingActivity;
import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.junior.R;
import com.obvalia.junior.databinding.JuniorSettingActivityModifyCustomerTagsBinding;
import com.obvalia.junior.settings.operation.TagsOperation;
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel;
import com.obvalia.talk.profile.filter.UserLabel;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.toast.ToastUtil;

import java.util.ArrayList;

@Route(path = "/junior_setting/setting/custom/tags", name = "设置用户标签")
public class ModifyCustomerTagsActivity extends
    BaseBindingActivity<RendaVelViewModel, JuniorSettingActivityModifyCustomerTagsBinding> {

  /**
   * Tags the user already has, in display order; addLabel refuses to send a request once it holds
   * five.
   */
  private final ArrayList<UserLabel> selectedLabels = new ArrayList<>();
  /**
   * Recommended tags from the server; taps never change this list, they only restyle its views to
   * show whether each tag is already selected.
   */
  private final ArrayList<UserLabel> optionalLabels = new ArrayList<>();
  protected boolean isEditing = false;
  protected String sourceTag = null;

  /**
   * Sends one tag to the server and appends it locally only on success. The analytics event fires
   * before the limit check, so a rejected sixth tag is still reported when sourceTag is set. With
   * five tags held (5 >= 5) the toast is shown and no request is made.
   */
  private void addLabel(final UserLabel label) {
    if (!TextUtils.isEmpty(sourceTag)) {
      UMAnalyticsHelper.reportEvent(this, "Tag_For_Student", sourceTag);
    }

    if (selectedLabels.size() >= 5) {
      ToastUtil.showToast(AndroidPlatformUtil.isChineseLanguage() ?
          "最多只能有5个性标签" : "Sorry, you can only add 5 tags");
      return;
    }

    TagsOperation.addUserLabel(this, label, new TagsOperation.OnAddUserLabel() {

          @Override
          public void onSuccess() {
            selectedLabels.add(label);
            refreshLabels();
          }

          @Override
          public void onError(String message) {
            ToastUtil.showToast(message);
          }
        }
    );
  }

  /**
   * Removes the tag on the server first; the local list and both containers change only in the
   * success callback, so a failed request leaves the screen as it was and shows the server
   * message.
   */
  private void deleteLabel(final UserLabel label) {

    TagsOperation.deleteUserLabel(this, label, new TagsOperation.OnDeleteUserLabel() {

      @Override
      public void onSuccess() {
        removeLabel(label);
        refreshLabels();
      }

      @Override
      public void onError(String message) {
        ToastUtil.showToast(message);
      }
    });
  }

  /**
   * In the selected row every tag is highlighted; in the recommended row a tag is highlighted only
   * when a selected tag has the same label key. The listener captures which row the view belongs
   * to, which onLabelClick needs to choose between delete and toggle.
   */
  private TextView bindLabelView(final UserLabel label, boolean isSelectedTag) {
    TextView tvLabel = createLabelView(label);
    if (isSelectedTag) {
      setLabelStyle(tvLabel, true);
    } else {
      setLabelStyle(tvLabel, containsLabel(label));
    }
    tvLabel.setOnClickListener(v -> onLabelClick(isSelectedTag, label, v));
    return tvLabel;
  }

  /**
   * Replaces both lists wholesale with the server's response, so repeated loads never duplicate
   * entries; the done button is shown only if isEditing is true when the response arrives.
   */
  private void loadLabels() {
    TagsOperation.getUserLabels(this, new TagsOperation.OnGetUserLabels() {
      @Override
      public void onLabelsLoaded(ArrayList<UserLabel> customerLabels,
          ArrayList<UserLabel> schoolLabels, ArrayList<UserLabel> recommendedLabels) {

        selectedLabels.clear();
        selectedLabels.addAll(customerLabels);
        refreshSelectedLabels();

        optionalLabels.clear();
        optionalLabels.addAll(recommendedLabels);
        refreshOptionalLabels();
        if (isEditing) {
          findViewById(R.id.tvDone).setVisibility(View.VISIBLE);
        }
      }
    });
  }

  /**
   * Compares by the getLabel() string, so a recommended tag and a selected tag held as different
   * objects still count as the same tag.
   */
  private boolean containsLabel(UserLabel label) {
    for (UserLabel l : selectedLabels) {
      if (l.getLabel().equals(label.getLabel())) {
        return true;
      }
    }
    return false;
  }

  private void refreshLabels() {
    refreshSelectedLabels();
    refreshOptionalLabels();
  }

  /**
   * Clears and refills the selected row; with no tags the prompt is shown in its place and the
   * container is hidden.
   */
  private void refreshSelectedLabels() {
    ((JuniorSettingActivityModifyCustomerTagsBinding)
        mBindingView).myLabelContainer.removeAllViews();

    if (selectedLabels.size() < 1) {
      ((JuniorSettingActivityModifyCustomerTagsBinding) mBindingView).prompt.setVisibility(
          View.VISIBLE);
      ((JuniorSettingActivityModifyCustomerTagsBinding) mBindingView).myLabelContainer.setVisibility(
          View.GONE);
    } else {
      ((JuniorSettingActivityModifyCustomerTagsBinding) mBindingView).prompt.setVisibility(
          View.GONE);
      ((JuniorSettingActivityModifyCustomerTagsBinding) mBindingView).myLabelContainer.setVisibility(
          View.VISIBLE);
    }

    for (UserLabel label : selectedLabels) {
      TextView tagView = bindLabelView(label, true);
      ((JuniorSettingActivityModifyCustomerTagsBinding) mBindingView).myLabelContainer.addView(
          tagView);
    }
  }

  private void refreshOptionalLabels() {
    ((JuniorSettingActivityModifyCustomerTagsBinding)
        mBindingView).recommendLabelContainer.removeAllViews();
    for (UserLabel label : optionalLabels) {
      TextView tagView = bindLabelView(label, false);
      ((JuniorSettingActivityModifyCustomerTagsBinding)
          mBindingView).recommendLabelContainer.addView(tagView);
    }
  }

  /**
   * Removes the first tag with a matching label key. Returning right after remove keeps the
   * for-each from advancing over the changed list, which would throw
   * ConcurrentModificationException.
   */
  private void removeLabel(UserLabel label) {
    for (UserLabel l : selectedLabels) {
      if (l.getLabel().equals(label.getLabel())) {
        selectedLabels.remove(l);
        return;
      }
    }
  }

  /**
   * Yellow background and text mark a selected tag, grey an unselected one; createLabelView sets
   * grey text first, so this call decides the final look.
   */
  private void setLabelStyle(TextView textView, boolean isSelected) {
    if (isSelected) {
      textView.setBackgroundResource(R.drawable.bg_label_yellow);
      textView.setTextColor(getResources().getColor(R.color.main_yellow));
    } else {
      textView.setBackgroundResource(R.drawable.bg_label_grey);
      textView.setTextColor(getResources().getColor(R.color.text_color_22));
    }
  }

  @Override
  protected int getLayoutResId() {
    return R.layout.junior_setting_activity_modify_customer_tags;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Skips the request when the base activity reports it is already destroyed; the entry
    // analytics event is sent either way.
    if (!isDestroy()) {
      loadLabels();
    }
    UMAnalyticsHelper.reportEvent(this, "individual_label", "页面进入");
  }

  @Override
  protected boolean initData() {
    return true;
  }

  @Override
  protected void initViews() {

  }

  /**
   * Each tag gets 8dp top and right margins, 6dp horizontal padding and centred text; the text
   * size is set on the paint from the text_size_15 dimension.
   */
  public TextView createLabelView(UserLabel label) {
    TextView tagView = new TextView(this);
    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT);
    layoutParams.setMargins(0, AndroidPlatformUtil.dpToPx(8.0F, this), AndroidPlatformUtil.dpToPx(
        8.0F, this), 0);
    tagView.setLayoutParams(layoutParams);
    tagView.getPaint().setTextSize(ResourcesUtils.getDimension(
        this, R.dimen.text_size_15));
    tagView.setTextColor(getResources().getColor(R.color.text_color_22));
    tagView.setPadding(AndroidPlatformUtil.dpToPx(6.0F, this), 0,
        AndroidPlatformUtil.dpToPx(6.0F, this), 0);
    tagView.setGravity(Gravity.CENTER);
    tagView.setText(label.getName());
    return tagView;
  }

  @Override
  protected void registerListeners() {

  }

  /**
   * Taps on the selected row only delete, and only while the tag is still in the list; taps on the
   * recommended row toggle between add and delete. Every tap is passed to the click tracker, even
   * when no request is made.
   */
  @SensorsDataInstrumented
  private void onLabelClick(boolean isSelectedTag, UserLabel label, View v) {
    if (isSelectedTag) {
      if (containsLabel(label)) {
        deleteLabel(label);
      }
    } else {
      if (containsLabel(label)) {
        deleteLabel(label);
      } else {
        addLabel(label);
      }
    }
    SensorsDataAutoTrackHelper.trackViewOnClick(v);
  }
}
