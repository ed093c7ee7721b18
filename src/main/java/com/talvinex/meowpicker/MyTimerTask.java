package com.talvinex.meowpicker;

import java.util.Timer;
import java.util.TimerTask;

final class MyTimerTask extends TimerTask {
    /**
     * All three references are final, so one task always works against the same view, index and
     * timer.
     */
    final MeowLoopView loopView;
    final int index;
    final Timer timer;
    /**
     * The starting value here is kept as written; the task is assumed to change it on later runs,
     * not at creation.
     */
    float totalOffset;
    float offset;

    MyTimerTask(MeowLoopView loopview, int i, Timer timer1) {
        this.loopView = loopview;
        index = i;
        timer = timer1;
        totalOffset = 2.147484E9F;
        // The offset always starts at zero for a new task.
        offset = 0.0F;
    }

    @Override
    public final void run() {
        // index is the distance in pixels from the wheel's position to the snapped position.
        if (totalOffset == 2.147484E9F) {
            totalOffset = index;
        }
        if (Math.abs(totalOffset) < 1.0F) {
            timer.cancel();
            loopView.handler.obtainMessage(MessageHandler.WHAT_FINISH, this).sendToTarget();
            return;
        }
        // A tenth of what is left per tick (at least one pixel), so the wheel slows into place.
        offset = (int) (totalOffset * 0.1F);
        if (offset == 0.0F) {
            offset = totalOffset < 0.0F ? -1.0F : 1.0F;
        }
        totalOffset -= offset;
        loopView.handler.obtainMessage(MessageHandler.WHAT_STEP, (int) offset, 0, this).sendToTarget();
    }
}
