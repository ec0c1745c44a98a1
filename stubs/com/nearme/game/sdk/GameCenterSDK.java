// Stand-in for the Oppo game SDK (sign-in, real-name info and billing), which is outside code that no
// registry serves. It signs nobody in and takes no money: only a test's own call to signIn or
// setPayAnswer changes that. Every call answers at once, on the caller's thread.
package com.nearme.game.sdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.nearme.game.sdk.callback.ApiCallback;
import com.nearme.game.sdk.callback.GameExitCallback;
import com.nearme.game.sdk.callback.SinglePayCallback;
import com.nearme.game.sdk.common.model.biz.PayInfo;

import java.util.UUID;

public class GameCenterSDK
{
    public static final int UNPAID = 0;
    public static final int PAID = 1;
    public static final int CARRIER_PAY = 2;
    private static final String TAG = "GameCenterSDK";
    private static final GameCenterSDK sInstance = new GameCenterSDK();
    private static String sSsoid;
    private static String sToken;
    private static int sAge;
    private static int sPayAnswer = UNPAID;

    /**
     * Only logs the package name and ignores appSecret; the Oppo SDK's init uses the secret to set
     * up the SDK before its other calls.
     */
    public static void init(String appSecret, Context context) {
        Log.i(TAG, "init for " + context.getPackageName());
    }

    public static GameCenterSDK getInstance() {
        return sInstance;
    }

    /** A test's own call: the account that is signed in (null: none), and its real-name age (0: not verified). */
    public static void signIn(String ssoid, int age) {
        sSsoid = ssoid;
        sToken = UUID.randomUUID().toString();
        sAge = age;
    }

    /** A test's own call: how the next payments answer, UNPAID, PAID or CARRIER_PAY. */
    public static void setPayAnswer(int payAnswer) {
        sPayAnswer = payAnswer;
    }

    public void doLogin(Activity activity, ApiCallback callback) {
        if (sSsoid == null) {
            callback.onFailure("not signed in", -1);
        } else {
            callback.onSuccess("signed in");
        }
    }

    public void doGetTokenAndSsoid(ApiCallback callback) {
        if (sSsoid == null) {
            callback.onFailure("not signed in", -1);
        } else {
            callback.onSuccess("{\"token\":\"" + sToken + "\",\"ssoid\":\"" + sSsoid + "\"}");
        }
    }

    public void doGetVerifiedInfo(ApiCallback callback) {
        if (sSsoid == null || sAge <= 0) {
            callback.onFailure("no real-name info", -1);
        } else {
            callback.onSuccess(String.valueOf(sAge));
        }
    }

    public void doSinglePay(Activity activity, PayInfo payInfo, SinglePayCallback callback) {
        Log.i(TAG, "pay " + payInfo);
        if (sPayAnswer == PAID) {
            callback.onSuccess("paid");
        } else if (sPayAnswer == CARRIER_PAY) {
            callback.onCallCarrierPay(payInfo, false);
        } else {
            callback.onFailure("unpaid", -1);
        }
    }

    /** As when the player confirms the exit. */
    public void onExit(Activity activity, GameExitCallback callback) {
        callback.exitGame();
    }

    public void jumpLeisureSubject() {
        Log.i(TAG, "the leisure subject page would open");
    }
}
