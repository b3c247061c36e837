/*
 * Wraps a response body in one of two kinds set by the constructor. Kind 0 reports download
 * progress: its source is built on first request as a DownloadProgressSource posting to a
 * MessageDispatchHandler for the given Executors. Kind 1 wraps the delegate's source in
 * okhttp3.c_2 at construction and has no progress target. Length and media type come from the
 * delegate in both kinds.
 */
package app.http.request;

import core.Executors;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.BufferedSource;
import okio.Okio;

public final class ProgressResponseBody extends ResponseBody {
    public final ResponseBody delegate;
    public final int kind;
    public BufferedSource bufferedSource;
    public Object progressTarget;

    public ProgressResponseBody(ResponseBody responseBody,
                                Executors progressTarget) {
        kind = 0;
        this.delegate = responseBody;
        this.progressTarget = new MessageDispatchHandler(progressTarget);
    }

    public ProgressResponseBody(ResponseBody responseBody) {
        kind = 1;
        this.delegate = responseBody;
        this.bufferedSource = Okio.buffer(new okhttp3.c_2(this, this.delegate.source()));
    }

    @Override
    public long contentLength() {
        switch (kind){
            case 0:
                return delegate.contentLength();
            default:
                return delegate.contentLength();
        }
    }

    @Override
    public MediaType contentType() {
        switch (kind){
            case 0:
                return delegate.contentType();
            default:
                return delegate.contentType();
        }
    }

    @Override
    public void close(){
        switch (kind){
            case 1:
                this.delegate.close();
                break;
            default:
                // ResponseBody.close closes source(), so for kind 0 this creates the progress
                // source if needed and closes it, which closes the delegate's source.
                super.close();
        }
    }

    @Override
    public BufferedSource source() {
        switch (kind){
            case 0:
                // wrapped lazily so that progress is reported while reading
                if (bufferedSource == null) {
                    bufferedSource = Okio.buffer(new DownloadProgressSource(this, delegate.source()));
                }
                return bufferedSource;
            default:
                return bufferedSource;
        }
    }
}
