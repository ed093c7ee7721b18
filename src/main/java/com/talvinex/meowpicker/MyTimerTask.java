package com.talvinex.meowpicker;

import java.util.Timer;
import java.util.TimerTask;

final class MyTimerTask extends TimerTask {
    final MeowLoopView loopView;
    /** distance in pixels from the wheel's position to the snapped position */
    final int distance;
    final Timer timer;
    /** a sentinel until the first run, which sets it to distance */
    float totalOffset;
    float offset;

    MyTimerTask(MeowLoopView loopView, int distance, Timer timer) {
        this.loopView = loopView;
        this.distance = distance;
        this.timer = timer;
        totalOffset = 2.147484E9F;
        // The offset always starts at zero for a new task.
        offset = 0.0F;
    }

    @Override
    public final void run() {
        if (totalOffset == 2.147484E9F) {
            totalOffset = distance;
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
