package com.talvinex.fortunecat.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.talvinex.meowactivity.BaseMainActivity;
import com.talvinex.model.MessageEvent;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * WeChat's answer to a payment (PayReq). Posts a MessageEvent whose getResult() is the pay code the
 * pay screens read: "0" success, "-2" cancelled, "-1" any error.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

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
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        try {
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
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String code;
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                code = "0";
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                code = "-2";
            } else {
                code = "-1";
            }
            EventBus.getDefault().post(new MessageEvent(code));
        }
        finish();
    }
}
