/*
 * Holds one login's result: getters expose the server's account_id and is_pop flag and the user
 * id, while setters fill the channel account's token, id, name, avatar and email.
 */
package com.zalvoria.yk_overseas.bean;

/**
 * account_id and is_pop come from the game server; the rest is the channel account, set locally.
 */
public class LoginBean {

    /**
     * Snake-case names, unlike the other fields, matching the names their getters use.
     */
    private int account_id;
    private int is_pop;
    private String accessToken;
    private String userId;
    private String nickName;
    private String avatar;
    private String email;

    public int getAccount_id() {
        return account_id;
    }

    public int getIs_pop() {
        return is_pop;
    }

    public String getUserId() {
        return userId;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
