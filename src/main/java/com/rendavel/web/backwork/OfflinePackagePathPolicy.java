/*
 * Checks a slash-separated install directory string and resolves it to a canonical directory
 * strictly below a canonical package root. resolve first canonicalizes the root. It then runs the
 * string through character, encoding and segment checks, joins the result to the root with the
 * platform separator and canonicalizes again. Finally it requires the result to sit inside the
 * root and not be an existing file. The returned ResolvedPath keeps the root, the target and the
 * relative path without its leading slash. It can also derive a SHA-256 hex digest that binds that
 * relative path to an operation id.
 */
package com.rendavel.web.backwork;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

final class OfflinePackagePathPolicy {

    /**
     * Only resolve constructs this value, so every instance holds a root, target and relative path
     * that passed all of the policy's checks.
     */
    static final class ResolvedPath {
        private final File root;
        private final File target;
        private final String relativePath;

        private ResolvedPath(File root, File target, String relativePath) {
            this.root = root;
            this.target = target;
            this.relativePath = relativePath;
        }

        File getTarget() {
            return target;
        }

        String getRelativePath() {
            return relativePath;
        }

        /** Returns the canonical root used to resolve this path. */
        File getRoot() {
            return root;
        }

        /**
         * Hashes the UTF-8 bytes of relativePath, a newline and operationId, so the same path and
         * id always give the same 64-character lowercase hex string; an invalid id throws before
         * any hashing.
         */
        String operationDigest(String operationId) {
            validateOperationId(operationId);
            try {
                byte[] digest = MessageDigest.getInstance("SHA-256")
                        .digest((relativePath + "\n" + operationId)
                                .getBytes(StandardCharsets.UTF_8));
                return toHex(digest);
            } catch (NoSuchAlgorithmException error) {
                throw new IllegalStateException("SHA-256 is unavailable", error);
            }
        }

        /**
         * Masks each byte to 0..255 and emits its high and low nibble, so byte -1 becomes 255 and
         * gives "ff", and 0x0A gives "0a"; the output is always twice the input length.
         */
        private static String toHex(byte[] bytes) {
            char[] value = new char[bytes.length * 2];
            char[] digits = "0123456789abcdef".toCharArray();
            for (int index = 0; index < bytes.length; index++) {
                int current = bytes[index] & 0xFF;
                value[index * 2] = digits[current >>> 4];
                value[index * 2 + 1] = digits[current & 0x0F];
            }
            return new String(value);
        }

        /** Rejects missing, blank, overlong or whitespace-padded operation ids. */
        private static void validateOperationId(String operationId) {
            // The empty check comes before the charAt calls, so those calls never see an empty
            // string; ids longer than 128 characters are rejected.
            if (operationId == null || operationId.isEmpty() || isBlank(operationId) ||
                    operationId.length() > 128 ||
                    Character.isWhitespace(operationId.charAt(0)) ||
                    Character.isWhitespace(operationId.charAt(operationId.length() - 1))) {
                throw new IllegalArgumentException("Offline package operation id is invalid");
            }
        }
    }

    /**
     * Throws IllegalArgumentException for every rejection, including I/O failures while
     * canonicalizing, so callers can treat any failure as one invalid-path signal.
     */
    static ResolvedPath resolve(File root, String installDir) {
        File canonicalRoot = canonicalRoot(root);
        String normalizedInstallDir = normalizeInstallDir(installDir);
        final File target;
        try {
            // Install dirs always use '/', so on a platform with '\\' as separator "pkg/app"
            // becomes "pkg\\app" before joining.
            String filesystemRelativePath = normalizedInstallDir.replace('/', File.separatorChar);
            // Canonicalizing resolves symbolic links, so a link inside the root that points
            // elsewhere yields a target outside the root, which checkInsideRoot then rejects.
            target = new File(canonicalRoot, filesystemRelativePath).getCanonicalFile();
        } catch (IOException error) {
            throw new IllegalArgumentException("Unable to resolve offline package path", error);
        }
        checkInsideRoot(canonicalRoot, target);
        // A target that does not exist yet is accepted so it can be created later; only an
        // existing non-directory is refused.
        if (target.exists() && !target.isDirectory()) {
            throw new IllegalArgumentException("Offline package path is not a directory");
        }
        return new ResolvedPath(canonicalRoot, target, normalizedInstallDir);
    }

