/*
 * Paged list model for the comments of one comment type on one business id; both values are added
 * to every request. Each response's "users" array fills a map keyed by user id. Each comment item
 * is parsed and linked to its sender and recipient from that map, so only users already in the map
 * are found. Local add and remove edit the list and notify listeners. The model also keeps its own
 * record of registered listeners so that onDestroy can unregister them from the base model.
 */
package cn.obvalia.talk.module.topic.model;

import android.util.LongSparseArray;

import cn.cydevex.data.list.DataChangeNotifier.DataChangeListener;
import cn.weldalor.core.comment.Comment;
import cn.obvalia.talk.module.topic.LifecycleInterface;

import com.obvalia.model.ClassRoomUser;
import com.obvalia.talk.baseui.utils.list.BaseListModel;
import com.obvalia.utils.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentList extends BaseListModel implements LifecycleInterface {

    private int commentType;
    private long bussId;
    /**
     * Entries added in parseUsers stay across later pages, so a comment can still resolve a user
     * that came with an earlier page.
     */
    private LongSparseArray<ClassRoomUser> usersById = new LongSparseArray<>();

    @Override
    protected Object parseItem(JSONObject object) {
        return parseComment(object);
    }

    public CommentList(Comment.Type type, long bussId) {
        this.commentType = type.getValue();
        this.bussId = bussId;
    }

    @Override
    protected String getApiPath() {
        return "/ugc/generalcomment/comment/list";
    }

    protected Comment parseComment(JSONObject jsonObject) {
        Comment comment = new Comment().parse(jsonObject);
        // An id that is not in the map returns null from LongSparseArray.get, so the comment then
        // has no user attached on that side.
        comment.setFromUser(usersById.get(comment.getFromUserId()));
        comment.setToUser(usersById.get(comment.getToUserId()));
        return comment;
    }

    @Override
    protected void putRequestParams(JSONObject jsonObject) throws JSONException {
        super.putRequestParams(jsonObject);
        jsonObject.put("commenttype", commentType);
        jsonObject.put("bussid", bussId);
    }

    public void addComment(Comment comment) {
        // Inserted at index 0 so that a newly posted comment appears at the top.
        commentList.add(0, comment);
        notifyDataChanged();
    }

    public void removeComment(Comment comment) {
        // Removal uses equals. A comment that is not in the list leaves it unchanged, but
        // listeners are still notified.
        commentList.remove(comment);
        notifyDataChanged();
    }

    @Override
    protected void parseUsers(JSONObject jsonObject) {
        JSONArray usersJson = jsonObject.optJSONArray("users");
        if (null != usersJson && 0 < usersJson.length()) {
            for (int i = 0; i < usersJson.length(); ++i) {
                ClassRoomUser user = new ClassRoomUser().parse(usersJson.optJSONObject(i));
                usersById.put(user.getId(), user);
            }
        }
    }

    /**
     * Copy of the listeners registered through this model, kept so onDestroy knows which ones to
     * remove from the base.
     */
    private ArrayList<DataChangeListener> listeners;

    @Override
    public void addListener(DataChangeListener listener) {
        super.addListener(listener);
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        listeners.add(listener);
    }

    @Override
    public void removeListener(DataChangeListener listener) {
        super.removeListener(listener);
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    @Override
    public void onDestroy() {
        if (listeners != null) {
            Logger.log("Lifecycle Destroy: unRegisterListeners");
            for (DataChangeListener listener : listeners) {
                // Calls super.removeListener directly so that this class's removeListener does not
                // change the list while it is being iterated.
                super.removeListener(listener);
            }
        }
    }
}
