/*
 * Stand-in for the multithreaddownload library, which no registry serves: written for this app
 * from its calls only. Why a download failed: the HTTP status, or 0 for an I/O error.
 */
package com.aspsine.multithreaddownload;

public class DownloadException extends Exception {
    private final int errorCode;

    public DownloadException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
