package com.zalvoria.yk_overseas.customer.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * One entry of a question's thread. type: 0 the user's entry, 1 a support reply.
 */
public class QuesInfoBean implements MultiItemEntity {

    /**
     * getItemType returns this value, so the multi-type adapter picks a layout by it: 0 for the
     * user's entry, 1 for a reply.
     */
    private int type;
    private String content;
    private String ctime;
    private List<PicsBean> pics;

    @Override
    public int getItemType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public String getCtime() {
        return ctime;
    }

    /**
     * May be null when the entry has no pictures.
     */
    public List<PicsBean> getPics() {
        return pics;
    }
}
