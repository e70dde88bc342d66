/*
 * Loads the pages of one picture book list and holds that list. It delays the "some pages loaded"
 * signal until the first page's image has actually loaded. It also sends the product requests
 * (share, play, listen finish, task submit, publish, score ability, completion check) through
 * HttpTaskBuilder. A load method must run before any method that reads mPages, because mPages
 * stays null until then and those calls would throw a NullPointerException. Page list events
 * arrive here as the list's LoadListener and are passed to the one listener set by
 * setPageLoadListener. Study info from listen-finish and publish responses is posted as a
 * GetStudyInfoSuccess event on the default EventBus, while other results go back through per-call
 * listener interfaces.
 */
package com.alvevel.reading.product.model;

import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;

import com.alvevel.reading.R;
import com.obvalia.baselogic.constants.PicBookProductEvent;
import com.obvalia.image.imageloader.ImageLoadUtil;
import com.obvalia.talk.baseservice.query.HttpTaskBuilder;
import com.obvalia.utils.Event;
import com.obvalia.utils.LogEx;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

/**
 * Acts as the LoadListener of its own page list, so it can hold back and combine the list's
 * callbacks before passing them on.
 */
public class ProductManager implements PictureBookPageList.LoadListener {
    private PictureBookPageList mPages;
    private PictureBookPageList.LoadListener mPageLoadListener;
    private Context mContext = null;
    /**
     * Set once a listen-finish report is under way or done, so reportListenFinish does not send
     * again; a failed response clears it.
     */
    private boolean mListenFinishReported = false;
    /**
     * Becomes true only when a publish request succeeds and false when one fails; it is read
     * through getRecordFinishReported.
     */
    private boolean mRecordFinishReported = false;
    /**
     * Set when the first page's image has loaded; together with mAllPagesLoaded it decides when
     * onAllPagesLoaded is forwarded.
     */
    private boolean mSomePagesLoaded = false;
    private boolean mAllPagesLoaded = false;

    /**
     * JSON keys used with the server: ent.info holds product score and rank, ext.learninfo holds
     * user study info, and productid names the product in requests.
     */
    private static final String K_KEY_INFO = "info";
    private static final String K_KEY_LEARNINFO = "learninfo";
    private static final String K_KEY_PRODUCTID = "productid";
    private static final String K_KEY_EXT = "ext";
    private static final String K_KEY_ENT = "ent";

    public ProductManager(Context context) {
        // The application context is used only to read string resources, so the caller's own
        // context is not retained.
        mContext = context.getApplicationContext();
    }

    public static void reportShareSuccess(final PictureBookProduct product, int shareType) {
        if (null == product) {
            LogEx.error("cannot report share start for no product");
            return;
        }

        final long productId = product.getProcutId();

        // No listener is set on this request, so its outcome is not observed here.
        new HttpTaskBuilder(
                "/ugc/picturebook/product/share"
        )
                .putParam(K_KEY_PRODUCTID, productId)
                .putParam("sharetype", shareType)
                .build();
    }

    //for page operation
    // page list types: 1 official pages, 2 product pages, 3 unfinished product pages
    public void loadOfficialPages(long bookId) {
        // Official and unfinished lists are keyed by book id with a zero third argument, while
        // product lists are keyed by product id and carry the product type.
        loadPages(new PictureBookPageList(1, bookId, 0));
    }

    public void loadUnfinishedProductPages(long bookId) {
        loadPages(new PictureBookPageList(3, bookId, 0));
    }

    public void loadProductPages(long productId, int productType) {
        loadPages(new PictureBookPageList(2, productId, productType));
    }

    // The loaded flags are reset with each new list, so they only describe the list now loading.
    private void loadPages(PictureBookPageList pages) {
        mSomePagesLoaded = false;
        mAllPagesLoaded = false;
        mPages = pages;
        // The listener is attached before refresh so that callbacks caused by the refresh reach
        // this manager.
        mPages.setPageLoadListener(this);
        mPages.refresh();
    }

