/*
 * Keeps a flat cache directory of files with 64-hex-character names (plus an optional short
 * extension) and a ".resource-staging" subdirectory for partial downloads. A download is written
 * to a "<prefix>-<name>.part" staging file, then commitFile syncs it and moves it onto its final
 * name in the root. Each operation re-checks that root and staging are real directories rather
 * than symbolic links and that each file lies directly in the expected one. Root and cache-file
 * problems raise IllegalArgumentException, staging problems IllegalStateException; a cache file is
 * complete only when it is a non-empty regular file.
 */
package com.rendavel.web.resource;

import java.io.File;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.util.regex.Pattern;

final class ResourceFileStore {
    /**
     * Exactly 64 lowercase hex characters, optionally followed by a dot and 1 to 10 lowercase
     * letters or digits; since neither a slash nor a dot segment can match, a valid name stays
     * inside the root.
     */
    private static final Pattern HASH_PATTERN = Pattern.compile("[a-f0-9]{64}(?:\\.[a-z0-9]{1,10})?");
    /**
     * Staging prefix of 1 to 64 characters starting with a letter or digit; a 36-character UUID
     * string of hex digits and hyphens matches.
     */
    private static final Pattern NAME_PATTERN = Pattern.compile("[A-Za-z0-9][A-Za-z0-9_-]{0,63}");

    private final File root;
    private final File stagingDir;

    /**
     * A blank path, a root that is a symbolic link, or one that can't be created or isn't a
     * directory fails; the root is stored in canonical form and any IOException becomes the same
     * root error.
     */
    ResourceFileStore(String rootPath) {
        if (rootPath == null || rootPath.trim().isEmpty()) {
            throw invalidRootError();
        }
        try {
            File candidate = new File(rootPath);
            if (Files.isSymbolicLink(candidate.toPath())) {
                throw invalidRootError();
            }
            if (!candidate.exists() && !candidate.mkdirs()) {
                throw invalidRootError();
            }
            if (!candidate.isDirectory()) {
                throw invalidRootError();
            }
            this.root = candidate.getCanonicalFile();
            this.stagingDir = prepareStagingDir(root);
        } catch (IOException e) {
            throw invalidRootError();
        }
    }

    private static File prepareStagingDir(File root) throws IOException {
        File candidate = new File(root, ".resource-staging");
        Path path = candidate.toPath();
        if (Files.exists(path, LinkOption.NOFOLLOW_LINKS)) {
            if (Files.isSymbolicLink(path) || !Files.isDirectory(path, LinkOption.NOFOLLOW_LINKS)) {
                throw invalidStagingError();
            }
        } else {
            Files.createDirectory(path);
        }
        checkLocation(candidate, root, false);
        return candidate.getCanonicalFile();
    }

    /**
     * Clears what would block a fresh download: a symbolic link at the name is removed, as is an
     * empty regular file, while a non-empty one stays so isComplete can accept it. A directory or
     * other non-regular entry is an error.
     */
    File prepareTarget(String fileName) {
        checkRoot();
        File file = resolveFile(fileName);
        Path path = file.toPath();
        try {
            if (Files.isSymbolicLink(path)) {
                Files.delete(path);
                return file;
            }
            if (!Files.exists(path, LinkOption.NOFOLLOW_LINKS)) {
                return file;
            }
            if (!Files.isRegularFile(path, LinkOption.NOFOLLOW_LINKS)) {
                throw invalidFileError();
            }
            if (Files.size(path) == 0L) {
                Files.delete(path);
            }
            return file;
        } catch (IOException e) {
            throw invalidFileError();
        }
    }

    /**
     * An I/O error while reading the size counts as incomplete instead of throwing.
     */
    boolean isComplete(File file) {
        checkRoot();
        checkLocation(file, root, false);
        Path path = file.toPath();
        try {
            return !Files.isSymbolicLink(path)
                    && Files.isRegularFile(path, LinkOption.NOFOLLOW_LINKS)
                    && Files.size(path) > 0L;
        } catch (IOException ignored) {
            return false;
        }
    }

    File createStagingFile(String fileName, String prefix) {
        checkStaging();
        validateHash(fileName);
        if (prefix == null || !NAME_PATTERN.matcher(prefix).matches()) {
            throw invalidStagingError();
        }
        // Example: prefix "p1" and name N give "p1-N.part"; distinct prefixes keep concurrent
        // downloads of one name apart, and an entry already present is an error rather than being
        // reused.
        File file = new File(stagingDir, prefix + "-" + fileName + ".part");
        checkLocation(file, stagingDir, true);
        if (Files.exists(file.toPath(), LinkOption.NOFOLLOW_LINKS)) {
            throw invalidStagingError();
        }
        return file;
    }

