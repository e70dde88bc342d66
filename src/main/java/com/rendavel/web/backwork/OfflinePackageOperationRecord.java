/*
 * Saves and reloads the properties file that lets recovery identify an operation. writeRecord
 * stores the format version, operation id, install directory, target version and whether a version
 * was installed, writing a uniquely named temporary file, syncing it and moving it over
 * operation.properties. readRecord parses that file, rebuilds the layout from the stored id and
 * install directory, and returns null for any missing, malformed or mismatched record.
 */
package com.rendavel.web.backwork;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.StandardCopyOption;
import java.util.Properties;
import java.util.UUID;

/**
 * Durable recovery identity for whole-directory package publication.
 */
final class OfflinePackageOperationRecord {

    /**
     * Records whose formatVersion differs from this value are rejected when read.
     */
    private static final String kFormatVersion = "1";

    static final class Record {

        private final OfflinePackageOperationLayout layout;
        private final int targetVersion;
        private final boolean hadInstalledVersion;

        private Record(OfflinePackageOperationLayout layout, int targetVersion,
                boolean hadInstalledVersion) {
            this.layout = layout;
            this.targetVersion = targetVersion;
            this.hadInstalledVersion = hadInstalledVersion;
        }

        OfflinePackageOperationLayout getLayout() {
            return layout;
        }

        int getTargetVersion() {
            return targetVersion;
        }

        boolean getHadInstalledVersion() {
            return hadInstalledVersion;
        }

    }

    /**
     * REPLACE_EXISTING lets a new record overwrite an older one; the atomic rename, where the file
     * system supports it, keeps readers from seeing a partly written file.
     */
    private static void atomicMove(File source, File target) throws IOException {
        try {
            Files.move(source.toPath(), target.toPath(), StandardCopyOption.ATOMIC_MOVE,
                    StandardCopyOption.REPLACE_EXISTING);
        } catch (AtomicMoveNotSupportedException unsupported) {
            Files.move(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    static Record readRecord(File privateRoot, File temporaryRoot, File operationDir) {
        if (privateRoot == null || temporaryRoot == null || operationDir == null) {
            return null;
        }
        File propertiesFile = new File(operationDir, "operation.properties");
        // NOFOLLOW_LINKS rejects a symbolic link standing in place of the properties file.
        if (!Files.isRegularFile(propertiesFile.toPath(), LinkOption.NOFOLLOW_LINKS)) {
            return null;
        }
        Properties properties = new Properties();
        try (FileInputStream input = new FileInputStream(propertiesFile)) {
            properties.load(input);
            if (!kFormatVersion.equals(properties.getProperty("formatVersion"))) {
                return null;
            }
            String operationId = properties.getProperty("operationId");
            String installDir = properties.getProperty("installDir");
            // A missing or non-numeric targetVersion makes parseInt throw NumberFormatException,
            // caught below as a RuntimeException, so the record reads as null.
            int targetVersion = Integer.parseInt(properties.getProperty("targetVersion"));
            String installed = properties.getProperty("hadInstalledVersion");
            // Only the exact strings 'true' and 'false' pass, stricter than Boolean.parseBoolean,
            // which reads anything else as false.
            if (!"true".equals(installed) && !"false".equals(installed)) {
                return null;
            }
            OfflinePackageOperationLayout layout = OfflinePackageOperationLayout.create(
                    privateRoot, temporaryRoot, installDir, operationId);
            // The layout rebuilt from the stored fields must resolve to the directory being read,
            // so a record whose id or install directory points elsewhere is rejected.
            if (!layout.getOperationDir().getCanonicalFile().equals(operationDir.getCanonicalFile())) {
                return null;
            }
            return new Record(layout, targetVersion, Boolean.parseBoolean(installed));
        } catch (IOException | RuntimeException failure) {
            return null;
        }
    }

    static boolean writeRecord(OfflinePackageOperationLayout layout, int targetVersion,
            boolean hadInstalledVersion) {
        if (layout == null || !layout.getOperationDir().isDirectory()) {
            return false;
        }
        Properties properties = new Properties();
        properties.setProperty("formatVersion", kFormatVersion);
        properties.setProperty("operationId", layout.getOperationId());
        properties.setProperty("installDir", layout.getInstallDirName());
        properties.setProperty("targetVersion", Integer.toString(targetVersion));
        properties.setProperty("hadInstalledVersion", Boolean.toString(hadInstalledVersion));
        File file = layout.getPropertiesFile();
        // A random UUID in the temporary name keeps two writers in the same directory from sharing
        // one temporary file.
        File temporary = new File(layout.getOperationDir(),
                file.getName() + "." + UUID.randomUUID() + ".tmp");
        try (FileOutputStream output = new FileOutputStream(temporary)) {
            properties.store(output, null);
            output.flush();
            // sync forces the bytes to the device before the rename publishes them.
            output.getFD().sync();
        } catch (IOException | RuntimeException failure) {
            temporary.delete();
            return false;
        }
        try {
            atomicMove(temporary, file);
            return true;
        } catch (IOException | RuntimeException failure) {
            temporary.delete();
            return false;
        }
    }

}
