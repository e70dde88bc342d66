// Stand-in for KOOM (com.kwai.koom, Kuaishou's Java heap monitor), served by no registry: only the members this app calls,
// under the short names the app's code calls them by (b = init, a = getInstance, c = setHeapReportUploader).
// The real library watches the heap, dumps and analyses it in a ":heap_analysis" process and hands each report file
// to the uploader; that engine is not here, so this one keeps what the app gives it and reports nothing.
package com.kwai.koom.javaoom;

import android.app.Application;

import com.kwai.koom.javaoom.report.HeapReportUploader;

public class KOOM {
    private static KOOM instance;

    private final Application application;
    private HeapReportUploader heapReportUploader;

    private KOOM(Application application) {
        this.application = application;
    }

    /** init: sets KOOM up for the application; a second call keeps the first. */
    public static synchronized void b(Application application) {
        if (instance == null) {
            instance = new KOOM(application);
        }
    }

    /** getInstance: the KOOM that b made (null before). */
    public static synchronized KOOM a() {
        return instance;
    }

    /** setHeapReportUploader: who gets each heap report file. */
    public void c(HeapReportUploader uploader) {
        this.heapReportUploader = uploader;
    }
}
