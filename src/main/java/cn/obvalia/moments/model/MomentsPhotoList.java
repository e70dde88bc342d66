/*
 * Pages the photos of one member from "/media/photo/get", optionally with a limit. When
 * bNeedNativePicture is set, the first list update after construction or refresh puts placeholder
 * entries at the top before listeners are told.
 */
package cn.obvalia.moments.model;

import com.obvalia.account.AccountImpl;
import com.obvalia.account.image.MemberInfo;
import com.obvalia.account.image.Photo;
import com.obvalia.talk.baseservice.query.QueryList;

import org.json.JSONException;
import org.json.JSONObject;

public class MomentsPhotoList extends QueryList<Photo> {


    private MemberInfo mOwner;
    private int mLimit = 0;
    private boolean bNeedNativePicture;
    /**
     * Stays true until notifyListUpdate has inserted the placeholders once, so later pages do not
     * add them again.
     */
    private boolean isNewRefresh;


    public MomentsPhotoList(MemberInfo userInfo, boolean bNeedNativePicture) {
        mOwner = userInfo;
        isNewRefresh = true;
        this.bNeedNativePicture = bNeedNativePicture;
    }

    @Override
    protected Photo parseItem(JSONObject jsonItem) {
        return new Photo().fromJson(jsonItem);
    }

    @Override
    protected String getQueryUrlSuffix() {
        return "/media/photo/get";
    }

    @Override
    protected void fillQueryBody(JSONObject postQuery) throws JSONException {
        super.fillQueryBody(postQuery);
        // mOwner must be non-null here and in notifyListUpdate.
        postQuery.put("owner", mOwner.getId());
        if (mLimit > 0) {
            postQuery.put("limit", mLimit);
        }


    }

    public void setOwner(MemberInfo userInfo) {
        this.mOwner = userInfo;
    }

    public void setLimit(int limit) {
        this.mLimit = limit;
    }


    @Override
    public void refresh() {
        isNewRefresh = true;
        super.refresh();
    }

    @Override
    public void notifyListUpdate() {
        if (isNewRefresh && bNeedNativePicture) {
            // The second insert at index 0 goes in front of this one. For the account's own photos
            // the order is an empty Photo, then the owner Photo, then the fetched items.
            mItems.add(0, new Photo(mOwner));
            if (AccountImpl.getImpl().getAccountIdNumber() == mOwner.getId()) {
                mItems.add(0, new Photo());
            }
            isNewRefresh = false;
        }
        super.notifyListUpdate();
    }
}
