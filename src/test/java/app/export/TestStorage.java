package app.export;

import android.os.Environment;
import android.support.v4.content.FileProvider;

import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Test helper: the app keeps its storage root ({@link FileUtils#ROOT_DIR}) and the file provider keeps
 * its roots in statics, made once a run, while Robolectric gives each test a new storage folder. A test
 * that writes files mounts the storage on the root's folder again, so the files it shares are found in
 * any order of the tests.
 */
public final class TestStorage {

    private TestStorage() {
    }

    public static void mount() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStorageDirectory(FileUtils.ROOT_DIR.getParentFile().toPath());
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
