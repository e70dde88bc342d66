/*
 * Gathers coupons pushed in chat messages and keeps them per account. onMessage parses each
 * coupon, and addCoupon stores it in an account-scoped cache whose storage is one GBK JSON file
 * per account. addCoupon then posts a gain event on EventBus if that account is the signed-in one.
 * checkCoupon repeats the event while the current account has cached coupons, and getCoupons hands
 * them out through the cache's consume.
 */
package com.obvalia.pay.coupon.model;

import cn.weldalor.im.chat.ChatMessage;
import cn.weldalor.im.chat.callbacks.MessageHandler;
import cn.weldalor.im.chat.data.ChatMessageType;

import com.obvalia.account.AccountImpl;
import com.obvalia.talk.baseservice.service.CouponMessageEventType;
import com.obvalia.utils.Event;
import com.obvalia.utils.file.JsonFiles;
import com.obvalia.utils.storage.AppStoragePaths;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponMessageManager implements MessageHandler {
    /**
     * volatile makes the instance built inside the lock visible to threads that read it without
     * locking in instance().
     */
    private static volatile CouponMessageManager sManager;

    private CouponMessageManager() {
    }

    private static final String kKeyMessages = "messages";
    private static final String kCacheFilePrefix = "CouponMessageManager";
    /**
     * Per-account coupon cache whose store reads through loadCache and writes through saveCache.
     */
    private final AccountScopedCouponCache<Coupon> mCache =
            new AccountScopedCouponCache<>(new AccountCouponStore<Coupon>() {
                @Override
                public List<Coupon> read(long accountIdNumber) {
                    return loadCache(accountIdNumber);
                }

                @Override
                public void write(long accountIdNumber, List<Coupon> items) {
                    saveCache(accountIdNumber, items);
                }
            });

    /**
     * Joins the parts with no separator, so account 42 gives the root string followed by
     * CouponMessageManager42; the root must end with a separator.
     */
    private String getCachePath(long accountIdNumber) {
        return AppStoragePaths.getCacheRootDir() + kCacheFilePrefix + accountIdNumber;
    }

    public static CouponMessageManager instance() {
        if (sManager == null) {
            synchronized (CouponMessageManager.class) {
                if (sManager == null) {
                    sManager = new CouponMessageManager();
                }
            }
        }
        return sManager;
    }

    /**
     * Reads with the same GBK charset that saveCache writes with. An unreadable file or a missing
     * "messages" array yields an immutable empty list, and entries that are not objects are
     * skipped.
     */
    private List<Coupon> loadCache(long accountIdNumber) {
        final File f = new File(getCachePath(accountIdNumber));
        JSONObject jsonObject = JsonFiles.readJsonObject(f, "GBK");
        if (jsonObject == null) {
            return Collections.emptyList();
        }
        JSONArray array = jsonObject.optJSONArray(kKeyMessages);
        if (array == null) {
            return Collections.emptyList();
        }
        ArrayList<Coupon> result = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null) {
                result.add(new Coupon().parse(item));
            }
        }
        return result;
    }

    /**
     * Replaces the account's file with {"messages": [...]} built from each coupon's toJson.
     */
    private void saveCache(long accountIdNumber, List<Coupon> coupons) {
        JSONObject root = new JSONObject();
        JSONArray array = new JSONArray();
        for (Coupon coupon : coupons) {
            array.put(coupon.toJson());
        }
        try {
            root.put(kKeyMessages, array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final File f = new File(getCachePath(accountIdNumber));
        JsonFiles.writeJsonObject(root, f, "GBK");
    }

    private void addCoupon(long accountIdNumber, Coupon coupon) {
        if (coupon == null) {
            return;
        }

        mCache.add(accountIdNumber, coupon);

        // The event goes out only when the coupon's account is the one signed in now.
        if (AccountImpl.getImpl().getAccountIdNumber() == accountIdNumber) {
            EventBus.getDefault().post(new Event(CouponMessageEventType.kGainNewCoupon));
        }
    }

    /**
     * Posts the same gain event as addCoupon when the current account has cached coupons; nothing
     * is consumed here.
     */
    public void checkCoupon() {
        long accountIdNumber = AccountImpl.getImpl().getAccountIdNumber();
        if (mCache.hasItems(accountIdNumber)) {
            EventBus.getDefault().post(new Event(CouponMessageEventType.kGainNewCoupon));
        }
    }

    /**
     * Copies whatever consume returns for the current account into a new list that the caller may
     * change.
     */
    public ArrayList<Coupon> getCoupons() {
        long accountIdNumber = AccountImpl.getImpl().getAccountIdNumber();
        return new ArrayList<>(mCache.consume(accountIdNumber));
    }

    @Override
    public void onMessage(int eventType, ChatMessage msg) {
        // Handles only coupon-gain messages, whose content must be a JSON array of coupon objects.
        // Content that does not parse drops the whole message, and entries that are not objects
        // are skipped.
        if (eventType == ChatMessageType.kCouponGainMessage.getCode()) {
            long accountIdNumber = AccountImpl.getImpl().getAccountIdNumber();
            try {
                JSONArray array = new JSONArray(msg.getContent());
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.optJSONObject(i);
                    if (item != null) {
                        addCoupon(accountIdNumber, new Coupon().parse(item));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
