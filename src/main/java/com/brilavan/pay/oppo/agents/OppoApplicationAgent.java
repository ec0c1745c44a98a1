/*
 * Watches activity creation and the app's task list to drive channel login tracking and real-name
 * compliance status. When a created activity finds the game activity on top of a task, a check is
 * posted for ten seconds later that asks GameCenterSDK for token and ssoid, then for verified
 * info. The age from that info is stored as string status codes through SpUtil and reported as
 * TJManager events. When the tip activity is on top, the plugin component name it was launched
 * with is mapped to status codes and one boolean flag. Static fields carry the login, real-name
 * and age results for other classes to read.
 */
package com.brilavan.pay.oppo.agents;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import sdk.game.base.app.ui.ActivityHelper;

import com.nearme.game.sdk.GameCenterSDK;
import com.nearme.game.sdk.callback.ApiCallback;
import com.brilavan.core.common.MainHandler;
import com.brilavan.core.common.utils.AppUtil;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.common.utils.SpUtil;
import com.brilavan.pay.manager.BasePayAgent;
import com.brilavan.pay.oppo.config.OppoConfigKeys;
import com.brilavan.pay.oppo.config.OppoPlayTimeTracker;
import com.brilavan.tj.TJManager;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import sdk.game.core.api.context.GameContext;

public class OppoApplicationAgent extends BasePayAgent
{
    private static String LOG_TAG = "pay-oppo";
    /**
     * Shared across classes: OppoPlayTimeTracker.initSdk sets sOpInit, and doTrackLoginSuccess
     * does nothing until it is true.
     */
    public static boolean sOpInit;
    public static boolean sLogined;
    /**
     * Set on any successful verified-info reply, even when the reply is empty or its age cannot be
     * parsed.
     */
    public static boolean sRealName;
    /**
     * Stays -1 until a verified-info reply parses as an integer; after that it holds that value,
     * which may be zero or negative.
     */
    public static int sUserAge = -1;
    /**
     * Replaced only when the token reply parses and has an "ssoid" key; otherwise it keeps its
     * previous value.
     */
    public static String sUserSsoid = "";

