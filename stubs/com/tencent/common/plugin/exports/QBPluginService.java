// Stand-in for the browser host's plugin service: installs plugins from a store folder of the app.
package com.tencent.common.plugin.exports;

import com.tencent.common.utils.FileUtils;
import com.tencent.common.utils.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A plugin is offered as the files of {@code <files dir>/plugin_store/<package>/} (no sub-folders)
 * with a descriptor {@code plugin.properties}: {@code version} (int), {@code md5}, {@code size}
 * (package size in bytes) and {@code ext}. "Downloading" copies the files into
 * {@code <files dir>/plugins/<package>/}, the descriptor last: a folder with a descriptor is an
 * installed plugin. Tasks run one after another on a background thread.
 */
class QBPluginService implements IQBPluginService {
    static final String DESCRIPTOR = "plugin.properties";

    private final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "QBPluginService");
        thread.setDaemon(true);
        return thread;
    });
    /** The listeners of each package whose task is queued or running; guarded by itself. */
    private final Map<String, Set<IQBPluginListener>> tasks = new HashMap<String, Set<IQBPluginListener>>();

    private interface Report {
        void to(IQBPluginListener listener);
    }

    private static File folder(String root, String packageName) {
        File files = FileUtils.getPublicFilesDir();
        if (files == null) {
            throw new IllegalStateException("the app's files folder is not known yet");
        }
        return new File(files, root + File.separator + packageName);
    }

    private static Properties descriptor(File folder) throws IOException {
        File file = new File(folder, DESCRIPTOR);
        if (!file.isFile()) {
            return null;
        }
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            properties.load(in);
        }
        return properties;
    }

    private static int version(Properties descriptor) {
        return Integer.parseInt(descriptor.getProperty("version", "0").trim());
    }

    private static boolean newer(Properties offered, Properties installed) {
        return offered != null && (installed == null || version(offered) > version(installed));
    }

    @Override
    public QBPluginItemInfo getPluginInfo(String packageName, int type) throws Exception {
        File installedDir = folder("plugins", packageName);
        Properties descriptor = descriptor(installedDir);
        boolean installed = descriptor != null;
        if (!installed) {
            descriptor = descriptor(folder("plugin_store", packageName));
        }
        if (descriptor == null) {
            return null;
        }
        QBPluginItemInfo info = new QBPluginItemInfo();
        info.mPackageName = packageName;
        info.mUnzipDir = installed ? installedDir.getAbsolutePath() : null;
        info.mVersion = descriptor.getProperty("version", "0");
        info.mMd5 = descriptor.getProperty("md5", "");
        info.mPackageSize = descriptor.getProperty("size", "0");
        info.mExt = descriptor.getProperty("ext", "");
        return info;
    }

    @Override
    public int isPluginNeedDownload(String packageName, int scene, int type) {
        try {
            Properties installed = descriptor(folder("plugins", packageName));
            if (newer(descriptor(folder("plugin_store", packageName)), installed)) {
                return NEED_DOWNLOAD_YES;
            }
            return installed != null ? NEED_DOWNLOAD_NO : NEED_DOWNLOAD_UNAVAILABLE;
        } catch (Exception e) {
            LogUtils.e("QBPluginService", e);
            return NEED_DOWNLOAD_UNAVAILABLE;
        }
    }

    @Override
    public void preparePlugin(final String packageName, int type, final boolean local, final boolean force,
                              IQBPluginListener listener) {
        synchronized (tasks) {
            Set<IQBPluginListener> listeners = tasks.get(packageName);
            if (listeners != null) {
                listeners.add(listener);
                return;
            }
            final Set<IQBPluginListener> own = new LinkedHashSet<IQBPluginListener>();
            own.add(listener);
            tasks.put(packageName, own);
            executor.execute(() -> prepare(packageName, local, force, own));
        }
    }

    @Override
    public void stopPluginTask(String packageName, int type) {
        synchronized (tasks) {
            tasks.remove(packageName);
        }
    }

    @Override
    public void removePluginListener(String packageName, int type, IQBPluginListener listener) {
        synchronized (tasks) {
            Set<IQBPluginListener> listeners = tasks.get(packageName);
            if (listeners != null) {
                listeners.remove(listener);
            }
        }
    }

    /** Tells the task's listeners; false when the task was stopped. */
    private boolean report(String packageName, Set<IQBPluginListener> own, boolean last, Report report) {
        List<IQBPluginListener> listeners;
        synchronized (tasks) {
            if (tasks.get(packageName) != own) {
                return false;
            }
            if (last) {
                tasks.remove(packageName);
            }
            listeners = new ArrayList<IQBPluginListener>(own);
        }
        for (IQBPluginListener listener : listeners) {
            report.to(listener);
        }
        return true;
    }

    private void prepare(final String packageName, boolean local, boolean force, Set<IQBPluginListener> own) {
        if (!report(packageName, own, false, listener -> listener.onPrepareStart(packageName))) {
            return;
        }
        int code = 0;
        try {
            File store = folder("plugin_store", packageName);
            File target = folder("plugins", packageName);
            Properties offered = descriptor(store);
            Properties installed = descriptor(target);
            if (!local && offered != null && (force || newer(offered, installed))) {
                if (!download(packageName, store, target, installed == null ? 0 : 1, own)) {
                    return;
                }
            } else if (installed == null) {
                code = CODE_NOT_INSTALLED;
            }
        } catch (Exception e) {
            LogUtils.e("QBPluginService", e);
            code = CODE_COPY_FAILED;
        }
        QBPluginItemInfo info = null;
        try {
            info = getPluginInfo(packageName, 0);
        } catch (Exception e) {
            LogUtils.e("QBPluginService", e);
        }
        final QBPluginItemInfo finalInfo = info;
        final int finalCode = code;
        report(packageName, own, true,
                listener -> listener.onPrepareFinished(packageName, finalInfo, finalCode == 0 ? 0 : 1, finalCode));
    }

    /** Copies the offered files, the descriptor last; false when the task was stopped. */
    private boolean download(final String packageName, File store, File target, final int type,
                             Set<IQBPluginListener> own) throws IOException {
        if (!report(packageName, own, false, listener -> listener.onDownloadStart(packageName, type))
                || !report(packageName, own, false,
                        listener -> listener.onStateChanged(packageName, IQBPluginListener.STATE_DOWNLOAD_START))) {
            return false;
        }
        target.mkdirs();
        Files.deleteIfExists(new File(target, DESCRIPTOR).toPath());
        List<File> files = new ArrayList<File>();
        long total = 0;
        for (File file : store.listFiles()) {
            if (file.isFile() && !file.getName().equals(DESCRIPTOR)) {
                files.add(file);
                total += file.length();
            }
        }
        files.add(new File(store, DESCRIPTOR));
        total += new File(store, DESCRIPTOR).length();
        long copied = 0;
        for (File file : files) {
            Files.copy(file.toPath(), new File(target, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            copied += file.length();
            final int progress = (int) (copied * 100 / total);
            final int totalSize = (int) total;
            if (!report(packageName, own, false, listener -> listener.onDownloadProgress(packageName, progress, totalSize))
                    || !report(packageName, own, false,
                            listener -> listener.onStateChanged(packageName, IQBPluginListener.STATE_DOWNLOADING))) {
                return false;
            }
        }
        return report(packageName, own, false,
                listener -> listener.onStateChanged(packageName, IQBPluginListener.STATE_DOWNLOAD_FINISHED));
    }
}
