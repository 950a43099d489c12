// Stand-in for the Fetch2 download library: downloads http or file URLs for real on a pool of
// threads and tells each download's observers of its steps on the main thread.
package com.tonyodev.fetch2;

import android.os.Handler;
import android.os.Looper;

import com.tonyodev.fetch2core.FetchObserver;
import com.tonyodev.fetch2core.Func;
import com.tonyodev.fetch2core.Reason;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

public class Fetch {

    public static final class Impl {

        private static FetchConfiguration configuration;
        private static Fetch instance;

        private Impl() {
        }

        public static synchronized void setDefaultInstanceConfiguration(FetchConfiguration fetchConfiguration) {
            configuration = fetchConfiguration;
        }

        /** The open default instance, or a new one with the configuration last set. */
        public static synchronized Fetch getDefaultInstance() {
            if (instance == null || instance.pool.isShutdown()) {
                instance = new Fetch(configuration);
            }
            return instance;
        }
    }

    private final ExecutorService pool;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<Integer, Set<FetchObserver<Download>>> observers = new HashMap<>();
    private final Map<Integer, Request> requests = new HashMap<>();

    private Fetch(FetchConfiguration configuration) {
        pool = Executors.newFixedThreadPool(configuration.downloadConcurrentLimit);
    }

    public Fetch attachFetchObserversForDownload(int id, FetchObserver<Download> observer) {
        observers.computeIfAbsent(id, k -> new LinkedHashSet<>()).add(observer);
        return this;
    }

    public Fetch removeFetchObserversForDownload(int id, FetchObserver<Download> observer) {
        Set<FetchObserver<Download>> set = observers.get(id);
        if (set != null) set.remove(observer);
        return this;
    }

    public Fetch enqueue(Request request, Func<Request> func, Func<Error> func2) {
        requests.put(request.getId(), request);
        try {
            start(request);
            main.post(() -> func.call(request));
        } catch (RejectedExecutionException e) {
            main.post(() -> func2.call(Error.UNKNOWN));
        }
        return this;
    }

    /**
     * Any known request starts again here, even one still running; the real retry acts only on
     * failed or cancelled downloads.
     */
    public Fetch retry(int id) {
        Request request = requests.get(id);
        if (request != null) start(request);
        return this;
    }

    public void close() {
        pool.shutdownNow();
    }

    private void start(Request request) {
        // The first step told here is QUEUED; the real library reports ADDED before it, and ADDED
        // never comes here.
        tell(request, Status.QUEUED, 0, Error.NONE, Reason.DOWNLOAD_QUEUED);
        pool.execute(() -> download(request));
    }

    private void download(Request request) {
        File file = new File(request.getFile());
        try {
            URLConnection connection = new URL(request.getUrl()).openConnection();
            if (connection instanceof HttpURLConnection && ((HttpURLConnection) connection).getResponseCode() >= 400) {
                throw new IOException("HTTP " + ((HttpURLConnection) connection).getResponseCode());
            }
            long length = connection.getContentLengthLong();
            try (InputStream in = connection.getInputStream()) {
                OutputStream out;
                try {
                    file.getParentFile().mkdirs();
                    out = new FileOutputStream(file);
                } catch (IOException e) {
                    tell(request, Status.FAILED, 0, Error.FILE_NOT_CREATED, Reason.DOWNLOAD_ERROR);
                    return;
                }
                try (OutputStream o = out) {
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    int told = -2;
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        o.write(buffer, 0, n);
                        done += n;
                        int percent = length > 0 ? (int) (done * 100 / length) : -1;
                        // Each change of percent is told at once here, while the real library
                        // spaces progress reports by its reporting interval.
                        if (percent != told) {
                            tell(request, Status.DOWNLOADING, percent, Error.NONE, Reason.DOWNLOAD_PROGRESS_CHANGED);
                            told = percent;
                        }
                    }
                }
            }
            tell(request, Status.COMPLETED, 100, Error.NONE, Reason.DOWNLOAD_COMPLETED);
        } catch (IOException e) {
            file.delete();
            tell(request, Status.FAILED, 0, Error.REQUEST_NOT_SUCCESSFUL, Reason.DOWNLOAD_ERROR);
        }
    }

    private void tell(Request request, Status status, int progress, Error error, Reason reason) {
        Download download = new Download(request.getId(), status, progress, error);
        main.post(() -> {
            Set<FetchObserver<Download>> set = observers.get(request.getId());
            if (set == null) return;
            for (FetchObserver<Download> observer : new ArrayList<>(set)) {
                observer.onChanged(download, reason);
            }
        });
    }
}
