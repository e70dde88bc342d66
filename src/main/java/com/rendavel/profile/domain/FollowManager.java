/*
 * Tracks, in one process-wide instance, an in-memory set of user ids the current account follows.
 * toggleFollow reads the cached state, calls the follow or unfollow endpoint, and on success flips
 * the cache through setFollowed before informing the per-call result listener. setFollowed is the
 * only path that adds or removes ids, and it notifies registered change listeners only on a real
 * change. A user change reported by the account clears the set without notifying anyone.
 */
package com.rendavel.profile.domain;

import android.content.Context;

import com.obvalia.account.AccountProvider;
import com.obvalia.network.HttpTask;
import com.obvalia.talk.baseservice.query.HttpTaskBuilder;
import com.obvalia.utils.BaseAccount;

import java.util.ArrayList;
import java.util.HashSet;

public class FollowManager implements BaseAccount.OnUserChangedListener {
    /**
     * volatile, so the double-checked locking in getInstance gives other threads a fully built
     * instance.
     */
    private static volatile FollowManager instance;
    private HashSet followedIds;
    private ArrayList followChangedListeners = new ArrayList();

    private FollowManager() {
        followedIds = new HashSet(1);
        // Registered once, when the single instance is first created.
        AccountProvider.INSTANCE.getAccount().addUserChangedListener(this);
    }

    public static FollowManager getInstance() {
        if (instance == null) {
            synchronized (FollowManager.class) {
                if (instance == null) {
                    instance = new FollowManager();
                }
            }
        }
        return instance;
    }

    /**
     * isFollowed is the state captured before the request, so success stores its negation:
     * unfollowing id 42 (true) stores false, then reports isFollowed(42) as false. On failure the
     * cache stays unchanged, and the listener gets the cached state plus the server's error
     * message as its third argument.
     */
    private void onFollowResult(long followed, boolean isFollowed, OnFollowResultListener listener, HttpTask task) {
        if (task.result.success) {
            setFollowed(followed, !isFollowed);
            if (listener != null) {
                listener.onSuccess(followed, isFollowed(followed));
            }
        } else if (listener != null) {
            listener.onFailure(followed, isFollowed(followed), task.result.getErrorMessage());
        }
    }

    private void notifyFollowChanged(long followed) {
        // Each listener gets the id and the state re-read from the set after the change, in
        // registration order.
        for (OnFollowChangedListener listener : (ArrayList<OnFollowChangedListener>) followChangedListeners) {
            listener.onFollowChanged(followed, isFollowed(followed));
        }
    }

    @Override
    public void onUserChanged() {
        // No change listeners are notified here.
        followedIds.clear();
    }

    public void toggleFollow(Context context, long followed, OnFollowResultListener listener) {
        // Captured before the request and passed to the callback, so the outcome is applied
        // against the state at call time rather than whatever the set holds when the response
        // arrives.
        boolean isFollowed = isFollowed(followed);
        new HttpTaskBuilder(isFollowed ? "/ugc/live/unfollow" : "/ugc/live/follow")
                .putParam("followed", followed)
                .setLifecycleOwner(HttpTaskBuilder.asLifecycleOwner(context))
                .setListener(task -> onFollowResult(followed, isFollowed, listener, task))
                .build();
    }

    public boolean isFollowed(long id) {
        // The long is boxed to Long, and HashSet matches by value.
        return followedIds.contains(id);
    }

    public void addFollowChangedListener(OnFollowChangedListener listener) {
        followChangedListeners.add(listener);
    }

    public void removeFollowChangedListener(OnFollowChangedListener listener) {
        followChangedListeners.remove(listener);
    }

    public void setFollowed(long id, boolean followed) {
        boolean oldFollowed = isFollowed(id);
        // Does nothing when the state is unchanged, so repeating the same value never fires
        // listeners.
        if (oldFollowed != followed) {
            if (followed) {
                followedIds.add(id);
            } else {
                followedIds.remove(id);
            }

            notifyFollowChanged(id);
        }
    }

    public interface OnFollowChangedListener {
        void onFollowChanged(long followed, boolean isFollowed);
    }

    public interface OnFollowResultListener {
        void onSuccess(long followed, boolean isFollowed);

        void onFailure(long followed, boolean isFollowed, String label);
    }
}
