/*
 * Process-wide hub between the game and the channel agent. The game calls pay, and the controller
 * builds a PayOrder. In pay mode 2 the order goes to the registered PayOrderCallback; otherwise it
 * finishes at once with -2. Finished orders return through onPayFinish, which PayAgent calls, and
 * go to the single PayResultListener. The controller also reads meta-data settings, posts work to
 * the main thread and performs the plain exit.
 */
package com.brilavan.pay.manager;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.brilavan.core.common.MainHandler;

import feature.login.core.api.LoginSession;
import sdk.game.core.api.context.GameContext;

public class PayController
{
    public interface PayOrderCallback
    {
        void onOrderCreated(PayOrder order);
    }

    /** Receives every finished order; the game reads its result. */
    public interface PayResultListener
    {
        void onPayFinish(PayOrder order);
    }

    private static PayController sInstance;
    /**
     * Starts at 0, so every order takes the not-ready branch until setPayMode(2) is called.
     */
    private int payMode;
    private PayOrderCallback payOrderCallback;
    private PayResultListener payResultListener;

    /**
     * Created lazily without locking; tests reset sInstance by reflection to get a fresh
     * controller.
     */
    public static PayController getInstance() {
        if (sInstance == null) {
            sInstance = new PayController();
        }
        return sInstance;
    }

    public Context getContext() {
        return GameContext.getInstance().getContext();
    }

    /** The application's meta-data value, null when absent. */
    public String getConfigValue(String key) {
        try {
            // A missing meta-data bundle, a missing key and a missing package all give null, so
            // callers see null for every kind of absence.
            Bundle metaData = getContext().getPackageManager()
                    .getApplicationInfo(getContext().getPackageName(), PackageManager.GET_META_DATA).metaData;
            return metaData == null ? null : metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public void post(Runnable runnable) {
        // Each call makes a new Handler, but all of them share the main looper, so runnables still
        // run in post order.
        MainHandler.getHandler().post(runnable);
    }

    public void setPayMode(int payMode) {
        this.payMode = payMode;
    }

    public void setPayOrderCallback(PayOrderCallback callback) {
        payOrderCallback = callback;
    }

    public void setPayResultListener(PayResultListener listener) {
        payResultListener = listener;
    }

    /** The game asks for a payment; in pay mode 2 the order goes to the channel, else it is not ready (-2). */
    public void pay(int payId, int payPrice, String payDesc) {
        PayOrder order = new PayOrder();
        order.setPayId(payId);
        order.setPayPrice(payPrice);
        order.setPayDesc(payDesc);
        if (payMode == 2) {
            // The callback owns the order from here; nothing in this method reports a result for
            // it.
            payOrderCallback.onOrderCreated(order);
        } else {
            // For example, before setPayMode(2) the call pay(1, 3000, "300 Gems") reaches the
            // listener at once with result -2 and a null reason.
            order.setPayResult(-2);
            onPayFinish(order);
        }
    }

    /**
     * Package-private, so agents report through PayAgent.onPayFinish. With no listener set, the
     * order is dropped.
     */
    void onPayFinish(PayOrder order) {
        if (payResultListener != null) {
            payResultListener.onPayFinish(order);
        }
    }

    public void exitGame() {
        // Uses the activity last recorded in GameContext; LoginSession.exitGame finishes it and
        // then kills the process.
        LoginSession.exitGame(GameContext.getInstance().getActivity());
    }
}
