/*
 * Builds the game server's endpoint URLs, each being ROOT followed by a fixed path such as
 * /v1/Login. If YKSDK.init has not run when this class loads, ROOT is null and every URL starts
 * with the text "null".
 */
package com.zalvoria.yk_overseas.net;

import com.zalvoria.yk_overseas.YKSDK;

public class API {
    /**
     * Read once when the class loads, so YKSDK.init must have set the root before.
     */
    private static String ROOT = YKSDK.API_ROOT;

    public static final String LOGIN = ROOT + "/v1/Login";
    public static final String CHECK_DAO_JU = ROOT + "/v1/CheckDaoJu";
    public static final String RECORD_LOGIN = ROOT + "/v1/RecordLogin";
    public static final String GET_ORDER = ROOT + "/v1/GetOrder";
    public static final String VERIFY_ORDER = ROOT + "/v1/VerifyOrder";
    public static final String STAT_BOOT = ROOT + "/v1/StatBoot";
    public static final String STAT_INTO_GAME = ROOT + "/v1/StatIntoGame";
    public static final String STAT_CREATE_ROLE = ROOT + "/v1/StatCreateRole";
    public static final String RECORD_UPDATE = ROOT + "/v1/RecordUpdate";
}
