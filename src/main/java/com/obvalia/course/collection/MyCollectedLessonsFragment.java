/*
 * Fragment that shows the current account's collected courses in a QueryListView with an
 * empty-state view. onCreate builds the CollectLessonList for the account id and registers this
 * fragment for list updates, and onCreateView looks up the views. onActivityCreated then connects
 * the list to a CollectLessonAdapter on the collect channel, which relies on onCreate having
 * already created the list. Every update toggles the empty view, and onDestroy unregisters the
 * listener and clears the list view.
 */
package com.obvalia.course.collection;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.cydevex.ui.BaseListAdapter;
import cn.cydevex.ui.widget.queryview.QueryListView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.obvalia.account.AccountImpl;
import com.obvalia.course.R;
import com.obvalia.course.base.Course;
import com.obvalia.network.data.list.BaseList;
import com.obvalia.talk.baseservice.course.Channel;

@Route(path = "/course/fragment/my/collected", name = "我收藏的课程列表")
public class MyCollectedLessonsFragment extends Fragment implements BaseList.OnListUpdateListener {

    private CollectLessonList lessonList;
    private QueryListView listView;
    private View progressView;
    private View emptyView;
    private TextView titleView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.z0, container, false);
        listView = view.findViewById(R.id.K0);
        titleView = view.findViewById(R.id.s2);
        emptyView = view.findViewById(R.id.W3);
        progressView = view.findViewById(R.id.M3);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        titleView.setText(getString(R.string.C1));

        // Both overlay views start hidden; the empty view reappears only through onListUpdate.
        progressView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);

        BaseListAdapter<Course> adapter = new CollectLessonAdapter(getActivity(),
                lessonList, Channel.kCollect);
        adapter.setQuery("my_course_buy", "点击收藏的课程");

        listView.setQuery(lessonList, adapter);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        lessonList = new CollectLessonList(AccountImpl.getImpl().getAccountIdNumber());
        lessonList.registerOnListUpdateListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (lessonList != null) {
            lessonList.unregisterOnListUpdateListener(this);
        }

        if (listView != null) {
            listView.clear();
        }
    }

    @Override
    public void onListUpdate() {
        // Zero items shows the empty view and any item hides it, so removing the last collected
        // course reveals it.
        if (lessonList.itemCount() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (listView != null) {
            // Every resume scrolls the list back to its top.
            listView.scrollToTop();
        }
    }
}
