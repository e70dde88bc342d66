/*
 * Pages a member's photos from the photo query endpoint, adding the owner id and an optional item
 * limit to each request body. With placeholders enabled, each fresh result (not a load-more) is
 * rebuilt before listeners are told about it. The rebuilt list starts with an empty Photo when the
 * owner is the signed-in account, then a Photo built from the owner, then the fetched photos.
 */
package com.rendavel.profile.photo.modle;

import com.obvalia.account.AccountImpl;
import com.obvalia.account.image.MemberInfo;
import com.obvalia.account.image.Photo;
import com.obvalia.talk.baseservice.query.QueryList;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PhotoList extends QueryList<Photo> {
    private MemberInfo owner;
    private final boolean placeholderEnabled;
    /**
     * A value of 0 leaves the limit out of the request, so the server decides the batch size.
     */
    private int limit = 0;

    @Override
    protected String getQueryUrlSuffix() {
        return "/media/photo/get";
    }

    @Override
    protected Photo parseItem(JSONObject jsonObject) {
        return new Photo().fromJson(jsonObject);
    }

    public boolean isOwnerSelf() {
        // This compares the owner's id with the signed-in account's id; a null owner never counts
        // as self.
        return owner != null && owner.getId() == AccountImpl.getImpl().getAccountIdNumber();
    }

    public PhotoList(MemberInfo memberInfo, boolean placeholderEnabled) {
        owner = memberInfo;
        this.placeholderEnabled = placeholderEnabled;
    }

    @Override
    protected void fillQueryBody(JSONObject jsonObject) throws JSONException {
        super.fillQueryBody(jsonObject);
        // An owner must be set before any query, because its id is read here.
        jsonObject.put("owner", owner.getId());
        if (limit > 0) {
            jsonObject.put("limit", limit);
        }
    }

    @Override
    public void notifyListUpdate() {
        // on a fresh query, put an empty photo (own list only) and the owner's photo in front
        if (!isQueryMore() && placeholderEnabled) {
            // The fetched items are copied out first, because the list is cleared and refilled in
            // place. For example, an own list fetched as [A (pid 5), B (pid 0)] becomes [empty,
            // owner, A], and entries that are null or have pid 0 are dropped.
            ArrayList<Photo> copy = new ArrayList<>(this.mItems);
            this.mItems.clear();
            if (isOwnerSelf()) {
                this.mItems.add(new Photo());
            }
            this.mItems.add(new Photo(owner));
            for (Photo photo : copy) {
                if (photo != null && photo.getPid() != 0L) {
                    this.mItems.add(photo);
                }
            }
        }

        // The superclass is notified last so listeners see the rebuilt list.
        super.notifyListUpdate();
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setOwner(MemberInfo owner) {
        this.owner = owner;
    }
}
