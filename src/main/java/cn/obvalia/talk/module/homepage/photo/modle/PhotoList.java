/*
 * Loads a member's photos page by page from /media/photo/get, sending the owner id and, when set,
 * a limit. When includeSelf is true, the first list update after construction or refresh inserts
 * extra cells at the front. It adds a photo built from the member, and, if the member is the
 * logged-in user, an empty cover Photo before it.
 */
package cn.obvalia.talk.module.homepage.photo.modle;

import cn.obvalia.talk.common.AppInstances;

import com.obvalia.image.MemberInfo;
import com.obvalia.image.Photo;
import com.obvalia.talk.baseservice.query.QueryList;

import org.json.JSONException;
import org.json.JSONObject;

public class PhotoList extends QueryList<Photo> {

    // 是否等待第一帧到来时插入自己的封面cell
    private boolean pendingSelfPhoto = true;
    // 相册所属者
    private MemberInfo member = null;

    private boolean includeSelf = false;

    // 最大数量限制
    private int limit = 0;

    public PhotoList(MemberInfo member, boolean includeSelf) {
        this.member = member;
        pendingSelfPhoto = true;
        this.includeSelf = includeSelf;
    }

    @Override
    protected String getQueryUrl() {
        return "/media/photo/get";
    }

    @Override
    public void notifyListUpdate() {
        // In first frame, insert self picture.
        if (pendingSelfPhoto && includeSelf) {
            // If both inserts run, the cover sits at index 0 and the member photo at index 1.
            items.add(0, new Photo(member));

            if (AppInstances.getAccount().getUserId() == member.getId()) {
                // need add cover
                items.add(0, new Photo());
            }
            // Clearing the flag keeps later page loads from inserting the cells again.
            pendingSelfPhoto = false;
        }

        super.notifyListUpdate();
    }

    @Override
    protected void fillQueryBody(JSONObject jsonObject) throws JSONException {
        super.fillQueryBody(jsonObject);
        jsonObject.put("owner", member.getId());

        // A limit of zero or less is left out of the query.
        if (limit > 0) {
            jsonObject.put("limit", limit);
        }
    }

    @Override
    protected Photo parseItem(JSONObject jsonObject) {
        Photo photo = new Photo().parseFromJson(jsonObject);
        return photo;
    }


    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setMember(MemberInfo member) {
        this.member = member;
    }

    @Override
    public void refresh() {
        // Re-arms the insertion, so the extra cells appear again after a reload.
        pendingSelfPhoto = true;
        super.refresh();
    }
}
