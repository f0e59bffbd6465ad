/*
 * Gives one shared entry point for user statistics events. Each method builds the matching event
 * object from its argument and calls sendEvent with a fixed event name and the caller's callback,
 * so the sending itself is left to the event classes.
 */
package com.zalvoria.yk_overseas.helper;

import com.zalvoria.yk_overseas.callback.UserEventCallback;
import com.zalvoria.yk_overseas.user_event.RecordUpdateEvent;
import com.zalvoria.yk_overseas.user_event.StatBootEvent;
import com.zalvoria.yk_overseas.user_event.StatCreateRoleEvent;
import com.zalvoria.yk_overseas.user_event.StatIntoGameEvent;

/**
 * 用户相关事件
 */

public class UserEventHelper {


    /**
     * Created lazily by getInstance and then shared by all callers.
     */
    private static UserEventHelper userEventHelper;
    public static UserEventHelper getInstance() {
        if (userEventHelper == null) {
            synchronized (UserEventHelper.class) {
                // Checked again under the lock so a thread that waited while another thread
                // created the instance reuses it instead of making a second one.
                if (userEventHelper == null) {
                    userEventHelper = new UserEventHelper();
                }
            }
        }
        return userEventHelper;
    }

    /**
     * 打开app事件统计
     */
    public void statBoot() {
        StatBootEvent statBootEvent = new StatBootEvent();
        // Boot events take no callback, so null is passed.
        statBootEvent.sendEvent("StatBoot", null);
    }

    /**
     * 点击进入游戏按钮事件统计
     *
     * @param userEventCallback
     */
    public void statIntoGame(int accountId, UserEventCallback userEventCallback) {
        StatIntoGameEvent statIntoGameEvent = new StatIntoGameEvent(accountId);
        statIntoGameEvent.sendEvent("StatIntoGame", userEventCallback);
    }

    /**
     * 点击创建角色按钮事件统计
     *
     * @param userEventCallback
     */
    public void statCreateRole(int accountId, UserEventCallback userEventCallback) {
        StatCreateRoleEvent statCreateRoleEvent = new StatCreateRoleEvent(accountId);
        statCreateRoleEvent.sendEvent("StatCreateRole", userEventCallback);
    }

    /**
     * 更新角色信息
     *
     * @param userEventCallback
     */
    public void recordUpdate(int roleLevel, UserEventCallback userEventCallback) {
        RecordUpdateEvent recordUpdateEvent = new RecordUpdateEvent(roleLevel);
        recordUpdateEvent.sendEvent("RecordUpdate", userEventCallback);
    }
}
