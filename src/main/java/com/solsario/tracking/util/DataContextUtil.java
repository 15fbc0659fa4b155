/*
 * Fills a JSON object with the shared device and app fields that each tracked payload carries,
 * taking identifiers from CommonUtil and library constants from ConstConfig.
 */
package com.solsario.tracking.util;

import android.content.Context;

import com.solsario.tracking.config.ConstConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class DataContextUtil {

    public static void addBaseJson(JSONObject dataJson, Context context) throws JSONException {
        if (dataJson == null)
            dataJson = new JSONObject();
        dataJson.put("imei", CommonUtil.getImei(context));
        dataJson.put("android", CommonUtil.getAndroid(context));
        // Read from the static field, which starts as an empty string and keeps that value until
        // something assigns it.
        dataJson.put("oaid", CommonUtil.oaid);
        dataJson.put("idfa", "");
        dataJson.put("os", ConstConfig.os);
        dataJson.put("mac", CommonUtil.getLocalMacAddressForAndroid6());
        // Seconds, not milliseconds: 12345 ms becomes 12.
        dataJson.put("ts", System.currentTimeMillis() / 1000L);
        dataJson.put("version", CommonUtil.getVersion(context));
        dataJson.put("lib_version", ConstConfig.lib_version);
        dataJson.put("lib_name", ConstConfig.lib_name);
    }
}