    public PictureBookProduct getProduct() {
        return mPages.getProduct();
    }

    public PictureBookProduct getOfficialProduct() {
        return mPages.geOfficialProduct();
    }

    public PictureBookPage pageAt(int index) {
        return mPages.itemAt(index);
    }

    public int pageCount() {
        return mPages.itemCount();
    }

    @Override
    public void onSomePagesLoaded() {
        // An empty list, where the first item is null, is reported as a failure rather than as a
        // partial load.
        PictureBookPage page = mPages.itemAt(0);
        if (null == page) {
            onLoadFailure("empty pages !");
            return;
        }

        // The listener hears of the partial load only after the first page's original image has
        // loaded, so a page can really be shown; a failed image load becomes a load failure with a
        // resource message.
        ImageLoadUtil.instance.getImageLoader().loadImage(page.getOriginUrl(), (succeeded, bitmap, errorMsg) -> {
            if (succeeded) {
                if (null != mPageLoadListener) {
                    mPageLoadListener.onSomePagesLoaded();
                }

                // The flag is set before the all-loaded check below; if the list has already
                // finished, onAllPagesLoaded is forwarded here, because the earlier
                // onAllPagesLoaded call skipped it.
                mSomePagesLoaded = true;
                if (mAllPagesLoaded && null != mPageLoadListener) {
                    mPageLoadListener.onAllPagesLoaded();
                }

                return;
            } else {
                onLoadFailure(mContext.getString(R.string.i));
            }
        });
    }

    @Override
    public void onAllPagesLoaded() {
        // There are two orders. If the list completes before the first image loads, this call only
        // sets the flag, and the image callback later forwards both events. If the image loaded
        // first, the all-loaded event is forwarded right here. Either way it comes after
        // onSomePagesLoaded.
        mAllPagesLoaded = true;

        if (mSomePagesLoaded && null != mPageLoadListener) {
            mPageLoadListener.onAllPagesLoaded();
        }
    }

    @Override
    public void onLoadFailure(String msg) {
        // Failures from the list itself and from the first-page image both arrive here and are
        // passed on only when a listener is set.
        if (null != mPageLoadListener) {
            mPageLoadListener.onLoadFailure(msg);
        }
    }

    public void setPageLoadListener(PictureBookPageList.LoadListener l) {
        mPageLoadListener = l;
    }

    public boolean getListenFinishReported() {
        return mListenFinishReported;
    }

    public void setListenFinishReported(boolean reported) {
        mListenFinishReported = reported;
    }

    public boolean getRecordFinishReported() {
        return mRecordFinishReported;
    }

    /**
     * Returns the current list itself, which is null before any load call.
     */
    public PictureBookPageList pages() {
        return mPages;
    }

    //methods need to report to server

    public void reportListenStart(int version) {
        // The argument is sent as the producttype field, while version is always sent as 1.
        PictureBookProduct product = getProduct();
        if (null == product) {
            LogEx.error("cannot report listen start for no product");
            return;
        }

        final long productId = product.getProcutId();

        new HttpTaskBuilder(
                "/ugc/picturebook/product/play"
        )
                .putParam(K_KEY_PRODUCTID, productId)
                .putParam("producttype", version)
                .putParam("version", 1)
                .build();
    }

