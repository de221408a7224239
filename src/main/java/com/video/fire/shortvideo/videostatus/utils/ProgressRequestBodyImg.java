/*
 * Streams a file into an OkHttp request body in 2048-byte chunks. Progress, errors and completion
 * go to UploadCallbacks through a main-looper Handler, so listeners run on the main thread.
 */
package com.video.fire.shortvideo.videostatus.utils;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URLConnection;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

/** A file's request body that reports, on the main thread, how much of it has been sent. */
public class ProgressRequestBodyImg extends RequestBody {
    private final File file;
    private final UploadCallbacks listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public interface UploadCallbacks {
        void onProgressUpdate(int percentage);

        void onError();

        void onFinish();
    }

    public ProgressRequestBodyImg(File file, UploadCallbacks listener) {
        this.file = file;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        // The type is guessed from the file name's extension, falling back to
        // application/octet-stream when unknown.
        String type = URLConnection.guessContentTypeFromName(file.getName());
        return MediaType.parse(type != null ? type : "application/octet-stream");
    }

    @Override
    public long contentLength() {
        return file.length();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        long total = file.length();
        byte[] buffer = new byte[2048];
        long uploaded = 0;
        try (FileInputStream in = new FileInputStream(file)) {
            for (int read; (read = in.read(buffer)) != -1; ) {
                sink.write(buffer, 0, read);
                uploaded += read;
                // Example: a 5000-byte file gives 40 after the first chunk (204800/5000 = 40.96,
                // truncated); max(total, 1) keeps an empty file from dividing by zero.
                int percentage = (int) (100 * uploaded / Math.max(total, 1));
                handler.post(() -> listener.onProgressUpdate(percentage));
            }
        } catch (IOException e) {
            // The error is reported and then rethrown, so OkHttp still fails the call.
            handler.post(listener::onError);
            throw e;
        }
        // Reached only when every byte was written without an exception.
        handler.post(listener::onFinish);
    }
}
