/*
 * Renders a list of purchase items as course rows and routes row taps. getItemView recycles rows
 * through a ViewHolder kept in the view tag. It fills only items of type kPurchase, taking the
 * course and presenter from the CoursePurchase. Each bound row resets every view whose visibility
 * or click listener varies, because a recycled row still holds the previous course's state. Avatar
 * taps open the teacher's profile through an ARouter service. Row taps open the official or
 * ordinary course detail page with the adapter's channel. hideDivider turns off the divider on the
 * last row.
 */
package com.obvalia.course.buy;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cydevex.data.list.BaseList;
import cn.cydevex.ui.BaseListAdapter;
import cn.cydevex.webimage.ImageLoaderImpl;

import com.alibaba.android.arouter.launcher.ARouter;
import com.belrano.baselogic.country.model.Country;
import com.belrano.baselogic.country.model.CountryDataManager;
import com.belrano.baselogic.service.ProfileService;
import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;
import com.obvalia.course.R;
import com.obvalia.course.base.Course;
import com.obvalia.course.base.CoursePurchase;
import com.obvalia.course.buy.model.CoursePurchaseList;
import com.obvalia.course.detail.CourseDetailOption;
import com.obvalia.course.detail.single.official.OfficialCourseDetailActivity;
import com.obvalia.course.detail.single.oridinary.CourseDetailActivity;
import com.obvalia.course.model.PurchaseItem;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.image.MemberInfo;
import com.obvalia.talk.baseservice.course.Channel;
import com.obvalia.talk.baseservice.course.CourseType;
import com.obvalia.talk.profile.profile.ServicerProfile;
import com.obvalia.utils.FormatUtils;

public class OtherPurchasedLessonAdapter extends BaseListAdapter<PurchaseItem> {
    /**
     * Only hideDivider clears this; while it is true, the last row shows its divider.
     */
    private boolean showDivider = true;
    private final LayoutInflater inflater;
    private final Channel channel;

    public OtherPurchasedLessonAdapter(Context c, BaseList<? extends PurchaseItem> v, Channel channel) {
        super(c, v);
        inflater = LayoutInflater.from(c);
        // A null channel becomes Channel.kUnKnown, so detail pages opened from rows always get a
        // channel.
        this.channel = channel == null ? Channel.kUnKnown : channel;
    }

    /**
     * Labels exist only when the backing list is a CoursePurchaseList. Any other list yields an
     * empty label, so the name shows with two trailing spaces.
     */
    private String getTeacherLabel(long mid) {
        String result = "";
        if (list instanceof CoursePurchaseList) {
            result = ((CoursePurchaseList) list).getLabel(mid);
        }

        return result;
    }