    public void reportListenFinish() {
        if (mListenFinishReported) {
            return;
        }

        // The flag is set before the request, so a second call while this one is pending returns
        // early at the check above.
        mListenFinishReported = true;

        PictureBookProduct product = getProduct();
        if (null == product) {
            LogEx.error("cannot report listen finish for no product");
            return;
        }

        final long productId = product.getProcutId();

        new HttpTaskBuilder(
                "/ugc/picturebook/product/read/set"
        )
                .putParam(K_KEY_PRODUCTID, productId)
                .setListener((task -> {
                    // On success, study info is posted only when the response holds ext.learninfo;
                    // any failure clears the flag so a later call can report again.
                    if (task.result.success) {
                        JSONObject extObj = task.result.data.optJSONObject(K_KEY_EXT);
                        if (null != extObj) {
                            JSONObject userObj = extObj.optJSONObject(K_KEY_LEARNINFO);
                            if (userObj != null) {
                                UserStudyInfo studyInfo = new UserStudyInfo();
                                studyInfo.parse(userObj);
                                Event e = new Event(PicBookProductEvent.GetStudyInfoSuccess);
                                e.setData(studyInfo);
                                EventBus.getDefault().post(e);
                            }
                        }

                    } else {
                        mListenFinishReported = false;
                    }
                }))
                .build();
    }

    /**
     * Payload of the TaskSubmitSuccess event, filled from the task id given to submitTask and the
     * book and product ids of the current product.
     */
    public static class ProductEventData {
        long taskId;
        long bookId;
        long productId;
    }

    public interface TaskSubmitListener {
        void onSubmitSuccess();

        void onSubmitFailure(String errorMsg);
    }

    /**
     * The caller gives the host prefix for the submit path, and the lifecycle owner is handed to
     * the builder along with the listener.
     */
    public void submitTask(LifecycleOwner owner, String domain, long taskId, TaskSubmitListener listener) {
        new HttpTaskBuilder(
                domain + "/ugc/picturebook/task/submit"
        )
                .putParam("taskid", taskId)
                .setListener((task -> {
                    if (task.result.success) {
                        if (listener != null) {
                            listener.onSubmitSuccess();
                            // The event reads the current product from mPages, so the page list
                            // must still be loaded when the response arrives.
                            Event e = new Event(PicBookProductEvent.TaskSubmitSuccess);
                            ProductEventData data = new ProductEventData();
                            PictureBookProduct product = mPages.getProduct();
                            data.taskId = taskId;
                            data.bookId = product.getBookId();
                            data.productId = product.getProcutId();
                            e.setData(data);
                            EventBus.getDefault().post(e);
                        }
                    } else {
                        if (listener != null) {
                            listener.onSubmitFailure(task.result.getErrorMessage());
                        }
                    }
                }))
                .setLifecycleOwner(owner)
                .build();
    }

    public interface ProductPublishListener {
        void onPublishSuccess();

        void onPublishFailure(String errorMsg);
    }

    public interface DeleteProductListener {
        void onDeleteProductSuccess();

        void onDeleteProductFailure(String errorMsg);
    }

    public void publishProduct(LifecycleOwner owner, long bookId, ProductPublishListener listener) {
        new HttpTaskBuilder(
                "/ugc/picturebook/product/publish"
        )
                .putParam(K_KEY_PRODUCTID, bookId)
                .setListener((task -> {
                    if (task.result.success) {
                        // On success, the record-finish flag is set and study info from
                        // ext.learninfo is posted. Score and rank from ent.info are copied into
                        // the current product before onPublishSuccess, so the listener sees the
                        // updated values.
                        PictureBookProduct product = mPages.getProduct();
                        mRecordFinishReported = true;

                        JSONObject extObj = task.result.data.optJSONObject(K_KEY_EXT);
                        if (null != extObj) {
                            JSONObject learnInfo = extObj.optJSONObject(K_KEY_LEARNINFO);
                            if (null != learnInfo) {
                                UserStudyInfo studyInfo = new UserStudyInfo();
                                studyInfo.parse(learnInfo);
                                Event e = new Event(PicBookProductEvent.GetStudyInfoSuccess);
                                e.setData(studyInfo);
                                EventBus.getDefault().post(e);
                            }
                        }

                        JSONObject entObj = task.result.data.optJSONObject(K_KEY_ENT);
                        if (null != entObj) {
                            JSONObject infoObj = entObj.optJSONObject(K_KEY_INFO);
                            PictureBookProduct product2 = new PictureBookProduct();
                            product2.parse(infoObj);

                            // Only score and rank are taken from the parsed product; all other
                            // fields of the loaded product stay as they were.
                            product.setScore(product2.getScore());
                            product.setRank(product2.getRank());
                        }

                        if (null != listener) {
                            listener.onPublishSuccess();
                        }
                    } else {
                        if (null != listener) {
                            listener.onPublishFailure(task.result.getErrorMessage());
                        }
                        // A failed publish leaves the flag false even when an earlier publish had
                        // succeeded.
                        mRecordFinishReported = false;
                    }
                }))
                .setLifecycleOwner(owner)
                .build();
    }

