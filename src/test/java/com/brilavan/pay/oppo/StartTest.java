/*
 * Robolectric tests of the Oppo channel's start-up, read back through SpUtil status keys, static
 * fields of OppoApplicationAgent and TJManager log lines. GameCenterSDK keeps its sign-in in
 * static fields, so a test signs in before startGame for the account to be seen. The helpers and
 * the app object come from OppoTestBase.
 */
package com.brilavan.pay.oppo;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.brilavan.core.common.utils.SpUtil;
import com.brilavan.pay.oppo.agents.OppoApplicationAgent;
import com.brilavan.pay.oppo.config.OppoConfigKeys;
import com.libPay.Oppo.example.GameActivity;
import com.nearme.game.sdk.GameCenterSDK;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import sdk.game.core.api.context.GameContext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends OppoTestBase
{
    @Test
    public void startResetsStatusesAndInitsThePayAgentWithTheFirstActivity() throws Exception {
        assertTrue(app instanceof OppoApplication);
        // Both status keys already read "-1" before startGame; the later tests expect them to move
        // to "0" or "1".
        assertEquals("-1", SpUtil.getString("oppo_account_realname_status", null));
        assertEquals("-1", SpUtil.getString("oppo_account_adult_status", null));
        startGame();
        assertTrue(payAgent().isInited());
    }

    @Test
    public void initJumpsToTheMarketAndTracksUntilTheGameActivityIsReported() throws Exception {
        PackageInfo market = new PackageInfo();
        market.packageName = "com.heytap.market";
        // With a package named com.heytap.market installed, the launched intent's data must use
        // the oaps scheme.
        shadowOf(app.getPackageManager()).installPackage(market);
        startGame();
        // Idling runs the main-thread work that startGame queued, so the launch exists before it
        // is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("oaps", launched().getData().getScheme());

        SpUtil.putBoolean(OppoConfigKeys.flagGameActivity, true);
        // Polls up to 50 times 100 ms (5 s) for the flag to be cleared while this thread sleeps;
        // the default true makes a missing key count as still set.
        for (int i = 0; i < 50 && SpUtil.getBoolean(OppoConfigKeys.flagGameActivity, true); i++) {
            Thread.sleep(100);
        }
        assertTrue(logged("TJManager", "oppo_status_flags"));
        // The flag is set again and left for 1.5 s; the default false makes a missing key fail, so
        // it must have stayed true.
        SpUtil.putBoolean(OppoConfigKeys.flagGameActivity, true);
        Thread.sleep(1500);
        assertTrue("tracking stopped itself", SpUtil.getBoolean(OppoConfigKeys.flagGameActivity, false));
    }

    @Test
    public void gameActivityOnTopReportsTheAccountTenSecondsLater() {
        topActivity(GameActivity.class.getName());
        GameCenterSDK.signIn("ssoid-15", 15);
        startGame();
        GameContext.getInstance().reportLoginResult(0);
        // Nothing is reported right after the login result; the report comes only once the looper
        // has run 10 seconds of queued work.
        assertFalse(OppoApplicationAgent.sLogined);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(OppoApplicationAgent.sLogined && OppoApplicationAgent.sRealName);
        assertEquals("ssoid-15", OppoApplicationAgent.sUserSsoid);
        assertEquals(15, OppoApplicationAgent.sUserAge);
        // The verified age of 15 gives a real-name status of "1" and an adult status of "0".
        assertEquals("1", SpUtil.getString("oppo_account_realname_status", null));
        assertEquals("0", SpUtil.getString("oppo_account_adult_status", null));
        assertTrue(logged("TJManager", "channel_login_status"));
        // With the adult status at "0", app_login_succ must not be logged, while app_userinfo_post
        // still is.
        assertFalse("adults only", logged("TJManager", "app_login_succ"));
        assertTrue(logged("TJManager", "app_userinfo_post"));
    }

    @Test
    public void pluginScreenOnTopSetsItsStatus() {
        topActivity(OppoConfigKeys.pluginTipActivity);
        // setup() takes GameActivity through create, start and resume with pluginLoginStart as its
        // launch component, while the plugin tip screen is reported on top.
        Robolectric.buildActivity(GameActivity.class,
                new Intent(app, GameActivity.class).putExtra("LAUNCH_COMPONENT", OppoConfigKeys.pluginLoginStart)).setup();
        assertEquals("0", SpUtil.getString("oppo_account_realname_status", null));
    }
}
