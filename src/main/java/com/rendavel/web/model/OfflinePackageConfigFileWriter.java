/*
 * Writes a string to a file by first writing it to a uniquely named temporary file in the target's
 * own directory, syncing that file to storage, and then moving it over the target. The move is
 * atomic where the file system supports it, so readers see either the old content or the new
 * content. The four-argument overload takes the move step as a parameter, and the other overload
 * supplies the atomic move. Failures come back as false rather than as exceptions, and a finally
 * block removes any leftover temporary file.
 */
package com.rendavel.web.model;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.UUID;

final class OfflinePackageConfigFileWriter {
    /**
     * Default move step used by the three-argument write, referenced as a method of the same
     * class.
     */
    private static final MoveAction DEFAULT_MOVE_ACTION = OfflinePackageConfigFileWriter::moveAtomically;

    private OfflinePackageConfigFileWriter() {
    }

    static boolean write(String content, File targetFile, String charset) {
        return write(content, targetFile, charset, DEFAULT_MOVE_ACTION);
    }

    static boolean write(String content, File targetFile, String charset, MoveAction moveAction) {
        // Null arguments are rejected before anything touches the file system.
        if (content == null || targetFile == null || charset == null || moveAction == null) {
            return false;
        }

        File targetDirectory = targetFile.getParentFile();
        // A target with no parent path, such as a bare relative name, is refused because the
        // temporary file must sit beside the target.
        if (targetDirectory == null) {
            return false;
        }

        // The random UUID keeps concurrent writers to the same target from sharing a temporary
        // file, and the shared directory keeps the move within one directory.
        File tempFile = new File(targetDirectory, targetFile.getName() + "." + UUID.randomUUID() + ".tmp");
        try {
            Files.createDirectories(targetDirectory.toPath());

            // An unknown or illegal charset name throws a RuntimeException here, which the catch
            // below turns into false.
            Charset fileCharset = Charset.forName(charset);
            try (FileOutputStream outputStream = new FileOutputStream(tempFile)) {
                outputStream.write(content.getBytes(fileCharset));
                outputStream.flush();
                // Syncing forces the bytes to storage before the move makes them visible under the
                // target name.
                outputStream.getFD().sync();
            }

            moveAction.move(tempFile, targetFile);
            // Success is judged by the target existing as a regular file after the move.
            return targetFile.isFile();
        } catch (RuntimeException | IOException ignored) {
            return false;
        } finally {
            try {
                // After a successful move the temporary file is gone, so this is a no-op, and
                // deletion errors are swallowed so they cannot change the returned result.
                Files.deleteIfExists(tempFile.toPath());
            } catch (IOException ignored) {
            }
        }
    }

    private static void moveAtomically(File sourceFile, File targetFile) throws IOException {
        try {
            Files.move(sourceFile.toPath(), targetFile.toPath(),
                    StandardCopyOption.ATOMIC_MOVE, StandardCopyOption.REPLACE_EXISTING);
        } catch (AtomicMoveNotSupportedException ignored) {
            // The fallback still replaces an existing target, but other processes may see the
            // change non-atomically.
            Files.move(sourceFile.toPath(), targetFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /**
     * Lets callers substitute the move step passed to write.
     */
    interface MoveAction {
        void move(File sourceFile, File targetFile) throws IOException;
    }
}
