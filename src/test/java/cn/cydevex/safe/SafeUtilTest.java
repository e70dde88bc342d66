/*
 * Checks that SafeUtil.clearAppData deletes files the app wrote to external storage and leaves
 * other external folders alone. The test seeds five files with write, calls clearAppData once,
 * then checks which files and folders still exist.
 */
package cn.cydevex.safe;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SafeUtilTest {

    /**
     * Creates the directory and any missing parents, then writes three bytes; the stream is closed
     * before the File is returned.
     */
    private static File write(File dir, String name) throws Exception {
        dir.mkdirs();
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[] {1, 2, 3});
        }
        return f;
    }

    @Test
    public void clearAppDataRemovesExternalAppFilesAndTheAppsSharedFolders() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File external = Environment.getExternalStorageDirectory();
        File cached = write(new File(context.getExternalCacheDir(), "img"), "a.jpg");
        File stored = write(context.getExternalFilesDir(null), "b.dat");
        // Two levels below the rendavel folder, so the later check shows the whole tree is gone,
        // not just one file.
        File saved = write(new File(new File(external, "rendavel"), "deep/er"), "c.mp4");
        File logDir = new File(external, ".xc");
        File log = write(logDir, "d.log");
        // The Music folder is the control and must survive.
        File other = write(new File(external, "Music"), "keep.mp3");

        SafeUtil.clearAppData(context);

        assertFalse(cached.exists());
        assertFalse(stored.exists());
        assertFalse(saved.exists());
        assertFalse(new File(external, "rendavel").exists());
        assertFalse(log.exists());
        assertFalse(logDir.exists());
        assertTrue(other.exists());
    }
}
