// Stand-in for OkGo 3.x (not served for this support-library code), written from the callers' needs: form or multipart POST over okhttp3.
package com.lzy.okgo.request.base;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.convert.Converter;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

@SuppressWarnings("unchecked")
public abstract class Request<T, R extends Request> {

    private final String url;
    private final Map<String, Object> params = new LinkedHashMap<>();
    private Object tag;
    private Converter<T> converter;

    protected Request(String url) {
        this.url = url;
    }

    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    public R params(String key, String value) {
        return param(key, value);
    }

    public R params(String key, int value) {
        return param(key, value);
    }

    public R params(String key, float value) {
        return param(key, value);
    }

    public R params(String key, File value) {
        return param(key, value);
    }

    private R param(String key, Object value) {
        if (value != null) {
            params.put(key, value);
        }
        return (R) this;
    }

    public R converter(Converter<T> converter) {
        this.converter = converter;
        return (R) this;
    }

    public Converter<T> getConverter() {
        return converter;
    }

    public String getUrl() {
        return url;
    }

    public RequestBody generateRequestBody() {
        if (params.values().stream().noneMatch(v -> v instanceof File)) {
            FormBody.Builder form = new FormBody.Builder();
            params.forEach((k, v) -> form.add(k, String.valueOf(v)));
            return form.build();
        }
        MultipartBody.Builder multi = new MultipartBody.Builder().setType(MultipartBody.FORM);
        params.forEach((k, v) -> {
            if (v instanceof File) {
                File f = (File) v;
                String type = URLConnection.guessContentTypeFromName(f.getName());
                multi.addFormDataPart(k, f.getName(), RequestBody.create(MediaType.parse(type == null ? "application/octet-stream" : type), f));
            } else {
                multi.addFormDataPart(k, String.valueOf(v));
            }
        });
        return multi.build();
    }

    public void execute(AbsCallback<T> callback) {
        Handler main = new Handler(Looper.getMainLooper());
        main.post(() -> callback.onStart(this));
        okhttp3.Request request = new okhttp3.Request.Builder().url(url).tag(tag).post(generateRequestBody()).build();
        OkGo.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(e);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                try (okhttp3.Response r = response) {
                    if (!r.isSuccessful()) {
                        throw new IOException("HTTP " + r.code());
                    }
                    T body = callback.convertResponse(r);
                    main.post(() -> {
                        callback.onSuccess(Response.success(body));
                        callback.onFinish();
                    });
                } catch (Throwable t) {
                    fail(t);
                }
            }

            private void fail(Throwable t) {
                main.post(() -> {
                    callback.onError(Response.error(t));
                    callback.onFinish();
                });
            }
        });
    }
}