    @SuppressLint("InflateParams")
    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means a new row: inflate it, look up each child once, and keep the
        // holder in the tag for reuse.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.view_item_other_purchased_lesson, null);
            holder.itemView = convertView.findViewById(R.id.vgItem);
            holder.divider = convertView.findViewById(R.id.divider);
            holder.avatar = (ImageView) convertView.findViewById(R.id.pvAvatar);
            holder.courseName = (TextView) convertView.findViewById(R.id.tvCourseName);
            holder.price = (TextView) convertView.findViewById(R.id.tvCoursePrice);
            holder.duration = (TextView) convertView.findViewById(R.id.tvDuration);
            holder.officialTag = (TextView) convertView.findViewById(R.id.tvOfficial);
            holder.sellCount = (TextView) convertView.findViewById(R.id.tvSellCount);
            holder.stopSellingTag = (TextView) convertView.findViewById(R.id.tvStopSelling);
            holder.flag = (ImageView) convertView.findViewById(R.id.pvFlag);
            holder.teacherName = (TextView) convertView.findViewById(R.id.tvName);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Items of any other type get no binding, and the view is returned as it was.
        PurchaseItem.PurchaseType type = ((PurchaseItem) getItem(position)).getType();
        if (type == PurchaseItem.PurchaseType.kPurchase) {
            CoursePurchase cp = (CoursePurchase) ((PurchaseItem) getItem(position)).getData();
            final Course course = cp.getCourse();
            final MemberInfo presenterInfo = cp.getPresenterInfo();
            holder.courseName.setText(course.getName());
            holder.price.setText(inflater.getContext().getResources().getString(R.string.rmb_unit) +
                    FormatUtils.formatPrice(course.getPrice()));
            // The divider shows only on the last row while showDivider is true; with 5 items that
            // is position 4.
            if (showDivider && position == getCount() - 1) {
                holder.divider.setVisibility(View.VISIBLE);
            } else {
                holder.divider.setVisibility(View.GONE);
            }

            if (course.getSellCount() > 0) {
                holder.sellCount.setVisibility(View.VISIBLE);
                holder.sellCount.setText(context.getString(R.string.hand_pick_lesson_buyer_count, course.getSellCount()));
            } else {
                holder.sellCount.setVisibility(View.GONE);
            }
            // Reset to visible because the stop-selling and single-class branches below hide
            // duration on rows that may be recycled.
            holder.duration.setVisibility(View.VISIBLE);
            holder.avatar.setVisibility(View.VISIBLE);
            // Class courses show a lesson count instead of minutes, using the plural string above
            // one. An official class with 3 lessons uses class_course_lesson_counts with 3, and
            // one with 1 lesson uses the singular string. A count of 0 falls through to the
            // minutes text.
            if (course.getType() == CourseType.kOfficialClass
                    && course.getLessonCount() > 0) {
                if (course.getLessonCount() > 1) {
                    holder.duration.setText(context.getString(R.string.class_course_lesson_counts,
                            course.getLessonCount()));
                } else {
                    holder.duration.setText(context.getString(R.string.class_course_lesson_count,
                            course.getLessonCount()));
                }
            } else if (course.getType() ==
                    CourseType.kOrdinaryClass
                    && course.getLessons().length() > 0) {
                // Ordinary classes count the entries of getLessons() rather than using
                // getLessonCount().
                if (course.getLessons().length() > 1) {
                    holder.duration.setText(context.getString(R.string.class_course_lesson_counts,
                            course.getLessons().length()));
                } else {
                    holder.duration.setText(context.getString(R.string.class_course_lesson_count,
                            course.getLessons().length()));
                }
            } else {
                // Fallback for other types and for empty classes: the duration number followed by
                // the minutes unit, such as 45 and the unit string.
                holder.duration.setText(course.getDuration() + context.getString(R.string.mins_unit));
            }

            // Hidden first so a recycled row shows a flag only when a matching country with a
            // picture is found below.
            holder.flag.setVisibility(View.GONE);

            if (course.getTeacher() != null) {
                holder.teacherName.setText(course.getTeacher().getShowName() + "  " + getTeacherLabel(course.getTeacher().getId()));
                // The placeholder depends on type: ordinary and ordinary-class courses use the
                // default avatar, and all others use the course logo.
                ImageLoaderImpl.getInstance().displayCircleImage(course.getTeacher().getAvatar(context).getUrl(), holder.avatar,
                        (course.getType() == CourseType.kOrdinary || course.getType() == CourseType.kOrdinaryClass) ? R.mipmap.default_avatar : R.drawable.rendavel_course_logo);
                if (!TextUtils.isEmpty(course.getTeacher().getCountryCode())) {
                    // Linear search comparing each country's domain with the teacher's country
                    // code. The first match ends the loop even when it has no picture, which
                    // leaves the flag hidden.
                    for (Country country : CountryDataManager.getInstance().getCountries()) {
                        if (country.getDomain().equals(course.getTeacher().getCountryCode())) {
                            if (country.getPicture() != null) {
                                holder.flag.setVisibility(View.VISIBLE);
                                holder.flag.setImageBitmap(country.getPicture().getBitmap());
                            }
                            break;
                        }
                    }
                }
                // Set on every bind and cleared in the no-teacher branch, so a recycled avatar
                // never opens the previous row's teacher.
                holder.avatar.setOnClickListener(v -> openProfile(course, v));
            } else {
                // Without a teacher, kOrdinary courses show no name and the default avatar; every
                // other type shows the generic teacher text and the course logo.
                if (course.getType() == CourseType.kOrdinary) {
                    holder.teacherName.setText("");
                    holder.avatar.setImageResource(R.mipmap.default_avatar);
                } else {
                    holder.teacherName.setText(context.getString(R.string.good_rendavel_teacher));
                    holder.avatar.setImageResource(R.drawable.rendavel_course_logo);
                }

                holder.avatar.setOnClickListener(null);
            }

            // Tag style by type: both class types are blue, kOfficial is yellow and kOrdinary is
            // green; any other type hides the tag.
            if (course.getType() == CourseType.kOrdinaryClass
                    || course.getType() == CourseType.kOfficialClass) {
                holder.officialTag.setVisibility(View.VISIBLE);
                holder.officialTag.setBackgroundResource(R.drawable.bg_multiline_edit_selector_blue);
                holder.officialTag.setText(context.getString(R.string.class_course_title2));
                holder.officialTag.setTextColor(context.getResources().getColor(R.color.main_blue));
            } else if (course.getType() == CourseType.kOfficial) {
                holder.officialTag.setVisibility(View.VISIBLE);
                holder.officialTag.setBackgroundResource(R.drawable.bg_multiline_edit_selector_yellow);
                holder.officialTag.setText(context.getString(R.string.official_course_title2));
                holder.officialTag.setTextColor(context.getResources().getColor(R.color.main_yellow));
            } else if (course.getType() == CourseType.kOrdinary) {
                holder.officialTag.setVisibility(View.VISIBLE);
                holder.officialTag.setBackgroundResource(R.drawable.bg_multiline_edit_selector_green);
                holder.officialTag.setText(context.getString(R.string.one_vs_one_course));
                holder.officialTag.setTextColor(context.getResources().getColor(R.color.main_green));
            } else {
                holder.officialTag.setVisibility(View.GONE);
            }

            // Stopped courses hide price and duration. kSingleClass courses replace the price set
            // above with the free-trial text and hide duration.
            if (course.isStopSelling()) {
                holder.stopSellingTag.setVisibility(View.VISIBLE);
                holder.price.setVisibility(View.GONE);
                holder.duration.setVisibility(View.GONE);
            } else {
                if (course.getType() == CourseType.kSingleClass) {
                    holder.stopSellingTag.setVisibility(View.GONE);
                    holder.duration.setVisibility(View.GONE);
                    holder.price.setVisibility(View.VISIBLE);
                    holder.price.setText(R.string.official_course_free_trail);
                } else {
                    holder.stopSellingTag.setVisibility(View.GONE);
                    holder.price.setVisibility(View.VISIBLE);
                    holder.duration.setVisibility(View.VISIBLE);
                }
            }
            // The lambda captures this row's course and presenter, so each bind replaces the
            // previous row's target.
            holder.itemView.setOnClickListener(v -> openCourseDetail(course, presenterInfo, v));
        }

