/*
 * Wraps the MSA identifier library: getDeviceIds starts it with this object as the listener, and
 * when the library answers, OnSupport reads the OAID, VAID and AAID from the supplier, shuts the
 * supplier down and passes each to the AppIdsUpdater given to the constructor.
 */
package com.solsario.tracking.util;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bun.miitmdid.core.IIdentifierListener;
import com.bun.miitmdid.core.MdidSdk;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.supplier.IdSupplier;

public class MiitHelper implements IIdentifierListener {
    private AppIdsUpdater _listener;
    public MiitHelper(AppIdsUpdater listener) {
        _listener = listener;
    }
    public void getDeviceIds(Context cxt) {

        //call the method with reflect.
        int nres = CallFromReflect(cxt);

        LogUtil.d("+++++++++++return value:" + nres);

    }
    //reflect
    private int CallFromReflect(Context cxt) {
        // Starts the library through MdidSdkHelper; getDeviceIds only logs the returned code.
        return MdidSdkHelper.InitSdk(cxt, true, this);
    }
    //direct call
    private int DirectCall(Context cxt) {
        MdidSdk sdk = new MdidSdk();
        return sdk.InitSdk(cxt, this);
    }
    @Override
    public void OnSupport(boolean b, IdSupplier _supplier) {
        if (_supplier == null) {
            return;
        }
        try {
            String oaid = _supplier.getOAID();
            String vaid = _supplier.getVAID();
            String aaid = _supplier.getAAID();
            // All three reads happen before shutDown, and the listener is called only after it.
            _supplier.shutDown();

            // With a null listener the ids are read and then dropped.
            if (_listener != null) {
                _listener.OnIdsOAID(oaid);
                _listener.OnIdsVAID(vaid);
                _listener.OnIdsAAID(aaid);
            }
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
    }
    public interface AppIdsUpdater{
        void OnIdsOAID(@NonNull String oaid);
        void OnIdsVAID(@NonNull String vaid);
        void OnIdsAAID(@NonNull String aaid);
        void OnIdsUUID(@NonNull String uuid);
    }
}
