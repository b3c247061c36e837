/*
 * Wraps a response body's source so that each read adds the bytes it returned to a running total.
 * That total is posted, with the delegate body's content length, as a Progress message (what 1) to
 * the handler held in the body's progressTarget. The cast requires progressTarget to be a
 * MessageDispatchHandler; when it is null, reads pass through without reporting.
 */
package app.http.request;

import com.androidnetworking.model.Progress;

import java.io.IOException;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;

public final class DownloadProgressSource extends ForwardingSource {
    public final ProgressResponseBody responseBody;
    public long bytesRead;

    public DownloadProgressSource(ProgressResponseBody responseBody, BufferedSource source) {
        super(source);
        this.responseBody = responseBody;
    }

    @Override
    public long read(Buffer sink, long byteCount) throws IOException {
        long result = super.read(sink, byteCount);
        // read() returns -1 once the source is exhausted
        bytesRead += (result != -1) ? result : 0;
        final MessageDispatchHandler metas
                = (MessageDispatchHandler)this.responseBody.progressTarget;
        if (metas != null){
            metas.obtainMessage(
            1,
            new Progress(
                    bytesRead,
                            this.responseBody
                                    .delegate
                                    .contentLength())).sendToTarget();
        }
        return result;
    }
}
