/*
 * Binds a list of Course items into list rows, filling in the title, cover, teacher, counts, price
 * and a type tag, and opens a course detail screen when a row is tapped. onCreateItemView inflates
 * each row and caches its views in a ViewHolder stored as the view's tag. onBindItem then fills
 * that holder for one position, so each branch both sets and resets visibility, because rows are
 * reused. The servicer profile, search keyword and footer flag are adapter state that onBindItem
 * and openCourseDetail read on the next bind or tap. Which detail screen opens depends on the
 * course type and on whether a servicer profile has been set.
 */
package com.obvalia.course.create;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cydevex.ui.BaseListAdapter2;

import com.rendavel.profile.domain.ServicerProfile;
import com.obvalia.baselogic.country.model.Country;
import com.obvalia.baselogic.country.model.CountryDataManager;
import com.obvalia.course.R;
import com.obvalia.course.base.Course;
import com.obvalia.course.detail.CourseDetailOption;
import com.obvalia.course.detail.single.official.OfficialCourseDetailActivity;
import com.obvalia.course.detail.single.oridinary.CourseDetailActivity;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.image.imageloader.ImageLoadUtil;
import com.obvalia.network.data.list.BaseList;
import com.obvalia.talk.baseservice.course.Channel;
import com.obvalia.talk.baseservice.course.CourseType;
import com.obvalia.talk.baseservice.span.SpanUtils;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.FormatUtils;

public class LessonAdapter extends BaseListAdapter2<LessonAdapter.ViewHolder, Course> {

    /**
     * Optional; while it is null, official courses open the ordinary detail screen instead of the
     * official one.
     */
    private ServicerProfile servicerProfile;
    /**
     * Fixed at construction; chooses between the full row (avatar, count, teacher) and the compact
     * row in onBindItem.
     */
    private final boolean showExtraInfo;
    private final Channel channel;

    /**
     * Defaults showExtraInfo to true, so rows show the avatar, the count text and the teacher
     * name.
     */
    public LessonAdapter(Context context, BaseList courseList, Channel channel){
        this(context, courseList, channel, true);
    }

    public LessonAdapter(Context context, BaseList courseList, Channel channel, boolean showExtraInfo) {
        super(context, courseList);
        this.showExtraInfo = showExtraInfo;
        // A null channel is replaced by Channel.kUnKnown, so openCourseDetail never passes a null
        // channel to either detail screen.
        this.channel = channel == null ? Channel.kUnKnown : channel;
    }

    /**
     * Returns this so it can be chained after construction; it affects only rows bound afterwards,
     * and only the footer of the last data row.
     */
    public LessonAdapter hideFooter() {
        showFooter = false;
        return this;
    }

    /**
     * Read in onBindItem; it starts as true, so the last row shows its footer unless hideFooter
     * was called.
     */
    private boolean showFooter = true;

    /**
     * Holds the views found once per inflated row, so binding does not repeat findViewById; the
     * click and footer views are private and are reached only through the static accessors.
     */
    static class ViewHolder {
        private View clickView;
        private View footerView;
        public ImageView avatar;
        public ImageView cover;
        public TextView tagText;
        public TextView teacherName;
        public TextView lessonCountText;
        public TextView titleText;
        public TextView infoText;
        public TextView countText;

        static View getFooterView(LessonAdapter.ViewHolder holder) {
            return holder.footerView;
        }

        static View getClickView(LessonAdapter.ViewHolder holder) {
            return holder.clickView;
        }

        static void setFooterView(LessonAdapter.ViewHolder holder, View footerView) {
            holder.footerView = footerView;
        }

        static void setClickView(LessonAdapter.ViewHolder holder, View clickView) {
            holder.clickView = clickView;
        }
    }

    /**
     * Built from the inherited context field, which is already set because instance field
     * initialisers run after the super constructor call.
     */
    private final LayoutInflater inflater = LayoutInflater.from(context);

    /**
     * Needed for official courses to open the official detail screen; it only takes effect on taps
     * that happen after it is set.
     */
    public void setServicerProfile(ServicerProfile servicerProfile) {
        this.servicerProfile = servicerProfile;
    }

    @Override
    protected View onCreateItemView(int position, ViewGroup parent) {
        final LessonAdapter.ViewHolder holder = new LessonAdapter.ViewHolder();
        final View itemView = inflater.inflate(R.layout.i0, parent, false);

        ViewHolder.setClickView(holder, itemView.findViewById(R.id.K3));
        ViewHolder.setFooterView(holder, itemView.findViewById(R.id.p));
        holder.avatar = itemView.findViewById(R.id.z0);
        holder.cover = itemView.findViewById(R.id.I);
        holder.titleText = itemView.findViewById(R.id.s1);
        holder.infoText = itemView.findViewById(R.id.u1);
        holder.countText = itemView.findViewById(R.id.B1);
        holder.tagText = itemView.findViewById(R.id.f2);
        holder.lessonCountText = itemView.findViewById(R.id.D2);
        holder.teacherName = itemView.findViewById(R.id.d2);
        itemView.setTag(holder);
        return itemView;
    }

