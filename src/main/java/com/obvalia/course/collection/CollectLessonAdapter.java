/*
 * Binds collected courses to list rows and handles gestures on each row. A tap opens course
 * detail, and a long press shows a one-entry sheet that cancels the collection. getItemView fills
 * a recycled row through ViewHolder and picks the lesson-count text, tag, avatar, badge and flag
 * from the course type and teacher data. Cancelling runs showCollectMenu, then
 * onCollectMenuItemSelected, which shows a progress HUD and sends the request, then
 * onCancelCollectResult, which hides the HUD and either removes the row or shows the error. The
 * Context given to the constructor must be an Activity, because the HUD and sheet calls cast it.
 */
package com.obvalia.course.collection;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cydevex.ui.BaseListAdapter;
import cn.cydevex.ui.widget.XCEditSheet;
import cn.cydevex.ui.widget.XCProgressHUD;

import com.obvalia.account.image.InnerPhoto;
import com.obvalia.baselogic.country.model.Country;
import com.obvalia.baselogic.country.model.CountryDataManager;
import com.obvalia.baselogic.serverconfig.OnlineConfig;
import com.obvalia.course.R;
import com.obvalia.course.base.Course;
import com.obvalia.course.detail.single.oridinary.CourseDetailActivity;
import com.obvalia.course.operation.CourseOperation;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.image.imageloader.ImageLoadUtil;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.network.data.list.BaseList;
import com.obvalia.talk.baseservice.course.Channel;
import com.obvalia.talk.baseservice.course.CourseType;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.utils.FormatUtils;

import java.util.ArrayList;
import java.util.Locale;

public class CollectLessonAdapter extends BaseListAdapter<Course> {
    private final LayoutInflater inflater;
    private final Channel channel;

    public CollectLessonAdapter(Context context, BaseList list, Channel channel) {
        super(context, list);
        inflater = LayoutInflater.from(context);
        // A null channel falls back to Channel.kUnKnown, so opening detail and sending the collect
        // request always get a non-null channel.
        this.channel = (channel == null) ? Channel.kUnKnown : channel;
    }

    /**
     * Caches a row's child views so a recycled row is rebound without new findViewById lookups;
     * the content and divider views are reached only through the static accessors.
     */
    private static class ViewHolder {
        private View contentView;

        private View dividerView;

        final static View getDivider(ViewHolder holder) {
            return holder.dividerView;
        }

        final static View getContent(ViewHolder holder) {
            return holder.contentView;
        }

        final static void setDivider(ViewHolder holder, View divider) {
            holder.dividerView = divider;
        }

        final static void setContent(ViewHolder holder, View content) {
            holder.contentView = content;
        }

        public ImageView avatarView;
        public TextView titleView;
        public TextView priceView;
        public TextView originalPriceView;
        public TextView lessonCountView;
        public TextView studentCountView;
        public ImageView flagView;
        public TextView tagView;
        public ImageView badgeView;
    }

    /**
     * Logs the analytics key/value pair inherited from the base adapter only when the key is
     * non-empty, then opens the detail screen with this adapter's channel and false as the final
     * argument.
     */
    private void openCourseDetail(Course course, View view) {
        if (!TextUtils.isEmpty(prefixKey)) {
            UMAnalyticsHelper.onEvent(
                    context,
                    prefixKey,
                    prefixValue);
        }
        CourseDetailActivity.start(context, course, channel, false);
    }

    /**
     * Callback for the cancel request: it dismisses the HUD shown in onCollectMenuItemSelected
     * whether the request succeeded or failed. On success it removes the row at the captured
     * position only when the backing list is a CollectLessonList, whose removeItem also notifies
     * listeners; other list types keep the row. On failure it shows the server error message in a
     * long toast.
     */
    private void onCancelCollectResult(int position, HttpTask task) {
        XCProgressHUD.dismiss((Activity) context);

        HttpEngine.Result result = task.result;
        if (result.success) {
            if (list instanceof CollectLessonList) {
                ((CollectLessonList) list).removeItem(position);
            }
        } else {
            RendavelToastUtils.INSTANCE.showLongToast(result.getErrorMessage());
        }
    }

