/*
 * Holds the paged comments of one item, identified by the live id given to the constructor, and
 * keeps a disk copy of the latest first-page response. The constructor reads that cached JSON and
 * passes it through the base parsing path, so comments can show before any request. Each response
 * carries a "users" array that parseExtension stores by id, and parseItem attaches those members
 * to each comment as author and replied-to member. addItem and removeItem change mItems locally
 * and notify listeners without sending a request.
 */
package cn.obvalia.moments.model;

import com.obvalia.account.image.MemberInfo;
import com.obvalia.baselogic.comment.Comment;
import com.obvalia.talk.baseservice.query.QueryList;
import com.obvalia.utils.file.JsonFiles;
import com.obvalia.utils.storage.AppStoragePaths;

import java.io.File;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentList extends QueryList<Comment> {
    /**
     * Filled by parseExtension and never cleared, so members from earlier responses stay available
     * for lookups.
     */
    private final HashMap<Long, MemberInfo> users = new HashMap<>();

    private final long mLiveId;

    /**
     * mLiveId is assigned before loadCache because the cache path is built from it.
     */
    public CommentList(long liveId) {
        mLiveId = liveId;
        loadCache();
    }

    private static final String K_CACHE_FILE_NAME = "CommentList";
    private String getCachePath() {
        // For live id 42 this yields getCacheRootDir() followed by "CommentList42.dat".
        return AppStoragePaths.getCacheRootDir() + K_CACHE_FILE_NAME + mLiveId + ".dat";
    }

    private void loadCache() {
        JSONObject jsonObject = JsonFiles.readJsonObject(new File(getCachePath()), "GBK");
        if (null == jsonObject) {
            return;
        }
        // Calls the base handler directly, skipping this class's override, so loading the cache
        // does not write the same file back.
        super.handleQuerySuccResult(jsonObject);
    }

    private void saveCache(JSONObject jsonObject) {
        if (jsonObject == null){
            File file = new File(getCachePath());
            file.delete();
            return;
        }
        JsonFiles.writeJsonObject(jsonObject, new File(getCachePath()), "GBK");
    }

    @Override
    protected void fillQueryBody(JSONObject postQuery) throws JSONException {
        super.fillQueryBody(postQuery);
        postQuery.put("lid", mLiveId);
    }

    @Override
    protected Comment parseItem(JSONObject jsonItem) {
        Comment comment = new Comment().fromJson(jsonItem);
        // A member id with no entry in users yields null here.
        comment.setRepliedMemberInfo(users.get(comment.getRepliedId()));
        comment.setMemberInfo(users.get(comment.getUserId()));
        return comment;
    }

    @Override
    protected void parseExtension(JSONObject jsonItem) {
        JSONArray jsonArray = jsonItem.optJSONArray("users");
        if (jsonArray != null && jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                MemberInfo memberInfo = new MemberInfo().fromJson(jsonArray.optJSONObject(i));
                users.put(memberInfo.getId(), memberInfo);
            }
        }
    }


    @Override
    protected String getQueryUrlSuffix() {
        return "/ugc/live/reply/get";
    }

    public void addItem(Comment comment){
        // Index 0 puts the new comment at the top of the list.
        mItems.add(0, comment);
        notifyListUpdate();
    }

    @Override
    protected void handleQuerySuccResult(JSONObject jsonObject) {
        super.handleQuerySuccResult(jsonObject);
        // Follow-up pages are not cached, so the file keeps only the response of a query that was
        // not a load-more.
        if (isQueryMore()){
            return;
        }

        saveCache(jsonObject);
    }

    public void removeItem(Comment comment) {
        mItems.remove(comment);
        notifyListUpdate();
    }
}
