/*
 * Paged list of notes owned by one user, requested from "/ugc/note/get" with the owner id added to
 * the body. A lazily created shared instance follows the signed-in account, while the public
 * constructor makes a list for any given owner. parseItem sets each note's author from the map
 * that parseExtension fills from the "users" array. addNote, updateNote and removeNote change only
 * the local items and then notify listeners.
 */
package com.obvalia.note.model;

import com.obvalia.account.AccountImpl;
import com.obvalia.image.MemberInfo;
import com.obvalia.talk.baseservice.query.QueryList;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserNoteList extends QueryList<Note> {
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile UserNoteList instance = null;

    private HashMap<Long, MemberInfo> memberInfos = new HashMap<>();
    private long ownerId;

    private UserNoteList() {
        this(AccountImpl.getImpl().getAccountIdNumber());
    }

    public UserNoteList(long ownerId) {
        this.ownerId = ownerId;
    }

    public static UserNoteList getInstance() {
        if (null == instance) {
            synchronized (UserNoteList.class) {
                if (null == instance) {
                    instance = new UserNoteList();
                }
            }
        }
        // Runs on every call, outside the lock, so after an account switch the shared list queries
        // for the new account; items already loaded are not cleared here.
        instance.setOwnerId(AccountImpl.getImpl().getAccountIdNumber());
        return instance;
    }

    @Override
    protected String getQueryUrlSuffix() {
        return "/ugc/note/get";
    }

    @Override
    protected void fillQueryBody(JSONObject param) throws JSONException {
        super.fillQueryBody(param);
        param.put("owner", this.ownerId);
    }

    @Override
    protected void parseExtension(JSONObject root) {
        JSONArray userArray = root.optJSONArray("users");
        if (null != userArray && userArray.length() > 0) {
            for (int i = 0; i < userArray.length(); i++) {
                // Entries pile up across pages and a repeated id overwrites the earlier one.
                MemberInfo memberInfo = new MemberInfo().parseFromJson(userArray.optJSONObject(i));
                memberInfos.put(memberInfo.getId(), memberInfo);
            }
        }
    }

    public void addNote(Note note) {
        this.mItems.add(0, note);
        notifyListUpdate();
    }

    public void updateNote(Note note) {
        // Replaces every item with the same note id at its position; the loop keeps going after a
        // match.
        for (int i = 0; i < this.mItems.size(); ++i) {
            Note e = this.mItems.get(i);
            if (note.getNoteId() == e.getNoteId()) {
                this.mItems.remove(i);
                this.mItems.add(i, note);
            }
        }
        this.notifyListUpdate();
    }

    public void removeNote(Note note) {
        // Removes only the first note with a matching id.
        Iterator<Note> iter = this.mItems.iterator();
        while (iter.hasNext()) {
            Note n = iter.next();
            if (n.getNoteId() == note.getNoteId()) {
                // The element is removed through the list, not the iterator, so the break is
                // required; advancing the iterator afterwards would throw
                // ConcurrentModificationException.
                this.mItems.remove(n);
                break;
            }
        }
        // Listeners are notified even when no note matched.
        notifyListUpdate();
    }

    public void setOwnerId(long ownerId) {
        this.ownerId = ownerId;
    }

    @Override
    protected Note parseItem(JSONObject joComment) {
        Note note = new Note().parseFromJson(joComment);
        note.setAuthor(memberInfos.get(note.getUserId()));
        return note;
    }
}
