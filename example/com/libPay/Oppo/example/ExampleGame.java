/*
 * Runs the SDK the way a game would, under Robolectric. Building the launch activity lets the
 * Application's lifecycle callbacks create the pay agent. A result listener prints each finished
 * order. The game then pays before login, after a login report, and for a pay point missing from
 * the fee file, and finally asks to exit. The listener is set before any pay call because
 * PayController drops results when no listener is set.
 */
package com.libPay.Oppo.example;

import com.brilavan.pay.manager.PayController;
import com.brilavan.pay.manager.PayManager;
import com.brilavan.pay.manager.PayOrder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import sdk.game.core.api.context.GameContext;

/**
 * The example game, run under Robolectric by the README's start command: the manifest's
 * Application starts the SDK, then the game does its part and prints what comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame
{
    @Test
    public void play() {
        // setup() drives create, start and resume, so OppoApplication's callbacks run and the
        // first activity creates the pay agent.
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        System.out.println("game activity open: " + activity.getLocalClassName());
        PayController.getInstance().setPayResultListener(new PayController.PayResultListener() {
            @Override
            public void onPayFinish(PayOrder order) {
                System.out.println("pay " + order.getPayId() + " (" + order.getPayPrice() + " cents): result "
                        + order.getPayResult() + (order.getReason() == null ? "" : ", " + order.getReason()));
            }
        });
        System.out.println("results: 0 paid, 1 refused or failed, -2 not ready, -3 unknown pay point, -4 carrier pay");
        System.out.println("asking to pay before login:");
        // No login has been reported yet, so this order comes back -2, not ready, as PayTest also
        // expects.
        PayController.getInstance().pay(1, 3000, "300 Gems");
        // Result 0 counts as success: it marks LoginSession open and reaches every registered
        // login listener.
        GameContext.getInstance().reportLoginResult(0);
        System.out.println("login reported; asking to pay pay point 1, 3000 cents, from the fee file"
                + " (nobody is signed in to the Oppo stand-in, so its login refuses):");
        PayController.getInstance().pay(1, 3000, "300 Gems");
        System.out.println("asking to pay pay point 9, which the fee file lacks:");
        // No fee entry has pay id 9, so the result is -3.
        PayController.getInstance().pay(9, 100, "unknown");
        System.out.println("asking to exit:");
        PayManager.getInstance().exitGame();
        // Runs any work queued on the main looper, so posted parts of the exit have run before
        // isFinishing is read.
        ShadowLooper.idleMainLooper();
        System.out.println("game activity finishing: " + activity.isFinishing());
    }
}
