/*
 * Shows one user's notes in a paged list with an empty prompt. initViews builds a UserNoteList for
 * the routed uid, binds it to a UserNoteAdapter and starts the first query; each finished query
 * sets whether more can load and toggles the prompt, and a note-deletion event removes that note
 * locally. The listener registered in initViews is removed in onDestroy.
 */
package com.obvalia.note;

import android.view.View;

import androidx.annotation.NonNull;

import com.obvalia.network.data.list.IQueryList;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.baselogic.constants.NoteEventType;
import com.obvalia.baselogic.fragment.BaseFragment;
import com.obvalia.note.databinding.NoteCustomerProfileNoteFragmentBinding;
import com.obvalia.note.model.Note;
import com.obvalia.note.model.UserNoteList;
import com.obvalia.utils.AppInstanceHelper;
import com.obvalia.utils.Event;

/**
 * 个人页笔记页面
 */
@Route(path = "/note/fragment/profile")
public class CustomerProfileNoteFragment extends BaseFragment<NoteCustomerProfileNoteFragmentBinding>
        implements IQueryList.OnQueryFinishListener {
    /**
     * Created in initViews and null before then, which the query and destroy callbacks check.
     */
    private UserNoteList userNoteList;

    /**
     * True shows the empty prompt. False hides it.
     */
    private void updateEmptyView(boolean visibility) {
        if(dataBindingView == null || dataBindingView.emptyPrompt == null) {
            return;
        }

        if (visibility) {
            dataBindingView.emptyPrompt.setVisibility(View.VISIBLE);
        } else {
            dataBindingView.emptyPrompt.setVisibility(View.GONE);
        }
    }

    @Override
    public void onQueryFinish(boolean success, boolean hasMore, String errmsg) {
        // The callback's own arguments are unused; paging and emptiness are read from the list
        // itself.
        if (userNoteList != null) {
            dataBindingView.refreshLayout.setEnableLoadMore(userNoteList.hasMore());
            updateEmptyView(userNoteList.itemCount() == 0);
        }
    }

    /**
     * Filled by ARouter from the route's uid argument; stays 0 when none is given.
     */
    @Autowired(name = "uid")
    long uid = 0L;

    @Override
    protected int getLayoutResId() {
        return R.layout.note_customer_profile_note_fragment;
    }

    @Override
    protected boolean initData() {
        // Injection has to happen before initViews, which builds the list from uid.
        ARouter.getInstance().inject(CustomerProfileNoteFragment.this);
        return super.initData();
    }

    @Override
    protected void initViews() {
        userNoteList = new UserNoteList(uid);
        dataBindingView.noteList.setAdapter(new UserNoteAdapter(getActivity(), userNoteList, false));
        userNoteList.registerOnQueryFinishListener(this);
        // The prompt text depends on whether the app runs as the secondary app.
        if (AppInstanceHelper.getAppHelper().isSecondaryApp()) {
            dataBindingView.emptyPrompt.setText(getString(R.string.zero_note_prompt2));
        } else {
            dataBindingView.emptyPrompt.setText(getString(R.string.zero_note_prompt));
        }
        // Pull-to-refresh is off, which is why onRefresh is empty and only load-more is active.
        dataBindingView.refreshLayout.setEnableRefresh(false);
        dataBindingView.refreshLayout.setRefreshFooter(new ClassicsFooter(getMActivity()).t(20.0F));
        dataBindingView.refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                userNoteList.queryMore();
                // The footer closes right after the request is made, not when results arrive;
                // onQueryFinish later decides whether more can load.
                dataBindingView.refreshLayout.finishLoadMore();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {

            }
        });
        userNoteList.refresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (userNoteList != null) {
            userNoteList.unregisterOnQueryFinishedListener(this);
        }
    }

    @Override
    public void onEventMainThread(Event event) {
        if (event.getType() == NoteEventType.kDeleteNote) {
            // The event data must be a Long note id; the list is given a Note built from it.
            userNoteList.removeNote(new Note((Long) event.getData()));
            updateEmptyView(userNoteList.itemCount() == 0);
        }
    }
}
