/*
 * Checks the pay path from the game's pay call to the result it gets back. Nothing works until a
 * successful login with an app secret starts the SDK. After that the agent refuses in a fixed
 * order of checks and applies single and monthly caps for minors. Only successful payments count
 * toward a player's month total.
 */
package com.brilavan.pay.oppo;

import com.brilavan.pay.manager.PayOrder;
import com.brilavan.pay.oppo.agents.OppoApplicationAgent;
import com.brilavan.pay.oppo.config.OppoPlayTimeTracker;
import com.libPay.Oppo.example.GameActivity;
import com.nearme.game.sdk.GameCenterSDK;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import sdk.game.core.api.context.GameContext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PayTest extends OppoTestBase
{
    @Test
    public void loginStartsTheSdkAndOrdersGoToTheAgent() {
        startGame();
        // Before any login the order finishes as not ready.
        assertEquals(-2, pay(1, 3000).getPayResult());
        GameContext.getInstance().reportLoginResult(1);
        assertEquals("a failed login sets nothing up", -2, pay(1, 3000).getPayResult());
        GameContext.getInstance().reportLoginResult(0);
        assertTrue(OppoApplicationAgent.sOpInit);
        // Price 3001 matches no fee entry for pay id 1; getting -3 shows the order now reaches the
        // fee lookup.
        assertEquals(-3, pay(1, 3001).getPayResult());
    }

    @Test
    public void withoutAnAppSecretNothingIsSetUp() {
        // Removing the key from the package info the app reads makes the secret absent for this
        // test only.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.remove("wb_oppo_app_secret");
        loginAsPlayer("ssoid-20", 20);
        assertFalse(OppoApplicationAgent.sOpInit);
        assertEquals(-2, pay(1, 3000).getPayResult());
    }

    @Test
    public void payChecksRefuseInOrder() throws Exception {
        GameActivity game = startGame();
        // A null activity gets -2 at once, before any other check.
        payAgent().pay(null, new PayOrder());
        assertEquals("not ready", -2, finished.get(0).getPayResult());
        PayOrder order = new PayOrder();
        order.setPayId(1);
        order.setPayPrice(3000);
        payAgent().pay(game, order);
        // An activity alone still gives -2 while no login has started the SDK.
        assertEquals("sdk not started", -2, finished.get(1).getPayResult());

        GameContext.getInstance().reportLoginResult(0);
        // Pay id 4 at 3000 is not in the fee file, and this check comes before the sign-in check.
        assertEquals("unknown pay point", -3, pay(4, 3000).getPayResult());
        assertEquals("not signed in", 1, pay(1, 3000).getPayResult());
        GameCenterSDK.signIn("ssoid-0", 0);
        // An age of 0 is refused as having no real name, yet the player is already recorded as
        // logged in.
        assertEquals("no real name", 1, pay(1, 3000).getPayResult());
        assertTrue(OppoApplicationAgent.sLogined);
        GameCenterSDK.signIn("ssoid-7", 7);
        OppoApplicationAgent.sRealName = false;
        assertEquals("under 8", 1, pay(1, 3000).getPayResult());
        // The under-8 refusal also shows a toast with exactly this text.
        assertEquals("不得为未满8周岁的用户提供游戏付费服务", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void minorsSingleAndMonthlyCaps() {
        // Every payment the SDK is asked for succeeds, so each case's result depends only on the
        // caps.
        GameCenterSDK.setPayAnswer(GameCenterSDK.PAID);
        // age, paid this month, pay id, price, result
        int[][] cases = {
                {8, 0, 1, 3000, 0}, {8, 0, 2, 6800, 1}, {15, 17000, 1, 3000, 0}, {15, 17001, 1, 3000, 1},
                {16, 0, 2, 6800, 0}, {17, 0, 3, 12800, 1}, {17, 37000, 1, 3000, 0}, {17, 37001, 1, 3000, 1},
                {18, 100000, 3, 12800, 0}};
        // Traced from the table: at age 15, 17000 already paid plus a 3000 order passes but 17001
        // plus 3000 does not, so the month cap is 20000. At 17 the same step sits at 40000. Age 8
        // refuses 6800 but 16 allows it, 17 refuses 12800, and 18 has no cap.
        loginAsPlayer("ssoid", 8);
        for (int[] c : cases) {
            String ssoid = "ssoid-" + c[0] + "-" + c[1];
            // Each case uses its own ssoid, so month totals never mix between cases.
            OppoPlayTimeTracker.getInstance().addMonthAmount(ssoid, c[1]);
            GameCenterSDK.signIn(ssoid, c[0]);
            // Reset before every case, since each case signs in a different player.
            OppoApplicationAgent.sLogined = false;
            assertEquals("age " + c[0] + ", paid " + c[1] + ", price " + c[3], c[4], pay(c[2], c[3]).getPayResult());
        }
    }

    @Test
    public void sdkPayResultsReachTheGameAndOnlySuccessCounts() {
        loginAsPlayer("ssoid-30", 30);
        // Adult and signed in, but the SDK answers unpaid, so the result is 1.
        assertEquals(1, pay(1, 3000).getPayResult());
        GameCenterSDK.setPayAnswer(GameCenterSDK.CARRIER_PAY);
        assertEquals(-4, pay(1, 3000).getPayResult());
        // Neither the unpaid nor the carrier payment added to the month total.
        assertEquals(0, OppoPlayTimeTracker.getInstance().getMonthAmount("ssoid-30"));
        GameCenterSDK.setPayAnswer(GameCenterSDK.PAID);
        PayOrder order = pay(2, 6800);
        assertEquals(0, order.getPayResult());
        // Only the successful 6800 payment counted.
        assertEquals(6800, OppoPlayTimeTracker.getInstance().getMonthAmount("ssoid-30"));
        assertFalse("each order has its own trade id", order.getTradeId().equals(pay(2, 6800).getTradeId()));
    }
}
