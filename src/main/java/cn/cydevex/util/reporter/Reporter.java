/*
 * Keeps a FIFO queue of report requests and posts them one at a time through the shared HTTP
 * engine. The head of the queue is removed only after a successful reply, and only then is the
 * next request sent.
 */
package cn.cydevex.util.reporter;

import com.obvalia.network.HttpEngine;

import java.util.LinkedList;
import java.util.Queue;

import org.json.JSONObject;

/**
 * 上报信息的封装类
 */
public class Reporter {
    private static Reporter instance;

    static {
        instance = new Reporter();
    }

    private boolean sending = false;
    private Queue queue = new LinkedList();

    /**
     * The sending flag keeps at most one request in flight. On failure the head stays queued, and
     * the callback does not call this method again, so the queue waits for the next external call.
     */
    private void sendFirst() {
        if (!sending && queue.size() > 0) {
            ReporterOperation op = (ReporterOperation) queue.peek();
            sending = true;
            HttpEngine.getInstanceOrThrow().postAsync(op.url, op.params, new HttpEngine.HttpRequest.Callback() {
                @Override
                public void onResult(HttpEngine.Result result) {
                    sending = false;
                    if (result.success) {
                        queue.poll(); // 发送成功,移出该信息
                        sendFirst();
                    }
                }
            });
        }
    }

    /**
     * 上报操作的封装类
     */
    private static class ReporterOperation {
        String url;
        JSONObject params;
    }

}