    /**
     * Returns true for the empty string, because the loop never runs; a null value throws
     * NullPointerException on length().
     */
    static boolean isBlank(String value) {
        return isWhitespaceOnly(value);
    }

    private static boolean isWhitespaceOnly(String value) {
        for (int index = 0; index < value.length(); index++) {
            if (!Character.isWhitespace(value.charAt(index))) {
                return false;
            }
        }
        return true;
    }

    /**
     * A root that does not exist yet is accepted, as is an existing directory; only an existing
     * non-directory falls through the try block to the final throw.
     */
    private static File canonicalRoot(File root) {
        if (root == null) {
            throw new IllegalArgumentException("Offline package root is missing");
        }
        try {
            File value = root.getCanonicalFile();
            if (!value.exists() || value.isDirectory()) {
                return value;
            }
        } catch (IOException error) {
            throw new IllegalArgumentException("Unable to resolve offline package root", error);
        }
        throw new IllegalArgumentException("Offline package root is not a directory");
    }

    /**
     * Returns the path without its leading slash: "/pkg/app" gives "pkg/app", while "pkg", "/",
     * "//pkg", "/pkg/" and "/a/../b" are each rejected by a different check below.
     */
    private static String normalizeInstallDir(String installDir) {
        if (installDir == null || installDir.isEmpty() || isWhitespaceOnly(installDir)) {
            throw new IllegalArgumentException("Offline package installDir is missing");
        }
        if (installDir.length() > 1024) {
            throw new IllegalArgumentException("Offline package installDir is too long");
        }
        if (Character.isWhitespace(installDir.charAt(0)) ||
                Character.isWhitespace(installDir.charAt(installDir.length() - 1))) {
            throw new IllegalArgumentException(
                    "Offline package installDir has surrounding whitespace");
        }
        // Requires exactly one leading slash: a lone "/" and a "//" prefix both fail here.
        if (installDir.charAt(0) != '/' ||
                installDir.length() == 1 || installDir.charAt(1) == '/') {
            throw new IllegalArgumentException(
                    "Offline package installDir must use one protocol separator");
        }
        if (installDir.charAt(installDir.length() - 1) == '/' || installDir.contains("//")) {
            throw new IllegalArgumentException(
                    "Offline package installDir has an empty segment");
        }
        // indexOf(0) looks for the NUL character; backslashes are refused so they cannot act as
        // separators after the '/' to separator conversion.
        if (installDir.indexOf('\\') >= 0 || installDir.indexOf(0) >= 0 ||
                installDir.indexOf('?') >= 0 || installDir.indexOf('#') >= 0) {
            throw new IllegalArgumentException(
                    "Offline package installDir contains a forbidden character");
        }
        // Runs on the full string before the leading slash is stripped, so an encoded sequence
        // anywhere is caught.
        checkEncodedSegments(installDir);

        String relativePath = installDir.substring(1);
        // The -1 limit keeps trailing empty strings, so an empty segment is still seen here even
        // though earlier checks already exclude the usual causes.
        for (String segment : relativePath.split("/", -1)) {
            if (segment.isEmpty() || ".".equals(segment) || "..".equals(segment)) {
                throw new IllegalArgumentException(
                        "Offline package installDir contains a dot or empty segment");
            }
            if (segment.length() > 255) {
                throw new IllegalArgumentException(
                        "Offline package installDir segment is too long");
            }
        }
        return relativePath;
    }

    private static void checkEncodedSegments(String encoded) {
        // Locale.ROOT makes the match independent of the device locale, so "%2E" and "%2e" are
        // both caught.
        String value = encoded.toLowerCase(Locale.ROOT);
        // Percent-encoded dots, slashes, backslashes, NUL and percent signs are rejected.
        String[] dangerousSequences = {"%2e", "%2f", "%5c", "%00", "%25"};
        for (String sequence : dangerousSequences) {
            if (value.contains(sequence)) {
                throw new IllegalArgumentException(
                        "Offline package installDir contains encoded structure characters");
            }
        }
    }

    /**
     * Appending the separator keeps a sibling such as "/data/root2" from passing as inside
     * "/data/root", and the equality test stops a package from resolving to the root itself.
     */
    private static void checkInsideRoot(File root, File target) {
        String rootPath = root.getPath();
        String targetPath = target.getPath();
        if (targetPath.equals(rootPath) ||
                !targetPath.startsWith(rootPath + File.separator)) {
            throw new IllegalArgumentException("Offline package installDir escapes its root");
        }
    }
}
