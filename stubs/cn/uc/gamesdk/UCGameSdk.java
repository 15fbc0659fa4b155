/*
 * Stand-in for the UC game SDK, a sign-in and billing service that can't be had here. It keeps
 * the registered receivers and answers each call with the SDK event that ThirdPlatform subscribes
 * to: init 1 (2 for a game id that is not above 0), login 4 with a new session id, logout 13,
 * exit 15, pay 8 (unpaid). deliver() lets a test act as the SDK's own screens.
 */
package cn.uc.gamesdk;

import android.app.Activity;
import android.util.Log;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.param.SDKParams;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class UCGameSdk {
    private static final String TAG = "UCGameSdk";
    private static final String[] ROLE_FIELDS = {"roleId", "roleName", "roleLevel", "roleCTime", "zoneId", "zoneName"};
    private static final UCGameSdk sDefault = new UCGameSdk();
    private final List<SDKEventReceiver> mReceivers = new CopyOnWriteArrayList<>();
    private boolean mInited;

    public static UCGameSdk defaultSdk() {
        return sDefault;
    }

    public void registerSDKEventReceiver(SDKEventReceiver receiver) {
        if (!mReceivers.contains(receiver))
            mReceivers.add(receiver);
    }

    public void unregisterSDKEventReceiver(SDKEventReceiver receiver) {
        mReceivers.remove(receiver);
    }

    public void initSdk(Activity activity, SDKParams params) throws AliLackActivityException {
        if (activity == null)
            throw new AliLackActivityException();
        ParamInfo info = (ParamInfo) params.get("gameParams");
        mInited = info != null && info.getGameId() > 0;
        if (mInited)
            deliver(1);
        else
            deliver(2, "invalid game id");
    }

    public void login(Activity activity, String params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        deliver(4, UUID.randomUUID().toString());
    }

    public void logout(Activity activity, String params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        deliver(13);
    }

    public void exit(Activity activity, String params) throws AliNotInitException, AliLackActivityException {
        check(activity);
        deliver(15, "exit");
    }

    public void pay(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        Log.i(TAG, "pay " + params + " unpaid");
        deliver(8, new OrderInfo((String) params.get("cpOrderId"), Float.parseFloat((String) params.get("amount"))));
    }

    public void submitRoleData(Activity activity, SDKParams params) throws AliNotInitException, AliLackActivityException {
        check(activity);
        for (String field : ROLE_FIELDS) {
            if (params.get(field) == null)
                throw new IllegalArgumentException(field + " is missing");
        }
        Log.i(TAG, "submitRoleData " + params);
    }

    /** Hands an event to every registered receiver's @Subscribe methods for it. */
    public void deliver(int event, Object... args) {
        for (SDKEventReceiver receiver : mReceivers) {
            for (Method method : receiver.getClass().getDeclaredMethods()) {
                Subscribe subscribe = method.getAnnotation(Subscribe.class);
                if (subscribe == null || subscribe.event() != event)
                    continue;
                try {
                    method.setAccessible(true);
                    method.invoke(receiver, Arrays.copyOf(args, method.getParameterCount()));
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }

    private void check(Activity activity) throws AliLackActivityException, AliNotInitException {
        if (activity == null)
            throw new AliLackActivityException();
        if (!mInited)
            throw new AliNotInitException();
    }
}
