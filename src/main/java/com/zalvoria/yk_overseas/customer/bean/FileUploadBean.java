package com.zalvoria.yk_overseas.customer.bean;

/**
 * One uploaded image as the upload answers it; sent back as JSON in "pics".
 */
public class FileUploadBean {

    /**
     * The field names must match the keys of the upload's answer.
     */
    private String url;
    private String thumb;
}
