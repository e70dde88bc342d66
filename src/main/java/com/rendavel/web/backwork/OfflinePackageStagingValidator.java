/*
 * Checks that extracting an archive into an operation's staging directory produced exactly one
 * top-level entry, and that this entry is the expected extracted directory. validateStaging
 * canonicalizes both directories. It then requires the staging directory to exist and the expected
 * directory to lie strictly inside it as a directory. It lists the staging directory and compares
 * the canonical form of its single child with the expected directory. On success it returns the
 * canonical expected directory; every failure is an IllegalArgumentException.
 */
package com.rendavel.web.backwork;

import java.io.File;
import java.io.IOException;

final class OfflinePackageStagingValidator {

    static File validateStaging(OfflinePackageOperationLayout layout) {
        if (layout == null) {
            throw new IllegalArgumentException("Offline package operation layout is missing");
        }
        File stagingDir = canonicalize(layout.getStagingDir(), "offline package staging directory");
        File expectedRoot = canonicalize(layout.getStagedDir(), "offline package extracted directory");
        if (!stagingDir.isDirectory()) {
            throw new IllegalArgumentException("Offline package staging directory is missing");
        }
        checkInside(stagingDir, expectedRoot);
        if (!expectedRoot.isDirectory()) {
            throw new IllegalArgumentException("Offline package expected root is not a directory");
        }
        // list() returns null when the directory cannot be read; that case, an empty staging
        // directory and more than one entry are all rejected.
        String[] children = stagingDir.list();
        if (children == null || children.length != 1) {
            throw new IllegalArgumentException(
                    "Offline package staging must contain one package root");
        }
        File actualRoot = canonicalize(new File(stagingDir, children[0]),
                "offline package staging child");
        // Both sides are canonical, so the comparison is between resolved paths rather than the
        // names as listed.
        if (!actualRoot.equals(expectedRoot)) {
            throw new IllegalArgumentException("Offline package staging root does not match installDir");
        }
        return expectedRoot;
    }

    /**
     * The separator suffix stops a sibling path sharing the same prefix from passing, and equality
     * is rejected so the extracted directory cannot be the staging directory itself.
     */
    private static void checkInside(File stagingDir, File extractedDir) {
        String stagingPath = stagingDir.getPath();
        String extractedPath = extractedDir.getPath();
        if (extractedPath.equals(stagingPath) ||
                !extractedPath.startsWith(stagingPath + File.separator)) {
            throw new IllegalArgumentException(
                    "Offline package extracted directory escapes staging");
        }
    }

    /**
     * Turns the IOException from canonicalization into IllegalArgumentException, so callers see
     * one failure type.
     */
    private static File canonicalize(File value, String description) {
        try {
            return value.getCanonicalFile();
        } catch (IOException error) {
            throw new IllegalArgumentException("Unable to resolve " + description, error);
        }
    }
}
