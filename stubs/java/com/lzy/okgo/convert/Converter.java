// Stand-in for OkGo 3.x (not served for this support-library code), written from the callers' needs: turns an okhttp response into T.
package com.lzy.okgo.convert;

public interface Converter<T> {

    T convertResponse(okhttp3.Response response) throws Throwable;
}
