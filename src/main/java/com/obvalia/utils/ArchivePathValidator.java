/*
 * Turns an archive entry name into a file under a destination directory and throws IOException for
 * a null name or any name that resolves outside it. Both the directory and the joined path are
 * canonicalised, which resolves ".." segments and symbolic links, before a prefix check.
 */
package com.obvalia.utils;

import java.io.File;
import java.io.IOException;

final class ArchivePathValidator {

    static File resolveEntryFile(File destDir, String entryName) throws IOException {
        if (entryName == null) {
            throw new IOException("Archive entry name is null");
        }

        File canonicalDestDir = destDir.getCanonicalFile();
        File candidate = new File(canonicalDestDir, entryName).getCanonicalFile();
        String destPath = canonicalDestDir.getPath();
        String candidatePath = candidate.getPath();
        // The separator is appended so a sibling like /data/out2 is not taken as inside /data/out.
        // An entry that resolves to the directory itself is accepted, while "../x" under /data/out
        // becomes /data/x and is rejected.
        if (candidatePath.equals(destPath) || candidatePath.startsWith(destPath + File.separator)) {
            return candidate;
        }

        throw new IOException("Archive entry escapes destination: " + entryName);
    }
}