    private void onCollectMenuItemSelected(Course item, int position, int itemIndex) {
        // Only sheet entry id 1, the single entry added in showCollectMenu, triggers the request;
        // collectCourse gets false together with 0L and this adapter's channel, and
        // onCancelCollectResult handles the reply.
        if (1 == itemIndex) {
            XCProgressHUD.show((Activity) context);
            CourseOperation.collectCourse(context,
                    item.getCourseId(),
                    false,
                    0L, channel,
                    (HttpTask hTask) -> onCancelCollectResult(position, hTask));
        }
    }

    /**
     * Returns true so Android treats the long press as consumed and fires no click after it; the
     * position is captured here for the later removal.
     */
    private boolean showCollectMenu(Course item, int position, View v) {
        ArrayList<XCEditSheet.Item> items = new ArrayList<>();
        items.add(new XCEditSheet.Item(1, context.getString(R.string.h1)));
        XCEditSheet.show((Activity) context,
                null,
                items,
                (int itemIndex) -> onCollectMenuItemSelected(item, position, itemIndex));

        return true;
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A row is inflated only when there is no recycled view; the strike-through and anti-alias
        // flags on the original-price paint are set once here and stay with the recycled view.
        if (null == convertView) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.u0, null);
            ViewHolder.setContent(viewHolder, convertView.findViewById(R.id.K3));
            ViewHolder.setDivider(viewHolder, convertView.findViewById(R.id.p));
            viewHolder.avatarView = convertView.findViewById(R.id.z0);
            viewHolder.titleView = convertView.findViewById(R.id.s1);
            viewHolder.priceView = convertView.findViewById(R.id.u1);
            viewHolder.originalPriceView = convertView.findViewById(R.id.h2);
            viewHolder.lessonCountView = convertView.findViewById(R.id.B1);
            viewHolder.studentCountView = convertView.findViewById(R.id.D2);
            viewHolder.flagView = convertView.findViewById(R.id.O);
            viewHolder.tagView = convertView.findViewById(R.id.f2);
            viewHolder.badgeView = convertView.findViewById(R.id.P);
            viewHolder.originalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            viewHolder.originalPriceView.getPaint().setAntiAlias(true);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Course item = (Course) getItem(position);

        viewHolder.titleView.setText(item.getDisplayTitle());
        viewHolder.priceView.setText(String.format(Locale.getDefault(), "%s%s",
                inflater.getContext().getResources().getString(R.string.P2),
                FormatUtils.formatYuan(item.getPrice())));
        // Lesson-count text: official classes use getLessonNum, ordinary classes use the length of
        // getLessonDesc, and every other type falls back to duration minutes plus a unit string. A
        // count above 1 uses R.string.Y and exactly 1 uses R.string.W; for example, a description
        // of length 3 formats Y with 3. A count of 0 drops to the duration branch.
        if (item.getCourseType() == CourseType.kOfficialClass && item.getLessonNum() > 0) {
            if (item.getLessonNum() > 1) {
                viewHolder.lessonCountView.setText(
                        context.getString(R.string.Y, item.getLessonNum()));
            } else {
                viewHolder.lessonCountView.setText(
                        context.getString(R.string.W, item.getLessonNum()));
            }
        } else if (item.getCourseType() == CourseType.kOrdinaryClass
                && item.getLessonDesc().length() > 0) {
            if (item.getLessonDesc().length() > 1) {
                viewHolder.lessonCountView.setText(
                        context.getString(R.string.Y, item.getLessonDesc().length()));
            } else {
                viewHolder.lessonCountView.setText(
                        context.getString(R.string.W, item.getLessonDesc().length()));
            }
        } else {
            viewHolder.lessonCountView.setText(String.format(Locale.getDefault(), "%d%s",
                    item.getDurationMinutes(), context.getString(R.string.H1)));
        }

        // Clears the text when the count is zero or below, so a recycled row does not keep the
        // previous course's number.
        if (item.getSellCount() > 0) {
            viewHolder.studentCountView.setText(
                    context.getString(R.string.Z1, item.getSellCount()));
        } else {
            viewHolder.studentCountView.setText("");
        }

