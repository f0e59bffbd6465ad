/*
 * Bridges OkGo to typed results. convertResponse reads the type argument from the concrete
 * subclass's generic superclass and leaves parsing to JsonConvert. onSuccess passes the parsed
 * body on, while onError records the exception and then calls onRequestError, which by default
 * logs it.
 */
package com.zalvoria.yk_overseas.customer.net.helper;

import com.lzy.okgo.callback.AbsCallback;
import com.zalvoria.yk_overseas.customer.util.LogUtil;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;

/**
 * Parses the body into the T of the anonymous subclass and hands it to onRequestSuccess, or null
 * to onRequestError on failure.
 */
public abstract class JsonCallback<T> extends AbsCallback<T> {

    private Throwable error;

    @Override
    public T convertResponse(Response response) throws Throwable {
        // Needs a direct subclass with a concrete type, as in new
        // JsonCallback<DataResultBean<...>>() {}; otherwise the cast or the index lookup fails.
        Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        return new JsonConvert<T>(type).convertResponse(response);
    }

    @Override
    public void onSuccess(com.lzy.okgo.model.Response<T> response) {
        onRequestSuccess(response.body());
    }

    @Override
    public void onError(com.lzy.okgo.model.Response<T> response) {
        error = response.getException();
        onRequestError(response.body());
    }

    protected abstract void onRequestSuccess(T response);

    protected void onRequestError(T response) {
        LogUtil.e("JsonCallback", "request error: " + error);
    }
}
