// Stand-in for OkServer 2.x (not served for this support-library code), written from the callers' needs: makes upload tasks.
package com.lzy.okserver;

import com.lzy.okgo.request.base.Request;
import com.lzy.okserver.upload.UploadTask;

public class OkUpload {

    /**
     * The tag is ignored here; OkServer returns the task already registered under that tag.
     */
    public static <T> UploadTask<T> request(String tag, Request<T, ? extends Request> request) {
        return new UploadTask<>(request);
    }
}
