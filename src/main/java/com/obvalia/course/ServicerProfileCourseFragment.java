/*
 * Shows a servicer's courses inside a profile page. newInstance puts the profile in the arguments,
 * and onCreate reads it and creates the CourseList. onCreateView inflates the views and registers
 * for list updates. onActivityCreated adds the live-cast header and a spacer footer, binds the
 * adapter, and makes the empty-state text a link. The link opens a chat with the servicer,
 * prefilled with a request for new lessons. onListUpdate shows the empty text while the list has
 * no items.
 */
package com.obvalia.course;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.cydevex.ui.widget.queryview.QueryListView2;
import cn.weldalor.im.chat.ChatManager;
import cn.weldalor.im.chat.data.ChatMessageType;

import com.rendavel.profile.domain.ServicerProfile;
import com.obvalia.baselogic.share.RendaVelShareContent;
import com.obvalia.course.create.LessonAdapter;
import com.obvalia.course.list.CourseList;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.log.Param;
import com.obvalia.network.data.list.BaseList;
import com.obvalia.talk.baseservice.course.Channel;
import com.obvalia.talk.baseservice.route.RouterConstants;
import com.obvalia.talk.baseservice.span.SpanUtils;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.storage.AppKeyValueStore;

import de.greenrobot.event.EventBus;

public class ServicerProfileCourseFragment extends Fragment implements BaseList.OnListUpdateListener {

    private ServicerProfile profile;
    private CourseList courseList;
    private QueryListView2 listView;
    private TextView emptyView;
    private ServicerProfileCourseHeaderHolder headerHolder;

    /**
     * Added as the list footer: a full-width (-1) view 48dp tall.
     */
    private View createHeaderSpacer() {
        View spacer = new View(getActivity());
        spacer.setLayoutParams(new AbsListView.LayoutParams(-1, AndroidPlatformUtil.dpToPx(48, getActivity())));
        return spacer;
    }

    /**
     * Builds the route parameters for the chat screen: the chat info for this profile, confirm set
     * to false, a text message to share, and the new-task flag. The route is opened with a null
     * context.
     */
    private void onRemindClick(View v) {
        UMAnalyticsHelper.onEvent(getActivity(), "teacher_profile", "提醒发课程点击");
        String str = String.format("Hi, %s. I'd like to have lessons with you. Do you have any plan to create new lessons?", profile.getDisplayName());

        Param param = new Param();
        param.put("chat_info", ChatManager.getInstance().getChatInfoForMember(profile));
        param.put("confirm", false);
        param.put("share_content", new RendaVelShareContent(ChatMessageType.kText, str));
        param.put("flags", Intent.FLAG_ACTIVITY_NEW_TASK);

        RouterConstants.INSTANCE.openRoute(null, "/message/activity/chat", param);
    }

    public static ServicerProfileCourseFragment newInstance(ServicerProfile profile) {
        ServicerProfileCourseFragment fragment = new ServicerProfileCourseFragment();
        Bundle args = new Bundle();
        args.putSerializable("profile", profile);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Does nothing until onActivityCreated has created the header. The live-cast count goes in as
     * the header's second value.
     */
    public void updateHeader(ServicerProfile profile) {
        if (null != headerHolder) {
            headerHolder.updateData(profile.getId(), profile.getLiveCastCount());
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        headerHolder = new ServicerProfileCourseHeaderHolder(getActivity(), profile.getId(), profile.getLiveCastCount());
        // The channel comes from the key-value store, and Channel.kServicerProfile is used when
        // nothing is stored.
        LessonAdapter lessonAdapter = new LessonAdapter(getActivity(), courseList, Channel.fromCode(AppKeyValueStore.getIntWithDefault("server_profile_course_channel", Channel.kServicerProfile.getCode())), false);
        lessonAdapter.setServicerProfile(profile);
        // The header and the footer spacer are added before bindQuery attaches the adapter.
        this.listView.getRefreshableView().addHeaderView(headerHolder.getView());
        this.listView.getRefreshableView().addFooterView(createHeaderSpacer());
        this.listView.bindQuery(courseList, lessonAdapter);
        this.listView.scrollToTop();

        String str = getString(R.string.b3);
        emptyView.setMovementMethod(LinkMovementMethod.getInstance());
        // The whole string, from 0 to its length, is clickable, and the link needs
        // LinkMovementMethod, which is set just above.
        emptyView.setText(SpanUtils.applyClickable(0, str.length(), str, getResources().getColor(R.color.n), false, this::onRemindClick));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // profile is dereferenced two lines below even when there are no arguments, so the
        // fragment must be created through newInstance.
        if (getArguments() != null) {
            profile = (ServicerProfile) getArguments().getSerializable("profile");
        }
        courseList = new CourseList(profile.getId());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.E0, container, false);

        listView = (QueryListView2) rootView.findViewById(R.id.F);
        emptyView = (TextView) rootView.findViewById(R.id.s2);
        // Registering here, once listView and emptyView exist, means onListUpdate always has a
        // view to toggle.
        courseList.registerOnListUpdateListener(this);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        // Pairs with the register call in onCreateView, so updates stop reaching views that have
        // been destroyed.
        courseList.unregisterOnListUpdateListener(this);
    }

    @Override
    public void onListUpdate() {
        // Only the empty text is toggled, and the list stays visible, so the header remains on
        // screen when there are no courses.
        if (courseList.itemCount() < 1) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }
}
