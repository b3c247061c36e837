/*
 * Wraps a request body so that uploads report progress. Length and media type come from the
 * delegate, and writeTo routes the delegate's bytes through an UploadProgressSink. That sink posts
 * Progress messages to a main-thread MessageDispatchHandler of kind 1 built for the upload
 * listener.
 */
package app.http.request;

import java.io.IOException;

import okhttp3.A_2;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;
import okio.Okio;

import upload.UploadListener;

public final class ProgressRequestBody extends RequestBody {
    public BufferedSink bufferedSink;
    public final RequestBody delegate;
    public final MessageDispatchHandler progressHandler;

    public ProgressRequestBody(A_2 requestBody,
                               UploadListener progressTarget) {
        delegate = requestBody;
        progressHandler = new MessageDispatchHandler(progressTarget);
    }

    @Override
    public long contentLength() throws IOException {
        return delegate.contentLength();
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // Each writeTo wraps the sink it is given, so a body written again reaches the new sink.
        bufferedSink = Okio.buffer(new UploadProgressSink(
                this,
                sink
        ));
        delegate.writeTo(bufferedSink);
        // Flushing pushes bytes still held in the buffer through the progress sink, so the final
        // chunk is both written and counted.
        bufferedSink.flush();
    }
}