        return convertView;
    }

    /**
     * Returns this so it can be chained after the constructor.
     */
    public OtherPurchasedLessonAdapter hideDivider() {
        showDivider = false;
        return this;
    }

    /**
     * The profile service is looked up by its ARouter path; if none is registered, no profile
     * opens.
     */
    @SensorsDataInstrumented
    private void openProfile(Course course, View v) {
        ProfileService profileService = (ProfileService)
                ARouter.getInstance().build("/talk/service/profile").navigation();
        if (null != profileService) {
            profileService.openProfileDefault(context, course.getTeacher());
        }
        SensorsDataAutoTrackHelper.F(v);
    }

    /**
     * An official course opens the official detail page only when presenter info exists, with the
     * channel carried in a CourseDetailOption. An official course without presenter info falls
     * back to the ordinary page.
     */
    @SensorsDataInstrumented
    private void openCourseDetail(Course course, MemberInfo presenterInfo, View v) {
        // An analytics event is sent only when eventId is non-empty.
        if (!TextUtils.isEmpty(eventId)) {
            UMAnalyticsHelper.onEvent(context, eventId, eventLabel);
        }
        if (course.getType() == CourseType.kOfficial && presenterInfo != null) {
            CourseDetailOption option = new CourseDetailOption();
            option.channel = channel;
            OfficialCourseDetailActivity.open(context, course,
                    new ServicerProfile(presenterInfo), option);
        } else {
            CourseDetailActivity.open(context, course, channel, false);
        }
        SensorsDataAutoTrackHelper.F(v);
    }

    /**
     * Holds the child views looked up once at inflation, stored as the row's tag.
     */
    private static class ViewHolder {
        private View itemView;
        private View divider;
        public ImageView avatar;
        public TextView courseName;
        public TextView teacherName;
        public TextView sellCount;
        public TextView stopSellingTag;
        public TextView price;
        public TextView duration;
        public TextView officialTag;
        public ImageView flag;
    }
}
