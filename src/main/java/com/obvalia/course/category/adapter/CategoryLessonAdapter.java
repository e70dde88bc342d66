/*
 * Binds Course items to lesson rows showing teacher, type tag, title, price, lesson count or
 * duration, sales count and a banner marker. onCreateItemView inflates a row and stores its views
 * in a ViewHolder tag, and onBindItem fills them and wires clicks on each bind. Avatar clicks open
 * the teacher's profile through a routed ProfileService. Row clicks log an analytics event when a
 * key is set, then open the lesson route with type, id and the channel given at construction.
 * Teacher descriptions come from the backing list only when it is an OffPriceLessonList or
 * LessonGroupLessonList.
 */
package com.obvalia.course.category.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cydevex.ui.BaseListAdapter2;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.baselogic.country.model.Country;
import com.obvalia.baselogic.country.model.CountryDataManager;
import com.obvalia.baselogic.service.ProfileService;
import com.obvalia.course.R;
import com.obvalia.course.base.Course;
import com.obvalia.course.category.list.LessonGroupLessonList;
import com.obvalia.course.list.OffPriceLessonList;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.image.imageloader.ImageLoadUtil;
import com.obvalia.log.Param;
import com.obvalia.network.data.list.BaseList;
import com.obvalia.talk.baseservice.course.Channel;
import com.obvalia.talk.baseservice.course.CourseType;
import com.obvalia.talk.baseservice.route.RouterConstants;
import com.obvalia.talk.baseservice.span.SpanUtils;
import com.obvalia.utils.FormatUtils;

import java.util.Locale;

public class CategoryLessonAdapter extends BaseListAdapter2<CategoryLessonAdapter.ViewHolder, Course> {

    private final LayoutInflater inflater;
    /**
     * When non-empty and found in a title, the first match in that title is coloured.
     */
    private String keyword;
    /**
     * A null channel falls back to Channel.kUnKnown, so openLessonDetail can always call getCode.
     */
    private final Channel channel;


    public CategoryLessonAdapter(Context context, BaseList list, Channel channel) {
        super(context, list);
        inflater = LayoutInflater.from(context);
        this.channel = channel == null ? Channel.kUnKnown : channel;
    }

    /**
     * Looks up the description by the teacher's member id. Other list types give an empty string,
     * so the teacher line then ends in the two separator spaces.
     */
    private String getLessonDesc(long memberId) {
        if (mList instanceof OffPriceLessonList) {
            return ((OffPriceLessonList) mList).getDesc(memberId);
        }

        if (mList instanceof LessonGroupLessonList) {
            return ((LessonGroupLessonList) mList).getDesc(memberId);
        }

        return "";
    }

    @Override
    protected void onBindItem(int position, ViewHolder holder) {
        if (null == holder) {
            return;
        }

        Course course = (Course) getItem(position);

        // Rows are reused, so the flag is hidden first and shown again only when the teacher's
        // country has a flag URL.
        holder.flagImage.setVisibility(View.GONE);
        if (course.getTeacher() != null) {

            holder.teacherInfo.setText(String.format(Locale.getDefault(), "%s  %s", course.getTeacher().getDisplayName(), getLessonDesc(course.getTeacher().getId())));
            // The placeholder avatar depends on course type: ordinary lessons and ordinary classes
            // use one image, all other types another.
            ImageLoadUtil.instance.getImageLoader().displayCircleImage(course.getTeacher().getAvatar(), holder.avatarImage,
                    (course.getCourseType() == CourseType.kOrdinary || course.getCourseType() == CourseType.kOrdinaryClass) ?
                            R.mipmap.d : R.drawable.C);

            if (!TextUtils.isEmpty(course.getTeacher().getCountry())) {
                Country country = CountryDataManager.getInstance().getCountry(course.getTeacher().getCountry());
                if (country != null && !TextUtils.isEmpty(country.countryFlagUrl())) {
                    holder.flagImage.setVisibility(View.VISIBLE);
                    ImageLoadUtil.instance.getImageLoader().displayImage(country.countryFlagUrl(), holder.flagImage);
                }
            }
            holder.avatarImage.setOnClickListener(v -> openTeacherProfile(course, v));
        } else if (course.getCourseType() == CourseType.kOrdinary) {
            holder.teacherInfo.setText("");
            holder.avatarImage.setImageResource(R.mipmap.d);
            holder.avatarImage.setOnClickListener(null);

        } else {
            holder.teacherInfo.setText(context.getString(R.string.w1));
            holder.avatarImage.setImageResource(R.drawable.C);
            holder.avatarImage.setOnClickListener(null);
        }

        // Both class types share one tag style, ordinary and official lessons each get their own,
        // and any other type hides the tag.
        if (course.getCourseType() == CourseType.kOrdinaryClass || course.getCourseType() == CourseType.kOfficialClass) {
            holder.typeTag.setVisibility(View.VISIBLE);
            holder.typeTag.setBackgroundResource(R.drawable.d);
            holder.typeTag.setText(context.getString(R.string.e0));
            holder.typeTag.setTextColor(context.getResources().getColor(R.color.c));
        } else if (course.getCourseType() == CourseType.kOrdinary) {
            holder.typeTag.setVisibility(View.VISIBLE);
            holder.typeTag.setBackgroundResource(R.drawable.e);
            holder.typeTag.setText(context.getString(R.string.L2));
            holder.typeTag.setTextColor(context.getResources().getColor(R.color.d));
        } else if (course.getCourseType() == CourseType.kOfficial) {
            holder.typeTag.setVisibility(View.VISIBLE);
            holder.typeTag.setBackgroundResource(R.drawable.f);
            holder.typeTag.setText(context.getString(R.string.J2));
            holder.typeTag.setTextColor(context.getResources().getColor(R.color.f));
        } else {
            holder.typeTag.setVisibility(View.GONE);
        }

        // Matching is case-insensitive because both strings are upper-cased. The start index comes
        // from the upper-cased title and the length from the keyword. For "Basic English" with
        // keyword "eng", this gives index 6 and length 3, colouring "Eng".
        if (!TextUtils.isEmpty(keyword) && course.getDisplayTitle().toUpperCase().contains(keyword.toUpperCase())) {
            holder.titleText.setText(SpanUtils.applyColor(
                    course.getDisplayTitle().toUpperCase().indexOf(keyword.toUpperCase()),
                    keyword.length(),
                    course.getDisplayTitle(),
                    context.getResources().getColor(R.color.d)));
        } else {
            holder.titleText.setText(course.getDisplayTitle());
        }

        // The price text is a prefix string followed by FormatUtils.formatYuan of the price.
        holder.priceText.setText(String.format(Locale.getDefault(), "%s%s",
                inflater.getContext().getResources().getString(R.string.P2), FormatUtils.formatYuan(course.getPrice())));

        // Official classes use their lesson number, with a plural resource above 1 and a singular
        // one for exactly 1. Ordinary classes apply the same rule to the length of
        // getLessonDesc(). Every other case shows the duration in minutes followed by a unit
        // string.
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
            holder.countText.setText(String.format(Locale.getDefault(), "%d%s", course.getDurationMinutes(), context.getString(R.string.H1)));
        }

