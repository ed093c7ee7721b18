package com.talvinex.model;

/**
 * WeChat's OAuth access-token reply (sns/oauth2/access_token), carried in
 * MessageEvent.getAccess_token().
 */
public class WechatToken {

    /**
     * Gson fills both fields from the snake_case keys of the reply.
     */
    private String access_token;
    private String refresh_token;

    public String getAccess_token() {
        return access_token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }
}
