/*
 * Forwards each write to the wrapped sink, then adds its byteCount to a running total. It posts a
 * Progress of bytes written and the total (what 1) to the request body's handler.
 */
package app.http.request;

import com.androidnetworking.model.Progress;

import java.io.IOException;

import okio.Buffer;
import okio.ForwardingSink;
import okio.Sink;

public final class UploadProgressSink extends ForwardingSink {
    public final ProgressRequestBody requestBody;
    public long bytesWritten = 0;
    public long totalBytes = 0;

    public UploadProgressSink(ProgressRequestBody requestBody, Sink delegate) {
        super(delegate);
        this.requestBody = requestBody;
    }

    @Override
    public void write(Buffer source,
                      long byteCount) throws IOException
    {
        super.write(source, byteCount);
        // The total is read from the delegate on the first write and again on later writes while
        // it stays 0. Example: writes of 8192, 8192 and 3616 report 8192, 16384 and 20000.
        if (totalBytes == 0) {
            totalBytes = this.requestBody
                    .delegate
                    .contentLength();
        }
        bytesWritten += byteCount;
        final MessageDispatchHandler mask
                = this.requestBody.progressHandler;
        if (mask != null) {
            mask.obtainMessage(
                    1,
                    new Progress(
                            bytesWritten,
                            totalBytes)).sendToTarget();
        }
    }
}
