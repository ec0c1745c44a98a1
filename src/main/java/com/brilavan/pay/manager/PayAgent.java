/*
 * Base for a channel pay agent. A subclass supplies its fee file name and its pay, pause and
 * resume steps, and loads the fee file with initFeeInfo. It marks itself ready with onInitFinish
 * and hands each finished order to onPayFinish, which forwards it to PayController's result
 * listener.
 */
package com.brilavan.pay.manager;

import android.app.Activity;
import android.content.Context;

import java.io.InputStream;

public abstract class PayAgent
{
    protected FeeInfo mFeeInfo;
    /**
     * False until onInitFinish runs; nothing in this class sets it back.
     */
    private boolean inited;

    public abstract int getPayType();

    public abstract int getPayAttribute();

    public abstract String getFeeInfoFileName();

    public abstract boolean init(Context context);

    public abstract void pay(Activity activity, PayOrder order);

    public abstract void onPause(Activity activity);

    public abstract void onResume(Activity activity);

    public boolean isInited() {
        return inited;
    }

    /** Loads the fee file from assets; false when it is missing or unreadable. */
    protected boolean initFeeInfo(Context context) {
        // try-with-resources closes the asset stream whether or not parsing succeeds. On failure
        // the assignment never happens, so mFeeInfo keeps its earlier value, null at first.
        try (InputStream in = context.getAssets().open(getFeeInfoFileName())) {
            mFeeInfo = new FeeInfo(in);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    protected void onInitFinish() {
        inited = true;
    }

    protected void onPayFinish(PayOrder order) {
        // This is the only route from an agent to the game's listener.
        PayController.getInstance().onPayFinish(order);
    }
}
