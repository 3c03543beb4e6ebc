/*
 * Stand-in for the multithreaddownload library, which no registry serves: written for this app
 * from its calls only. The callbacks of one download, each called on the main thread.
 */
package com.aspsine.multithreaddownload;

public interface CallBack {
    void onStarted();

    void onConnecting();

    void onConnected(long total, boolean isRangeSupport);

    void onProgress(long finished, long total, int progress);

    void onCompleted();

    void onDownloadPaused();

    void onDownloadCanceled();

    void onFailed(DownloadException e);
}
