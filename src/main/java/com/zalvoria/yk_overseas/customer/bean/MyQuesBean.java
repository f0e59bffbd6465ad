package com.zalvoria.yk_overseas.customer.bean;

import java.io.Serializable;

/**
 * A question of the user's list. status: 0 not replied, 1 needs more info, 2 replied, 3 finished;
 * point: the rating; is_read: "0" has an unread reply.
 */
public class MyQuesBean implements Serializable {

    /**
     * Serializable so that a whole question travels in a Bundle to the details screen.
     */
    private String id;
    private String item_id;
    private String title;
    private String content;
    private String ctime;
    /**
     * Numbers arrive as strings, so compare status, point and is_read as text, for example
     * "0".equals(is_read).
     */
    private String status;
    private String point;
    private String is_read;

    public String getId() {
        return id;
    }

    public String getItem_id() {
        return item_id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCtime() {
        return ctime;
    }

    public String getStatus() {
        return status;
    }

    public String getPoint() {
        return point;
    }

    public String getIs_read() {
        return is_read;
    }
}
