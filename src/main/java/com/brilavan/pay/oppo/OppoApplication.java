/*
 * Wires the SDK into the app process. attachBaseContext records the application in GameContext and
 * forwards to the application agent. onCreate forwards again and subscribes to every activity's
 * lifecycle. The first created activity builds and inits the pay agent, each created or resumed
 * activity becomes GameContext's current one, and pause and resume are passed on to the pay agent.
 */
package com.brilavan.pay.oppo;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.brilavan.pay.oppo.agents.OppoAgent;
import com.brilavan.pay.oppo.agents.OppoApplicationAgent;

import sdk.game.core.api.context.GameContext;

/** The start: the manifest's Application, which sets the channel's agents going. */
public class OppoApplication extends Application implements Application.ActivityLifecycleCallbacks
{
    private final OppoApplicationAgent applicationAgent = new OppoApplicationAgent();
    /**
     * Null until the first activity is created; tests read it by reflection under this name.
     */
    private OppoAgent payAgent;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Must run before anything else here, because SpUtil, PayController.getContext and config
        // reads all go through this application.
        GameContext.getInstance().init(this);
        applicationAgent.attachBaseContext(this, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        applicationAgent.onCreate(this);
        registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        // Later activities only update the current activity; the pay agent stays bound to the
        // first one.
        GameContext.getInstance().setActivity(activity);
        // The dialogs need an activity, so the pay agent starts with the game's first one.
        if (payAgent == null) {
            payAgent = new OppoAgent();
            payAgent.init(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        GameContext.getInstance().setActivity(activity);
        // payAgent is set here because the platform always calls onActivityCreated for an activity
        // before its resume.
        payAgent.onResume(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        payAgent.onPause(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