    @Override
    public void attachBaseContext(Application application, Context baseContext)
    {
        // Only the main process resets the stored flags and statuses, so other processes of the
        // app leave them unchanged when they start.
        if (AppUtil.isMainProcess(baseContext)) {
            LogUtil.i(LOG_TAG, "OppoApplicationAgent main init");
            resetStatusFlags();
        }

        // The callbacks are registered in every process, not only the main one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityPaused(Activity activity) {
                }
                @Override
                public void onActivityResumed(Activity activity) {
                }
                @Override
                public void onActivityDestroyed(Activity activity) {
                }
                @Override
                public void onActivityStopped(Activity activity) {
                }
                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
                }
                @Override
                public void onActivityStarted(Activity activity) {
                }
                @Override
                public void onActivityCreated(Activity activity, Bundle bundle) {
                    ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
                    List<ActivityManager.AppTask> taskList = null;
                    // Below Lollipop taskList stays null, so the empty branch runs on every
                    // activity creation.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        taskList = activityManager.getAppTasks();
                    }
                    if (taskList == null || taskList.size() == 0) {
                        LogUtil.d(LOG_TAG, "activityManager empty");
                        // With no task to inspect, the stored "s_opa_finish" flag is set to false.
                        SpUtil.putBoolean("s_opa_finish", false);
                        return;
                    }

                    String topActivityClassName = "";
                    // Each task is checked separately, so one created activity can both match the
                    // game activity in one task and the tip activity in another.
                    for (ActivityManager.AppTask appTask : taskList) {
                        // query the info of top activity
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M ) {
                            // Tasks with no info or no top activity are skipped before any
                            // comparison is made.
                            if (appTask.getTaskInfo() == null || appTask.getTaskInfo().topActivity == null) {
                                continue;
                            }
                            topActivityClassName = appTask.getTaskInfo().topActivity.getClassName();
                        }

                        LogUtil.d(LOG_TAG, "topActivityClassName：" + topActivityClassName);
                        if (ActivityHelper.getInstance().getGameActivityName().equals(topActivityClassName)) {
                            LogUtil.i(LOG_TAG, "game activity");
                            SpUtil.putBoolean(OppoConfigKeys.flagGameActivity, true);
                            // Each creation of the game activity posts its own delayed call, so
                            // repeated creations lead to repeated login tracking.
                            scheduleEnterGameTrack();
                        }
                        if (OppoConfigKeys.pluginTipActivity.equals(topActivityClassName)) {
                            // Prefers the saved-state bundle and falls back to the intent extras;
                            // a missing LAUNCH_COMPONENT gives null, which no plugin name matches.
                            String pluginActivityName = OppoPlayTimeTracker.getPluginActivityName(bundle,activity.getIntent());
                            LogUtil.d(LOG_TAG, "pluginActivityName：" + pluginActivityName);
                            applyPluginStatus(pluginActivityName);
                        }
                    }
                }
            });
        }
    }

    @Override
    public int getPayType() {
        return OppoAgent.PAYTYPE;
    }

    @Override
    public void onCreate(Application application) {

        // Runs before onInitFinish, so the hidden-API warning state is already changed when the
        // base agent finishes init.
        OppoPlayTimeTracker.closeHiddenApiDialog();
        onInitFinish();
    }

    /**
     * Entry point of the login chain: token and ssoid first, then verified info only on success.
     * On failure only the "0" channel status is sent.
     */
    public static void doTrackLoginSuccess() {
        if (!sOpInit) {
            return;
        }

        LogUtil.i(LOG_TAG, "doTrackLoginSuccess " + System.currentTimeMillis());
        GameCenterSDK.getInstance().doGetTokenAndSsoid(new ApiCallback() {
            @Override
            public void onSuccess(String resultMsg) {
                // the result carries the login token, so it is not written to the log
                LogUtil.i(LOG_TAG, "processEnterGame: doGetTokenAndSsoid success");
                trackChannelLogin("1");
                sLogined = true;
                //登录成功，才能拿到的用户实名化信息
                parseSsoid(resultMsg);
                // Verified info is requested only after a successful token call, so sLogined and
                // sUserSsoid are already set when the age arrives.
                requestVerifiedInfo();
            }

            @Override
            public void onFailure(String result, int code) {
                LogUtil.e(LOG_TAG, "processEnterGame doGetTokenAndSsoid content = " + result + " code =" + code);
                trackChannelLogin("0");
            }
        });
    }

    private static void requestVerifiedInfo() {
        GameCenterSDK.getInstance().doGetVerifiedInfo(new ApiCallback() {
            @Override
            public void onFailure(String resultMsg, int resultCode) {
                LogUtil.e(LOG_TAG, "LoginRunnable: result = " + resultMsg + "  code = " + resultCode);
            }

            @Override
            public void onSuccess(String resultMsg) {
                // Set before the reply is checked, so an empty or non-numeric reply still counts
                // as real-name success.
                sRealName = true;
                if (TextUtils.isEmpty(resultMsg)) {
                    LogUtil.e(LOG_TAG, "processEnterGame: verifi info null");
                } else {
                    try {
                        // A non-numeric reply throws here, which leaves sUserAge and the stored
                        // statuses unchanged and sends no events. A reply of "16" stores "1" for
                        // real-name and "0" for adult, and sends app_userinfo_post with age 16 but
                        // no app_login_succ.
                        int age = Integer.parseInt(resultMsg);

                        sUserAge = age;

                        LogUtil.e(LOG_TAG, "processEnterGame: age= " + age);

                        //设置年龄，判断合规
                        processCompliance(age);

                        //成年账号登录事件
                        trackAppLogin(age);

                        //用户信息接入
                        trackUserInfo(age);
                    } catch (Exception e) {
                        LogUtil.e(LOG_TAG, "processEnterGame: age parsel error = " + e.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Must run before trackUserInfo, which reads back the statuses written here. Age 1–17 is
     * stored as verified minor, 18 or more as verified adult, and 0 or below as unverified with
     * unknown adult status.
     */
    private static void processCompliance(int age) {
        if (age > 0 && age < 18) {//未成年
            LogUtil.i(LOG_TAG, "processCompliance 0 < age < 18 nojup");
            SpUtil.putString(KEY_REALNAME_STATUS, REALNAME_STATUS_VERIFIED);
            SpUtil.putString(KEY_ADULT_STATUS, ADULT_STATUS_MINOR);
        } else if (age >= 18) {//成年人
            LogUtil.i(LOG_TAG, "processCompliance ad jump");
            SpUtil.putString(KEY_REALNAME_STATUS, REALNAME_STATUS_VERIFIED);
            SpUtil.putString(KEY_ADULT_STATUS, ADULT_STATUS_ADULT);
        } else {//实名信息
            LogUtil.i(LOG_TAG, "processCompliance no re");
            SpUtil.putString(KEY_REALNAME_STATUS, REALNAME_STATUS_UNVERIFIED);
            SpUtil.putString(KEY_ADULT_STATUS, ADULT_STATUS_UNKNOWN);
        }
    }

    /**
     * SpUtil keys shared by processCompliance, applyPluginStatus, resetStatusFlags and
     * trackUserInfo.
     */
    private static String KEY_REALNAME_STATUS = "oppo_account_realname_status";
    private static String KEY_ADULT_STATUS = "oppo_account_adult_status";

    /**
     * Status values are the strings "1", "0" and "-1". "-1" marks a value not yet known, and it is
     * also the default when a key is absent.
     */
    private static String REALNAME_STATUS_VERIFIED = "1";
    private static String REALNAME_STATUS_UNKNOWN = "-1";
    private static String REALNAME_STATUS_UNVERIFIED = "0";
    private static String ADULT_STATUS_MINOR = "0";
    private static String ADULT_STATUS_ADULT = "1";
    private static String ADULT_STATUS_UNKNOWN = "-1";

    private void scheduleEnterGameTrack() {
        // Delays ten seconds on the main handler; doTrackLoginSuccess still returns early then if
        // sOpInit is false.
        MainHandler.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                LogUtil.i(LOG_TAG, "enter game process");
                doTrackLoginSuccess();
            }
        }, 10 * 1000L);
    }

    private static void parseSsoid(String info) {
        try {
            JSONObject jsonObject = new JSONObject(info);
            // getString throws when "ssoid" is missing, and so does the constructor when the reply
            // is not JSON; both cases end in the catch.
            sUserSsoid = jsonObject.getString("ssoid");
            LogUtil.e(LOG_TAG, "获取用户唯一标识成功，ssoid：" + sUserSsoid);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears every plugin flag and sets both statuses to unknown ("-1") for a fresh main-process
     * start.
     */
    private void resetStatusFlags() {
        SpUtil.putBoolean(OppoConfigKeys.flagLoginTip, false);
        SpUtil.putBoolean(OppoConfigKeys.flagRealNameLegal, false);
        SpUtil.putBoolean(OppoConfigKeys.flagGameAge, false);
        SpUtil.putBoolean(OppoConfigKeys.flagAdultBlock, false);
        SpUtil.putBoolean(OppoConfigKeys.flagExitDialog, false);
        SpUtil.putBoolean(OppoConfigKeys.flagRealNameCheck, false);
        SpUtil.putString(KEY_REALNAME_STATUS, REALNAME_STATUS_UNKNOWN);
        SpUtil.putString(KEY_ADULT_STATUS, ADULT_STATUS_UNKNOWN);
    }

    /**
     * Five plugin names are recognised, and each sets one boolean flag to true. Three of them also
     * overwrite both statuses; the check and exit plugins leave the statuses alone. An unknown or
     * null name returns without writing anything. Flags are only ever set to true here; they go
     * back to false only in resetStatusFlags.
     */
    private void applyPluginStatus(String pluginName) {
        String flag = null;
        if (OppoConfigKeys.pluginLoginStart.equals(pluginName)) {
            SpUtil.putString(KEY_REALNAME_STATUS, REALNAME_STATUS_UNVERIFIED);
            SpUtil.putString(KEY_ADULT_STATUS, ADULT_STATUS_UNKNOWN);
            flag = OppoConfigKeys.flagLoginTip;
        } else if (OppoConfigKeys.pluginRealNameRequired.equals(pluginName)) {
            SpUtil.putString(KEY_REALNAME_STATUS, REALNAME_STATUS_UNVERIFIED);
            SpUtil.putString(KEY_ADULT_STATUS, ADULT_STATUS_UNKNOWN);
            flag = OppoConfigKeys.flagRealNameLegal;
        } else if (OppoConfigKeys.pluginAdultVerified.equals(pluginName)) {
            SpUtil.putString(KEY_REALNAME_STATUS, REALNAME_STATUS_VERIFIED);
            SpUtil.putString(KEY_ADULT_STATUS, ADULT_STATUS_ADULT);
            flag = OppoConfigKeys.flagAdultBlock;
        } else if (OppoConfigKeys.pluginCheckFlag.equals(pluginName)) {
            flag = OppoConfigKeys.flagRealNameCheck;
        } else if (OppoConfigKeys.pluginExitTip.equals(pluginName)) {
            flag = OppoConfigKeys.flagExitDialog;
        } else {
            return;
        }

        SpUtil.putBoolean(flag, true);
    }

    //【渠道】登陆状态
    private static void trackChannelLogin(String status)
    {
        LogUtil.i(LOG_TAG, "-track channel_login_status ");
        HashMap<String, String> pars = new HashMap<>();
        // Status "1" is sent after a token success and "0" after a failure.
        pars.put("status", status);
        TJManager.getInstance().event(GameContext.getInstance().getContext(), "channel_login_status", pars);
    }

    //【游戏】登陆成功率
    private static void trackAppLogin(int age) {

        // Only an age of 18 or more sends app_login_succ; minors and invalid ages send nothing
        // here.
        if (age >= 18) {

            LogUtil.i(LOG_TAG, "-track app_login_succ");
            TJManager.getInstance().event(GameContext.getInstance().getContext(), "app_login_succ");
        }
    }

    //【用户】用户信息报送
    private static void trackUserInfo(int age) {

        //根据区分不是成年，还是没有实名
        final String adultStatus = SpUtil.getString(KEY_ADULT_STATUS, ADULT_STATUS_UNKNOWN);
        //未实名化
        final String realNameStatus = SpUtil.getString(KEY_REALNAME_STATUS, REALNAME_STATUS_UNKNOWN);

        HashMap<String, String> pars = new HashMap<>();

        pars.put("realname", realNameStatus);
        pars.put("adult", adultStatus);
        pars.put("", "-1");

        // Only a positive age is reported, so an unverified result (0 or below) sends the statuses
        // without "age".
        if (age > 0) {
            pars.put("age", String.valueOf(age));
        }

        LogUtil.i(LOG_TAG, "-track app_userinfo_post");
        TJManager.getInstance().event(GameContext.getInstance().getContext(), "app_userinfo_post", pars);
    }

}
