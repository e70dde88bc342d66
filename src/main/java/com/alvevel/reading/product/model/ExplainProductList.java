/*
 * Pages through explain products for one lock filter and joins each product to the book info and
 * lock status sent alongside the items. fillQueryBody sends the filter, page limit and version.
 * parseExtension fills two maps keyed by book id from the response, and parseItem reads those maps
 * to attach a PictureBook and override the product status. The maps are never cleared, so entries
 * from earlier responses stay, and a later entry for the same book replaces the earlier one.
 */
package com.alvevel.reading.product.model;

import com.alvevel.reading.book.model.PictureBook;
import com.obvalia.talk.baseservice.query.QueryList;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExplainProductList extends QueryList<PictureBookProduct> {
    public static final int TYPE_LOCK = 2;
    public static final int TYPE_UNLOCK = 1;
    private HashMap<Long, PictureBook> mBookInfos = new HashMap<>();
    private HashMap<Long, Integer> mLockStatus = new HashMap<>();
    /**
     * Page size sent as "limit"; setLimit only affects queries whose body is built after the call.
     */
    private int mLimit = EXPLAIN_PRODUCT_LIMIT;
    /**
     * Value sent as "lock"; the constructor is the only place it is set.
     */
    private int mType;

    private static final int EXPLAIN_PRODUCT_LIMIT = 24;

    @Override
    protected PictureBookProduct parseItem(JSONObject json) {
        PictureBookProduct pictureBookProduct = new PictureBookProduct();
        pictureBookProduct.parse(json);
        // Depends on parseExtension having filled both maps for this response. A book with no lock
        // entry keeps the product's default status.
        PictureBook pictureBook = this.mBookInfos.get(pictureBookProduct.getBookId());
        if (pictureBook != null) {
            pictureBookProduct.setBook(pictureBook);
            Integer lockStatus = this.mLockStatus.get(pictureBook.getBookId());
            if (lockStatus != null) {
                pictureBookProduct.setStatus(PictureBookProduct.PictureBookLockStatus.fromValue(lockStatus.intValue()));
            }
        }
        return pictureBookProduct;
    }

    public ExplainProductList(int type) {
        this.mType = type;
    }

    @Override
    protected void fillQueryBody(JSONObject json) throws JSONException {
        super.fillQueryBody(json);
        json.put("lock", this.mType);
        json.put("limit", this.mLimit);
        json.put("version", 1);
    }

    @Override
    protected String getQueryUrlSuffix() {
        return "/ugc/picturebook/product/explain/lock/status/list";
    }

    @Override
    protected void parseExtension(JSONObject json) {
        super.parseExtension(json);
        JSONArray bookArray = json.optJSONArray("bookinfos");
        if (bookArray != null) {
            int length = bookArray.length();
            for (int i = 0; i < length; i++) {
                // Non-object entries are skipped, and each book is keyed by the id that
                // PictureBook.parse reads.
                JSONObject bookJson = bookArray.optJSONObject(i);
                if (bookJson != null) {
                    PictureBook pictureBook = new PictureBook();
                    pictureBook.parse(bookJson);
                    this.mBookInfos.put(pictureBook.getBookId(), pictureBook);
                }
            }
        }
        JSONArray lockArray = json.optJSONArray("lockinfos");
        if (lockArray != null) {
            for (int index = 0; index < lockArray.length(); index++) {
                JSONObject lockJson = lockArray.optJSONObject(index);
                if (lockJson != null) {
                    // An entry without bookid is stored under key 0, and one without status stores
                    // 0, which parseItem then passes to fromValue.
                    this.mLockStatus.put(Long.valueOf(lockJson.optLong("bookid")),
                                         Integer.valueOf(lockJson.optInt("status")));
                }
            }
        }
    }

    public void setLimit(int limit) {
        this.mLimit = limit;
    }
}
