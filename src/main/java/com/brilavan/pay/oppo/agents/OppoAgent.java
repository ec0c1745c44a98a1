/*
 * Connects the host payment framework to GameCenterSDK and enforces the minor play-time and
 * spending rules. init builds four dialogs, starts a tracker task every second, registers a login
 * listener, jumps to the market and loads fee data. pay() checks readiness, the fee entry, SDK
 * init, login, real-name status and age-based single and monthly limits before calling
 * doSinglePay, and each successful amount is added to the monthly total that later checks read.
 * onResume and onPause feed played time per ssoid to OppoPlayTimeTracker, and the first onResume
 * registers the exit flow. State is shared through static fields of OppoApplicationAgent (sOpInit,
 * sLogined, sRealName, sUserAge, sUserSsoid), and after a login result with login open, orders
 * created by PayController are routed into pay().
 */
package com.brilavan.pay.oppo.agents;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.nearme.game.sdk.GameCenterSDK;
import com.nearme.game.sdk.callback.ApiCallback;
import com.nearme.game.sdk.callback.GameExitCallback;
import com.nearme.game.sdk.callback.SinglePayCallback;
import com.nearme.game.sdk.common.model.biz.PayInfo;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.kinetic.common.param.Utils;
import com.brilavan.pay.manager.FeeInfo;
import com.brilavan.pay.manager.PayAgent;
import com.brilavan.pay.manager.PayController;
import com.brilavan.pay.manager.PayManager;
import com.brilavan.pay.manager.PayOrder;
import com.brilavan.pay.oppo.config.OppoPlayTimeTracker;
import com.brilavan.pay.oppo.config.TrackScheduler;

