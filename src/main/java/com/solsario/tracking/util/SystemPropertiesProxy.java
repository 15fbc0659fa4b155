/*
 * Loads android.os.SystemProperties through the context's class loader and calls its static get by
 * reflection; any failure returns "", so "" means unset or unreadable alike.
 */
package com.solsario.tracking.util;

import android.content.Context;

import java.lang.reflect.Method;

/**
 * Reads a system property through the hidden android.os.SystemProperties.
 */
public class SystemPropertiesProxy {
    public static String get(Context context, String key) {
        try {
            Class<?> properties = context.getClassLoader().loadClass("android.os.SystemProperties");
            Method get = properties.getMethod("get", String.class);
            return (String) get.invoke(properties, key);
        } catch (Exception e) {
            return "";
        }
    }
}
