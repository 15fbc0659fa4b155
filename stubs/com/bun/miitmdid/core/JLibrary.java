/* Stand-in for the OAID SDK's entry, a device service that can't be had here: nothing to load. */
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {
    public static void InitEntry(Context context) {
    }
}
