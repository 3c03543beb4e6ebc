/*
 * Stand-in for the multithreaddownload library, which no registry serves: written for this app
 * from its calls only. What to download and the folder and name of the file it goes to.
 */
package com.aspsine.multithreaddownload;

import java.io.File;

public class DownloadRequest {
    final String uri;
    final File folder;
    final String name;

    private DownloadRequest(Builder builder) {
        uri = builder.uri;
        folder = builder.folder;
        name = builder.name;
    }

    @Override
    public String toString() {
        return "DownloadRequest{uri=" + uri + ", file=" + new File(folder, name) + "}";
    }

    public static class Builder {
        private String uri;
        private File folder;
        private String name;

        public Builder setUri(String uri) {
            this.uri = uri;
            return this;
        }

        public Builder setFolder(File folder) {
            this.folder = folder;
            return this;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public DownloadRequest build() {
            return new DownloadRequest(this);
        }
    }
}
