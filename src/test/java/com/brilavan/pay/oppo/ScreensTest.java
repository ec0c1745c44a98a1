/*
 * Opens each SDK screen on its own and checks that back presses and outside touches leave it open.
 * It then checks that the buttons act: the tip screen opens settings or restarts the app, and each
 * auth dialog closes from its confirm or close button.
 */
package com.brilavan.pay.oppo;

import android.app.Activity;
import android.content.Intent;
import android.os.Process;
import android.provider.Settings;
import android.view.MotionEvent;

import brilavan.pay.common.dialog.HuaweiAuthDialogActivity;
import brilavan.pay.common.dialog.MiAuthDialogActivity;
import brilavan.pay.common.dialog.VivoAuthDialogActivity;

import com.brilavan.pay.oppo.agents.OppoTipActivity;
import com.libPay.Oppo.R;
import com.libPay.Oppo.example.GameActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowProcess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ScreensTest extends OppoTestBase
{
    private Activity open(Class<? extends Activity> screen) {
        Activity activity = Robolectric.buildActivity(screen, new Intent(app, screen)).setup().get();
        activity.onBackPressed();
        // An ACTION_OUTSIDE touch far from the window, at -1000, -1000.
        activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, -1000, -1000, 0));
        assertFalse("back and outside touches do nothing", activity.isFinishing());
        return activity;
    }

    @Test
    public void tipScreenOpensSettingsOrRestartsTheApp() {
        Activity tip = open(OppoTipActivity.class);
        // Checking the settings opens the system settings screen.
        tip.findViewById(R.id.oppo_tip_check).performClick();
        assertEquals(Settings.ACTION_SETTINGS, launched().getAction());
        // The restart relaunches the launch activity and kills the process; both are checked
        // through Robolectric's records.
        tip.findViewById(R.id.oppo_tip_restart).performClick();
        assertEquals(GameActivity.class.getName(), launched().getComponent().getClassName());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void authDialogsCloseFromTheirButtons() {
        // The mi dialog appears twice, paired with two different buttons, so its confirm and its
        // close button are each checked to finish it.
        Class<?>[] screens = {HuaweiAuthDialogActivity.class, MiAuthDialogActivity.class, MiAuthDialogActivity.class,
                VivoAuthDialogActivity.class};
        int[] buttons = {R.id.huawei_auth_confirm, R.id.mi_auth_confirm, R.id.mi_auth_dialog_close_btn, R.id.vivo_auth_confirm};
        for (int i = 0; i < buttons.length; i++) {
            Activity dialog = open(screens[i].asSubclass(Activity.class));
            dialog.findViewById(buttons[i]).performClick();
            assertTrue(screens[i].getSimpleName(), dialog.isFinishing());
        }
    }
}
