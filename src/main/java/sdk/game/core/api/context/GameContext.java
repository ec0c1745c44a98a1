/*
 * Process-wide holder that other classes read instead of passing context around. OppoApplication
 * sets the application once and the current activity on each create or resume. The game reports
 * login results here; a success marks LoginSession open, and every result goes to the listeners in
 * registration order.
 */
package sdk.game.core.api.context;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import feature.login.core.api.LoginSession;

import java.util.ArrayList;
import java.util.List;

/** The game's application and current activity, and its login listeners. */
public class GameContext
{
    public interface LoginListener
    {
        void onResult(int result);
    }

    private static final GameContext sInstance = new GameContext();
    /**
     * Only ever grows here; tests empty it by reflection because the singleton outlives each test.
     */
    private final List<LoginListener> loginListeners = new ArrayList<>();
    private Application application;
    private Activity activity;

    public static GameContext getInstance() {
        return sInstance;
    }

    public void init(Application application) {
        this.application = application;
    }

    public Context getContext() {
        // Null until OppoApplication.attachBaseContext calls init.
        return application;
    }

    public Activity getActivity() {
        return activity;
    }

    /** The activity last created or resumed, which the start hands on. */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void addLoginListener(LoginListener listener) {
        loginListeners.add(listener);
    }

    /** The game reports a login result, 0 for success, to every listener. */
    public void reportLoginResult(int result) {
        // Only 0 opens the session. A later failure leaves an earlier success in place, because
        // nothing here resets the flag.
        if (result == 0) {
            LoginSession.sLoginOpen = true;
        }
        // Every result, success or not, reaches all listeners; PayTest shows that result 1 sets
        // nothing up while 0 starts the SDK.
        for (LoginListener listener : loginListeners) {
            listener.onResult(result);
        }
    }
}
