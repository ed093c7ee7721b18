/*
 * Static fields hold the login flag, aff, uid and token, one copy shared by every caller in the
 * process; the fields are public, so direct writes and the setters change the same values.
 */
package com.talvinex.model;

/**
 * 基础数据类
 */

public class Basic_Class {
    /**
     * A boxed Boolean: after setIsLogin(null), using getIsLogin() in a condition unboxes null and
     * throws NullPointerException.
     */
    public static Boolean isLogin = false;
    public static String aff = "";
    public static String uid = "0";
    public static String token = "";

    public static Boolean getIsLogin() {
        return isLogin;
    }

    public static void setIsLogin(Boolean isLogin) {
        Basic_Class.isLogin = isLogin;
    }

    public static String getAff() {
        return aff;
    }

    public static void setAff(String aff) {
        Basic_Class.aff = aff;
    }

    public static String getUId() {
        return uid;
    }

    public static void setUId(String uid) {
        Basic_Class.uid = uid;
    }

    public static String getToken() {
        return token;
    }

    public static void setToken(String token) {
        Basic_Class.token = token;
    }
}
