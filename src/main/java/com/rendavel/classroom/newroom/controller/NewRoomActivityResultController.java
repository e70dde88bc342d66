/*
 * Routes an Activity result to one of five caller actions by matching the request code against
 * caller-supplied RequestCodes and the result code against ResultCodes. Only an OK result reaches
 * the five success actions, and only a canceled result for the second request reaches
 * onResultCanceled. The returned boolean tells the caller whether the result was treated as
 * handled.
 */
package com.rendavel.classroom.newroom.controller;

import android.content.Intent;

/**
 * 按请求码和结果码分发 Activity 回调。
 */
public final class NewRoomActivityResultController {

    public interface ResultActions {
        void onFirstResult(Intent data);

        void onSecondResult(Intent data);

        void onThirdResult(Intent data);

        void onFourthResult(Intent data);

        void onFifthResult(Intent data);

        void onResultCanceled();
    }

    /**
     * Request codes are compared in declared order, so if two fields share a value, only the
     * earlier action runs.
     */
    public static final class RequestCodes {
        public final int firstRequest;
        public final int secondRequest;
        public final int thirdRequest;
        public final int fourthRequest;
        public final int fifthRequest;

        public RequestCodes(int firstRequest, int secondRequest, int thirdRequest, int fourthRequest, int fifthRequest) {
            this.firstRequest = firstRequest;
            this.secondRequest = secondRequest;
            this.thirdRequest = thirdRequest;
            this.fourthRequest = fourthRequest;
            this.fifthRequest = fifthRequest;
        }
    }

    /**
     * Result codes are compared by value; a result code matching neither field makes dispatch
     * return false.
     */
    public static final class ResultCodes {
        public final int resultOk;
        public final int resultCanceled;

        public ResultCodes(int resultOk, int resultCanceled) {
            this.resultOk = resultOk;
            this.resultCanceled = resultCanceled;
        }
    }

    /**
     * An OK result returns true whatever the request code is, a canceled result returns true only
     * for the second request, and anything else returns false.
     */
    public static boolean dispatchActivityResult(int requestCode,
                                                 int resultCode,
                                                 Intent data,
                                                 ResultCodes resultCodes,
                                                 RequestCodes requestCodes,
                                                 ResultActions actions) {
        if (resultCode == resultCodes.resultOk) {
            if (requestCode == requestCodes.firstRequest) {
                actions.onFirstResult(data);
                return true;
            }
            if (requestCode == requestCodes.secondRequest) {
                actions.onSecondResult(data);
                return true;
            }
            if (requestCode == requestCodes.thirdRequest) {
                actions.onThirdResult(data);
                return true;
            }
            if (requestCode == requestCodes.fourthRequest) {
                actions.onFourthResult(data);
                return true;
            }
            if (requestCode == requestCodes.fifthRequest) {
                actions.onFifthResult(data);
            }
            return true;
        }

        if (resultCode == resultCodes.resultCanceled) {
            if (requestCode == requestCodes.secondRequest) {
                actions.onResultCanceled();
                return true;
            }
        }

        return false;
    }
}
