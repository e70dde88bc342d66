/*
 * Keeps a paged list of comments for one list id, requested from the reply query endpoint with
 * "lid" added to the body, and keeps the first page's raw JSON in a per-list file. The constructor
 * replays that file through the base class's success handler, so cached comments are present
 * before any request is made. parseItem attaches author and replied-to members from the map that
 * parseExtension fills from the "users" array; an id missing from the map leaves that member null.
 * addComment and removeComment edit the local items and notify listeners.
 */
package com.obvalia.note.model;

import com.obvalia.account.image.MemberInfo;
import com.obvalia.baselogic.comment.Comment;
import com.obvalia.talk.baseservice.query.QueryList;
import com.obvalia.utils.FileEx;
import com.obvalia.utils.PathManager;

import java.io.File;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentList extends QueryList<Comment> {

    private HashMap<Long, MemberInfo> memberInfos = new HashMap<>();
    private long listId;

    public CommentList(long listId) {
        this.listId = listId;
        loadCache();
    }

    private String getCachePath() {
        // Builds the data dir followed by "note_commentList", the id and ".dat" with no separator
        // inserted, e.g. listId 42 gives "<dataDir>note_commentList42.dat", so each list id has
        // its own file.
        StringBuilder stringBuilder = new StringBuilder(PathManager.getInstance().getDataDir());
        stringBuilder.append("note_commentList");
        stringBuilder.append(listId);
        stringBuilder.append(".dat");
        return stringBuilder.toString();
    }

    private void loadCache() {
        JSONObject object = FileEx.readJsonObject(new File(getCachePath()), "GBK");
        if (null == object) {
            return;
        }
        // Calls the base handler rather than the override, so replaying the cache does not write
        // the same JSON back to disk.
        super.handleQuerySuccResult(object);
    }

    private void saveCache(JSONObject object) {
        if (null == object) {
            // A null result deletes the file instead of writing, leaving no stale cache for this
            // list.
            new File(getCachePath()).delete();
            return;
        }
        FileEx.writeJsonObject(object, new File(getCachePath()), "GBK");
    }

    @Override
    protected void fillQueryBody(JSONObject param) throws JSONException {
        super.fillQueryBody(param);
        param.put("lid", this.listId);
    }

    @Override
    protected void handleQuerySuccResult(JSONObject result) {
        super.handleQuerySuccResult(result);
        // only the first page is cached
        if (!isQueryMore()) {
            saveCache(result);
        }
    }

    @Override
    protected String getQueryUrlSuffix() {
        return "/ugc/note/reply/get";
    }

    @Override
    protected void parseExtension(JSONObject root) {
        JSONArray userArray = root.optJSONArray("users");
        if (null != userArray && userArray.length() > 0) {
            for (int i = 0; i < userArray.length(); i++) {
                MemberInfo memberInfo = new MemberInfo().fromJson(userArray.optJSONObject(i));
                // The map is never cleared, so users accumulate across pages and a repeated id
                // replaces the earlier entry.
                memberInfos.put(memberInfo.getId(), memberInfo);
            }
        }
    }

    public void addComment(Comment comment) {
        // New comments go to index 0, the top of the list, without any request being made.
        this.mItems.add(0, comment);
        notifyListUpdate();
    }

    public void removeComment(Comment comment) {
        // Removes the first element equal to the argument and notifies even when nothing matched.
        this.mItems.remove(comment);
        notifyListUpdate();
    }

    @Override
    protected Comment parseItem(JSONObject joComment) {
        Comment comment = new Comment().fromJson(joComment);
        comment.setMemberInfo(memberInfos.get(comment.getUserId()));
        comment.setRepliedMemberInfo(memberInfos.get(comment.getRepliedId()));
        return comment;
    }
}