        // Visibility is reset to VISIBLE before the type check because a recycled row may have
        // been hidden by the last branch on an earlier bind.
        viewHolder.tagView.setVisibility(View.VISIBLE);
        if (item.getCourseType() == CourseType.kOrdinaryClass
                || item.getCourseType() == CourseType.kOfficialClass) {
            viewHolder.tagView.setBackgroundResource(R.drawable.i);
            viewHolder.tagView.setText(context.getString(R.string.e0));
        } else if (item.getCourseType() == CourseType.kOrdinary
                || item.getCourseType() == CourseType.kOfficial) {
            viewHolder.tagView.setBackgroundResource(R.drawable.j);
            viewHolder.tagView.setText(context.getString(R.string.L2));
        } else {
            viewHolder.tagView.setVisibility(View.GONE);
        }

        // Only the last row shows the divider; with 5 items, only position 4 shows it.
        if (position == getCount() - 1) {
            ViewHolder.getDivider(viewHolder).setVisibility(View.VISIBLE);
        } else {
            ViewHolder.getDivider(viewHolder).setVisibility(View.GONE);
        }

        // Non-discounted rows clear the struck-through price, again so a recycled row does not
        // keep old text.
        if (item.isDiscounted()) {
            viewHolder.originalPriceView.setText(String.format(Locale.getDefault(), "%s%s",
                    inflater.getContext().getResources().getString(R.string.P2),
                    item.getNormalPriceText()));
        } else {
            viewHolder.originalPriceView.setText("");
        }

        // Official courses and official classes use fixed drawables. Every other course loads a
        // circular image, taking the first available source: the teacher's avatar, then the tiny
        // size of the first getAvatars entry cast to InnerPhoto, then the cover photo's origin.
        // R.mipmap.d is passed to the loader with it.
        if (item.getCourseType() == CourseType.kOfficial) {
            viewHolder.avatarView.setImageResource(R.drawable.B);
        } else if (item.getCourseType() == CourseType.kOfficialClass) {
            viewHolder.avatarView.setImageResource(R.drawable.A);
        } else {
            String avatar = (item.getTeacher() != null) ? item.getTeacher().getAvatar() :
                    (item.getAvatars().size() > 0) ?
                            ((InnerPhoto)item.getAvatars().get(0)).getTiny() :
                            item.getCoverPhoto().getOrigin();
            ImageLoadUtil.INSTANCE.getImageLoader().displayCircleImage(
                    avatar, viewHolder.avatarView, R.mipmap.d);
        }

        // The badge needs a teacher with a gov level; its image URL comes from OnlineConfig using
        // 1 and that level.
        if (item.getTeacher() != null && item.getTeacher().hasGovLevel()) {
            viewHolder.badgeView.setVisibility(View.VISIBLE);
            ImageLoadUtil.INSTANCE.getImageLoader().displayImage(
                    OnlineConfig.getInstance().getGovLogoUrl(1,
                            item.getTeacher().getGovLevel()), viewHolder.badgeView);
        } else {
            viewHolder.badgeView.setVisibility(View.GONE);
        }

        // The flag is hidden first and shown only when the teacher's country code resolves to a
        // Country with a non-empty flag URL.
        viewHolder.flagView.setVisibility(View.GONE);
        if (item.getTeacher() != null && !TextUtils.isEmpty(item.getTeacher().getCountry())) {
            Country country =  CountryDataManager.getInstance()
                    .getCountry(item.getTeacher().getCountry());
            if (country != null && !TextUtils.isEmpty(country.countryFlagUrl())) {
                viewHolder.flagView.setVisibility(View.VISIBLE);
                ImageLoadUtil.INSTANCE.getImageLoader()
                        .displayImage(country.countryFlagUrl(), viewHolder.flagView);
            }
        }

        // The listeners are set again on every bind so a recycled row acts on its current course
        // and position, not the ones it was created for.
        ViewHolder.getContent(viewHolder)
                .setOnClickListener((v) -> openCourseDetail(item, v));

        ViewHolder.getContent(viewHolder)
                .setOnLongClickListener((v) -> showCollectMenu(item, position, v));

        return convertView;
    }
}
