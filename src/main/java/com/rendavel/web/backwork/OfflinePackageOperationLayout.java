/*
 * Builds and holds every path one package operation uses. create resolves the install directory
 * through OfflinePackagePathPolicy, then canonicalizes the temporary root and the operation
 * directory and checks that both lie strictly under the policy's root. It then derives the zip,
 * staging, staged, backup and properties paths inside the operation directory, whose name is the
 * policy's digest of the operation id. The record and recovery code rebuild a layout from a stored
 * install directory and id through the same create.
 */
package com.rendavel.web.backwork;

import java.io.File;
import java.io.IOException;

/**
 * Immutable private filesystem layout for exactly one offline-package operation.
 */
final class OfflinePackageOperationLayout {

    private final File liveInstallDir;
    private final File operationsDir;
    private final File operationDir;
    private final File packageZip;
    private final File stagingDir;
    private final File stagedDir;
    private final File backupDir;
    private final File propertiesFile;
    private final String installDirName;
    private final String operationId;

    private OfflinePackageOperationLayout(String operationId, String installDirName,
            File liveInstallDir, File operationsDir,
            File operationDir, File packageZip, File stagingDir, File stagedDir, File backupDir,
            File propertiesFile) {
        this.operationId = operationId;
        this.installDirName = installDirName;
        this.liveInstallDir = liveInstallDir;
        this.operationsDir = operationsDir;
        this.operationDir = operationDir;
        this.packageZip = packageZip;
        this.stagingDir = stagingDir;
        this.stagedDir = stagedDir;
        this.backupDir = backupDir;
        this.propertiesFile = propertiesFile;
    }

    /**
     * Null and unresolvable paths both become IllegalArgumentException naming what failed, so
     * create fails with one exception type.
     */
    private static File canonicalize(File file, String what) {
        if (file == null) {
            throw new IllegalArgumentException("Missing " + what);
        }
        try {
            return file.getCanonicalFile();
        } catch (IOException e) {
            throw new IllegalArgumentException("Unable to resolve " + what, e);
        }
    }

    static OfflinePackageOperationLayout create(File privateRoot, File temporaryRoot,
            String installDir, String operationId) {
        OfflinePackagePathPolicy.ResolvedPath path = OfflinePackagePathPolicy.resolve(
                privateRoot, installDir);
        File root = path.getRoot();
        File rootCanonical = canonicalize(temporaryRoot, "offline package temp directory");
        requireWithin(root, rootCanonical, "Offline package temp directory escapes its root");
        // A missing temporary root is allowed; only an existing non-directory is rejected.
        if (rootCanonical.exists() && !rootCanonical.isDirectory()) {
            throw new IllegalArgumentException("Offline package temp path is not a directory");
        }
        File operationsDir = canonicalize(new File(rootCanonical, "operations"),
                "offline package operations directory");
        String digest = path.operationDigest(operationId);
        File operationDir = canonicalize(new File(operationsDir, digest),
                "offline package operation directory");
        // Canonicalizing before the check resolves any '..' or symbolic links in the path, so the
        // check sees the real location.
        requireWithin(root, operationDir, "Offline package operation directory escapes its root");
        File packageZip = new File(operationDir, "package.zip");
        File stagingDir = new File(operationDir, "staging");
        String relative = path.getRelativePath();
        // The staged directory takes the last segment of the relative path: 'web/pkg' gives 'pkg',
        // and a path with no '/' gives itself because lastIndexOf returns -1.
        String finalName = relative.substring(relative.lastIndexOf('/') + 1);
        File stagedDir = new File(stagingDir, finalName);
        File backupDir = new File(operationDir, "backup");
        File propertiesFile = new File(operationDir, "operation.properties");
        // installDirName is the relative path with a leading '/', for example '/web/pkg'.
        return new OfflinePackageOperationLayout(operationId, "/" + relative, path.getTarget(),
                operationsDir, operationDir, packageZip, stagingDir, stagedDir, backupDir,
                propertiesFile);
    }

    private static void requireWithin(File root, File candidate, String message) {
        String rootPath = root.getPath();
        String candidatePath = candidate.getPath();
        // The candidate must be strictly inside the root: with root '/data/files',
        // '/data/files/ops' passes while '/data/files' itself and '/data/files2/ops' fail, the
        // separator keeping a shared prefix from matching.
        if (candidatePath.equals(rootPath)
                || !candidatePath.startsWith(rootPath + File.separator)) {
            throw new IllegalArgumentException(message);
        }
    }

    File getPackageZip() {
        return packageZip;
    }

    File getBackupDir() {
        return backupDir;
    }

    File getStagedDir() {
        return stagedDir;
    }

    File getStagingDir() {
        return stagingDir;
    }

    String getInstallDirName() {
        return installDirName;
    }

    File getLiveInstallDir() {
        return liveInstallDir;
    }

    File getOperationDir() {
        return operationDir;
    }

    String getOperationId() {
        return operationId;
    }

    File getPropertiesFile() {
        return propertiesFile;
    }

}
