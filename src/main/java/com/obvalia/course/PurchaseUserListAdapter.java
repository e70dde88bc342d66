/*
 * Renders one row per course purchase. onCreateItemView inflates a row and stores its views in a
 * ViewHolder tag. onBindItem reads the purchase from mList and fills in the teacher's avatar and
 * name. It shows either section counts or minute counts depending on course type, sets the divider
 * insets and, on tablets only, shows the time left before expiry.
 */
package com.obvalia.course;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cydevex.ui.BaseListAdapter2;

import com.obvalia.account.image.MemberInfo;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.course.base.CoursePurchase;
import com.obvalia.image.imageloader.ImageLoadUtil;
import com.obvalia.network.data.list.BaseList;
import com.obvalia.talk.baseservice.course.CourseType;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.TimeUtil;

public class PurchaseUserListAdapter extends BaseListAdapter2<PurchaseUserListAdapter.ViewHolder, CoursePurchase> {

	private final LayoutInflater inflater;

	public PurchaseUserListAdapter(Context context, BaseList list) {
		super(context, list);
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Past the end time this returns one string. Under one day it shows hours as a float, so 90
	 * minutes gives 1.5. Otherwise it shows the day count from TimeUtil.
	 */
	private static String formatRemainingTime(long endTime) {
		long currentTime = System.currentTimeMillis();
		Context context = BaseApp.getApplication();
		if (currentTime > endTime) {
			return context.getString(R.string.q);
		} else if (TimeUtil.getDaysBetween(currentTime, endTime) < 1) {
			return context.getString(R.string.t,
					TimeUtil.getMinutesBetween(currentTime, endTime) / 60f);
		}
		return context.getString(R.string.s, TimeUtil.getDaysBetween(currentTime, endTime));
	}

	@Override
	protected View onCreateItemView(int position, ViewGroup parent) {
		ViewHolder viewHolder = new ViewHolder();
		View convertView = inflater.inflate(R.layout.e0, parent, false);
		viewHolder.avatarView = (ImageView) convertView.findViewById(R.id.z0);
		viewHolder.nameView = (TextView) convertView.findViewById(R.id.d2);
		viewHolder.countView = (TextView) convertView.findViewById(R.id.c3);
		viewHolder.expireView = (TextView) convertView.findViewById(R.id.l2);
		viewHolder.usedView = (TextView) convertView.findViewById(R.id.p1);
		viewHolder.dividerView = convertView.findViewById(R.id.i4);
		convertView.setTag(viewHolder);
		return convertView;
	}

	@Override
	protected void onBindItem(int position, ViewHolder viewHolder) {
		// Rows without a holder are left unbound.
		if (viewHolder == null) {
			return;
		}
		CoursePurchase coursePurchase = (CoursePurchase) mList.itemAt(position);

		MemberInfo teacher = coursePurchase.getTeacher();
		// A missing teacher gives an empty image URL and empty name text rather than a null
		// dereference.
		ImageLoadUtil.instance.getImageLoader().displayImage(null == teacher ? "" : teacher.getAvatar(), viewHolder.avatarView, R.drawable.p);
		viewHolder.nameView.setText(null != teacher ? teacher.getDisplayName() : "");

		// Official and single classes are counted in sections, while other types show consumed and
		// total minutes. Counts above 1 use one format resource and counts of 0 or 1 use another.
		if (coursePurchase.getCourseType() == CourseType.kOfficialClass || coursePurchase.getCourseType() == CourseType.kSingleClass) {
			if (coursePurchase.getSectionCount() > 1) {
				viewHolder.countView.setText(context.getResources().getString(R.string.Y, coursePurchase.getSectionCount()));
			} else {
				viewHolder.countView.setText(context.getResources().getString(R.string.W, coursePurchase.getSectionCount()));
			}
			if (coursePurchase.getConsumedSectionCount() > 1) {
				viewHolder.usedView.setText(context.getResources().getString(R.string.V, coursePurchase.getConsumedSectionCount()));
			} else {
				viewHolder.usedView.setText(context.getResources().getString(R.string.U, coursePurchase.getConsumedSectionCount()));
			}
		} else {
			viewHolder.usedView.setText(context.getResources().getString(R.string.n, coursePurchase.getConsumedMinutes()));
			viewHolder.countView.setText(context.getResources().getString(R.string.m, coursePurchase.getDurationMinutes()));
		}

		// If the divider has no layout params, new ones are created with MATCH_PARENT width and a
		// height of 1 pixel.
		ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) viewHolder.dividerView.getLayoutParams();

		if (null == layoutParams) {
			layoutParams = new ViewGroup.MarginLayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, 1);
		}
		// The last row's divider runs edge to edge; every other row's divider is inset 15dp on the
		// left and right.
		if (position == mList.itemCount() - 1) {
			layoutParams.setMargins(0, 0, 0, 0);
		} else {
			layoutParams.setMargins(AndroidPlatformUtil.dpToPx(15, context),
					0, AndroidPlatformUtil.dpToPx(15, context), 0);
		}
		viewHolder.dividerView.setLayoutParams(layoutParams);

		// The expiry line shows only on tablets, for purchases with a nonzero expiry and a finish
		// time of 0. In every other case it is set to GONE, which also hides a value left over
		// from a reused row.
		if (BaseApp.isTablet() && coursePurchase.getExpireMillis() != 0 && coursePurchase.getFinishTime() == 0) {
			viewHolder.expireView.setVisibility(View.VISIBLE);
			viewHolder.expireView.setText(formatRemainingTime(coursePurchase.getExpireMillis()));
		} else {
			viewHolder.expireView.setVisibility(View.GONE);
		}
	}

	static class ViewHolder {
		public ImageView avatarView;
		public TextView nameView;
		public TextView countView;
		public TextView expireView;
		public TextView usedView;
		public View dividerView;
	}
}
