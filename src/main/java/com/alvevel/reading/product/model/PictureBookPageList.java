/*
 * Loads every page of one picture book or product and tells a LoadListener about partial, complete
 * or failed loads. The constructor picks book or product mode, which decides the request body and
 * URL. parseExtension turns each response's extra data into book info, users, audio records,
 * official records, evaluations and product info. parseItem then reads those maps to join each
 * page with its record, score and official audio by page id. The list listens to its own query
 * completions, and that is what chains page requests until no more remain.
 */
package com.alvevel.reading.product.model;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alvevel.reading.book.model.PictureBook;
import com.obvalia.account.image.MemberInfo;
import com.obvalia.network.data.list.IQueryList;
import com.obvalia.talk.baseservice.query.QueryList;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PictureBookPageList extends QueryList<PictureBookPage> implements IQueryList.OnQueryFinishListener {
    public static final int SCORE_ABILITY_ASK = 0;
    public static final int SCORE_ABILITY_NO = 1;
    public static final int SCORE_ABILITY_YES = 2;
    public static final int TYPE_OFFICIAL = 1;
    public static final int TYPE_PRODUCT = 2;
    public static final int TYPE_PRODUCT_UNFINISHED = 3;
    public static final String VERSION = "version";
    private PictureBook mBook;
    private long mBookId;
    private LoadListener mListener;
    private PictureBookProduct mOfficialProduct;
    private PictureBookProduct mProduct;
    private long mProductId;
    private int mProductType;
    private int mType;
    /**
     * Authors by user id; unlike the record and score maps, this one grows across responses
     * instead of being replaced.
     */
    private HashMap<Long, MemberInfo> mUsers = new HashMap<>();
    private HashMap<Long, AudioRecord> mAudioRecords = new HashMap<>();
    private HashMap<Long, AudioSentenceScore> mScores = new HashMap<>();
    private HashMap<Long, AudioRecord> mOfficialRecords = new HashMap<>();
    /**
     * Starts as SCORE_ABILITY_NO until a response or setScoreAbility changes it.
     */
    private int mScoreAbility = 1;

    public interface LoadListener {
        void onAllPagesLoaded();

        void onLoadFailure(String message);

        void onSomePagesLoaded();
    }

    @Override
    protected PictureBookPage parseItem(JSONObject json) {
        PictureBookPage pictureBookPage = new PictureBookPage();
        pictureBookPage.parse(json);
        // Two-step join: the page id finds the page's record, and the record's id finds its
        // evaluation. For example, page 7 with record 42 gets the score whose recordid is 42, or
        // null if none was sent.
        AudioRecord audioRecord = this.mAudioRecords.get(Long.valueOf(pictureBookPage.getPageId()));
        if (audioRecord != null) {
            pictureBookPage.setAudioUrl(audioRecord.getAudioUrl());
            pictureBookPage.setScore(this.mScores.get(Long.valueOf(audioRecord.getRecordId())));
        }
        AudioRecord officialRecord = this.mOfficialRecords.get(Long.valueOf(pictureBookPage.getPageId()));
        if (officialRecord != null) {
            pictureBookPage.setOfficialAudioUrl(officialRecord.getAudioUrl());
        }
        return pictureBookPage;
    }

    /**
     * type 2 (TYPE_PRODUCT) treats id as a product id; every other type, including
     * TYPE_PRODUCT_UNFINISHED, treats it as a book id. productType is only sent in product mode.
     */
    public PictureBookPageList(int type, long id, int productType) {
        this.mType = type;
        this.mProductType = productType;
        if (type == 2) {
            this.mProductId = id;
        } else {
            this.mBookId = id;
        }
        // Listening to itself is what lets onQueryFinish request further pages.
        registerOnQueryFinishListener(this);
    }

    @Nullable
    private PictureBookProduct parseProduct(JSONObject json) {
        if (json != null) {
            PictureBookProduct pictureBookProduct = new PictureBookProduct();
            pictureBookProduct.parse(json);
            // Author is null when the id is not among the users seen so far; the book attached is
            // the latest mBook.
            pictureBookProduct.setAuthor(this.mUsers.get(Long.valueOf(pictureBookProduct.getAuthorId())));
            pictureBookProduct.setBook(this.mBook);
            return pictureBookProduct;
        }
        return null;
    }

    private HashMap<Long, AudioRecord> parseRecords(JSONArray array) {
        HashMap<Long, AudioRecord> hashMap = new HashMap<>();
        if (array != null && array.length() != 0) {
            int length = array.length();
            for (int i = 0; i < length; i++) {
                JSONObject recordJson = array.optJSONObject(i);
                AudioRecord audioRecord = new AudioRecord();
                audioRecord.parse(recordJson);
                long pageId = audioRecord.getPageId();
                String audioUrl = audioRecord.getAudioUrl();
                // Records without a page id or with an empty URL are dropped; when two records
                // share one page, the later one wins.
                if (pageId != 0 && audioUrl != null && audioUrl.length() > 0) {
                    hashMap.put(Long.valueOf(pageId), audioRecord);
                }
            }
        }
        return hashMap;
    }

    private HashMap<Long, AudioSentenceScore> parseScores(JSONArray array) {
        HashMap<Long, AudioSentenceScore> hashMap = new HashMap<>();
        if (array != null && array.length() != 0) {
            int length = array.length();
            for (int i = 0; i < length; i++) {
                JSONObject scoreJson = array.optJSONObject(i);
                AudioSentenceScore audioSentenceScore = new AudioSentenceScore();
                audioSentenceScore.parse(scoreJson);
                // Keyed by record id to match AudioRecord.getRecordId in parseItem; duplicates
                // keep the last entry.
                hashMap.put(Long.valueOf(audioSentenceScore.getRecordId()), audioSentenceScore);
            }
        }
        return hashMap;
    }

    @Override
    protected void fillQueryBody(JSONObject json) throws JSONException {
        super.fillQueryBody(json);
        // Product mode sends version 2 and returns early so bookid is not added; other modes send
        // bookid with version 1.
        if (this.mType == 2) {
            json.put("productid", this.mProductId);
            json.put("producttype", this.mProductType);
            json.put(VERSION, 2);
            return;
        }
        json.put("bookid", this.mBookId);
        json.put(VERSION, 1);
    }

    public PictureBookProduct geOfficialProduct() {
        return this.mOfficialProduct;
    }

    public PictureBook getPictureBook() {
        return this.mBook;
    }

    public PictureBookProduct getProduct() {
        return this.mProduct;
    }

    @Override
    protected String getQueryUrlSuffix() {
        if (this.mType == TYPE_OFFICIAL) {
            return "/ugc/picturebook/official/product/bookid/page/list";
        }
        // A non-empty domain from PictureBookDomainManager is prefixed and switches to the task
        // path; with an empty domain the plain product path is used. Types other than 1 and 2 use
        // the book-id product path.
        if (this.mType == 2) {
            String domain = PictureBookDomainManager.INSTANCE.getDomain();
            return domain + (TextUtils.isEmpty(domain)
                    ? "/ugc/picturebook/product/productid/page/list"
                    : "/ugc/picturebook/task/product/productid/page/list");
        }
        return "/ugc/picturebook/product/bookid/page/list";
    }

    public int getScoreAbility() {
        return this.mScoreAbility;
    }

    @Override
    public void onQueryFinish(boolean success, boolean hasMore, String message) {
        // A failed page ends loading, and no further pages are requested.
        if (!success) {
            if (this.mListener != null) {
                this.mListener.onLoadFailure(message);
                return;
            }
            return;
        }

        // The hasMore argument only decides the partial-load callback; the decision to keep going
        // uses this.hasMore().
        if (hasMore) {
            if (this.mListener != null) {
                this.mListener.onSomePagesLoaded();
            }
        }

        if (this.hasMore()) {
            // Requests the next page instead of reporting completion, so onAllPagesLoaded is sent
            // only on a finish where no more pages remain.
            queryMore();
            return;
        }
        if (this.mListener != null) {
            this.mListener.onAllPagesLoaded();
        }
    }

    @Override
    protected void parseExtension(JSONObject json) {
        super.parseExtension(json);
        JSONObject bookInfoObj = json.optJSONObject("bookinfo");
        if (bookInfoObj != null) {
            PictureBook pictureBook = new PictureBook();
            pictureBook.parse(bookInfoObj);
            this.mBook = pictureBook;
        }
        JSONArray userArr = json.optJSONArray("users");
        if (userArr != null) {
            int userSize = userArr.length();
            for (int i = 0; i < userSize; i++) {
                JSONObject userObj = userArr.optJSONObject(i);
                if (userObj != null) {
                    MemberInfo memberInfo = new MemberInfo().fromJson(userObj);
                    this.mUsers.put(memberInfo.getId(), memberInfo);
                }
            }
        }
        // Records, products, official records and scores are replaced by each response and become
        // empty or null when absent, while mBook is only replaced when bookinfo is present.
        this.mAudioRecords = parseRecords(json.optJSONArray("records"));
        // Runs after book info and users are stored above, since parseProduct attaches both.
        this.mProduct = parseProduct(json.optJSONObject("productinfo"));
        this.mOfficialRecords = parseRecords(json.optJSONArray("officialrecords"));
        this.mOfficialProduct = parseProduct(json.optJSONObject("officialproductinfo"));
        this.mScores = parseScores(json.optJSONArray("evaluations"));
        this.mScoreAbility = json.optInt("ability", 1);
        // If no response has carried "bookinfo" yet, mBook is null and the server ability is kept. A book
        // without score support forces ability 1 (no scoring).
        if (this.mBook != null && !this.mBook.supportScore()) {
            this.mScoreAbility = 1;
        }
    }

    public void setPageLoadListener(LoadListener loadListener) {
        this.mListener = loadListener;
    }

    /**
     * The next response overwrites this value in parseExtension.
     */
    public void setScoreAbility(int scoreAbility) {
        this.mScoreAbility = scoreAbility;
    }
}
