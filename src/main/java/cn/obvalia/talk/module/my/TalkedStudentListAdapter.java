/*
 * Builds each row of a list of users taught before: avatar, name, per-minute price, last and next
 * lesson times, and official and remind badges. getItemView reuses recycled rows through a
 * ViewHolder kept in the row tag, binds the UserInfo at that position from the inherited dataList,
 * and attaches listeners. Row clicks go to openProfile, clicks on the price, modify, record and
 * remind views go to onButtonClick, and long presses go to showOperationSheet. onButtonClick
 * starts screens with request codes 1000 and 1001, which TalkedStudentsActivity.onActivityResult
 * handles. A successful price cancel changes the bound UserInfo in place and rebinds through
 * notifyDataSetChanged.
 */
package cn.obvalia.talk.module.my;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cydevex.data.list.BaseList;
import cn.cydevex.ui.BaseListAdapter;
import cn.cydevex.ui.widget.XCEditSheet;
import cn.cydevex.webimage.ImageLoaderImpl;
import cn.obvalia.talk.common.AppInstances;
import cn.obvalia.talk.module.my.price.StandardPriceActivity;
import cn.obvalia.talk.module.my.price.operation.PriceOperation;
import cn.obvalia.talk.utils.profile.StartProfile;
import cn.obvalia.talk.utils.umeng.UMAnalyticsHelper;

import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;
import com.obvalia.log.Param;
import com.obvalia.talk.baseservice.route.RouterConstants;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.talk.profile.account.ServerAccountProfile;
import com.obvalia.talk.profile.profile.PriceType;
import com.obvalia.talk.profile.profile.UserInfo;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.TimeUtil;

import java.util.ArrayList;

public class TalkedStudentListAdapter extends BaseListAdapter<UserInfo> {

    /**
     * Created once in the constructor and reused for every new row.
     */
    private LayoutInflater inflater;

    /**
     * Caches a row's child views so findViewById runs only when a row is first inflated. The
     * holder is stored as the row's tag.
     */
    private class ViewHolder {
        public ImageView modifyButton;
        public TextView priceText;
        public TextView nameText;
        public TextView recordText;
        public TextView remindText;
        public TextView officialText;
        public TextView nextTimeText;
        public TextView latestTimeText;
        public View dividerView;
        public ImageView avatarView;
        public View rootView;
    }

