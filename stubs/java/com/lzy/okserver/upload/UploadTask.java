// Stand-in for OkServer 2.x (not served for this support-library code), written from the callers' needs: one upload with progress over okhttp3.
package com.lzy.okserver.upload;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.base.Request;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

public class UploadTask<T> {

    private final Request<T, ? extends Request> request;
    private UploadListener<T> listener;

    public UploadTask(Request<T, ? extends Request> request) {
        this.request = request;
    }

    /**
     * The priority is ignored here; OkServer uses it to order tasks waiting in its upload queue.
     */
    public UploadTask<T> priority(int priority) {
        return this;
    }

    /**
     * Does nothing here, whereas OkServer's save() stores the task in its database so the upload
     * can be restored later.
     */
    public UploadTask<T> save() {
        return this;
    }

    public UploadTask<T> register(UploadListener<T> listener) {
        // Keeps a single listener and replaces any earlier one, whereas OkServer keeps every
        // registered listener, keyed by its tag.
        this.listener = listener;
        return this;
    }

    public void start() {
        Handler main = new Handler(Looper.getMainLooper());
        Progress progress = new Progress();
        main.post(() -> listener.onStart(progress));
        new Thread(() -> {
            RequestBody body = request.generateRequestBody();
            RequestBody counting = new RequestBody() {
                @Override
                public MediaType contentType() {
                    return body.contentType();
                }

                @Override
                public long contentLength() throws IOException {
                    return body.contentLength();
                }

                @Override
                public void writeTo(BufferedSink sink) throws IOException {
                    progress.totalSize = body.contentLength();
                    BufferedSink counted = Okio.buffer(new ForwardingSink(sink) {
                        @Override
                        public void write(Buffer source, long byteCount) throws IOException {
                            super.write(source, byteCount);
                            progress.currentSize += byteCount;
                            main.post(() -> listener.onProgress(progress));
                        }
                    });
                    body.writeTo(counted);
                    counted.flush();
                }
            };
            okhttp3.Request req = new okhttp3.Request.Builder().url(request.getUrl()).post(counting).build();
            try (okhttp3.Response resp = OkGo.getInstance().getOkHttpClient().newCall(req).execute()) {
                if (!resp.isSuccessful()) {
                    throw new IOException("HTTP " + resp.code());
                }
                T result = request.getConverter().convertResponse(resp);
                main.post(() -> listener.onFinish(result, progress));
            } catch (Throwable t) {
                progress.exception = t;
                main.post(() -> listener.onError(progress));
            }
        }).start();
    }
}
