/*
 * Runs on a fixed schedule. The first run that finds the game-activity flag set sends one status
 * event and cancels its own schedule. All state lives in SpUtil's preferences plus the future from
 * setFuture. Without that future, the flag is still cleared but the task keeps being scheduled and
 * returns early on every run.
 */
package com.brilavan.pay.oppo.config;

import com.brilavan.core.common.utils.SpUtil;
import com.brilavan.pay.manager.PayController;
import com.brilavan.tj.TJManager;

import java.util.HashMap;
import java.util.concurrent.ScheduledFuture;

/**
 * Run each second by OppoAgent: once the game activity has been entered, reports the status flags
 * that OppoApplicationAgent keeps, clears the game-activity flag and stops.
 */
public class TrackScheduler implements Runnable
{
    private ScheduledFuture future;

    public void setFuture(ScheduledFuture future) {
        this.future = future;
    }

    @Override
    public void run() {
        // Checked on every run; returning early leaves the schedule running until the flag turns
        // true.
        if (!SpUtil.getBoolean(OppoConfigKeys.flagGameActivity, false)) {
            return;
        }
        HashMap<String, String> pars = new HashMap<>();
        for (String flag : new String[] {OppoConfigKeys.flagLoginTip, OppoConfigKeys.flagRealNameLegal,
                OppoConfigKeys.flagGameAge, OppoConfigKeys.flagAdultBlock, OppoConfigKeys.flagExitDialog,
                OppoConfigKeys.flagRealNameCheck}) {
            // Each of the six flags is sent as "true" or "false", defaulting to false when never
            // stored.
            pars.put(flag, String.valueOf(SpUtil.getBoolean(flag, false)));
        }
        TJManager.getInstance().event(PayController.getInstance().getContext(), "oppo_status_flags", pars);
        // Cleared so that any later run, if the schedule was not cancelled, sends nothing.
        SpUtil.putBoolean(OppoConfigKeys.flagGameActivity, false);
        if (future != null) {
            // cancel(false) does not interrupt the current run, so this run completes normally.
            future.cancel(false);
        }
    }
}
