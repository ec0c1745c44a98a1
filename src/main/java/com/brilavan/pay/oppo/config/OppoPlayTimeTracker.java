/*
 * Keeps a per-user monthly pay total and a per-user daily play duration in SharedPreferences, plus
 * it starts GameCenterSDK once and holds static platform helpers. The "Common" file stores the
 * timestamps that mark the current month and day. Each add call compares its timestamp with now;
 * on a new month or day it clears the whole "Month" or "Day" file, for every user, and restamps
 * the time before it writes. An empty user id is stored as "Visitor". Every storage call goes
 * through PayController's context, so that context must be ready before the singleton is first
 * used.
 */
package com.brilavan.pay.oppo.config;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.nearme.game.sdk.GameCenterSDK;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.pay.manager.PayController;
import com.brilavan.pay.oppo.agents.OppoApplicationAgent;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;

public class OppoPlayTimeTracker
{
    private static OppoPlayTimeTracker sInstance;
    private boolean sdkInitialized = false;

    private OppoPlayTimeTracker() {
        // A stored value of 0 means no timestamp yet, so the first instance seeds both timestamps
        // with the current time.
        if (this.getDateMillis() == 0) {
            this.setDateMillis(System.currentTimeMillis());
        }

        if (this.getMonthMillis() == 0) {
            this.setMonthMillis(System.currentTimeMillis());
        }
    }

