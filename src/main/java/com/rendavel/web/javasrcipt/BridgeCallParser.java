/*
 * Turns a raw call string into a Call or a failure reason. Cheap emptiness and size checks run
 * before the supplied parser. Parser exceptions and null results both become MALFORMED, so callers
 * only inspect the Result.
 */
package com.rendavel.web.javasrcipt;

import com.rendavel.web.bridge.Call;

import org.json.JSONException;

final class BridgeCallParser {
    /**
     * The limit counts UTF-16 chars, not bytes: 1024 * 1024 = 1,048,576.
     */
    private static final int MAX_PAYLOAD_LENGTH = 1024 * 1024;

    static Result parse(String callJson, Parser parser) {
        if (callJson == null || callJson.trim().isEmpty()) {
            return Result.failed(Failure.EMPTY);
        }
        if (callJson.length() > MAX_PAYLOAD_LENGTH) {
            return Result.failed(Failure.TOO_LARGE);
        }
        // Without a parser nothing can be built, so this is reported as malformed.
        if (parser == null) {
            return Result.failed(Failure.MALFORMED);
        }
        try {
            Call call = parser.parse(callJson);
            if (call == null) {
                return Result.failed(Failure.MALFORMED);
            }
            return Result.success(call);
        } catch (JSONException | RuntimeException e) {
            return Result.failed(Failure.MALFORMED);
        }
    }

    enum Failure {
        EMPTY,
        TOO_LARGE,
        MALFORMED
    }

    interface Parser {
        Call parse(String callJson) throws JSONException;
    }

    static final class Result {
        private final Call call;
        private final Failure failure;

        private Result(Call call, Failure failure) {
            this.call = call;
            this.failure = failure;
        }

        static Result success(Call call) {
            return new Result(call, null);
        }

        static Result failed(Failure failure) {
            return new Result(null, failure);
        }

        /**
         * Success is judged by a present call; parse never builds a success from null because it
         * rejects null first.
         */
        boolean isSuccess() {
            return call != null;
        }

        Call getCall() {
            return call;
        }

        Failure getFailure() {
            return failure;
        }
    }
}
