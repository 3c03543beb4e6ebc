/*
 * Stand-in for the multithreaddownload library, which no registry serves: written for this app
 * from its calls only. Downloads each request over HTTP on a thread of its own, into the
 * request's folder and name, and reports to its CallBack on the main thread; cancel(tag) stops
 * the download of that tag and deletes its partial file.
 */
package com.aspsine.multithreaddownload;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadManager {
    private static DownloadManager instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, Task> tasks = new ConcurrentHashMap<>();

    public static synchronized DownloadManager getInstance() {
        if (instance == null)
            instance = new DownloadManager();
        return instance;
    }

    public void download(DownloadRequest request, String tag, CallBack callBack) {
        Task task = new Task(request, tag, callBack);
        tasks.put(tag, task);
        task.start();
    }

    public void cancel(String tag) {
        Task task = tasks.get(tag);
        if (task != null)
            task.canceled = true;
    }

    private class Task extends Thread {
        private final DownloadRequest request;
        private final String tag;
        private final CallBack callBack;
        volatile boolean canceled;

        Task(DownloadRequest request, String tag, CallBack callBack) {
            this.request = request;
            this.tag = tag;
            this.callBack = callBack;
        }

        @Override
        public void run() {
            post(new Runnable() {
                public void run() {
                    callBack.onStarted();
                    callBack.onConnecting();
                }
            });
            File file = new File(request.folder, request.name);
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(request.uri).openConnection();
                final int code = connection.getResponseCode();
                if (code != HttpURLConnection.HTTP_OK) {
                    fail(new DownloadException(code, "HTTP " + code + " for " + request.uri));
                    return;
                }
                final long total = connection.getContentLengthLong();
                final boolean rangeSupport = "bytes".equals(connection.getHeaderField("Accept-Ranges"));
                post(new Runnable() {
                    public void run() {
                        callBack.onConnected(total, rangeSupport);
                    }
                });
                request.folder.mkdirs();
                long finished = 0;
                // In this stub the whole body is read over one connection even when rangeSupport
                // is true, unlike the library, which splits a download across several threads with
                // range requests when the server accepts them.
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int length;
                    while (!canceled && (length = in.read(buffer)) > 0) {
                        out.write(buffer, 0, length);
                        finished += length;
                        final long done = finished;
                        post(new Runnable() {
                            public void run() {
                                callBack.onProgress(done, total, total > 0 ? (int) (done * 100 / total) : 0);
                            }
                        });
                    }
                }
                if (canceled) {
                    file.delete();
                    finish(new Runnable() {
                        public void run() {
                            callBack.onDownloadCanceled();
                        }
                    });
                } else {
                    finish(new Runnable() {
                        public void run() {
                            callBack.onCompleted();
                        }
                    });
                }
            } catch (IOException e) {
                file.delete();
                fail(new DownloadException(0, e.toString()));
            } finally {
                if (connection != null)
                    connection.disconnect();
            }
        }

        private void fail(final DownloadException e) {
            finish(new Runnable() {
                public void run() {
                    callBack.onFailed(e);
                }
            });
        }

        private void finish(Runnable last) {
            tasks.remove(tag, this);
            post(last);
        }

        private void post(Runnable runnable) {
            mainHandler.post(runnable);
        }
    }
}
