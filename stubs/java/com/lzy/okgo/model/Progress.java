// Stand-in for OkGo 3.x (not served for this support-library code), written from the callers' needs: upload progress.
package com.lzy.okgo.model;

public class Progress {

    public long currentSize, totalSize;
    public Throwable exception;
}
