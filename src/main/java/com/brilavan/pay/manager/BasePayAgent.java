/*
 * Base for application-level agents: the start forwards its attachBaseContext and onCreate to a
 * subclass, which reports its pay type through getPayType.
 */
package com.brilavan.pay.manager;

import android.app.Application;
import android.content.Context;

import com.brilavan.core.common.utils.LogUtil;

/** An application-level agent: the start hands it the application's own calls. */
public abstract class BasePayAgent
{
    public abstract void attachBaseContext(Application application, Context baseContext);

    public abstract void onCreate(Application application);

    public abstract int getPayType();

    /**
     * Only logs the pay type; unlike PayAgent.onInitFinish it sets no ready flag.
     */
    protected void onInitFinish() {
        LogUtil.i("pay", "application agent " + getPayType() + " init finish");
    }
}
