/*
 * Downloads a zip with OkHttp into a cache folder, then unzips it into a folder named after the
 * package inside the app-private packages directory. Each step is posted to the caller's listener
 * on the main thread through report. Download progress comes from bytes received against the
 * content length, and unzip progress from entries done against the entry count. A failed download
 * stops before the unzip, and a failed unzip deletes the partly written package folder.
 */
package fr.solrivo.lib_sma_packagemanager.package_manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads content packages (zips) and unzips each into its own folder under the package folder,
 * a direct child of the app's data directory.
 */
public class SMAPackageManager {

    private static final String TAG = "SMAPackageManager";

    /**
     * When set (e.g. "http://127.0.0.1:8080"), requests go to this server instead of the host of
     * the URL asked for, keeping its path.
     */
    public static String serverAddress = null;

    /**
     * Rebuilt when getInstance gets a different application context, so a caller never receives
     * one bound to another context.
     */
    private static SMAPackageManager instance;

    private final Context context;
    private final OkHttpClient client = new OkHttpClient();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final File packageFolder;
    private final File zipFolder;

    private SMAPackageManager(Context context) {
        this.context = context;
        packageFolder = context.getDir("packages", Context.MODE_PRIVATE);
        zipFolder = new File(context.getCacheDir(), "package_zips");
    }

    public static synchronized SMAPackageManager getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new SMAPackageManager(context.getApplicationContext());
        }
        return instance;
    }

    public File getPackageFolder() {
        return packageFolder;
    }

    public boolean containsPackage(String packageUniqueId) {
        return new File(packageFolder, packageUniqueId).isDirectory();
    }

    /**
     * Names of the installed packages
     */
    public List<String> packageList() {
        List<String> names = new ArrayList<>();
        File[] files = packageFolder.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    names.add(file.getName());
                }
            }
        }
        return names;
    }

    /**
     * Deletes the downloaded zips
     */
    public void clearZipFolder() {
        File[] files = zipFolder.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    public void startGETRequest(String url, Callback callback) {
        // The URL goes through resolve, so serverAddress applies to every request made here;
        // OkHttp runs the callback on one of its background threads.
        client.newCall(new Request.Builder().url(resolve(url)).build()).enqueue(callback);
    }

    /**
     * Downloads the zip at url and unzips it into getPackageFolder()/packageName, reporting each
     * step to listener on the main thread
     */
    public void downloadUnzipPackage(String url, final String packageName, final SMAPackageListener listener) {
        final File zip = new File(zipFolder, packageName + ".zip");
        report(listener, 0, zip, PackageStatus.DOWNLOAD_PENDING);
        startGETRequest(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "Fail to download " + packageName + " : " + e.getMessage());
                report(listener, 0, zip, PackageStatus.DOWNLOAD_FAILED);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // try-with-resources closes the body in every case. A non-2xx status is turned
                // into an IOException, so it takes the same DOWNLOAD_FAILED path as a network
                // error.
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    zipFolder.mkdirs();
                    // contentLength is -1 when the server sends none; copy then reports 0 on the
                    // first chunk and no later percentages.
                    copy(body.byteStream(), zip, body.contentLength(), listener, zip, PackageStatus.DOWNLOAD_RUNNING);
                } catch (IOException e) {
                    Log.e(TAG, "Fail to download " + packageName + " : " + e.getMessage());
                    report(listener, 0, zip, PackageStatus.DOWNLOAD_FAILED);
                    return;
                }
                try {
                    // Runs on the same OkHttp thread, and only when copy returned without an
                    // exception.
                    unzip(zip, new File(packageFolder, packageName), listener);
                    report(listener, 100, zip, PackageStatus.UNZIP_SUCCESSFUL);
                } catch (IOException e) {
                    Log.e(TAG, "Fail to unzip " + packageName + " : " + e.getMessage());
                    // Removes the entries already written, so a failed install leaves no folder
                    // that containsPackage would count.
                    deleteRecursively(new File(packageFolder, packageName));
                    report(listener, 0, zip, PackageStatus.UNZIP_FAILED);
                }
            }
        });
    }

    private void unzip(File zip, File folder, SMAPackageListener listener) throws IOException {
        try (ZipFile zipFile = new ZipFile(zip)) {
            // The trailing separator makes the prefix test exact, so a sibling folder such as
            // "pkg2" does not pass for "pkg".
            String root = folder.getCanonicalPath() + File.separator;
            int count = zipFile.size();
            int done = 0;
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File file = new File(folder, entry.getName());
                // Canonical paths resolve ".." segments, so an entry such as "../x" that would
                // land outside the package folder fails the whole unzip.
                if (!file.getCanonicalPath().startsWith(root)) {
                    throw new IOException("Entry outside the package: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                } else {
                    file.getParentFile().mkdirs();
                    copy(zipFile.getInputStream(entry), file, -1, null, zip, null);
                }
                done++;
                // The share of entries done: the 3rd of 8 entries gives 300 / 8 = 37. An empty zip
                // never enters the loop, so count is never 0 here.
                report(listener, done * 100 / count, zip, PackageStatus.UNZIP_RUNNING);
            }
        }
    }

    /**
     * Copies in to file, reporting the percentage of length copied when length is known
     */
    private void copy(InputStream in, File file, long length, SMAPackageListener listener, File zip, PackageStatus status) throws IOException {
        try (InputStream input = in; OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[16384];
            long total = 0;
            int last = -1;
            for (int n; (n = input.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
                total += n;
                // Percent of length so far: 16384 bytes of 200000 gives 1638400 / 200000 = 8. The
                // long arithmetic keeps total * 100 from overflowing on large files.
                int progress = length > 0 ? (int) (total * 100 / length) : 0;
                // Reports only when the percentage changes, so a large file posts at most one
                // runnable per percent rather than one per chunk.
                if (listener != null && progress != last) {
                    last = progress;
                    report(listener, progress, zip, status);
                }
            }
        }
    }

    private static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    private void report(final SMAPackageListener listener, final int progress, final File zip, final PackageStatus status) {
        if (listener == null) {
            return;
        }
        // Posting to the main-looper handler moves every listener call onto the UI thread, in the
        // order report was called.
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onProgress(progress, zip, status);
            }
        });
    }

    private static HttpUrl resolve(String url) {
        HttpUrl requested = HttpUrl.get(url);
        if (serverAddress == null) {
            return requested;
        }
        HttpUrl server = HttpUrl.get(serverAddress);
        // Only scheme, host and port come from serverAddress; the path and query of the requested
        // URL are kept.
        return requested.newBuilder().scheme(server.scheme()).host(server.host()).port(server.port()).build();
    }
}
