/*
 * Finds the game's launch activity through the package manager and reads the orientation it
 * declares, so SDK screens can match the game. setupActivity removes the title bar and has to run
 * before any content is added.
 */
package sdk.game.base.app.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.Window;

import sdk.game.core.api.context.GameContext;

/** Readies the SDK's own screens to match the game's activity. */
public class ActivityHelper
{
    private static final ActivityHelper sInstance = new ActivityHelper();

    public static ActivityHelper getInstance() {
        return sInstance;
    }

    /** The class name of the app's launch activity, "" when it has none. */
    public String getGameActivityName() {
        Context context = GameContext.getInstance().getContext();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return launch == null ? "" : launch.getComponent().getClassName();
    }

    /** The orientation that the game's activity declares. */
    public int getScreenOrientation() {
        Context context = GameContext.getInstance().getContext();
        try {
            // Reads the manifest's screenOrientation for that activity, for example
            // SCREEN_ORIENTATION_LANDSCAPE when the game declares landscape.
            return context.getPackageManager().getActivityInfo(new ComponentName(context, getGameActivityName()), 0).screenOrientation;
        } catch (PackageManager.NameNotFoundException e) {
            // Unspecified leaves the orientation to the system.
            return ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        }
    }

    /** Called before super.onCreate: the screen has no title bar. */
    public void setupActivity(Activity activity) {
        // requestWindowFeature throws once content has been added, which is why it has to precede
        // super.onCreate and setContentView.
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
}
