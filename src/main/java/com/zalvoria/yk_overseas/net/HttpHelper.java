package com.zalvoria.yk_overseas.net;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpHelper {

    /**
     * Synchronous POST of an already encoded form body; the answer is parsed into clazz, or null on
     * any failure.
     */
    public <T> T postRequest(String url, String formBody, Class<T> clazz) {
        // The form body must already be URL-encoded. It is sent exactly as given.
        RequestBody body = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), formBody);
        Request request = new Request.Builder().url(url).post(body).build();
        // Blocks the calling thread, so it must not run on the main thread. try-with-resources
        // closes the response.
        try (Response response = OkGo.getInstance().getOkHttpClient().newCall(request).execute()) {
            // A non-2xx answer, a parse error and an I/O error all give null.
            return response.isSuccessful() ? new Gson().fromJson(response.body().string(), clazz) : null;
        } catch (Exception e) {
            return null;
        }
    }
}