import sdk.game.core.api.context.GameContext;
import sdk.game.core.api.context.GameContext.LoginListener;
import feature.login.core.api.LoginSession;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class OppoAgent extends PayAgent {
    public static final String TAG = "pay-oppo";
    public static final int PAYTYPE = 104;
    /**
     * The four dialogs are built in init and are all non-cancelable; onPause dismisses any that
     * exist.
     */
    private AlertDialog nightDialog;
    private AlertDialog realNameDialog;
    private AlertDialog holidayLimitDialog;
    private AlertDialog weekdayLimitDialog;
    /**
     * Single-thread pool created lazily in initTrack and reused when it already exists.
     */
    private ScheduledExecutorService scheduler;
    /**
     * Set by the first onResume, so the exit callback is registered with PayManager once and stays
     * bound to that first activity.
     */
    boolean exitCallbackSet = false;
    /**
     * Wall-clock milliseconds of the latest resume and pause; onResume subtracts them to get the
     * played interval.
     */
    private long lastResumeTime = 0;
    private long lastPauseTime = 0;
    private boolean firstResume = true;
    private volatile boolean loginTriggered = false;
    private TrackScheduler tracker = new TrackScheduler();
    /**
     * Becomes true just before the first initWithAppSecret call, and while true, later login
     * results are ignored.
     */
    private AtomicBoolean loginChecking = new AtomicBoolean(false);
    /**
     * Runs through PayController.post. When GameCenterSDK is not initialized (sOpInit false), it
     * opens the market app by intent; otherwise it asks the SDK to make the jump.
     */
    private void jumpToMarket() {
        PayController.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (!OppoApplicationAgent.sOpInit) {
                    LogUtil.log(TAG, "open market sf");
                    openOppoMarket();
                } else {
                    LogUtil.log(TAG, "open market origin");
                    GameCenterSDK.getInstance().jumpLeisureSubject();
                }
            }
        });
    }

    /**
     * getPackageInfo throws when the package is missing, and any exception, like an empty name or
     * a null context, yields false.
     */
    private boolean isPackageInstalled(Context context, String pkgName) {
        if (TextUtils.isEmpty(pkgName) || context == null) {
            return false;
        }
        try {
            PackageManager packageManager = context.getPackageManager();
            packageManager.getPackageInfo(pkgName, 0);
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    private void dismissDialogs() {
        if (nightDialog != null) {
            nightDialog.dismiss();
        }
        if (realNameDialog != null) {
            realNameDialog.dismiss();
        }
        if (holidayLimitDialog != null) {
            holidayLimitDialog.dismiss();
        }
        if (weekdayLimitDialog != null) {
            weekdayLimitDialog.dismiss();
        }
    }

    @Override
    public int getPayType() {
        return PAYTYPE;
    }

    @Override
    public int getPayAttribute() {
        return 3;
    }

    @Override
    public String getFeeInfoFileName() {
        return "feedata_oppo.xml";
    }

    /**
     * The dialogs are created first because they need the context. The tracker, login listener and
     * market jump start before fee data loads, so they run even when initFeeInfo fails; in that
     * case init returns false and onInitFinish is never called.
     */
    @Override
    public boolean init(Context context) {
        createNightDialog(context);
        createRealNameDialog(context);
        createHolidayDialog(context);
        createWeekdayDialog(context);
        LogUtil.log(TAG, "oppo agent init");
        initTrack();
        GameContext.getInstance().addLoginListener(loginListener);
        jumpToMarket();

        if (initFeeInfo(context)) {
            onInitFinish();
            return true;
        }
        return false;
    }

    @Override
    public void onPause(Activity activity) {
        // The next onResume reads this pause time to close the played interval.
        lastPauseTime = System.currentTimeMillis();
        dismissDialogs();
    }

    /**
     * Reads this month's recorded total for the current ssoid, in the same cents unit that pay
     * adds on success; the tracker is queried twice, once for the log.
     */
    private int getMonthlyPayAmount() {
        LogUtil.log(TAG,"getThisMonthAmount:"+OppoPlayTimeTracker.getInstance().getMonthAmount(OppoApplicationAgent.sUserSsoid));
        return OppoPlayTimeTracker.getInstance().getMonthAmount(OppoApplicationAgent.sUserSsoid);
    }


    /**
     * Later calls return at once, so a recreated activity is not re-bound.
     */
    void registerExitCallback(final Activity activity) {
        if (exitCallbackSet) {
            return;
        }

        exitCallbackSet = true;
        PayManager.getInstance().setOpenExitGameCallback(new ExitGameRunnable(activity));
    }

    @Override
    public void onResume(Activity activity) {
        registerExitCallback(activity);
        // Time in ms played from the previous resume to the pause after it; time spent paused is
        // not counted. For example, a resume at 1,000 and a pause at 61,000 add 60,000 to today's
        // total for the current ssoid.
        long appendTime = lastPauseTime - lastResumeTime;
        // A negative gap, such as two resumes with no pause between them, is skipped and leaves
        // the day total unchanged.
        if(appendTime >= 0) {
            // Nothing was played before the first resume, so its gap is counted as 0.
            if (firstResume) {
                // Without this, a pause before the first resume would give lastPauseTime - 0, a
                // whole epoch timestamp, as played time.
                appendTime = 0;
                firstResume = false;
            }
            LogUtil.log(TAG, "saveTotalGameTimeToday, ssoid:" + OppoApplicationAgent.sUserSsoid + " appendTime:" + appendTime);
            OppoPlayTimeTracker.getInstance().addDayDuration(OppoApplicationAgent.sUserSsoid, appendTime);
        }
        // Taken after recording so that the next interval starts here.
        lastResumeTime = System.currentTimeMillis();
        LogUtil.log(TAG, "onResume, resumeTime:" + lastResumeTime);
    }

    @Override
    public void pay(final Activity activity, final PayOrder order) {
        // Result codes used here: -2 not ready, -3 no fee entry or one without a name, -4 carrier
        // pay, 1 refused or failed, 0 success.
        if (!isInited() || null == activity) {
            order.setPayResult(-2);
            onPayFinish(order);
            return;
        }
        FeeInfo.FeeEntry feeEntry = this.mFeeInfo.getFeeEntry(order.getPayId(), order.getPayPrice());
        if (feeEntry == null) {
            order.setPayResult(-3);
            onPayFinish(order);
            return;
        }
        if (!OppoApplicationAgent.sOpInit) {
            LogUtil.log(TAG, "pay not init");
            order.setPayResult(-2);
            onPayFinish(order);
            return;
        }
        // When not logged in, the SDK login runs first, and on success pay is called again with
        // the same order, so every earlier check runs again; on failure the order ends with 1.
        if (!OppoApplicationAgent.sLogined) {
            login(new OppoEventListener() {
                @Override
                public void onFailure() {
                    Toast.makeText(activity, "支付需登录且完成实名认证", Toast.LENGTH_SHORT).show();
                    order.setPayResult(1);
                    onPayFinish(order);
                }

                @Override
                public void onSuccess() {
                    LogUtil.log(TAG, "pay check do login success -> continue pay");
                    OppoApplicationAgent.sLogined = true;
                    OppoApplicationAgent.doTrackLoginSuccess();
                    pay(activity, order);
                }
            });
            return;
        }
        // Same retry pattern for real-name verification; success sets sRealName so that the
        // recursive call passes this check.
        if (!OppoApplicationAgent.sRealName) {
            verifyRealName( new OppoEventListener() {
                @Override
                public void onFailure() {
                    Toast.makeText(activity, "支付需登录且完成实名认证", Toast.LENGTH_SHORT).show();
                    order.setPayResult(1);
                    onPayFinish(order);
                }

                @Override
                public void onSuccess() {
                    LogUtil.log(TAG, "pay check do realname success -> continue pay");
                    OppoApplicationAgent.sRealName = true;
                    OppoApplicationAgent.doTrackLoginSuccess();
                    pay(activity, order);
                }
            });
            return;
        }
        // Any sUserAge below 8, 0 included, is refused here, so the limit branches below only see
        // ages 8 and up.
        if (OppoApplicationAgent.sUserAge < 8) {
            Toast.makeText(activity, "不得为未满8周岁的用户提供游戏付费服务", Toast.LENGTH_SHORT).show();
            order.setPayResult(1);
            onPayFinish(order);
            return;
        }
        // Pay code and description are stored on the order before the name check, so an order
        // ended here with -3 still carries them.
        String paycode = feeEntry.getPayCode();
        String productName = feeEntry.getName();
        order.setPayCode(paycode);
        order.setPayDesc(productName);
        if (null == productName) {
            order.setPayResult(-3);
            onPayFinish(order);
            return;
        }
        // Single-payment limits for minors (prices in cents)
        if (OppoApplicationAgent.sUserAge >= 8 && OppoApplicationAgent.sUserAge < 16) {
                // For example, a 12-year-old paying 6000 (60 yuan) is refused, while 5000 passes.
                if (order.getPayPrice() > 5000) {
                    Toast.makeText(activity, "8周岁以上未满16周岁未成年人，单次充值不得超过50元人民币", Toast.LENGTH_SHORT).show();
                    order.setPayResult(1);
                    onPayFinish(order);
                    return;
                }
        } else if (OppoApplicationAgent.sUserAge == 16 || OppoApplicationAgent.sUserAge == 17) {
            // 10000 is 100 yuan, applied to ages 16 and 17.
            if (order.getPayPrice() > 10000) {
                Toast.makeText(activity, "16周岁以上未成年人，单次充值不得超过100元人民币", Toast.LENGTH_SHORT).show();
                order.setPayResult(1);
                onPayFinish(order);
                return;
            }
        }

        // Monthly payment limits for minors (prices in cents)
        if (OppoApplicationAgent.sUserAge >= 8 && OppoApplicationAgent.sUserAge < 16) {
            // This order counts with the amount already recorded this month.
            if (getMonthlyPayAmount() + order.getPayPrice() > 20000) {
                Toast.makeText(activity, "8周岁以上未满16周岁未成年人，每月充值累计不得超过200元人民币", Toast.LENGTH_SHORT).show();
                order.setPayResult(1);
                onPayFinish(order);
                return;
            }
        } else if (OppoApplicationAgent.sUserAge == 16 || OppoApplicationAgent.sUserAge == 17) {
            // For example, a 17-year-old with 35000 recorded this month placing a 6000 order gets
            // 41000, over 40000, and is refused.
            if (getMonthlyPayAmount() + order.getPayPrice() > 40000) {
                Toast.makeText(activity, "16周岁以上未成年人，每月充值累计不得超过400元人民币", Toast.LENGTH_SHORT).show();
                order.setPayResult(1);
                onPayFinish(order);
                return;
            }
        }

        // Extend info carries the appid and the order's user data, with an empty string when that
        // is null; a JSONException is only printed, and the object is sent with whatever was put.
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("appid", Utils.get_appid());
            jsonObject.put("userdata", order.getUserData() == null ? "" : order.getUserData());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The check URL built from host config goes to the SDK as the callback URL for this
        // payment.
        String checkurl = Utils.getHostUrl("p", "/oppo/pay/v2/check");
        String extendInfo = jsonObject.toString();
        // The trade id serves both as the SDK order number and as the order's own id.
        PayInfo payInfo = new PayInfo(order.getTradeId(), extendInfo, order.getPayPrice());

        payInfo.setProductDesc(productName);
        payInfo.setProductName(productName);
        payInfo.setShowCpSmsChannel(false);
        payInfo.setCallbackUrl(checkurl);
        order.setOrderId(order.getTradeId());
        LogUtil.log(TAG, "tradeid = " +order.getTradeId());

        // Each of the three callbacks ends the order once through onPayFinish.
        GameCenterSDK.getInstance().doSinglePay(activity, payInfo, new SinglePayCallback() {
            @Override
            public void onCallCarrierPay(PayInfo payInfo, boolean b) {
                order.setReason("OPPO支付失败，尚未开通该地区支付");
                order.setPayResult(-4);
                onPayFinish(order);
            }

            @Override
            public void onFailure(String resultMsg, int resultCode) {
                LogUtil.log(TAG, "doSinglePay, resultMsg:" + resultMsg + " resultCode:" + resultCode);
                order.setReason("支付失败：code：" + resultCode + "， des：" + resultMsg);
                order.setErrorMsg(resultMsg);

                order.setPayResult(1);
                onPayFinish(order);
            }

            @Override
            public void onSuccess(String message) {
                order.setReason("支付成功");
                order.setErrorMsg("");

                // The amount is added after onPayFinish and only here, so failed or carrier-path
                // orders never count toward the monthly limits.
                order.setPayResult(0);
                onPayFinish(order);
                LogUtil.log(TAG, "saveThisMonthAmount, ssoid:" + OppoApplicationAgent.sUserSsoid + " payPrice:" + order.getPayPrice());
                OppoPlayTimeTracker.getInstance().addMonthAmount(OppoApplicationAgent.sUserSsoid, order.getPayPrice());
            }
        });
    }

    /**
     * The only way out of this dialog is its button, which ends the process with System.exit(0).
     */
    private void createNightDialog(Context context) {
        AlertDialog.Builder builder= new AlertDialog.Builder(context);
        builder.setTitle("提示");
        builder.setMessage("未成年人于每日22时到次日8时禁止登录");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                System.exit(0);
            }
        });
        nightDialog = builder.create();
        nightDialog.setCancelable(false);
    }

    /**
     * Same exit-only pattern as the night dialog.
     */
    private void createWeekdayDialog(Context context) {
        AlertDialog.Builder builder= new AlertDialog.Builder(context);
        builder.setTitle("提示");
        builder.setMessage("未成年人非法定节假日每日游戏时间不得超过1.5小时");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                System.exit(0);
            }
        });
        weekdayLimitDialog = builder.create();
        weekdayLimitDialog.setCancelable(false);
    }

    /**
     * Confirm retries login when sLogined is false and real-name verification otherwise, both with
     * a null listener so no result is acted on here; cancel ends the process.
     */
    private void createRealNameDialog(Context context) {
        AlertDialog.Builder builder= new AlertDialog.Builder(context);
        builder.setTitle("提示");
        builder.setMessage("请完成实名认证后重试");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (!OppoApplicationAgent.sLogined) {
                    login(null);
                } else {
                    verifyRealName(null);
                }
                dialogInterface.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                System.exit(0);
            }
        });
        realNameDialog = builder.create();
        realNameDialog.setCancelable(false);
    }

    /**
     * Returns false and changes nothing when wb_oppo_app_secret is missing or empty. Otherwise it
     * starts the tracker SDK, switches PayController to pay mode 2 and routes each created order
     * into pay().
     */
    private boolean initWithAppSecret(Context application) {
        String appSecret = PayController.getInstance().getConfigValue("wb_oppo_app_secret");
        if (appSecret == null || appSecret.length() <= 0) {
            return false;
        }
        OppoPlayTimeTracker.getInstance().initSdk(application);

        PayController.getInstance().setPayMode(2);
        PayController.getInstance().setPayOrderCallback(new PayController.PayOrderCallback() {
            @Override
            public void onOrderCreated(PayOrder order) {
                // The fresh order carries over only the pay id, price and description, is marked
                // as mode 2 and bound to this agent, and pay then runs on the current GameContext
                // activity.
                PayOrder payOrder = new PayOrder();
                payOrder.setPayId(order.getPayId());
                payOrder.setPayPrice(order.getPayPrice());
                payOrder.setPayDesc(order.getPayDesc());
                payOrder.setPayMode(2);
                payOrder.setPayAgent(OppoAgent.this);
                pay(GameContext.getInstance().getActivity(), payOrder);
            }
        });
        return true;
    }

    private void createHolidayDialog(Context context) {
        AlertDialog.Builder builder= new AlertDialog.Builder(context);
        builder.setTitle("提示");
        builder.setMessage("未成年法定节假日每日游戏时间不得超过3小时");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                System.exit(0);
            }
        });
        holidayLimitDialog = builder.create();
        holidayLimitDialog.setCancelable(false);
    }

    /**
     * scheduleWithFixedDelay runs the tracker at once and then 1 second after each run ends.
     */
    private void initTrack() {
        LogUtil.log(TAG, "initTrack");
        if (scheduler == null) {
            scheduler = Executors.newScheduledThreadPool(1);
        }

        ScheduledFuture scheduledFuture = scheduler.scheduleWithFixedDelay(tracker, 0, 1, TimeUnit.SECONDS);
        tracker.setFuture(scheduledFuture);
    }

    /**
     * The result code is ignored, so every login result triggers the same check.
     */
    private LoginListener loginListener = new LoginListener() {
        @Override
        public void onResult(int result) {
            LogUtil.log(TAG, "oppo agent MMCListener isExcuteLogin =" + loginTriggered);
            onLoginResult();
        }
    };


    /**
     * The flag is set whether or not initWithAppSecret succeeds, so a missing app secret is not
     * retried on later login results.
     */
    private void onLoginResult() {
        boolean loginOpen = LoginSession.isLoginOpen();
        LogUtil.log(TAG, "exc = "+loginChecking.get()+" loginOpen = "+loginOpen);
        if (!loginChecking.get() && loginOpen) {
            loginChecking.set(true);
            initWithAppSecret(GameContext.getInstance().getContext());
        }
    }

    /**
     * Static, so it holds only the activity it was given, not the agent.
     */
    private static class ExitGameRunnable implements Runnable {
        final Activity activity;

        ExitGameRunnable(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            LogUtil.log(TAG, "firstOnResume setOpenExitGameCallback run");
            if (!OppoApplicationAgent.sOpInit) {
                PayController.getInstance().exitGame();
            } else {
                GameCenterSDK.getInstance().onExit(activity, new ExitGameCallback());
            }
        }

        class ExitGameCallback implements GameExitCallback {

            @Override
            public void exitGame() {
                LoginSession.exitGame(activity);
            }
        }
    }
    /**
     * Either of the two market packages enables the jump; with neither installed, only a log line
     * is written.
     */
    private void openOppoMarket() {
        if (isPackageInstalled(GameContext.getInstance().getContext(), "com.heytap.market")
                || isPackageInstalled(GameContext.getInstance().getContext(), "com.oppo.market")) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("oaps://mk/cardstyle?p=/card/store/v3/subject/50003756"));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            GameContext.getInstance().getActivity().startActivity(intent);
        } else {
            LogUtil.log(TAG, "no install op");
        }
    }

    /**
     * Uses whatever activity GameContext holds at call time.
     */
    private void login(final OppoEventListener listener) {
        Activity activity = GameContext.getInstance().getActivity();

        GameCenterSDK.getInstance().doLogin(activity, new ApiCallback() {
            @Override
            public void onSuccess(String resultMsg) {
                // listener may be null.
                if (listener != null) {
                    listener.onSuccess();
                }
            }

            @Override
            public void onFailure(String error, int resultCode) {
                if (listener != null) {
                    listener.onFailure();
                }
            }
        });
    }

    /**
     * Needs no activity, and every SDK failure maps to onFailure whatever its code.
     */
    private void verifyRealName(final OppoEventListener listener) {
        GameCenterSDK.getInstance().doGetVerifiedInfo(new ApiCallback() {
            @Override
            public void onSuccess(String resultMsg) {
                if (listener != null) {
                    listener.onSuccess();
                }
            }

            @Override
            public void onFailure(String resultMsg, int resultCode) {
                if (listener != null) {
                    listener.onFailure();
                }
            }
        });
    }
}
