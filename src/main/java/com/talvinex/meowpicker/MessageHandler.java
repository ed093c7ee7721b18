package com.talvinex.meowpicker;

import android.os.Handler;
import android.os.Message;

final class MessageHandler extends Handler {
    /** arg1 = pixels to move the wheel by, obj = the MyTimerTask that sent it */
    static final int WHAT_STEP = 1000;
    /** the MyTimerTask in obj reached the snapped position */
    static final int WHAT_FINISH = 2000;
    /** report the selected index to the LoopScrollListener */
    static final int WHAT_SELECTED = 3000;
    final MeowLoopView loopView;

    MessageHandler(MeowLoopView loopview) {
        loopView = loopview;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case WHAT_STEP:
                // Steps of a task that was stopped (new touch, new list) are dropped.
                if (msg.obj == loopView.task) {
                    loopView.totalScrollY += msg.arg1;
                    loopView.invalidate();
                }
                break;
            case WHAT_FINISH:
                if (msg.obj == loopView.task) {
                    loopView.finishScroll();
                }
                break;
            case WHAT_SELECTED:
                loopView.fireItemSelected();
                break;
            default:
                break;
        }
    }
}
