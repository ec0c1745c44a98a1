/*
 * Reads channel settings from the application's meta-data through PayController.getConfigValue;
 * absent keys give null.
 */
package com.brilavan.core.kinetic.common.param;

import com.brilavan.pay.manager.PayController;

public class Utils
{
    public static String get_appid() {
        return PayController.getInstance().getConfigValue("wb_app_id");
    }

    /** The base URL configured as wb_host_{host}, joined with the path. */
    public static String getHostUrl(String host, String path) {
        // Host "api" reads key wb_host_api, and the path is appended as is, with no separator
        // added.
        return PayController.getInstance().getConfigValue("wb_host_" + host) + path;
    }
}
