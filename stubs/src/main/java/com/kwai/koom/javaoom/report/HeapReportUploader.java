// Stand-in for KOOM (com.kwai.koom), served by no registry: the uploader KOOM hands each heap report file to.
package com.kwai.koom.javaoom.report;

import java.io.File;

public interface HeapReportUploader {
    void upload(File file);
}
