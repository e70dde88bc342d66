/*
 * Renders each recommended course as a row with its teacher's avatar, nickname, country flag,
 * duration and description, plus a struck-through full price beside the price left after the
 * list's award is subtracted. The per-teacher duration and description and the award are read from
 * the backing list, so that list must be a RecommendCourseList. One selected course is kept as
 * adapter state. Binding row 0 selects a course when none is selected yet, and tapping a row
 * replaces the selection and redraws the list. Both paths report two price strings to the
 * registered OnCourseClickListener, so the listener must be set before rows are bound or the
 * default selection goes unreported.
 */
package cn.obvalia.talk.module.course.recommend;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvalia.network.data.list.BaseList;
import cn.cydevex.ui.BaseListAdapter;
import cn.cydevex.ui.widget.PictureView;
import com.obvalia.glide.ImageLoaderImpl;
import cn.obvalia.talk.R;
import com.rendavel.app.common.utils.StartProfile;
import com.obvalia.data.UMAnalyticsHelper;

import com.obvalia.baselogic.country.model.Country;
import com.obvalia.baselogic.country.model.CountryDataManager;
import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;
import com.obvalia.course.base.Course;
import com.obvalia.account.image.MemberInfo;
import com.obvalia.utils.FormatUtils;

public class RecommendCourseAdapter extends BaseListAdapter<Course> {

    /**
     * Course whose row shows the selector as selected. It is null until row 0 is bound or a row is
     * tapped, and the buying screen reads it through getSelectedCourse.
     */
    private Course selectedCourse = null;
    private OnCourseClickListener onCourseClickListener;

    public RecommendCourseAdapter(Context context, BaseList<? extends Course> list) {
        super(context, list);
    }

    @Override
    protected View getItemView(int i, View view, ViewGroup viewGroup) {

        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.view_item_recommend_course, null);
            viewHolder.selector = (ImageView) view.findViewById(R.id.imvSelector);
            viewHolder.flag = (ImageView) view.findViewById(R.id.imvFlag);
            viewHolder.avatar = (PictureView) view.findViewById(R.id.pvAvatar);
            viewHolder.nickname = (TextView) view.findViewById(R.id.tvNickname);
            viewHolder.duration = (TextView) view.findViewById(R.id.tvDuration);
            viewHolder.description = (TextView) view.findViewById(R.id.tvDescription);
            viewHolder.originalPrice = (TextView) view.findViewById(R.id.tvOriginalPrice);
            viewHolder.price = (TextView) view.findViewById(R.id.tvPrice);
            viewHolder.rootView = view.findViewById(R.id.rootView);

            // Paint.setFlags replaces every paint flag, which clears anti-aliasing, so
            // anti-aliasing has to be turned back on right after the strike-through flag is set.
            viewHolder.originalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            viewHolder.originalPrice.getPaint().setAntiAlias(true);

            // Recycled rows arrive with this holder in their tag, so the child view lookups run
            // only when a row is first inflated.
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // The cast throws ClassCastException unless the adapter was built on a
        // RecommendCourseList. The award is subtracted from every row's price below.
        int award = ((RecommendCourseList) list).getAward();
        Course course = (Course) getItem(i);
        MemberInfo memberInfo = course.getTeacher();

        // Rows are matched by teacher id, not course id, so every row whose teacher is the
        // selected course's teacher shows as selected.
        if (null != selectedCourse && selectedCourse.getTeacherId() == course.getTeacherId()) {
            viewHolder.selector.setSelected(true);
        } else {
            viewHolder.selector.setSelected(false);
        }
        String remarkUrl = memberInfo.avatarUrl();
        ImageLoaderImpl.Companion.getInstance().displayCircleImage(remarkUrl, viewHolder.avatar, R.mipmap.default_avatar);
        viewHolder.nickname.setText(memberInfo.getRemarkOrName());
        // A recycled row may still show the previous teacher's flag, so the flag is hidden first.
        // It becomes visible again only when a country code matches and that country's flag URL is
        // non-empty.
        viewHolder.flag.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(memberInfo.getCountry())) {
            for (Country c : CountryDataManager.getInstance().getCountryList()) {
                if (c.countryStringCode().equals(memberInfo.getCountry())) {
                    if (!TextUtils.isEmpty(c.countryFlagUrl())) {
                        viewHolder.flag.setVisibility(View.VISIBLE);
                        ImageLoaderImpl.Companion.getInstance().displayImage(c.countryFlagUrl(), viewHolder.flag);
                    }
                    // The search stops at the first matching country code, whether or not that
                    // country has a flag URL.
                    break;
                }
            }
        }
        viewHolder.duration.setText(context.getString(R.string.servicer_search_item_time, String.valueOf(((RecommendCourseList) list).getUserDuration(course.getTeacherId()))));
        viewHolder.description.setText(((RecommendCourseList) list).getUserDesc(course.getTeacherId()));
        viewHolder.originalPrice.setText(context.getString(R.string.money_unit, FormatUtils.formatYuan(course.getPrice())));
        // The award is subtracted from the price and the result is clamped to zero. A price of 150
        // with an award of 100 shows formatYuan(50). A price of 80 with an award of 100 gives -20,
        // so "0" is shown and the price never goes negative.
        String priceStr = course.getPrice() - award <= 0 ? "0" : FormatUtils.formatYuan(course.getPrice() - award);
        viewHolder.price.setText(context.getString(R.string.money_unit, priceStr));

        // The listeners are reassigned on every bind, so a recycled row's lambdas capture the
        // member, course and price of the item it now shows.
        viewHolder.avatar.setOnClickListener(v -> onAvatarClick(memberInfo, v));

        viewHolder.rootView.setOnClickListener(v -> onCourseItemClick(course, priceStr, v));

        // Select the first course by default
        if (null == selectedCourse && i == 0) {
            viewHolder.selector.setSelected(true);
            // Because the course is stored while the row is being bound, later binds of row 0 skip
            // this block. The listener receives the same pair of strings that a tap would send.
            selectedCourse = course;
            if (onCourseClickListener != null) {
                onCourseClickListener.onCourseSelected(priceStr, FormatUtils.formatYuan(course.getPrice()));
            }
        }

        return view;
    }

    @SensorsDataInstrumented
    private void onAvatarClick(MemberInfo memberInfo, View view) {
        UMAnalyticsHelper.onEvent(context, "Lesson_For_New", "进入老师详情页");
        StartProfile.startProfile(context, memberInfo);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onCourseItemClick(Course course, String priceString, View view) {
        // notifyDataSetChanged re-binds the visible rows, so each selector is recomputed against
        // the new selection.
        selectedCourse = course;
        notifyDataSetChanged();
        if (onCourseClickListener != null) {
            onCourseClickListener.onCourseSelected(priceString, FormatUtils.formatYuan(course.getPrice()));
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }


    public Course getSelectedCourse() {
        return selectedCourse;
    }

    public void setOnCourseClickListener(OnCourseClickListener onCourseClickListener) {
        this.onCourseClickListener = onCourseClickListener;
    }

    /**
     * The first argument is the price after the award, as shown on the row. The second is
     * formatYuan of the course's full price.
     */
    public interface OnCourseClickListener {
        void onCourseSelected(String price, String priceString);
    }

    /**
     * Caches a row's child views so that binding a recycled row needs no findViewById calls.
     */
    private class ViewHolder {
        View rootView;
        ImageView selector;
        ImageView flag;
        PictureView avatar;
        TextView nickname;
        TextView duration;
        TextView description;
        TextView originalPrice;
        TextView price;
    }
}