    public interface ProductAbilitySetListener {
        void onAbilitySetSuccess();

        void onAbilitySetFailure(String errorMsg);
    }

    /**
     * Reads the value held by the current page list; setScoreAbility changes it only after a
     * successful response.
     */
    public int getScoreAbility() {
        return mPages.getScoreAbility();
    }

    /**
     * The product id is read from the current list when the request is built, so a product list
     * must already be loaded.
     */
    public void setScoreAbility(LifecycleOwner owner, int ability, ProductAbilitySetListener listener) {
        new HttpTaskBuilder(
                "/ugc/picturebook/product/ability/score/set"
        )
                .putParam(K_KEY_PRODUCTID, mPages.getProduct().getProcutId())
                .putParam("ability", ability)
                .setListener(task -> {
                    if (task.result.success) {
                        // The local value is updated only after the server accepts it, which keeps
                        // it in step with the server.
                        mPages.setScoreAbility(ability);
                        if (null != listener) {
                            listener.onAbilitySetSuccess();
                        }
                    } else {
                        if (null != listener) {
                            listener.onAbilitySetFailure(task.result.getErrorMessage());
                        }
                    }
                })
                .setLifecycleOwner(owner)
                .build();
    }

    public interface ProductPublishCheckListener {
        void onCheckSuccess(UserStudyInfo userStudyInfo);

        void onCheckFailure(String errorMsg);
    }

    public void checkPublish(LifecycleOwner owner, long productId, ProductPublishCheckListener listener) {
        // An empty domain selects the product completion-check path with no host prefix; a
        // non-empty domain selects the task completion-check path under that domain.
        String domain = PictureBookDomainManager.INSTANCE.getDomain();
        new HttpTaskBuilder(
                domain + (TextUtils.isEmpty(domain) ? "/ugc/picturebook/product/complete/check" : "/ugc/picturebook/task/product/complete/check"))
                .putParam(K_KEY_PRODUCTID, productId)
                .setListener(task -> {
                    if (task.result.success) {
                        if (listener != null) {
                            JSONObject extJsonObject = task.result.data.optJSONObject(K_KEY_EXT);
                            JSONObject entJsonObject = task.result.data.optJSONObject(K_KEY_ENT);
                            // Score and rank of the current product are refreshed only when
                            // ent.info is present.
                            if (null != entJsonObject) {
                                JSONObject infoObj = entJsonObject.optJSONObject(K_KEY_INFO);
                                PictureBookProduct product = new PictureBookProduct();
                                if (infoObj != null) {
                                    product.parse(infoObj);
                                    PictureBookProduct curProduct = mPages.getProduct();
                                    curProduct.setScore(product.getScore());
                                    curProduct.setRank(product.getRank());
                                }
                            }
                            // onCheckSuccess is called only when the response holds an ext object,
                            // with study info parsed from its learninfo field.
                            if (null != extJsonObject) {
                                JSONObject learnInfo = extJsonObject.optJSONObject(K_KEY_LEARNINFO);
                                UserStudyInfo userStudyInfo = new UserStudyInfo();
                                userStudyInfo.parse(learnInfo);
                                listener.onCheckSuccess(userStudyInfo);
                            }
                        }
                    } else {
                        if (null != listener) {
                            listener.onCheckFailure(task.result.getErrorMessage());
                        }
                    }
                })
                .setLifecycleOwner(owner)
                .build();
    }
}
