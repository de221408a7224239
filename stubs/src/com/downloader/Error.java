// Working replacement of PRDownloader (com.downloader): a failed download.
package com.downloader;

public class Error {
    Error() {
    }
}
