/*
 * Loads pages of comments for one business id and comment type through the QueryList base.
 * fillQueryBody adds both values to each request, parseExtension caches the response's "users"
 * array by member id, and parseItem builds each Comment with the cached author and replied-to
 * member, so it finds a member only if that user was cached first. prependComment and
 * removeComment edit the loaded items directly and notify listeners. Listeners added here are also
 * kept locally so onDestroy can unregister them.
 */
package com.obvalia.topic.model;

import android.util.LongSparseArray;

import com.obvalia.account.image.MemberInfo;
import com.obvalia.baselogic.comment.Comment;
import com.obvalia.network.data.list.BaseList;
import com.obvalia.talk.baseservice.query.QueryList;
import com.obvalia.topic.LifecycleInterface;
import com.obvalia.utils.LogEx;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentList extends QueryList<Comment> implements LifecycleInterface {
    private int commentType;
    private long bussId;
    /**
     * Null until the first addListener; keeps what was registered with the base so onDestroy can
     * unregister it.
     */
    private ArrayList<BaseList.OnListUpdateListener> listeners;
    /**
     * Filled across every parsed page and never cleared here; a later user with the same id
     * replaces the earlier one.
     */
    private LongSparseArray<MemberInfo> memberInfos;

    public CommentList(Comment.CommentType commentType, long bussId) {
        memberInfos = new LongSparseArray<>();
        this.commentType = commentType.getValue();
        this.bussId = bussId;
    }

    public void addListener(BaseList.OnListUpdateListener listener) {
        super.registerOnListUpdateListener(listener);
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        listeners.add(listener);
    }

    @Override
    protected void fillQueryBody(JSONObject jsonObject) throws JSONException {
        super.fillQueryBody(jsonObject);
        jsonObject.put("commenttype", commentType);
        jsonObject.put("bussid", bussId);
    }

    @Override
    protected void parseExtension(JSONObject jsonObject) {
        JSONArray users = jsonObject.optJSONArray("users");
        // A missing or empty users array leaves the cache unchanged.
        if (null != users && users.length() > 0) {
            for (int i = 0; i < users.length(); ++i) {
                MemberInfo memberInfo =
                        new MemberInfo().fromJson(users.optJSONObject(i));
                memberInfos.put(memberInfo.getId(), memberInfo);
            }
        }
    }

    public void prependComment(Comment comment) {
        mItems.add(0, comment);
        notifyListUpdate();
    }

    @Override
    protected Comment parseItem(JSONObject jsonObject) {
        Comment comment = new Comment().fromJson(jsonObject);
        // LongSparseArray.get returns null for an id not in the cache, so the comment then has no
        // member attached.
        comment.setMemberInfo(memberInfos.get(comment.getUserId()));
        comment.setRepliedMemberInfo(memberInfos.get(comment.getRepliedId()));
        return comment;
    }

    @Override
    protected String getQueryUrlSuffix() {
        return "/ugc/generalcomment/comment/list";
    }

    public void removeComment(Comment comment) {
        mItems.remove(comment);
        notifyListUpdate();
    }

    public void removeListener(BaseList.OnListUpdateListener listener) {
        super.unregisterOnListUpdateListener(listener);
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    @Override
    public void onDestroy() {
        if (listeners != null) {
            LogEx.d("Lifecycle Destroy: " + "unRegisterListeners");
            for (BaseList.OnListUpdateListener listener : listeners) {
                super.unregisterOnListUpdateListener(listener);
            }
        }
    }
}