    public TalkedStudentListAdapter(Context context, BaseList<? extends UserInfo> baseList) {
        super(context, baseList);
        // this.context is the inherited field set by super, so the super call must come first.
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    protected View getItemView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;
        View rowView = convertView;
        // A null convertView means no recycled row is available. Otherwise the holder tagged on
        // the earlier inflation is reused.
        if (convertView == null) {
            holder = new ViewHolder();
            rowView = inflater.inflate(cn.obvalia.talk.R.layout.view_item_talked_student_info, null);
            holder.avatarView = (ImageView) rowView.findViewById(cn.obvalia.talk.R.id.img_avatar);
            holder.nameText = (TextView) rowView.findViewById(cn.obvalia.talk.R.id.text_name);
            holder.recordText = (TextView) rowView.findViewById(cn.obvalia.talk.R.id.text_record);
            holder.remindText = (TextView) rowView.findViewById(cn.obvalia.talk.R.id.text_remind);
            holder.officialText = (TextView) rowView.findViewById(cn.obvalia.talk.R.id.text_official);
            holder.latestTimeText = (TextView) rowView.findViewById(cn.obvalia.talk.R.id.text_latest_time);
            holder.nextTimeText = (TextView) rowView.findViewById(cn.obvalia.talk.R.id.text_next_time);
            holder.dividerView = rowView.findViewById(cn.obvalia.talk.R.id.view_divider);
            holder.modifyButton = (ImageView) rowView.findViewById(cn.obvalia.talk.R.id.img_modify);
            holder.priceText = (TextView) rowView.findViewById(cn.obvalia.talk.R.id.text_price);
            holder.rootView = rowView.findViewById(cn.obvalia.talk.R.id.rootView);
            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // itemAt may return null. The else branch then blanks every field, because a recycled row
        // could still show the previous user.
        final UserInfo info = dataList.itemAt(position);
        if (null != info) {
            // The null branch hides recordText, so a recycled row needs it made visible again.
            holder.recordText.setVisibility(View.VISIBLE);
            ImageLoaderImpl.getInstance().displayCircleImage(info.getAvatarUrl(), holder.avatarView, cn.obvalia.talk.R.mipmap
                    .default_avatar);
            holder.nameText.setText(info.getName());
            // For example, a price of 3 renders as "￥3/" followed by the minute string. %s uses
            // the price's string form.
            holder.priceText.setText(String.format("￥%s/%s", info.getPrice(), context.getString(cn.obvalia.talk.R.string.minute)));
            // The color is set in both branches because recycled rows keep the previous row's
            // color.
            if (info.getPriceType() == PriceType.kSpecPrice) {
                holder.priceText.setTextColor(context.getResources().getColor(cn.obvalia.talk.R.color.main_green));
            } else {
                holder.priceText.setTextColor(context.getResources().getColor(cn.obvalia.talk.R.color.text_color_92));
            }

            // positive: days since last lesson, zero: today, negative: never
            if (info.getLastTalkDays() > 0) {
                // The day count is passed as the format argument of the string resource.
                holder.latestTimeText.setText(context.getString(cn.obvalia.talk.R.string.my_students_last_time, info.getLastTalkDays()));
            } else if (info.getLastTalkDays() == 0) {
                holder.latestTimeText.setText(context.getString(cn.obvalia.talk.R.string.my_students_last_time_today));
            } else {
                holder.latestTimeText.setText(context.getString(cn.obvalia.talk.R.string.my_students_last_time_never));
            }
            if (info.getNextLessonTime() > 0) {
                // The value is treated as seconds and turned into milliseconds. 1000L makes the
                // product a long even if the getter returns int, so a value of 90 becomes 90000 ms
                // with no int overflow.
                holder.nextTimeText.setText(context.getString(cn.obvalia.talk.R.string.my_students_next_time, TimeUtil.formatTime(info
                        .getNextLessonTime() * 1000L, "MM-dd HH:mm")));
            } else {
                // The setText(int) overload resolves the string resource id directly.
                holder.nextTimeText.setText(cn.obvalia.talk.R.string.my_students_no_next_time);
            }

            // Both official and remind visibility are set either way, again for recycled rows.
            if (info.isOfficial()) {
                holder.officialText.setVisibility(View.VISIBLE);
            } else {
                holder.officialText.setVisibility(View.GONE);
            }

            if (info.canRemind()) {
                holder.remindText.setVisibility(View.VISIBLE);
            } else {
                holder.remindText.setVisibility(View.GONE);
            }

        } else {
            ImageLoaderImpl.getInstance().displayResourceImage(cn.obvalia.talk.R.mipmap.default_avatar, holder
                    .avatarView);
            holder.nameText.setText("");
            holder.priceText.setText("");
            holder.nextTimeText.setText("");
            holder.latestTimeText.setText("");
            holder.recordText.setVisibility(View.GONE);
            holder.officialText.setVisibility(View.GONE);
            holder.remindText.setVisibility(View.GONE);
        }
        // Listeners are rebuilt on every bind so they capture the current info, not the info the
        // row held when it was first inflated.
        rowView.setOnClickListener(view -> {
            openProfile(info, view);
        });
        View.OnClickListener buttonClickListener = view -> {
            onButtonClick(info, view);
        };

        View.OnLongClickListener buttonLongClickListener = view -> {
            return showOperationSheet(info, view);
        };
        // Four views share one click listener, and onButtonClick tells them apart by view id. Long
        // presses on the root, the modify button or the price all open the same sheet.
        holder.modifyButton.setOnClickListener(buttonClickListener);
        holder.priceText.setOnClickListener(buttonClickListener);
        holder.recordText.setOnClickListener(buttonClickListener);
        holder.remindText.setOnClickListener(buttonClickListener);
        holder.modifyButton.setOnLongClickListener(buttonLongClickListener);
        holder.priceText.setOnLongClickListener(buttonLongClickListener);
        holder.rootView.setOnLongClickListener(buttonLongClickListener);
        // The divider is inset 15dp on each side, except on the last row, where it spans the full
        // width.
        ViewGroup.MarginLayoutParams marginLayoutParams =
                (ViewGroup.MarginLayoutParams) holder.dividerView.getLayoutParams();
        if (marginLayoutParams == null) {
            // If the divider has no layout params, a match-parent, 1px-high default is used so the
            // margins can still be applied.
            marginLayoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        }

        if (position == dataList.itemCount() - 1) {
            marginLayoutParams.setMargins(0, 0, 0, 0);
        } else {
            marginLayoutParams.setMargins(AndroidPlatformUtil.dpToPx(15, context), 0, AndroidPlatformUtil.dpToPx(15, context), 0);
        }
        holder.dividerView.setLayoutParams(marginLayoutParams);

        return rowView;
    }

    /**
     * With null info, only the click tracking runs. The analytics event needs the inherited
     * eventId to be non-empty, and TalkedStudentsActivity sets it through setAnalyticsEvent.
     */
    @SensorsDataInstrumented
    private void openProfile(UserInfo info, View view) {
        if (info != null) {
            if (!TextUtils.isEmpty(eventId)) {
                UMAnalyticsHelper.reportEvent(context, eventId, eventLabel);
            }
            StartProfile.openProfile(context, info);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onButtonClick(UserInfo info, View view) {
        int id = view.getId();
        if (id == cn.obvalia.talk.R.id.text_record) {
            if (null == info) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            UMAnalyticsHelper.reportEvent(context, "MyStudentPage", "点击上课记录");
            // The course-record route opens only when the context is an Activity. Otherwise the
            // click is only reported.
            if (context instanceof Activity){
                RouterConstants.INSTANCE.openRoute((Activity) context,"/course/record?user_id="+info.getUserId(),new Param());
            }
        } else if (id == cn.obvalia.talk.R.id.img_modify || id == cn.obvalia.talk.R.id.text_price) {
            UMAnalyticsHelper.reportEvent(context, "MyStudentPage", "修改专属价按钮点击");
            // Request code 1000 makes the host activity report the change and refresh the list on
            // RESULT_OK.
            StandardPriceActivity.startForResult((Activity) context, info, 1000);
        } else if (cn.obvalia.talk.R.id.text_remind == id) {
            // Request code 1001 makes the host activity refresh the list on RESULT_OK.
            RemindStudentActivity.start((Activity) context, info, 1001);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Always returns true, which consumes the long press so no normal click follows it. The sheet
     * has a single item with id 1.
     */
    private boolean showOperationSheet(final UserInfo targetUserInfo, View view) {
        XCEditSheet.Item item1 = new XCEditSheet.Item(1, context.getString(cn.obvalia.talk.R.string.my_activity_students_exclusive_cancle));
        ArrayList<XCEditSheet.Item> items = new ArrayList<>();
        items.add(item1);
        XCEditSheet.show((Activity) context, null, items, id -> {
            // Only id 1, the single item, acts, and only when the row had a user.
            if (1 == id && targetUserInfo != null) {
                UMAnalyticsHelper.reportEvent(context, "MyStudentPage", "取消专属价格点击");
                PriceOperation.cancelSpecialPrice(context, targetUserInfo.getUserId(), new PriceOperation.OnSetPriceResult() {
                    @Override
                    public void onSuccess() {
                        // On success, the bound user is switched to kAssignPrice and given the
                        // account profile's price. notifyDataSetChanged then rebinds, so the price
                        // text and color update without reloading the list.
                        targetUserInfo.setPriceType(PriceType.kAssignPrice);
                        ServerAccountProfile profile = AppInstances.getServicerAccountProfile();
                        targetUserInfo.setPrice(profile.getPrice());
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(String err) {
                        // On failure, the error text from the callback is shown as a toast and the
                        // row stays unchanged.
                        RendavelToastUtils.INSTANCE.showToast(err);
                    }
                });
            }
        });
        return true;
    }

}
