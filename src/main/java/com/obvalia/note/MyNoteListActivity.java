/*
 * Lists the account's notes under a title showing the note count, with an empty view when the
 * count is zero. initData gets the account profile through the ARouter profile service and the
 * shared UserNoteList; initViews sets the title and binds the list to an adapter, and profile
 * updates and draft events refresh the title, visibility and adapter data.
 */
package com.obvalia.note;

import android.os.Bundle;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.baselogic.activity.BaseBindingActivity;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.baselogic.constants.NoteEventType;
import com.obvalia.baselogic.service.ProfileService;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.note.databinding.NoteActivityMyNoteListBinding;
import com.obvalia.note.model.UserNoteList;
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel;
import com.obvalia.account.profile.CustomerAccountProfile;
import com.obvalia.account.profile.IAccountProfile;
import com.obvalia.utils.Event;

import org.jetbrains.annotations.NotNull;

@Route(name = "笔记列表", path = "/note/activity/list")
public class MyNoteListActivity extends BaseBindingActivity<RendaVelViewModel, NoteActivityMyNoteListBinding> implements IAccountProfile.OnProfileUpdateListener {
    private UserNoteList userNoteList;
    private IAccountProfile profile;
    private UserNoteAdapter adapter;

    private void updateTitleAndVisibility() {
        // The profile must be a CustomerAccountProfile or the cast fails; a count of 3 makes the
        // title the my_note_title string followed by (3).
        int count = ((CustomerAccountProfile) profile).getNoteCount(this);
        getMNavBar().setLeftText(getString(R.string.my_note_title) + "(" + count + ")");
        // Visibility follows the profile's note count, not the items loaded in the list.
        if (count == 0) {
            mBindingView.queryListView.setVisibility(View.GONE);
            mBindingView.emptyView.setVisibility(View.VISIBLE);
        } else {
            mBindingView.queryListView.setVisibility(View.VISIBLE);
            mBindingView.emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onProfileUpdated() {
        updateTitleAndVisibility();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.note_activity_my_note_list;
    }

    @Override
    protected void registerListeners() {

    }

    @Override
    protected boolean initData() {
        ProfileService profileService = (ProfileService) ARouter.getInstance().build("/app_common/service/profile").navigation();
        profile = profileService.getAccountProfile();
        // Unlike the profile fragment, this uses the shared list instance rather than one built
        // for a uid.
        userNoteList = UserNoteList.getInstance();
        return profile != null;
    }

    @Override
    protected void initViews() {
        updateTitleAndVisibility();
        adapter = new UserNoteAdapter(this, userNoteList);
        mBindingView.queryListView.setQuery(userNoteList, adapter);
        userNoteList.refresh();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        UMAnalyticsHelper.reportEvent(BaseApp.getApplication(), "my_notes", "页面进入");
        super.onCreate(savedInstanceState);
        // profile is set in initData, so the listener is added only when that found a profile;
        // onDestroy removes it under the same check.
        if (profile != null) {
            profile.addOnProfileUpdateListener(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (profile != null) {
            profile.removeOnProfileUpdateListener(this);
        }
    }

    @Override
    public void onEventMainThread(@NotNull Event event) {
        super.onEventMainThread(event);

        if (event.getType() == NoteEventType.kUpdateDraft) {
            // The adapter exists only after initViews, so earlier events skip the reload.
            if (this.adapter != null) {
                adapter.reloadData();
            }
        } else if (event.getType() == NoteEventType.kDraftCountChanged) {
            if (this.adapter != null) {
                adapter.reloadData();
            }
            // A draft count change can alter the total in the title and switch between list and
            // empty view.
            updateTitleAndVisibility();
        }
    }

    @Override
    protected void onNavBarRightViewClick() {
        UMAnalyticsHelper.reportEvent(BaseApp.getApplication(), "my_notes", "点击右上角发布按钮");
        // The right nav-bar button logs the click, then opens the editor for a new note.
        NoteEditActivity.startNew(this);
    }
}
