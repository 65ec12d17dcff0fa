/*
 * Test helpers for plugin tests. offer writes a package into plugin_store/<package> under the
 * app's files directory, together with a plugin.properties descriptor; idleUntil runs the main
 * looper until a condition holds; and Recorder captures PluginCallback calls. Files ending in .so
 * are copies of one real shared library compiled on first use, so loading them can succeed, and
 * the descriptor's fixed size 1234 is what the session tests expect to read back.
 */
package com.tencent.mtt.video.internal.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tencent.common.plugin.exports.QBPluginItemInfo;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.function.BooleanSupplier;

/** Plugin packages in the plugin store of the test's app, and waiting for the plugin service. */
public class TestPlugins {
    public static final String DECODER = "com.tencent.qb.plugin.videodecode";
    public static final String[] DECODER_LIBRARIES = {"libffmpeg_v8.so", "libwonderplayer_common.so"};
    /**
     * Compiled library cached for the JVM and shared by every offer.
     */
    private static File library;

    /** Offers the package; files named *.so are a real shared library, others one byte. */
    public static void offer(String pkg, int version, String ext, String... files) throws Exception {
        File store = new File(RuntimeEnvironment.getApplication().getFilesDir(), "plugin_store/" + pkg);
        // An existing store is reused: files from a later offer are added or replaced, and
        // plugin.properties is rewritten.
        store.mkdirs();
        for (String name : files) {
            if (name.endsWith(".so")) {
                Files.copy(library().toPath(), new File(store, name).toPath(), StandardCopyOption.REPLACE_EXISTING);
            } else {
                Files.write(new File(store, name).toPath(), new byte[] {1});
            }
        }
        Properties descriptor = new Properties();
        descriptor.setProperty("version", String.valueOf(version));
        // md5 "0" and size "1234" are fixed for every offer; only version and ext vary.
        descriptor.setProperty("md5", "0");
        descriptor.setProperty("size", "1234");
        descriptor.setProperty("ext", ext);
        try (FileOutputStream out = new FileOutputStream(new File(store, "plugin.properties"))) {
            descriptor.store(out, null);
        }
    }

    /**
     * Builds libempty.so from a one-line C file with the host's cc. The null check under
     * synchronization makes this happen once per JVM, and a non-zero compiler exit fails the test,
     * so a C compiler must be on the PATH.
     */
    private static synchronized File library() throws Exception {
        if (library == null) {
            File dir = Files.createTempDirectory("plugin-lib").toFile();
            Files.write(new File(dir, "empty.c").toPath(), "int empty;\n".getBytes());
            library = new File(dir, "libempty.so");
            Process cc = new ProcessBuilder("cc", "-shared", "-fPIC", "-o", library.getPath(), "empty.c")
                    .directory(dir).inheritIO().start();
            assertEquals(0, cc.waitFor());
        }
        return library;
    }

    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // At most 1000 rounds of idling the main looper and sleeping 10 ms, about ten seconds,
        // which lets background plugin threads post their results; the last assert fails the test
        // if the condition never held.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Records the finished prepares as {state, code} and counts every call. */
    public static class Recorder implements PluginCallback {
        /**
         * One {state, code} pair per onPrepareFinished, in call order.
         */
        public final List<int[]> finished = new ArrayList<int[]>();
        public int calls;

        public void onPrepareStart(String pluginName) {
            calls++;
        }

        public void onDownloadStart(String pluginName, int type) {
            calls++;
        }

        public void onDownloadProgress(String pluginName, int progress, int totalSize) {
            calls++;
        }

        public void onLoadError(String pluginName, int errCode, int code) {
            calls++;
        }

        public void onPrepareFinished(String pluginName, QBPluginItemInfo info, int state, int code, Throwable e) {
            calls++;
            finished.add(new int[] {state, code});
        }
    }
}