    public static void closeHiddenApiDialog()
    {
        LogUtil.d("pay-oppo", "closeAndroidPDialog");
        try {
            Class pkgParserPkgCls = Class.forName("android.content.pm.PackageParser$Package");
            Constructor cons = pkgParserPkgCls.getDeclaredConstructor(String.class);
            cons.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Class activityThreadClass = Class.forName("android.app.ActivityThread");
            Method activityThreadMethod = activityThreadClass.getDeclaredMethod("currentActivityThread");
            activityThreadMethod.setAccessible(true);
            Object o = activityThreadMethod.invoke(null);
            Field mHiddenApiWarningShown= activityThreadClass.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            // Marks the current ActivityThread's hidden-API warning as already shown.
            mHiddenApiWarningShown.setBoolean(o,true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static OppoPlayTimeTracker getInstance()
    {
        // Created lazily on first call, with no synchronisation.
        if (OppoPlayTimeTracker.sInstance == null) {
            OppoPlayTimeTracker.sInstance = new OppoPlayTimeTracker();
        }
        return OppoPlayTimeTracker.sInstance;
    }

    public static String getPluginActivityName(Bundle bundle, Intent intent)
    {
        if (bundle == null && intent != null) {
            bundle = intent.getExtras();
        }
        String launchComponent = "";
        if (bundle != null) {
            launchComponent = bundle.getString("LAUNCH_COMPONENT");
        }
        LogUtil.d("pay-oppo", "getOppoPluginActivityName bundle activityName =" + launchComponent);
        return launchComponent;
    }

    private boolean isMonthSameAsNow()
    {
        // The compare uses year and month in the default time zone, so any two times in the same
        // calendar month match.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
        String currentMonth = sdf.format(new Date(System.currentTimeMillis()));
        String savedMonth = sdf.format(new Date(this.getMonthMillis()));
        return savedMonth.compareTo(currentMonth) == 0;
    }

    private boolean isDaySameAsNow()
    {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String currentDay = sdf.format(new Date(System.currentTimeMillis()));
        String savedDay = sdf.format(new Date(this.getDateMillis()));
        return savedDay.compareTo(currentDay) == 0;
    }

    private void clearPrefs(String name)
    {
        // The entries are cleared with a synchronous commit, then a file at the built path is
        // deleted if one exists there.
        PayController.getInstance().getContext().getSharedPreferences(name, Context.MODE_PRIVATE).edit().clear().commit();
        File prefsFile = new File("/data/data/" + PayController.getInstance().getContext().getPackageName() + "/shared_prefs", name);
        if (prefsFile.exists()) {
            prefsFile.delete();
        }
    }

    public long getDateMillis()
    {
        SharedPreferences prefs = PayController.getInstance().getContext().getSharedPreferences("Common", Context.MODE_PRIVATE);
        // Returns 0 when unset, which the constructor uses to detect first run.
        return prefs.getLong("date", 0);
    }

    public long getMonthMillis()
    {
        SharedPreferences prefs = PayController.getInstance().getContext().getSharedPreferences("Common", Context.MODE_PRIVATE);
        return prefs.getLong("month", 0);
    }

    public int getMonthAmount(String userId)
    {
        SharedPreferences prefs = PayController.getInstance().getContext().getSharedPreferences("Month", Context.MODE_PRIVATE);
        return prefs.getInt(userId + "ThisMonthAmount", 0);
    }

    public long getDayDuration(String userId)
    {
        SharedPreferences prefs = PayController.getInstance().getContext().getSharedPreferences("Day", Context.MODE_PRIVATE);
        return prefs.getLong(userId + "GameTimeToday", 0L);
    }

    public void initSdk(Context context)
    {
        // Guarded by an instance flag, so only the first call initialises the SDK; later calls
        // return at once.
        if (this.sdkInitialized) {
            return;
        }
        this.sdkInitialized = true;
        LogUtil.i("pay-oppo", "GameCenterSDK.init");
        GameCenterSDK.init(PayController.getInstance().getConfigValue("wb_oppo_app_secret"), context.getApplicationContext());
        // Set after init, and this opens the gate in OppoApplicationAgent.doTrackLoginSuccess.
        OppoApplicationAgent.sOpInit = true;
    }

    public void addMonthAmount(String userId, int payPrice)
    {
        if (userId.equals("")) {
            userId = "Visitor";
        }
        int amount = payPrice;
        // Same month: the stored total is added to the new price; a stored 30 plus a price of 6
        // gives 36. A new month clears every user's totals and stores just the 6.
        if (this.isMonthSameAsNow()) {
            amount += this.getMonthAmount(userId);
            LogUtil.i("pay-oppo", "isToday = true, amount = " + amount);
        } else {
            this.clearPrefs("Month");
            this.setMonthMillis(System.currentTimeMillis());
            LogUtil.i("pay-oppo", "isToday = false, amount = " + amount);
        }
        SharedPreferences.Editor prefsEditor = PayController.getInstance().getContext().getSharedPreferences("Month", Context.MODE_PRIVATE).edit();
        prefsEditor.putInt(userId + "ThisMonthAmount", amount);
        prefsEditor.commit();
    }

    public void addDayDuration(String userId, long spendTime)
    {
        if (userId.equals("")) {
            userId = "Visitor";
        }
        long duration;
        // Same day: spendTime is added to the stored duration; otherwise the whole "Day" file is
        // cleared, the date is restamped, and the duration restarts at spendTime.
        if (this.isDaySameAsNow()) {
            duration = this.getDayDuration(userId) + spendTime;
            LogUtil.i("pay-oppo", "isToday = true, duration = " + duration);
        } else {
            this.clearPrefs("Day");
            this.setDateMillis(System.currentTimeMillis());
            duration = spendTime;
            LogUtil.i("pay-oppo", "isToday = false, duration = " + duration);
        }
        SharedPreferences.Editor prefsEditor = PayController.getInstance().getContext().getSharedPreferences("Day", Context.MODE_PRIVATE).edit();
        // The key is the user id followed by "GameTimeToday", and it is saved with a synchronous
        // commit.
        prefsEditor.putLong(userId + "GameTimeToday", duration);
        prefsEditor.commit();
    }

    public void setDateMillis(long timeLong)
    {
        LogUtil.i("pay-oppo", "setDate, timeLong = " + timeLong);
        SharedPreferences prefs = PayController.getInstance().getContext().getSharedPreferences("Common", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEdit = prefs.edit();
        prefEdit.putLong("date", timeLong);
        prefEdit.commit();
    }

    public void setMonthMillis(long timeLong)
    {
        SharedPreferences prefs = PayController.getInstance().getContext().getSharedPreferences("Common", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEdit = prefs.edit();
        prefEdit.putLong("month", timeLong);
        prefEdit.commit();
    }

}
