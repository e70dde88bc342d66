/*
 * Lists pending requests to join groups and lets the user act on each one. The requests come from
 * GroupApplyMessageManager's sorted list. Each row shows the applicant's avatar, their name, an
 * "apply to join <group>" line and an accept button. Tapping the avatar opens the applicant's
 * profile through the routed profile service. Tapping accept sends operation 1, and long-pressing
 * the row opens a one-item sheet that sends operation 2. Both actions go through
 * sendApplyOperation and onAcceptResult, which on success remove the request from the manager and
 * call reload, and on failure show the server's error message as a toast.
 */
package com.rendavel.chat.group;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cydevex.ResourcesUtils;
import cn.cydevex.ui.widget.XCEditSheet;
import cn.weldalor.im.chat.group.GroupApplyMessage;
import cn.weldalor.im.chat.group.GroupApplyMessageManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.rendavel.chat.R;
import com.rendavel.chat.operation.GroupOperation;
import com.obvalia.baselogic.service.ProfileService;
import com.obvalia.image.imageloader.ImageLoadUtil;
import com.obvalia.network.HttpTask;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.utils.AndroidPlatformUtil;

import java.util.ArrayList;
import java.util.Locale;

public class GroupApplyMessageAdapter extends BaseAdapter {
    private final Context context;
    private final LayoutInflater inflater;
    /**
     * Snapshot of the manager's sorted list, taken at construction. reload replaces it, so changes
     * in the manager reach the list only after reload runs.
     */
    private ArrayList messages = GroupApplyMessageManager.getInstance().getSortedMessages();

    public GroupApplyMessageAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view draws no rows instead of throwing.
        return messages == null ? 0 : messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages == null ? null : messages.get(position);
    }

    @Override
    public long getItemId(int position) {

        if (messages != null) {
            GroupApplyMessage message = (GroupApplyMessage) messages.get(position);
            message.getAskId();
        }
        return 0;
    }

    /**
     * Casts context to Activity, so a long press needs the adapter to have been built with an
     * Activity context. Returning true consumes the long click, so no plain click follows it.
     */
    private boolean showApplyOptions(GroupApplyMessage message, View anchorView) {
        ArrayList items = new ArrayList<>();
        items.add(new XCEditSheet.Item(1, context.getString(R.string.p)));

        XCEditSheet.show((Activity) context, null, items, (index) -> {
            onApplyActionSelected(message, index);
        });

        return true;
    }

    /**
     * The sheet has one item with index 1, which maps to operation 2. Any other index does
     * nothing.
     */
    private void onApplyActionSelected(GroupApplyMessage message, int index) {
        if (1 == index) {
            sendApplyOperation(message, 2);
        }
    }

    private void openApplicantProfile(GroupApplyMessage message, View view) {
        // An applicant whose member id is 0 gets no profile. The profile service is looked up by
        // route on every tap and may come back null, in which case nothing opens.
        if (message.getMember().getId() != 0) {
            ProfileService service = (ProfileService) ARouter.getInstance().build("/app_common/service/profile").navigation();

            if (service != null) {
                service.openMemberProfile(context, message.getMember());
            }
        }
    }

    private void acceptApply(GroupApplyMessage message, View view) {
        sendApplyOperation(message, 1);
    }

    /**
     * Shared result handler for both the accept button and the sheet action, whatever operation
     * was sent.
     */
    private void onAcceptResult(GroupApplyMessage message, HttpTask httpTask) {
        if (httpTask.result.success) {
            GroupApplyMessageManager.getInstance().removeMessage(message);
            reload();
        } else {
            RendavelToastUtils.INSTANCE.showShortToast(httpTask.result.getErrorMessage());
        }
    }

    private void sendApplyOperation(GroupApplyMessage message, int operation) {
        GroupOperation.handleGroupApply(context, message, operation, task -> onAcceptResult(message, task));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Builds and tags the view holder only for a new row. Because the row is inflated with a
        // null parent, its layout parameters from XML are not applied, so a fixed 65dp height is
        // set here.
        if (convertView == null) {
            ViewHolder holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.L, null);
            holder.itemLayout = convertView.findViewById(R.id.W2);
            holder.avatarView = (ImageView) convertView.findViewById(R.id.S0);
            holder.nameView = (TextView) convertView.findViewById(R.id.e2);
            holder.applyText = (TextView) convertView.findViewById(R.id.A1);

            holder.acceptView = (TextView) convertView.findViewById(R.id.u1);
            convertView.setTag(holder);

            convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AndroidPlatformUtil.dpToPx(65.0F, context)));
        }

        ViewHolder holder = (ViewHolder) convertView.getTag();

        // Rows are recycled for different requests, so the text, button styling and all three
        // listeners are rebound on every call to point at the current message.
        GroupApplyMessage to = (GroupApplyMessage) messages.get(position);
        ImageLoadUtil.INSTANCE.getImageLoader().displayImage(to.getMember().avatarUrl(), holder.avatarView);
        holder.nameView.setText(to.getMember().getDisplayName());
        holder.applyText.setText(String.format(Locale.getDefault(), "%s%s", AndroidPlatformUtil.isChineseLanguage() ? "请求加入" : "Apply to join ", to.getGroup().getName()));

        holder.itemLayout.setOnLongClickListener(v -> showApplyOptions(to, v));

        holder.acceptView.setBackgroundDrawable(ResourcesUtils.getDrawable(context, R.drawable.b));
        holder.acceptView.setText(AndroidPlatformUtil.isChineseLanguage() ? "接受" : "Accept");
        holder.acceptView.setTextColor(context.getResources().getColor(R.color.w));

        holder.avatarView.setOnClickListener(v -> openApplicantProfile(to, v));
        holder.acceptView.setOnClickListener(v -> acceptApply(to, v));

        return convertView;
    }

    private static class ViewHolder {
        public ImageView avatarView;
        public TextView nameView;
        public TextView applyText;
        public TextView acceptView;
        public RelativeLayout itemLayout;
    }

    /**
     * Re-reads the manager's list and notifies the view. It runs after each successful operation
     * so that the handled request disappears.
     */
    public void reload() {
        messages = GroupApplyMessageManager.getInstance().getSortedMessages();
        notifyDataSetChanged();
    }

}
