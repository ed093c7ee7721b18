package com.talvinex.fortunecat.wxapi;

import com.talvinex.model.MessageEvent;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.greenrobot.eventbus.EventBus;

/**
 * WeChat's answer to a payment (PayReq). Posts a MessageEvent whose getResult() is the pay code the
 * pay screens read: "0" success, "-2" cancelled, "-1" any error. WeChat's intent is handled as in WXEntryActivity.
 */
public class WXPayEntryActivity extends WXEntryActivity {

    @Override
    public void onResp(BaseResp resp) {
        // Other response types post nothing, and the screen always closes.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String code;
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                code = "0";
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                code = "-2";
            } else {
                // Every errCode other than OK and user cancel maps to "-1".
                code = "-1";
            }
            EventBus.getDefault().post(new MessageEvent(code));
        }
        finish();
    }
}
