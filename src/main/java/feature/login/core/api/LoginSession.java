/*
 * Static login state and two ways of leaving the app. exitGame finishes the given activity and
 * kills the process. restartApp relaunches the launch activity in a fresh task and then kills the
 * process. sLoginOpen is set by GameContext.reportLoginResult, and nothing shown here clears it.
 */
package feature.login.core.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Process;

public class LoginSession
{
    /** Set once the game reports a successful login. */
    public static boolean sLoginOpen;

    public static boolean isLoginOpen() {
        return sLoginOpen;
    }

    public static void exitGame(Activity activity) {
        // finish comes first, so the activity is marked finishing even where the kill is only
        // recorded, as with Robolectric's ShadowProcess.
        activity.finish();
        Process.killProcess(Process.myPid());
    }

    /** Starts the app anew in a new task, then ends this process. */
    public static void restartApp(Activity activity) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        // NEW_TASK with CLEAR_TASK drops the old task's activities, so the relaunched screen
        // starts alone; ScreensTest expects the intent to name GameActivity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        Process.killProcess(Process.myPid());
    }
}