    /**
     * Logs an analytics event only when analyticsKey is non-empty, then starts one of two detail
     * activities with the adapter's channel.
     */
    private void openCourseDetail(Course course, View view) {
        if (!TextUtils.isEmpty(analyticsKey)) {
            UMAnalyticsHelper.onEvent(context, analyticsKey, analyticsTag);
        }

        // Both conditions are required: an official course with no servicer profile goes to
        // CourseDetailActivity like any other course.
        if (course.getCourseType() == CourseType.kOfficial && servicerProfile != null) {
            CourseDetailOption option = new CourseDetailOption();
            option.channel = channel;
            OfficialCourseDetailActivity.start(context, course, servicerProfile, option);
        } else {
            CourseDetailActivity.start(context, course, channel,false);
        }
    }

    @Override
    protected void onBindItem(final int position, ViewHolder holder) {
        if (null == holder) {
            return;
        }

        final Course course = (Course) getItem(position);
        // Matching ignores case because both strings are upper-cased. For the title "Basic
        // English" and the keyword "eng", the upper-cased title contains "ENG" at index 6, so the
        // three characters from index 6 of the original title are coloured with R.color.d.
        if (!TextUtils.isEmpty(searchKeyword) && course.getDisplayTitle().toUpperCase().contains(searchKeyword.toUpperCase())) {
            holder.titleText.setText(SpanUtils.applyColor(course.getDisplayTitle().toUpperCase().indexOf(searchKeyword.toUpperCase()),
                    searchKeyword.length(),
                    course.getDisplayTitle(),
                    context.getResources().getColor(R.color.d)));
        } else {
            holder.titleText.setText(course.getDisplayTitle());
        }

        // Only the last data row shows the footer: with 5 items, only position 4 does. Every other
        // row sets the footer to GONE, so a reused former last row loses it.
        if (showFooter && position == getDataCount() - 1) {
            ViewHolder.getFooterView(holder).setVisibility(View.VISIBLE);
        } else {
            ViewHolder.getFooterView(holder).setVisibility(View.GONE);
        }

        // Stays empty unless the teacher has a country code that CountryDataManager resolves;
        // otherwise the teacher name is shown without the "·" suffix.
        String countryString = "";
        if (course.getTeacher() != null && !TextUtils.isEmpty(course.getTeacher().getCountry())) {
            Country country = CountryDataManager.getInstance().getCountry(course.getTeacher().getCountry());
            if (country != null) {
                countryString = "·" + country.country();
            }
        }
        // Rows with no sales hide the count line instead of showing zero.
        if (course.getSellCount() > 0) {
            holder.lessonCountText.setVisibility(View.VISIBLE);
            holder.lessonCountText.setText(context.getString(R.string.z1,
                    course.getSellCount()));
        } else {
            holder.lessonCountText.setVisibility(View.GONE);
        }

        // A row without a cover URL adds no listener and clears the cover view, so a recycled row
        // does not keep its previous image.
        if (course.getCoverPhoto() != null && !TextUtils.isEmpty(course.getCoverPhoto().getOrigin())) {
            // Load the rounded cover once the view is about to be drawn
            holder.cover.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // The listener removes itself after the first pre-draw, so the image is
                    // requested once, and returning true lets that frame draw; the corner radius
                    // is 4dp converted to pixels.
                    ImageLoadUtil.instance.getImageLoader().displayRoundedBitmap(course.getCoverPhoto().getOrigin(),
                            holder.cover, AndroidPlatformUtil.dpToPx(4.0F, context));
                    holder.cover.getViewTreeObserver().removeOnPreDrawListener(this);
                    return true;
                }
            });
        } else {
            holder.cover.setImageDrawable(null);
        }

        // Full layout: the avatar and count are made visible, and the count text is then filled
        // according to course type.
        if (showExtraInfo) {
            holder.countText.setVisibility(View.VISIBLE);
            holder.avatar.setVisibility(View.VISIBLE);
            // Official classes count getLessonNum() and ordinary classes count the length of
            // getLessonDesc(); a count above 1 uses R.string.Y and exactly 1 uses R.string.W. For
            // an ordinary class whose lesson description has length 3, the text is R.string.Y
            // formatted with 3.
            if (course.getCourseType() == CourseType.kOfficialClass && course.getLessonNum() > 0) {
                if (course.getLessonNum() > 1) {
                    holder.countText.setText(context.getString(R.string.Y, course.getLessonNum()));
                } else {
                    holder.countText.setText(context.getString(R.string.W, course.getLessonNum()));
                }
            } else if (course.getCourseType() == CourseType.kOrdinaryClass && course.getLessonDesc().length() > 0) {
                if (course.getLessonDesc().length() > 1) {
                    holder.countText.setText(context.getString(R.string.Y, course.getLessonDesc().length()));
                } else {
                    holder.countText.setText(context.getString(R.string.W, course.getLessonDesc().length()));
                }
            } else {
                // Reached for any other type, or for a class whose count is 0; it shows the
                // duration in minutes followed by R.string.H1.
                String text = course.getDurationMinutes() + context.getString(R.string.H1);
                holder.countText.setText(text);
            }

            // Ordinary courses fall back to R.mipmap.d for the avatar. Every other type uses
            // R.drawable.C and, when there is no teacher, shows R.string.w1 instead of an empty
            // name.
            if (course.getCourseType() == CourseType.kOrdinary) {
                if (course.getTeacher() != null) {
                    holder.teacherName.setText(course.getTeacher().getDisplayName() + countryString);
                    ImageLoadUtil.instance.getImageLoader().displayCircleImage(course.getTeacher().getAvatar(), holder.avatar, R.mipmap.d);
                } else {
                    holder.teacherName.setText("");
                    ImageLoadUtil.instance.getImageLoader().displayLocalImage(R.mipmap.d,
                            holder.avatar);
                }
            } else {
                if (course.getTeacher() != null) {
                    holder.teacherName.setText(course.getTeacher().getDisplayName() + countryString);
                    ImageLoadUtil.instance.getImageLoader().displayCircleImage(course.getTeacher().getAvatar(), holder.avatar, R.drawable.C);
                } else {
                    holder.teacherName.setText(context.getString(R.string.w1));
                    holder.avatar.setImageResource(R.drawable.C);
                }
            }

            // Single classes hide the count set above and show R.string.x2 instead of a price;
            // other types show R.string.P2 followed by the price formatted by
            // FormatUtils.formatYuan.
            if (course.getCourseType() == CourseType.kSingleClass) {
                holder.countText.setVisibility(View.GONE);
                holder.infoText.setText(R.string.x2);
            } else {
                holder.countText.setVisibility(View.VISIBLE);
                holder.infoText.setText(inflater.getContext().getResources().getString(R.string.P2) + FormatUtils.formatYuan(course.getPrice()));
            }
        } else {
            // Compact layout: the count and avatar are hidden, and the teacher-name view is reused
            // to show the lesson count for class types or the duration for other types.
            holder.countText.setVisibility(View.GONE);
            holder.avatar.setVisibility(View.GONE);
            if (course.getCourseType() == CourseType.kOrdinaryClass || course.getCourseType() == CourseType.kOfficialClass || course.getCourseType() == CourseType.kSingleClass) {
                if (course.getLessonNum() > 1) {
                    holder.teacherName.setText(context.getResources().getString(R.string.Y,
                            course.getLessonNum()));
                } else {
                    holder.teacherName.setText(context.getResources().getString(R.string.W,
                            course.getLessonNum()));
                }
            } else {
                String text = course.getDurationMinutes() + context.getString(R.string.H1);
                holder.teacherName.setText(text);
            }

            if (course.getCourseType() == CourseType.kSingleClass) {
                // For single classes, the lesson count written above is replaced by three spaces,
                // so the view keeps its space but shows nothing readable.
                holder.teacherName.setText("   ");
                holder.infoText.setText(R.string.x2);
            } else {
                holder.teacherName.setVisibility(View.VISIBLE);
                holder.infoText.setText(inflater.getContext().getResources().getString(R.string.P2) + FormatUtils.formatYuan(course.getPrice()));
            }
        }

        // Reset to visible first, so a reused row that was hidden by the last branch shows its tag
        // again.
        holder.tagText.setVisibility(View.VISIBLE);
        // Class types share one background and label, ordinary and official courses share another,
        // and every remaining type hides the tag.
        if (course.getCourseType() == CourseType.kOrdinaryClass || course.getCourseType() == CourseType.kOfficialClass) {
            holder.tagText.setBackgroundResource(R.drawable.k);
            holder.tagText.setText(context.getString(R.string.e0));
        } else if (course.getCourseType() == CourseType.kOrdinary || course.getCourseType() == CourseType.kOfficial) {
            holder.tagText.setBackgroundResource(R.drawable.l);
            holder.tagText.setText(context.getString(R.string.L2));
        } else {
            holder.tagText.setVisibility(View.GONE);
        }

        // Replaces any listener from an earlier bind, so a tap opens the course bound now rather
        // than the row's previous course.
        ViewHolder.getClickView(holder).setOnClickListener(v -> openCourseDetail(course, v));
    }


    /**
     * Null or empty disables highlighting; a new value applies to rows bound after it is set.
     */
    private String searchKeyword;
    public void setSearchKeyword(String searchKeyword) {
        this.searchKeyword = searchKeyword;
    }
}
