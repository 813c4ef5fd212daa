/*
 * Streams a file as an upload body in 2048-byte chunks and reports the percentage sent after each
 * chunk to an optional listener.
 */
package br.com.tellerel.jogajunto.api;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

/**
 * A file request body that reports how much of the file has been written.
 */
public class ProgressRequestBody extends RequestBody {

    public interface UploadCallbacks {
        void onProgressUpdate(int percentage);
    }

    private static final int BUFFER_SIZE = 2048;

    private final File mFile;
    private final UploadCallbacks mListener;

    public ProgressRequestBody(File file, UploadCallbacks listener) {
        mFile = file;
        mListener = listener;
    }

    @Override
    public MediaType contentType() {
        // Always declared as JPEG, whatever the file holds.
        return MediaType.parse("image/jpeg");
    }

    @Override
    public long contentLength() {
        return mFile.length();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        long total = mFile.length();
        long uploaded = 0;
        byte[] buffer = new byte[BUFFER_SIZE];
        try (InputStream in = new FileInputStream(mFile)) {
            int read;
            while ((read = in.read(buffer)) != -1) {
                sink.write(buffer, 0, read);
                uploaded += read;
                if (mListener != null && total > 0) {
                    // The product is computed as a long before the cast. A 5000-byte file reports
                    // 40, 81 and 100 after chunks of 2048, 2048 and 904 bytes. The total > 0 check
                    // avoids division by zero.
                    mListener.onProgressUpdate((int) (100 * uploaded / total));
                }
            }
        }
    }
}