    File commitFile(File stagingFile, File targetFile) {
        checkStaging();
        checkLocation(stagingFile, stagingDir, true);
        checkLocation(targetFile, root, false);
        Path staging = stagingFile.toPath();
        if (Files.isSymbolicLink(staging)
                || !Files.isRegularFile(staging, LinkOption.NOFOLLOW_LINKS)) {
            throw invalidStagingError();
        }
        try {
            if (Files.size(staging) <= 0L) {
                throw invalidStagingError();
            }
            // If a complete target already exists, the staging copy is deleted and the existing
            // file is returned instead of being replaced.
            File target = prepareTarget(targetFile.getName());
            if (isComplete(target)) {
                deleteFile(stagingFile);
                return target;
            }
            // Syncing before the move puts the data on storage before it appears under the final
            // name.
            forceSync(staging);
            moveFile(staging, target.toPath());
            if (!isComplete(target)) {
                throw invalidFileError();
            }
            return target;
        } catch (IOException e) {
            throw invalidFileError();
        }
    }

    /**
     * A missing file is a no-op; a symbolic link is removed itself rather than its target; a real
     * directory is refused.
     */
    void deleteFile(File stagingFile) {
        checkStaging();
        checkLocation(stagingFile, stagingDir, true);
        Path path = stagingFile.toPath();
        try {
            if (!Files.exists(path, LinkOption.NOFOLLOW_LINKS)) {
                return;
            }
            if (Files.isDirectory(path, LinkOption.NOFOLLOW_LINKS)
                    && !Files.isSymbolicLink(path)) {
                throw invalidStagingError();
            }
            Files.delete(path);
        } catch (IOException e) {
            throw invalidStagingError();
        }
    }

    private void checkStaging() {
        checkRoot();
        Path path = stagingDir.toPath();
        if (Files.isSymbolicLink(path)
                || !Files.isDirectory(path, LinkOption.NOFOLLOW_LINKS)) {
            throw invalidStagingError();
        }
        checkLocation(stagingDir, root, false);
    }

    private File resolveFile(String fileName) {
        validateHash(fileName);
        File file = new File(root, fileName);
        checkLocation(file, root, false);
        return file;
    }

    private void checkRoot() {
        Path path = root.toPath();
        if (Files.isSymbolicLink(path)
                || !Files.isDirectory(path, LinkOption.NOFOLLOW_LINKS)) {
            throw invalidRootError();
        }
    }

    // The file must sit directly inside expectedParent; staging files must also end in ".part".
    private static void checkLocation(File file, File expectedParent, boolean stagingFile) {
        if (file == null || expectedParent == null) {
            throw stagingFile ? invalidStagingError() : invalidFileError();
        }
        // normalize resolves ".." textually, so a name such as "../x" gets a different parent and
        // is rejected.
        Path path = file.toPath().toAbsolutePath().normalize();
        Path parent = expectedParent.toPath().toAbsolutePath().normalize();
        if (!parent.equals(path.getParent())
                || (stagingFile && !file.getName().endsWith(".part"))) {
            throw stagingFile ? invalidStagingError() : invalidFileError();
        }
    }

    private static void validateHash(String fileName) {
        if (fileName == null || !HASH_PATTERN.matcher(fileName).matches()) {
            throw invalidFileError();
        }
    }

    /**
     * The fallback move isn't atomic and, since REPLACE_EXISTING is not given, fails if the target
     * already exists.
     */
    private static void moveFile(Path source, Path target) throws IOException {
        try {
            Files.move(source, target, StandardCopyOption.ATOMIC_MOVE);
        } catch (AtomicMoveNotSupportedException e) {
            Files.move(source, target);
        }
    }

    private static void forceSync(Path file) throws IOException {
        try (FileChannel channel = FileChannel.open(file, StandardOpenOption.WRITE)) {
            channel.force(true);
        }
    }

    private static IllegalArgumentException invalidRootError() {
        return new IllegalArgumentException("Invalid resource cache root");
    }

    private static IllegalArgumentException invalidFileError() {
        return new IllegalArgumentException("Invalid resource cache file");
    }

    private static IllegalStateException invalidStagingError() {
        return new IllegalStateException("Invalid resource staging file");
    }
}
