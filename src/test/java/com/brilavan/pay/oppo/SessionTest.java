/*
 * Checks session timing and exit routing on the game activity. Each pause and resume pair adds
 * only the time played before the pause to today's total. Exit finishes the current activity
 * before any login, and acts on the first activity once a login is reported.
 */
package com.brilavan.pay.oppo;

import android.os.Process;

import com.brilavan.pay.manager.PayManager;
import com.brilavan.pay.oppo.config.OppoPlayTimeTracker;
import com.libPay.Oppo.example.GameActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;

import sdk.game.core.api.context.GameContext;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SessionTest extends OppoTestBase
{
    @Test
    public void eachResumeAddsThePlayedTimeToTodaysTotalFromANewDayOn() throws Exception {
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
        // Dates the tracker a day back, so the totals are measured starting from a new day.
        OppoPlayTimeTracker.getInstance().setDateMillis(System.currentTimeMillis() - 24 * 3600 * 1000L);
        for (int session = 1; session <= 2; session++) {
            Thread.sleep(200);
            game.pause();
            Thread.sleep(400);
            game.resume();
            // Read under Visitor, since no player is signed in.
            long today = OppoPlayTimeTracker.getInstance().getDayDuration("Visitor");
            // Only the roughly 200 ms before each pause count, not the 400 ms spent paused. After
            // session 2 the total is at least 400 and under 800.
            assertTrue("played " + today, today >= 200 * session && today < 400 * session);
        }
    }

    @Test
    public void exitRunsTheSdkFlowForTheFirstResumedActivityElseTheControllersExit() {
        GameActivity first = startGame();
        // Two game activities; the second is now GameContext's current one.
        GameActivity current = startGame();
        // Before any login the plain exit finishes only the current activity and kills the
        // process.
        PayManager.getInstance().exitGame();
        assertTrue(current.isFinishing());
        assertFalse(first.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));

        GameContext.getInstance().reportLoginResult(0);
        // After a login the exit acts on the first activity instead.
        PayManager.getInstance().exitGame();
        assertTrue(first.isFinishing());
    }
}
