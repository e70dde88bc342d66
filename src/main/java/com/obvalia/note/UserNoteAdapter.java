/*
 * Lists a user's notes, with local drafts from TableNoteDraft placed ahead of the notes in the
 * backing BaseList when drafts are included. getCount and getItem join the two sources by treating
 * the drafts as the first positions. Tapping a draft reopens it in NoteEditActivity, and tapping a
 * published note opens its detail route. A long press inside MyNoteListActivity offers deletion:
 * local only for drafts, through a server call for published notes. reloadData re-reads the draft
 * table, so callers can refresh after drafts change.
 */
package com.obvalia.note;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.obvalia.network.data.list.BaseList;
import cn.cydevex.ui.BaseListAdapter;
import cn.cydevex.ui.widget.XCEditSheet;
import cn.weldalor.im.db.TableNoteDraft;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.baselogic.constants.NoteEventType;
import com.obvalia.baselogic.service.ProfileService;
import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.note.model.Note;
import com.obvalia.note.model.UserNoteList;
import com.obvalia.note.operation.NoteOperation;
import com.obvalia.talk.baseservice.span.SpanUtils;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.utils.Event;
import com.obvalia.utils.TimeUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;

public class UserNoteAdapter extends BaseListAdapter<Note>{

    /**
     * Drafts shown before the list items. It stays empty unless includeDrafts is true and the
     * table query returns an array.
     */
    private ArrayList<Note> draftNotes = new ArrayList<>();
    /**
     * When false, drafts are never loaded and the adapter mirrors the backing list alone.
     */
    private boolean includeDrafts;

    public UserNoteAdapter(Context context, BaseList<? extends Note> data) {
        // Drafts are included by default.
        this(context, data, true);
    }

    public UserNoteAdapter(Context context, BaseList<? extends Note> data, boolean includeDrafts) {
        super(context, data);

        // Must be set before loadDrafts, which checks it and would otherwise skip loading.
        this.includeDrafts = includeDrafts;
        loadDrafts();
    }

