// Working replacement of PRDownloader (com.downloader): a download's listener.
package com.downloader;

public interface OnCancelListener {
    void onCancel();
}
