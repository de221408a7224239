// Working replacement of PRDownloader (com.downloader): hears how a download ended.
package com.downloader;

public interface OnDownloadListener {
    void onDownloadComplete();

    void onError(Error error);
}
