package com.talvinex.model;

/**
 * EventBus message from the WeChat callback activities (wxapi). After a payment, result is the pay
 * code: "0" success, "-1" error, "-2" cancelled. After a login, result is the WeChat user as JSON
 * with UserInfo field names and access_token is WeChat's token reply as JSON (see WechatToken).
 */
public class MessageEvent {

    private String result;
    private String access_token;

    /**
     * Used for payment results; access_token stays null.
     */
    public MessageEvent(String result) {
        this.result = result;
    }

    /**
     * Used for login results: the user as JSON plus the token reply as JSON.
     */
    public MessageEvent(String result, String access_token) {
        this.result = result;
        this.access_token = access_token;
    }

    public String getResult() {
        return result;
    }

    public String getAccess_token() {
        return access_token;
    }
}
