/*
 * Common contract for the account profile singletons. Callers read counts and the balance, start a
 * refresh, and register listeners that are called when the data changes.
 */
package com.obvalia.account.profile;

public interface IAccountProfile {
    void removeOnProfileUpdateListener(OnProfileUpdateListener listener);

    double getBalance();

    int getLiveCount();

    int getFollowingStudentCount();

    void addOnProfileUpdateListener(OnProfileUpdateListener listener);

    int getFollowersCount();

    int getFollowingTeaCount();

    void fetchFromServer();

    void reload();

    /**
     * Called without arguments, so a listener reads fresh values back from the profile it
     * registered with.
     */
    public interface OnProfileUpdateListener {
        void onProfileUpdated();
    }
}