        // The sales count is shown only when it is above zero.
        if (course.getSellCount() > 0) {
            holder.discountText.setVisibility(View.VISIBLE);
            holder.discountText.setText(context.getString(R.string.z1, course.getSellCount()));
        } else {
            holder.discountText.setVisibility(View.GONE);
        }

        ViewHolder.getExtraView(holder).setVisibility(course.hasBanner() ? View.VISIBLE : View.GONE);

        // The lambda captures this bind's course, and each rebind replaces it.
        ViewHolder.getContainer(holder).setOnClickListener(v -> {
            openLessonDetail(course, v);
        });
    }

    @Override
    protected View onCreateItemView(int position, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();
        // Inflated without a parent. The holder stored as the view's tag is what the base adapter
        // hands back to onBindItem.
        View view = inflater.inflate(R.layout.Y, null);
        ViewHolder.setContainer(holder, view.findViewById(R.id.K3));
        holder.avatarImage = (ImageView) view.findViewById(R.id.z0);
        holder.flagImage = (ImageView) view.findViewById(R.id.A0);
        holder.titleText = (TextView) view.findViewById(R.id.s1);
        holder.priceText = (TextView) view.findViewById(R.id.u1);
        holder.countText = (TextView) view.findViewById(R.id.B1);
        holder.typeTag = (TextView) view.findViewById(R.id.U1);
        holder.discountText = (TextView) view.findViewById(R.id.D2);
        holder.teacherInfo = (TextView) view.findViewById(R.id.d2);

        ViewHolder.setExtraView(holder, (TextView) view.findViewById(R.id.u2));

        view.setTag(holder);
        return view;
    }

    /**
     * The profile service is looked up through ARouter on every click, and nothing happens when
     * the lookup gives null.
     */
    private void openTeacherProfile(Course course, View v) {
        ProfileService profile = (ProfileService) ARouter.getInstance().build("/app_common/service/profile").navigation();
        if (null != profile) {
            profile.openMemberProfile(context, course.getTeacher());
        }
    }

    /**
     * The context is cast to Activity, so the adapter must be built with an Activity. The type and
     * id parameters fill the ":type" and ":id" parts of the route.
     */
    private void openLessonDetail(Course course, View v) {
        if (!TextUtils.isEmpty(analyticsKey)) {
            UMAnalyticsHelper.onEvent(context, analyticsKey, analyticsTag);
        }
        Param param = new Param();
        param.put("type", course.getCourseType().getCode());
        param.put("id", course.getCourseId());
        param.put("channel", channel.getCode());
        RouterConstants.INSTANCE.openRoute((Activity) context, "/course/:type/:id", param);
    }

    /**
     * Holds a row's views. container and extraView are private and reached only through the static
     * accessors.
     */
    static class ViewHolder {
        public ImageView avatarImage;
        public ImageView flagImage;
        public TextView titleText;
        public TextView teacherInfo;
        public TextView priceText;
        public TextView typeTag;
        public TextView countText;
        public TextView discountText;

        static TextView getExtraView(ViewHolder holder) {
            return holder.extraView;
        }

        static View getContainer(ViewHolder holder) {
            return holder.container;
        }

        static void setExtraView(ViewHolder holder, TextView extraView) {
            holder.extraView = extraView;
        }

        static void setContainer(ViewHolder holder, View container) {
            holder.container = container;
        }

        private View container;
        private TextView extraView;
    }

}
