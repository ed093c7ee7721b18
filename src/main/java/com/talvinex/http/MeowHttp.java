/*
 * Sends requests to SERVER plus an endpoint name and reports back through MeowHttpCallback.
 * postHttp builds a GET or a form POST, adds the shared token header when one is set, and queues
 * the call on a shared OkHttp client. The response body is read fully and closed before the
 * callback runs on OkHttp's worker thread. SERVER and token are static and shared by every
 * instance, while errorMsg belongs to each instance and holds its latest failure text. The getters
 * at the end only return endpoint names to pass to postHttp.
 */
package com.talvinex.http;

import android.app.Activity;
import android.util.Log;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 网络请求：向服务器 SERVER + 接口名 发送请求，结果在 OkHttp 的工作线程回调。
 */
public class MeowHttp {

    /** 服务器地址（以 "/" 结尾），由 MeowApplication 从 config.xml 的 server_address 设置 */
    public static String SERVER = "http://127.0.0.1:18085/";
    /** getAppInfo 返回的令牌（明文），之后每个请求放在请求头 token 里 */
    public static String token = "";

    /**
     * Form content type for POST bodies; params are placed in the body unchanged.
     */
    private static final MediaType FORM = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");
    /**
     * One client for all instances, so connections and worker threads are pooled. Connecting may
     * take up to 15 s, and reading or writing up to 30 s each.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build();

    /** 最近一次失败的提示信息 */
    private volatile String errorMsg = "";

    public MeowHttp() {
    }

    /**
     * The Activity is not kept; both constructors create the same empty instance.
     */
    public MeowHttp(Activity activity) {
        this();
    }

    public void setToken(String token) {
        // Writes the static field, so the new token applies to the later requests of every
        // instance.
        MeowHttp.token = token;
    }

    public String getErrorMsg() {
        // Written on worker threads, hence volatile. It holds only this instance's latest failure,
        // and is an empty string before any failure.
        return errorMsg;
    }

