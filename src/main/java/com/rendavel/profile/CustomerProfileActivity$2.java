/*
 * Handles the result of a follow toggle for a CustomerProfileActivity. Because the activity's
 * userInfo and updateFollowButton are private, it reaches them through the activity's static
 * getUserInfo and refreshFollowState.
 */
package com.rendavel.profile;

import cn.cydevex.ui.widget.XCProgressHUD;

import com.rendavel.profile.databinding.ActivityCustomerProfileBinding;
import com.rendavel.profile.domain.FollowManager;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;

import java.util.Locale;

class CustomerProfileActivity$2 implements FollowManager.OnFollowResultListener {
	CustomerProfileActivity$2(final CustomerProfileActivity activity) {
		this.activity = activity;
	}

	/**
	 * On success it dismisses the HUD, restyles the follow button, shows a toast and logs
	 * analytics. It then moves the fans count one step toward the new state and writes it to
	 * binding view q, so 10 becomes 11 after a follow or 9 after an unfollow.
	 */
	@Override
	public void onSuccess(long servicerUid, boolean followed) {
		XCProgressHUD.dismiss(activity);
		CustomerProfileActivity.refreshFollowState(activity);
		if (followed) {
			RendavelToastUtils.Companion.showLongToast(activity.getString(R.string.Z));
			UMAnalyticsHelper.onEvent(activity, "customer_profile", "点击“粉丝”");
			if (CustomerProfileActivity.getUserInfo(activity).isMutualFollow()) {
				UMAnalyticsHelper.onEvent(activity, "customer_profile", "互相关注按钮点击");
			}

			CustomerProfileActivity.getUserInfo(activity).increaseFansCount();
		} else {
			RendavelToastUtils.Companion.showShortToast(activity.getString(R.string.x0));
			UMAnalyticsHelper.onEvent(activity, "customer_profile", "点击取消粉丝");
			CustomerProfileActivity.getUserInfo(activity).decreaseFansCount();
		}

		((ActivityCustomerProfileBinding) activity.mBindingView).q.setText(String.format(Locale.getDefault(), "%d",
				CustomerProfileActivity.getUserInfo(activity).getFansCount()));
	}

	/**
	 * On failure it only dismisses the HUD and shows the server message; the count and button are
	 * left as they were.
	 */
	@Override
	public void onFailure(long servicerUid, boolean followed, String message) {
		XCProgressHUD.dismiss(activity);
		RendavelToastUtils.Companion.showShortToast(message);
	}

	final CustomerProfileActivity activity;
}
