/*
 * Holds the customer-service endpoint URLs, each formed by appending a fixed path to the SDK's API
 * root.
 */
package com.zalvoria.yk_overseas.customer.net;

import com.zalvoria.yk_overseas.YKSDK;

public class API {
    /**
     * Copied when this class initializes, so every constant below uses the value YKSDK.API_ROOT
     * had at that moment.
     */
    private static String ROOT = YKSDK.API_ROOT;
    /**
     * 获取工单分类列表
     **/
    public static final String KF_ITEM_TYPE = ROOT + "/v1/KFItemList";
    /**
     * 上传图片
     **/
    public static final String FILE_UPLOAD = ROOT + "/Upload";
    /**
     * 提交问题
     **/
    public static final String PUB_QUES = ROOT + "/v1/PubKF";
    /**
     * 我的问题列表
     **/
    public static final String MY_QUES_LIST = ROOT + "/v1/KFList";
    /**
     * 我的问题详细
     **/
    public static final String QUES_INFO = ROOT + "/v1/KFInfo";

    /**
     * 评价客服
     **/
    public static final String SET_POINT = ROOT + "/v1/KFPoint";

    /**
     * 设置回复已读
     **/
    public static final String SET_READ = ROOT + "/v1/KFSetRead";

}
