/*
 * Each call opens the private preferences file by name; writes use commit, so they reach storage
 * before the call returns, and getString gives defValue when the key is absent.
 */
package com.solsario.tracking.sdk;

import android.content.Context;

/**
 * Values kept in the SharedPreferences file that xmlName names.
 */
public class XmlDataUtil {
    public static void addString(Context context, String xmlName, String key, String value) {
        context.getSharedPreferences(xmlName, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    public static String getString(Context context, String xmlName, String key, String defValue) {
        return context.getSharedPreferences(xmlName, Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static void addLong(Context context, String xmlName, String key, long value) {
        context.getSharedPreferences(xmlName, Context.MODE_PRIVATE).edit().putLong(key, value).commit();
    }
}
