/*
 * A mutable message that pairs an integer code, usually one of the four constants below, with an
 * optional payload object that readers get back through the getters.
 */
package com.zalvoria.yk_overseas.customer.util;

public class Event {

    public static final int COMMENT_FINISH = 1;
    public static final int COMMENT_AGAIN = 2;
    public static final int QUES_FIXED = 3;
    public static final int SUBMIT_QUES_SUCCESS = 4;

    private int eventCode;
    private Object object;

    /**
     * Leaves the payload null, for events whose code alone carries the meaning.
     */
    public Event(int code) {
        this.eventCode = code;
    }

    public Event(int code, Object object) {
        this.eventCode = code;
        this.object = object;
    }

    public int getEventCode() {
        return eventCode;
    }

    public void setEventCode(int code) {
        this.eventCode = code;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

}
