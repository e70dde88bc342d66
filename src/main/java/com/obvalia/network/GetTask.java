/*
 * Runs one GET through HttpEngine when the task executes, keeps the result, and reports any
 * failure through BoreeUtils.
 */
package com.obvalia.network;

public class GetTask extends HttpTask {
    private boolean useCache;
    private boolean useSsl;

    public GetTask(String url, boolean useCache, HttpEngine engine, boolean useSsl, HttpTask.Listener listener) {
        super(url, engine, listener);
        this.useCache = useCache;
        this.useSsl = useSsl;
    }

    /**
     * Defaults useSsl to true.
     */
    public GetTask(String url, boolean useCache, HttpEngine engine, HttpTask.Listener listener) {
        this(url, useCache, engine, true, listener);
    }

    @Override
    protected void execute() {
        this.result = this.engine.get(this.url, this.useCache, this.options, this.useSsl);
        if (!this.result.success) {
            BoreeUtils.reportGetFailure("GetTask_run", this.result);
        }

    }
}
