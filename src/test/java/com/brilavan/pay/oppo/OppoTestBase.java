/*
 * Helpers shared by the channel's tests. pay asks for a payment and returns the latest finished
 * order, and loginAsPlayer signs in a player and reports a login. topActivity fakes the task the
 * ActivityManager reports, logged searches the captured logs, and launched pops recorded start
 * intents. Every finished order is collected in one list that the helpers and tests read.
 */
package com.brilavan.pay.oppo;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.brilavan.pay.manager.PayController;
import com.brilavan.pay.manager.PayManager;
import com.brilavan.pay.manager.PayOrder;
import com.brilavan.pay.oppo.agents.OppoAgent;
import com.brilavan.pay.oppo.agents.OppoApplicationAgent;
import com.brilavan.pay.oppo.config.OppoPlayTimeTracker;
import com.libPay.Oppo.example.GameActivity;
import com.nearme.game.sdk.GameCenterSDK;

import feature.login.core.api.LoginSession;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppTask;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;

import sdk.game.core.api.context.GameContext;

import static org.robolectric.Shadows.shadowOf;

/**
 * Each test runs from the start (the manifest's Application). Robolectric keeps static state
 * between tests, so the process-wide singletons start anew here, and the pay agent's tracking
 * thread stops after each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class OppoTestBase
{
    /**
     * Every order that reaches PayController's listener, in arrival order; pay reads the last one.
     */
    protected final List<PayOrder> finished = new ArrayList<>();
    /**
     * The manifest's Application, so the pay agent can be read from it by reflection.
     */
    protected final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void freshProcess() throws Exception {
        // Nulling sInstance makes the next getInstance build a fresh object; each class must keep
        // its singleton in a static field of exactly this name.
        for (Class<?> type : new Class<?>[] {PayController.class, PayManager.class, OppoPlayTimeTracker.class}) {
            Field instance = type.getDeclaredField("sInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        ((List<?>) field(GameContext.getInstance(), "loginListeners")).clear();
        // Resets to not initialised, not logged in and no real name, with age -1 and an empty
        // ssoid.
        OppoApplicationAgent.sOpInit = OppoApplicationAgent.sLogined = OppoApplicationAgent.sRealName = false;
        OppoApplicationAgent.sUserAge = -1;
        OppoApplicationAgent.sUserSsoid = "";
        LoginSession.sLoginOpen = false;
        // No player is signed in to GameCenterSDK, so payments after login come back 1 until a
        // test signs someone in.
        GameCenterSDK.signIn(null, 0);
        // Payments come back unpaid by default; PayTest expects result 1 for them.
        GameCenterSDK.setPayAnswer(GameCenterSDK.UNPAID);
        // Set after the controller reset above, because a listener left on the old instance would
        // never be called.
        PayController.getInstance().setPayResultListener(finished::add);
    }

    @After
    public void stopTracking() throws Exception {
        // Skipped when no activity was created, since the agent only exists after the first one.
        if (payAgent() != null) {
            ((ExecutorService) field(payAgent(), "scheduler")).shutdownNow();
        }
    }

    /**
     * getDeclaredField searches only the object's own class, so fields inherited from a superclass
     * are not found.
     */
    static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    protected OppoAgent payAgent() throws Exception {
        return (OppoAgent) field(app, "payAgent");
    }

    protected GameActivity startGame() {
        // Building the activity runs OppoApplication's lifecycle callbacks, so the first call also
        // creates the pay agent.
        return Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    /** The game asks for a payment and gets the finished order back. */
    protected PayOrder pay(int payId, int price) {
        PayController.getInstance().pay(payId, price, "gems");
        // Assumes the result arrived during the call. An order that does not finish makes this
        // return an older order, or throw when the list is empty.
        return finished.get(finished.size() - 1);
    }

    /** The game's activity is on top, then the player signed in with this age logs in to the game. */
    protected void loginAsPlayer(String ssoid, int age) {
        // Order matters: an activity exists before login so GameContext has one, and the player is
        // signed in before the game reports its login.
        startGame();
        GameCenterSDK.signIn(ssoid, age);
        GameContext.getInstance().reportLoginResult(0);
    }

    /** The app task whose top activity is the given class, as ActivityManager reports it. */
    protected void topActivity(String className) {
        // Robolectric lets the test set the task info an AppTask reports; only topActivity is
        // filled in.
        ActivityManager.RecentTaskInfo info = new ActivityManager.RecentTaskInfo();
        info.topActivity = new ComponentName(app.getPackageName(), className);
        ActivityManager.AppTask task = ShadowAppTask.newInstance();
        shadowOf(task).setTaskInfo(info);
        // Replaces the whole app-task list with this single task.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setAppTasks(Collections.singletonList(task));
    }

    /**
     * Matches by substring across every message logged under the tag.
     */
    protected static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    protected Intent launched() {
        // Pops the next start intent Robolectric recorded, or null when none is left. Each call
        // consumes one, so ScreensTest reads them in launch order.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