    /**
     * @param interfaceName 接口名（各 getXxxInterfaceName 的返回值）
     * @param method "POST"（参数作为表单请求体）或 "GET"（参数接在 ? 之后）
     * @param params 原样的 "k=v&k=v" 字符串，不做 URL 编码
     */
    public void postHttp(final String interfaceName, String method, String params, final MeowHttpCallback callback) {
        try {
            String url = SERVER + interfaceName;
            Request.Builder builder = new Request.Builder();
            // Any method other than GET, compared case-insensitively, is sent as POST. For
            // example, GET with params "a=1&b=2" requests SERVER + name + "?a=1&b=2", and empty
            // params add no "?".
            if ("GET".equalsIgnoreCase(method)) {
                builder.url(params == null || params.isEmpty() ? url : url + "?" + params).get();
            } else {
                // Null params become an empty body.
                byte[] body = (params == null ? "" : params).getBytes("UTF-8");
                builder.url(url).post(RequestBody.create(FORM, body));
            }
            // The header is left out while token is null or empty.
            if (token != null && !token.isEmpty()) {
                builder.header("token", token);
            }
            // enqueue returns at once; one of the two methods below is called later on a worker
            // thread.
            CLIENT.newCall(builder.build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    errorMsg = "网络请求数据错误，请检查网络状态后重试。";
                    try {
                        if (callback != null) {
                            // Transport failures, such as no connection or a timeout, report code
                            // -1. Exceptions thrown by the callback are logged instead of escaping
                            // the worker thread.
                            callback.onFailure(-1, errorMsg);
                        }
                    } catch (RuntimeException ex) {
                        Log.e("MeowHttp", interfaceName + " callback failed", ex);
                    }
                }

                @Override
                public void onResponse(Call call, Response response) {
                    String body = "";
                    int code = response.code();
                    try {
                        // The body is read to a string before the callback so the connection can
                        // be released in finally. A read error turns the result into code -1 with
                        // an empty body.
                        body = response.body() != null ? response.body().string() : "";
                    } catch (IOException e) {
                        code = -1;
                    } finally {
                        response.close();
                    }
                    try {
                        // Only 200 counts as success. Any other status, such as 201 or 404, goes
                        // to onFailure with the status in the message.
                        if (code == 200) {
                            if (callback != null) {
                                callback.onSuccess(code, body);
                            }
                        } else {
                            errorMsg = "网络请求数据错误（" + code + "），请稍后重试。";
                            if (callback != null) {
                                callback.onFailure(code, errorMsg);
                            }
                        }
                    } catch (RuntimeException e) {
                        // 回调在工作线程中抛出的异常不能让整个应用退出
                        Log.e("MeowHttp", interfaceName + " callback failed", e);
                    }
                }
            });
        } catch (Exception e) {
            // Reached when building the request throws, for example for a malformed SERVER.
            // onFailure then runs at once on the caller's thread rather than on a worker thread.
            errorMsg = "网络请求数据错误，请求地址无效。";
            if (callback != null) {
                callback.onFailure(-1, errorMsg);
            }
        }
    }

    /**
     * Each getter returns a path segment that postHttp appends to SERVER.
     */
    public String getAddMemberOrderAInterfaceName() {
        return "addMemberOrderA";
    }

    public String getAddNewActOrderInterfaceName() {
        return "addNewActOrder";
    }

    public String getAddNewOrderInterfaceName() {
        return "addNewOrder";
    }

    public String getAddNewServiceInterfaceName() {
        return "addNewService";
    }

    public String getAddUserAddressInterfaceName() {
        return "addUserAddress";
    }

    public String getAddUserFriendsInterfaceName() {
        return "addUserFriends";
    }

    public String getAddWallPrayInterfaceName() {
        return "addWallPray";
    }

    public String getChecksmsInterfaceName() {
        return "checksms";
    }

    public String getClearWallPrayLikeInterfaceName() {
        return "clearWallPrayLike";
    }

    public String getDailysignInterfaceName() {
        return "dailysign";
    }

    public String getDeleteOrderInterfaceName() {
        return "deleteOrder";
    }

    public String getDeleteUserAddressInterfaceName() {
        return "deleteUserAddress";
    }

    public String getDeleteUserForcastInterfaceName() {
        return "deleteUserForcast";
    }

    public String getDeleteUserFriendsInterfaceName() {
        return "deleteUserFriends";
    }

    public String getDeleteUserWallPrayInterfaceName() {
        return "deleteUserWallPray";
    }

    public String getGetAllForcastInterfaceName() {
        return "getAllForcast";
    }

    public String getGetAllOrdersInterfaceName() {
        return "getAllOrders";
    }

    public String getGetAllServicesInterfaceName() {
        return "getAllServices";
    }

    public String getGetAppInfoInterfaceName() {
        return "getAppInfo";
    }

    public String getGetAuspiciousDayInfoInterfaceName() {
        return "getAuspiciousDayInfo";
    }

    public String getGetDailyInfoInterfaceName() {
        return "getDailyInfo";
    }

    public String getGetFengShuiInterfaceName() {
        return "getFengShui";
    }

    public String getGetFengShuiScenesInterfaceName() {
        return "getFengShuiScenes";
    }

    public String getGetForcastLimitInterfaceName() {
        return "getForcastLimit";
    }

    public String getGetForecastInfoInterfaceName() {
        return "getForecastInfo";
    }

    public String getGetIdolsInterfaceName() {
        return "getIdols";
    }

    public String getGetMasterDutyInterfaceName() {
        return "getMasterDuty";
    }

    public String getGetMatchListInterfaceName() {
        return "getMatchList";
    }

    public String getGetMatchRankInterfaceName() {
        return "getMatchRank";
    }

    public String getGetMatchResultInterfaceName() {
        return "getMatchResult";
    }

    public String getGetMemberLevelInfoInterfaceName() {
        return "getMemberLevelInfo";
    }

    public String getGetMiaoXuanLikeInterfaceName() {
        return "getMiaoXuanLike";
    }

    public String getGetMiaoXuanListInterfaceName() {
        return "getMiaoXuanList";
    }

    public String getGetMiaoXuanRetInterfaceName() {
        return "getMiaoXuanRet";
    }

    public String getGetOrderDetailsInterfaceName() {
        return "getOrderDetails";
    }

    public String getGetUserAddressInterfaceName() {
        return "getUserAddress";
    }

    public String getGetUserFortuneInfoInterfaceName() {
        return "getUserFortuneInfo";
    }

    public String getGetUserFriendsInterfaceName() {
        return "getUserFriends";
    }

    public String getGetVipInterfaceName() {
        return "getVip";
    }

    public String getGetWallPrayInfoInterfaceName() {
        return "getWallPrayInfo";
    }

    public String getGetWallPrayLikeListInterfaceName() {
        return "getWallPrayLikeList";
    }

    public String getGetWallPrayListInterfaceName() {
        return "getWallPrayList";
    }

    public String getMastersInterfaceName() {
        return "masters";
    }

    public String getMediasInterfaceName() {
        return "medias";
    }

    public String getProductInterfaceName() {
        return "product";
    }

    public String getRegisterInterfaceName() {
        return "register";
    }

    public String getSendsmsInterfaceName() {
        return "sendsms";
    }

    public String getSetWallPrayLikeInterfaceName() {
        return "setWallPrayLike";
    }

    public String getUpdateUserAddressInterfaceName() {
        return "updateUserAddress";
    }

    public String getUpdateUserFriendsInterfaceName() {
        return "updateUserFriends";
    }

    public String getUpdateUserInfoInterfaceName() {
        return "updateUserInfo";
    }

    public String getUserBindWeChatInterfaceName() {
        return "userBindWeChat";
    }

    public String getUserInfoInterfaceName() {
        return "userInfo";
    }

    public String getUserLifeStarinfoInterfaceName() {
        return "userLifeStarinfo";
    }

    /**
     * onSuccess always gets code 200 and the raw body. onFailure gets the HTTP status or -1, and
     * its second argument is the error message rather than the body.
     */
    public interface MeowHttpCallback {
        void onSuccess(int code, String body);

        void onFailure(int code, String body);
    }
}
