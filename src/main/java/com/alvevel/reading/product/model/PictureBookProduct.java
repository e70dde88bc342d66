/*
 * Models one recorded picture-book product. parse fills its ids, counts, flags and times from a
 * server JSON object, toJson writes the same fourteen keys back, and getRendaVelLink builds a
 * share link from the attached book and author. The author and book objects, the official flag and
 * the reply count are never read from or written to JSON, so they must be set through their
 * setters. getRendaVelLink dereferences mBook and mAuthor and needs both set first. State and lock
 * status are held as enums and mapped to and from ints through each enum's fromValue and value.
 */
package com.alvevel.reading.product.model;

import com.alvevel.reading.book.model.PictureBook;
import com.obvalia.account.AccountImpl;
import com.obvalia.account.image.MemberInfo;
import com.obvalia.baselogic.model.RendaVelLink;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class PictureBookProduct implements Serializable, RendaVelLink.GetRendaVelLink {

    private MemberInfo mAuthor;
    /**
     * parse fills this from the "uid" key, but the share text in getRendaVelLink compares
     * mAuthor.getId() instead, and this class does not keep the two in step.
     */
    private long mAuthorId;
    private boolean mIsCollect;
    private boolean mIsLiked;
    private long mBookId;
    private PictureBook mBook;
    private long mPlayCount;
    private long mLikeCount;
    private long mCreateTime;
    private long mPublishTime;
    private long mProductId;
    private int mScore;
    private int mRank;
    private int mProductType;
    /**
     * Only the no-argument getRendaVelLink reads this, and only setOfficial changes it. parse and
     * toJson leave it alone, so a product rebuilt from JSON stays non-official until
     * setOfficial(true) is called.
     */
    private boolean mOfficial = false;
    private PictureBookLockStatus mStatus;
    private State mState;

    private long mReplyCount;

    private static final String K_KEY_RANK = "rank";
    private static final String K_KEY_PRODUCT_LOCK_STATUS = "lockstatus";
    private static final String K_KEY_SCORE = "score";
    private static final String K_KEY_STATE = "state";
    private static final String K_KEY_UID = "uid";
    private static final String K_KEY_PRODUCT_ID = "productid";
    private static final String K_KEY_BOOK_ID = "bookid";
    private static final String K_KEY_PLAY_COUNT = "playcount";
    private static final String K_KEY_LIKE_COUNT = "likecount";
    private static final String K_KEY_IS_LIKE = "islike";
    private static final String K_KEY_CT = "ct";
    private static final String K_KEY_IS_COLLECT = "iscollect";
    private static final String K_KEY_PUBLISH_TIME = "publishtime";
    private static final String K_KEY_PRODUCT_TYPE = "producttype";


    /**
     * Stored under the "state" key as its int: parse maps the int here through fromValue, and
     * toJson writes value() back.
     */
    public enum State {
        Unfinished(0),
        Finished(1),
        Published(2);

        private int mValue;

        State(int value) {
            mValue = value;
        }

        /**
         * Linear search over the three constants. Any other int, such as 5 or -1, falls back to
         * Unfinished, so the result is never null.
         */
        static State fromValue(int value) {
            for (State s: State.values()) {
                if (s.value() == value) {
                    return s;
                }
            }

            return Unfinished;
        }

        public int value() {
            return this.mValue;
        }

    }

    public enum PictureBookLockStatus {
        unlock(0),//未锁定
        signInLock(1),//打卡锁定
        shareLock(2);//分享锁定
        private int mValue;
        PictureBookLockStatus(int value) {
            mValue = value;
        }
        /**
         * Same lookup as State.fromValue: an int outside 0 to 2, such as 7, yields unlock, and so
         * does a missing "lockstatus" key, which is read as 0.
         */
        public static PictureBookLockStatus fromValue(int value) {
            for (PictureBookLockStatus status: PictureBookLockStatus.values()) {
                if (status.value() == value) {
                    return status;
                }
            }
            return unlock;
        }
        public int value() {
            return mValue;
        }
    }


    /**
     * Uses the stored mOfficial flag, so callers get the official path only after
     * setOfficial(true).
     */
    @Override
    public RendaVelLink getRendaVelLink() {
        return getRendaVelLink(mOfficial);
    }

    /**
     * Builds the link path and a share description. With bookId 12, productId 34 and a screen
     * value of 1, the official form is
     * /picturebook/product_official/12?screen=1&product_id=34&view=detail and the other is
     * /picturebook/product/34?screen=1&view=detail, so only the official path carries the book id.
     */
    public RendaVelLink getRendaVelLink(boolean isOfficial) {
        String productSchema;
        String extraParam = "?screen=" + mBook.getOrientation().value();
        if (isOfficial) {
            productSchema = "/picturebook/product_official/" + mBookId + extraParam + "&product_id=" + mProductId + "&view=detail";
        } else {
            productSchema = "/picturebook/product/" + mProductId + extraParam + "&view=detail";
        }

        String bookName = "《" + mBook.getTitle() + "》";
        String desc;
        long userId = mAuthor.getId();
        // Comparing the author id with the signed-in account id picks the wording: a first-person
        // line when the viewer is the author, otherwise a line that names the author's display
        // name.
        long myAccountId = AccountImpl.getImpl().getAccountIdNumber();
        if (userId == myAccountId) {
            desc = "我录的童趣绘本" + bookName + "，来当我的第一个支持者吧！";
        } else {
            desc = "我分享了" + mAuthor.getDisplayName() + "录的童趣绘本" + bookName + "，英语就该这么玩~";
        }

        // The description fills the first two arguments and a fixed sentence fills the next two,
        // followed by the book's cover thumbnail and the path built above.
        return new RendaVelLink(
                desc,
                desc,
                "嘿～ 我们都在童趣读绘本，免费又好玩，一起来呗？！",
                "嘿～ 我们都在童趣读绘本，免费又好玩，一起来呗？！",
                mBook.getCoverThumb(),
                productSchema);
    }

    public MemberInfo getAuthor() {
        return mAuthor;
    }

    public long getAuthorId() {
        return mAuthorId;
    }

    public PictureBook getBook() {
        return mBook;
    }

    public long getBookId() {
        return mBookId;
    }

    public long getCreateTime() {
        return mCreateTime;
    }

    public long getLikeCount() {
        return mLikeCount;
    }

    public long getPlayCount() {
        return mPlayCount;
    }

    public long getProcutId() {
        return mProductId;
    }

    public int getProductTye() {
        return mProductType;
    }

    public long getPublishTime() {
        return mPublishTime;
    }

    public int getRank() {
        return mRank;
    }

    public int getScore() {
        return mScore;
    }

    public State getState() {
        return mState;
    }

    public PictureBookLockStatus getStatus() {return mStatus;}


    public boolean isCollect() {
        return mIsCollect;
    }

    public boolean isLiked() {
        return mIsLiked;
    }

    /**
     * Every key is optional: a missing number reads as 0 and a missing boolean as false, and both
     * enums fall back through fromValue, so mState and mStatus are never null after this call.
     * Author, book, official flag and reply count keep whatever values they already had.
     */
    public void parse(JSONObject jsonObject) {
        mProductId = jsonObject.optLong(K_KEY_PRODUCT_ID);
        mBookId = jsonObject.optLong(K_KEY_BOOK_ID);
        mAuthorId = jsonObject.optLong(K_KEY_UID);
        mState = State.fromValue(jsonObject.optInt(K_KEY_STATE));
        mPlayCount = jsonObject.optLong(K_KEY_PLAY_COUNT);
        mLikeCount = jsonObject.optLong(K_KEY_LIKE_COUNT);
        mIsLiked = jsonObject.optBoolean(K_KEY_IS_LIKE);
        mCreateTime = jsonObject.optLong(K_KEY_CT);
        mPublishTime = jsonObject.optLong(K_KEY_PUBLISH_TIME);
        mScore = jsonObject.optInt(K_KEY_SCORE);
        mRank = jsonObject.optInt(K_KEY_RANK);
        mIsCollect = jsonObject.optBoolean(K_KEY_IS_COLLECT);
        mProductType = jsonObject.optInt(K_KEY_PRODUCT_TYPE);
        mStatus = PictureBookLockStatus.fromValue(jsonObject.optInt(K_KEY_PRODUCT_LOCK_STATUS));
    }

    public long replyCount() {
        return mReplyCount;
    }

    public void setAuthor(MemberInfo mAuthor) {
        this.mAuthor = mAuthor;
    }

    public void setAuthorId(long authorId) {
        this.mAuthorId = authorId;
    }

    public void setBook(PictureBook book) {
        this.mBook = book;
    }

    public void setBookId(long bookId) {
        this.mBookId = bookId;
    }

    public void setCollect(boolean mIsCollect) {
        this.mIsCollect = mIsCollect;
    }

    public void setIsLiked(boolean mIsLiked) {
        this.mIsLiked = mIsLiked;
    }

    public void setLikeCount(long mLikeCount) {
        this.mLikeCount = mLikeCount;
    }

    public void setOfficial(boolean official) {
        mOfficial = official;
    }

    public void setPlayCount(long playCount) {
        this.mPlayCount = playCount;
    }

    public void setProductId(long productId) {
        this.mProductId = productId;
    }

    public void setProductType(int mProductType) {
        this.mProductType = mProductType;
    }

    public void setPublishTime(long mPublishTime) {
        this.mPublishTime = mPublishTime;
    }

    public void setRank(int rank) {
        this.mRank = rank;
    }

    public void setReplayCount(long replyCount) {
        this.mReplyCount = replyCount;
    }

    public void setScore(int score) {
        this.mScore = score;
    }

    public void setState(State state) {
        this.mState = state;
    }

    public void setStatus(PictureBookLockStatus status) {
        this.mStatus= status;
    }

    /**
     * Writes the same keys that parse reads, so parse(toJson()) restores those fields. mState and
     * mStatus must be non-null, set either by parse or by the setters, because value() is called
     * on both. A JSONException is only printed, and the object built so far is returned.
     */
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(K_KEY_PRODUCT_ID, mProductId);
            jsonObject.put(K_KEY_BOOK_ID, mBookId);
            jsonObject.put(K_KEY_UID, mAuthorId);
            jsonObject.put(K_KEY_STATE, mState.value());
            jsonObject.put(K_KEY_PLAY_COUNT, mPlayCount);
            jsonObject.put(K_KEY_LIKE_COUNT, mLikeCount);
            jsonObject.put(K_KEY_IS_LIKE, mIsLiked);
            jsonObject.put(K_KEY_CT, mCreateTime);
            jsonObject.put(K_KEY_PUBLISH_TIME, mPublishTime);
            jsonObject.put(K_KEY_SCORE, mScore);
            jsonObject.put(K_KEY_RANK, mRank);
            jsonObject.put(K_KEY_IS_COLLECT, mIsCollect);
            jsonObject.put(K_KEY_PRODUCT_TYPE, mProductType);
            jsonObject.put(K_KEY_PRODUCT_LOCK_STATUS, mStatus.value());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    /**
     * parse stores "producttype" as a raw int, so a value outside these three is kept as it is.
     */
    public static final int PRODUCT_TYPE_NORMAL = 0; //普通
    public static final int PRODUCT_TYPE_OFFICIAL = 1; //官方
    public static final int PRODUCT_TYPE_EXPLAIN = 2; //解读
}
