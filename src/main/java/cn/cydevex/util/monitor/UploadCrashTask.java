/*
 * Defines an HTTP task whose request step uploads the uploadFiles collection with params to url
 * through httpEngine and stores the outcome in result.
 */
package cn.cydevex.util.monitor;

import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;

import java.util.Collection;

public class UploadCrashTask extends HttpTask {

    @Override
    protected void performRequest() {
        result = httpEngine.upload(url, uploadFiles, params);
    }

    private Collection<HttpEngine.UploadFile> uploadFiles;
    protected UploadCrashTask() {
        super(null, null, null);
    }
}
