/*
 * Declares the callbacks a classroom view receives from ClassroomPresenter; the Presenter side
 * declares no methods.
 */
package com.rendavel.onlineclass.classroom.presenter;

public interface ClassroomContract {
    interface View {
        void onFollowInfoLoaded(long ownerId, int followCount, boolean followed, long userId);

        void onLevelChanged();

        void showQuestions(String content);
    }

    interface Presenter {
    }
}
