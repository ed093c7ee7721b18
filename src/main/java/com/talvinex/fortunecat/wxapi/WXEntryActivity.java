/*
 * Receives WeChat's callbacks through IWXAPIEventHandler, turns a granted sign-in into user data
 * and closes itself. onCreate and onNewIntent pass the intent to handle, which hands it to the
 * WeChat API. onResp starts fetchToken for a successful SendAuth reply, and the screen finishes at
 * once. fetchToken and fetchUser chain two asynchronous GET calls through get and Reply, and the
 * second call posts the MessageEvent on the EventBus.
 */
package com.talvinex.fortunecat.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.talvinex.meowactivity.BaseMainActivity;
import com.talvinex.model.MessageEvent;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * WeChat's answer to a sign-in request (SendAuth) and to shares. On a granted sign-in it exchanges
 * the code for an access token and reads the user from WeChat's public OAuth endpoints, then posts a
 * MessageEvent: getResult() = the user as JSON with UserInfo field names (wechat_openid,
 * wechat_nickname, sex, ...), getAccess_token() = WeChat's token reply as JSON (see WechatToken).
 * LoginActivity subscribes to it. Other answers (cancelled sign-in, shares) just close this screen.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /** The AppSecret of the WeChat app (a placeholder, like the app id). */
    private static final String APP_SECRET = "YOUR_WECHAT_APP_SECRET";
    /**
     * Base of WeChat's OAuth API; fetchToken and fetchUser append their path and query to it.
     */
    private static final String OAUTH = "https://api.weixin.qq.com/sns/";
    /**
     * One client shared by every instance, so its connection pool and threads are reused.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, BaseMainActivity.WX_APP_ID, false);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the intent being handled when the screen is
        // reused.
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        try {
            // handleIntent returns false for an intent it cannot read. That case and any exception
            // both close the screen, since it has nothing to show.
            if (!api.handleIntent(intent, this)) {
                finish();
            }
        } catch (Exception e) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            // The requests run from static methods and anonymous classes with no link to this
            // Activity, so they keep going after finish() below.
            fetchToken(((SendAuth.Resp) resp).code);
        }
        finish();
    }

    private static void fetchToken(String code) {
        get(OAUTH + "oauth2/access_token?appid=" + BaseMainActivity.WX_APP_ID + "&secret=" + APP_SECRET
                + "&code=" + code + "&grant_type=authorization_code", new Reply() {
            @Override
            void onJson(String body, JSONObject token) {
                String accessToken = token.optString("access_token");
                String openid = token.optString("openid");
                // optString yields an empty string for a missing key, so a reply without a token
                // or openid ends the chain without posting anything.
                if (!accessToken.isEmpty() && !openid.isEmpty()) {
                    fetchUser(body, token, accessToken, openid);
                }
            }
        });
    }

    private static void fetchUser(final String tokenJson, final JSONObject token, String accessToken, String openid) {
        get(OAUTH + "userinfo?access_token=" + accessToken + "&openid=" + openid, new Reply() {
            @Override
            void onJson(String body, JSONObject user) throws Exception {
                // A reply without openid, such as an error reply, posts no event.
                if (user.optString("openid").isEmpty()) {
                    return;
                }
                // WeChat's sex is 1 male / 2 female / 0 unknown; the app uses "1" male / "0" female.
                int wxSex = user.optInt("sex");
                JSONObject info = new JSONObject();
                info.put("wechat_openid", user.optString("openid"));
                info.put("wechat_unionid", user.optString("unionid"));
                info.put("wechat_nickname", user.optString("nickname"));
                info.put("wechat_headimgurl", user.optString("headimgurl"));
                info.put("wechat_sex", String.valueOf(wxSex));
                // Example: WeChat sex 2 becomes "0" and 0 becomes an empty string, while
                // wechat_sex keeps the raw number.
                info.put("sex", wxSex == 1 ? "1" : wxSex == 2 ? "0" : "");
                info.put("wechat_language", user.optString("language"));
                info.put("wechat_city", user.optString("city"));
                info.put("wechat_province", user.optString("province"));
                info.put("wechat_country", user.optString("country"));
                info.put("wechat_access_token", token.optString("access_token"));
                info.put("wechat_refresh_token", token.optString("refresh_token"));
                // This is posted from OkHttp's worker thread; the subscriber's EventBus thread
                // mode decides where it is delivered.
                EventBus.getDefault().post(new MessageEvent(info.toString(), tokenJson));
            }
        });
    }

    private static void get(String url, final Reply reply) {
        // A network failure, a body that is not JSON, or an exception in onJson ends the chain
        // with no callback or event. The response is closed in finally in every case.
        CLIENT.newCall(new Request.Builder().url(url).get().build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String body = response.body().string();
                    reply.onJson(body, new JSONObject(body));
                } catch (Exception e) {
                } finally {
                    response.close();
                }
            }
        });
    }

    /** A JSON answer of WeChat's OAuth server. */
    private abstract static class Reply {
        abstract void onJson(String body, JSONObject json) throws Exception;
    }
}