    @SensorsDataInstrumented
    private void onNoteClick(final Note note, View view) {
        if (note.isDraft()) {
            UMAnalyticsHelper.reportEvent(BaseApp.getApplication(), "my_notes", "点击草稿笔记");
            // Casts context to Activity, so tapping a draft needs an Activity context. The request
            // code is 0.
            NoteEditActivity.startForResult((Activity) context, note, 0);
        } else {
            UMAnalyticsHelper.reportEvent(BaseApp.getApplication(), "my_notes", "点击已发布笔记");
            ARouter.getInstance().build("/note/activity/detail")
                    .withLong("note_id", note.getNoteId())
                    .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .navigation();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private boolean onNoteLongClick(final Note note, View view) {
        // The delete sheet is offered only inside MyNoteListActivity. The long press is still
        // consumed elsewhere, because the method returns true.
        if (context instanceof  MyNoteListActivity) {
            ArrayList<XCEditSheet.Item> items = new ArrayList<>();
            items.add(new XCEditSheet.Item(1, context.getString(R.string.delete)));
            XCEditSheet.show((Activity) context, null, items, index -> onDeleteSelected(note, index));
        }

        return true;
    }

    private void onDeleteResponse(Note note, HttpTask httpTask) {
        HttpEngine.Result result = httpTask.result;
        if (result.success) {
            // Removal and the profile refresh happen only when the backing list is a UserNoteList.
            if (list instanceof UserNoteList) {
                ((UserNoteList) list).removeNote(note);
                ProfileService profileService = (ProfileService) ARouter.getInstance().build("/app_common/service/profile").navigation();
                profileService.refreshProfile();
            }
        } else {
            RendavelToastUtils.INSTANCE.showShortToast(result.getErrorMessage());
        }
    }

    private void onDeleteSelected(Note note, int type) {
        if (1 == type) {
            // Drafts are deleted from the local table and from draftNotes at once, with no server
            // call. Published notes are removed only after the server confirms.
            if (note.isDraft()) {
                TableNoteDraft.deleteDraft(context, note.getNoteId());
                draftNotes.remove(note);
                EventBus.getDefault().post(new Event(NoteEventType.kDraftCountChanged));
                notifyDataSetChanged();
            } else {
                NoteOperation.deleteNote(context, note.getNoteId(), task -> UserNoteAdapter.this.onDeleteResponse(note, task));
            }
        }
    }

    @SuppressLint("InflateParams")
    @Override
    protected View getItemView(int position, View contentView, ViewGroup parent) {
        // Recycles rows through a ViewHolder stored as the view tag, so findViewById runs only
        // when a row is inflated.
        ViewHolder viewHolder = null;
        if (contentView == null) {
            viewHolder = new ViewHolder();
            // Inflated with no parent, so layout params are set explicitly below to fill the width
            // and wrap the height.
            contentView = LayoutInflater.from(context).inflate(R.layout.note_item_my_note, null);

            viewHolder.rootView = contentView.findViewById(R.id.rootView);
            viewHolder.tvTitle = (TextView) contentView.findViewById(R.id.tvTitle);
            viewHolder.tvContent = (TextView) contentView.findViewById(R.id.tvContent);
            viewHolder.tvPlayCount = (TextView) contentView.findViewById(R.id.tvPlayCount);
            viewHolder.tvReplyCount = (TextView) contentView.findViewById(R.id.tvReplyCount);
            viewHolder.tvUpdateTime = (TextView) contentView.findViewById(R.id.tvUpdateTime);
            viewHolder.divider = contentView.findViewById(R.id.divider2);

            contentView.setTag(viewHolder);

            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.WRAP_CONTENT
            );
            contentView.setLayoutParams(lp);
        } else {
            viewHolder = (ViewHolder) contentView.getTag();
        }

        final Note note = (Note) getItem(position);

        // Only the last row shows its divider. With 7 rows, that is position 6.
        if (position == getCount() - 1) {
            viewHolder.divider.setVisibility(View.VISIBLE);
        } else {
            viewHolder.divider.setVisibility(View.GONE);
        }

        if (note.isDraft()) {
            viewHolder.tvPlayCount.setVisibility(View.GONE);
            viewHolder.tvReplyCount.setVisibility(View.GONE);
            String draftS = context.getString(R.string.draft);
            // Draft titles start with the draft label in red, coloured over the label's length.
            // With a 5-character label, characters 0 to 4 of "label title" are red.
            viewHolder.tvTitle.setText(SpanUtils.applyColor(0, draftS.length(), draftS + " " + note.getTitle(), context.getResources().getColor(R.color.main_red)));
        } else {
            viewHolder.tvPlayCount.setVisibility(View.VISIBLE);
            viewHolder.tvReplyCount.setVisibility(View.VISIBLE);
            viewHolder.tvPlayCount.setText(String.format(Locale.getDefault(), "%d", note.getPlayCount()));
            viewHolder.tvReplyCount.setText(String.format(Locale.getDefault(), "%d", note.getReplyCount()));
            viewHolder.tvTitle.setText(note.getTitle());
        }

        viewHolder.tvContent.setText(note.getText());
        viewHolder.tvUpdateTime.setText(TimeUtil.formatRelativeTime(note.getUpdateTime()));

        // Listeners are set again on every bind, so a recycled row acts on the note it now shows.
        viewHolder.rootView.setOnClickListener(view -> onNoteClick(note, view));
        viewHolder.rootView.setOnLongClickListener(view -> onNoteLongClick(note, view));

        return contentView;
    }

    @Override
    public int getCount() {
        // draftNotes starts empty and is replaced only when the draft query returns a non-null
        // array.
        if (includeDrafts) {
            return list.itemCount() + draftNotes.size();
        }

        return list.itemCount();
    }

    @Override
    public Object getItem(int position) {
        if (!includeDrafts) {
            return super.getItem(position);
        }

        // Draft positions come first. With 2 drafts, position 1 is the second draft and position 3
        // is list item 1.
        if (position < draftNotes.size()) {
            return draftNotes.get(position);
        }

        return super.getItem(position - draftNotes.size());
    }

    private void loadDrafts() {
        if (includeDrafts) {
            // A null result keeps the previous draft list. Otherwise the list is rebuilt from
            // scratch, one Note parsed from each array element.
            JSONArray array = TableNoteDraft.queryDrafts(context);
            if (array != null) {
                draftNotes = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    Note note = new Note().parseFromJson(array.optJSONObject(i));
                    draftNotes.add(note);
                }
            }
        }
    }

    /**
     * Re-reads the draft table and redraws. Published items come from the backing list as it
     * stands.
     */
    public void reloadData() {
        loadDrafts();
        notifyDataSetChanged();
    }

    /**
     * Caches one row's child views.
     */
    private static class ViewHolder {
        public View divider;
        public View rootView;
        public TextView tvTitle;
        public TextView tvContent;
        public TextView tvPlayCount;
        public TextView tvReplyCount;
        public TextView tvUpdateTime;
    }
}
