// Working replacement of PRDownloader (com.downloader): downloads a URL into dirPath/fileName over HTTP.
package com.downloader;

import android.content.Context;

public final class PRDownloader {
    private PRDownloader() {
    }

    /**
     * Does nothing here, while PRDownloader's own initialize sets up its download configuration.
     */
    public static void initialize(Context context) {
    }

    public static DownloadRequest.Builder download(String url, String dirPath, String fileName) {
        return new DownloadRequest.Builder(url, dirPath, fileName);
    }
}
