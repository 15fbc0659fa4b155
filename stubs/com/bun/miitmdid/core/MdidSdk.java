/*
 * Stand-in for the OAID SDK, a device service that can't be had here: it reports support and
 * hands a supplier whose OAID, VAID and AAID are random ids made once per process.
 */
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.supplier.IdSupplier;

import java.util.UUID;

public class MdidSdk {
    /**
     * These IDs are new on every run, whereas a real device's OAID persists.
     */
    private static final String OAID = UUID.randomUUID().toString();
    private static final String VAID = UUID.randomUUID().toString();
    private static final String AAID = UUID.randomUUID().toString();

    public int InitSdk(Context context, IIdentifierListener listener) {
        listener.OnSupport(true, new IdSupplier() {
            public String getOAID() {
                return OAID;
            }

            public String getVAID() {
                return VAID;
            }

            public String getAAID() {
                return AAID;
            }

            public void shutDown() {
            }
        });
        return 0;
    }
}
