package com.talvinex.meowpicker;

import android.os.Handler;
import android.os.Message;

final class MessageHandler extends Handler {
    final MeowLoopView loopView;

    MessageHandler(MeowLoopView loopview) {
        loopView = loopview;
    }

    @Override
    public final void handleMessage(Message paramMessage) {

    }
}
