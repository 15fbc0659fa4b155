/*
 * Adapts the game's IThirdPlatform interface to UCGameSdk. initWithInstance stores the Activity in
 * the static mContext, reads the game id from configuration, and then, on the UI thread, registers
 * mEventReceiver and initialises the SDK; every later SDK call uses mContext, so that method has
 * to run first. Login, logout, exit and pay requests from the game are posted to the UI thread and
 * forwarded to UCGameSdk.defaultSdk(). SDK events return through the annotated receiver methods
 * and are relayed to PlatformInterface callbacks. DealMessage stores the account name that
 * doSdkPay needs and triggers role-data reports, and payment first fetches a sign and notify URL
 * through DodRequest before calling the SDK.
 */
package com.galrodex.thirdPlatform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.open.UCOrientation;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import com.galrodex.platform.IThirdPlatform;
import com.galrodex.platform.PlatformInterface;
import com.galrodex.platform.PlatformInterface.PlatformDealType;
import com.galrodex.utilities.DodRequest;
import com.galrodex.utilities.RequestCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdPlatform implements IThirdPlatform{
    /**
     * Log tag taken from the runtime class name, so a subclass logs under its own name.
     */
    private String TAG = this.getClass().getSimpleName();

    /**
     * Account name taken from the accountname field of a PDTAuthInfo message; it is null until
     * that message arrives, and doSdkPay will not pay while it is empty.
     */
    private String mAccountID;

    /**
     * UC 游戏 ID
     */
    private String mGameId;

    /**
     * Static so that the runnables and the receiver can reach the Activity; each call to
     * initWithInstance replaces it for every instance of the class.
     */
    static Activity mContext;
    public ThirdPlatform(){ }

    /**
     * Registered with the SDK in initWithInstance and unregistered in onDestroy; each private
     * method receives the event whose number is given in its Subscribe annotation.
     */
    private SDKEventReceiver mEventReceiver = new SDKEventReceiver() {

        // 初始化
        @Subscribe(event = 1)
        private void onInitSucc() {
            Log.i(TAG, "sdk init succ.");
        }

        @Subscribe(event = 2)
        private void onInitFailed(String desc) {
            Log.i(TAG, "sdk init failed. desc:" + desc);
        }

        // 登录
        @Subscribe(event = 4)
        private void onLoginSucc(String sid) {
            Log.i(TAG, "登录成功,sid:" + sid);
            // 成功，sid
            try {
                // The sid is wrapped in a JSON object under the key sid before it goes to
                // PlatformInterface.onLoginSuccess; if building the JSON fails, the error is only
                // printed and no login callback is sent.
                JSONObject data = new JSONObject();
                data.put("sid", sid);
                PlatformInterface.onLoginSuccess(data);
            }
            catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Subscribe(event = 5)
        private void onLoginFailed(String desc) {
            Log.i(TAG, "登录失败:" + desc);
            // The description is forwarded as a login cancel even when putting it into the JSON
            // fails, in which case the object sent is empty.
            JSONObject loginParam = new JSONObject();
            try {
                loginParam.put("desc", desc);
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
            PlatformInterface.onLoginCancel(loginParam);
        }

        // 支付订单创建成功
        @Subscribe(event = 7)
        private void onCreateOrderSucc(OrderInfo orderInfo) {
            // These two order events only log; neither raises a PlatformInterface pay callback.
            PrintOrderInfo(orderInfo);
            Log.i(TAG, "pay succ");
        }

        @Subscribe(event = 8)
        private void onPayUserExit(OrderInfo orderInfo) {
            PrintOrderInfo(orderInfo);
            Log.e(TAG, "pay fail");
        }

        // 登出
        @Subscribe(event = 13)
        private void onLogoutSucc() {
            // A logout that starts on the SDK side is passed to the game through
            // PlatformToGameLogout.
            PlatformInterface.PlatformToGameLogout();
        }

        // 游戏退出
        @Subscribe(event = 15)
        private void onExit(String desc) {
            // Passes false here, unlike exitGame, which passes true when the SDK exit call throws.
            PlatformInterface.OnPlatformExit(false);
        }

        @Subscribe(event = 16)//无需处理
        private void onExitCanceled(String desc) {}

    };

    @Override
    public void initWithInstance(Activity activity, Bundle saveInstanceState) {
        mContext = activity;
        // Reads the DodUCGameID entry; if it is null or empty, the method returns before anything
        // is registered or initialised.
        mGameId= PlatformInterface.GetDodSdkCfg("DodUCGameID");

        if(TextUtils.isEmpty(mGameId)) {
            Log.e(TAG, "GameId 配置错误 ");
            return;
        }

        // The receiver is registered before initSdk is called, so events raised during
        // initialisation already have a handler.
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UCGameSdk.defaultSdk().registerSDKEventReceiver(mEventReceiver);

                ParamInfo gameParamInfo = new ParamInfo();

                // The configured id must be a decimal integer string; for example "123" becomes
                // 123.
                gameParamInfo.setGameId(Integer.parseInt(mGameId));
                gameParamInfo.setOrientation(UCOrientation.PORTRAIT);

                SDKParams sdkParams = new SDKParams();
                // The ParamInfo is passed inside SDKParams under the gameParams key.
                sdkParams.put("gameParams", gameParamInfo);
                try {
                    UCGameSdk.defaultSdk().initSdk(mContext, sdkParams);

                } catch (AliLackActivityException e) {
                    e.printStackTrace();
                    // A missing-activity failure is only logged; the receiver stays registered.
                    Log.e(TAG,"sdk init failed");
                }
            }
        } );
    }

    @Override
    public void attachBaseContext(Context base) {
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void initThirdSdk() {
        // Only logs; the SDK setup actually happens in initWithInstance.
        Log.e(TAG, "on init third sdk");
    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Log.e(TAG, "on save instance state");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.e(TAG, "on configuration");
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void preventIndulge() {

    }

    @Override
    public String getChannelName() {
        // Also sent as the channel parameter of the sign request in doSdkPay.
        return "uc";
    }

    @Override
    public int login() {
        // Returns 1 at once; the login outcome arrives later through the event 4 and event 5
        // handlers, and SDK exceptions are only printed.
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.e(TAG, "LOGIN");
                try {
                    UCGameSdk.defaultSdk().login(mContext, null);
                } catch (AliLackActivityException e) {
                    e.printStackTrace();
                } catch (AliNotInitException e) {
                    e.printStackTrace();
                }
            }
        });
        return 1;
    }

    @Override
    public void GameToPlatformLogout() {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "LOGOUT");
                try {
                    // The logout result comes back through the event 13 handler, which notifies
                    // the game.
                    UCGameSdk.defaultSdk().logout(mContext, null);
                } catch (AliLackActivityException e) {
                    e.printStackTrace();
                } catch (AliNotInitException e) {
                    e.printStackTrace();
                }
            }
        });


    }

    @Override
    public int exitGame() {


        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The outcome is delivered to the event 15 or event 16 handler; only an
                    // exception here makes the game show its own exit.
                    UCGameSdk.defaultSdk().exit(ThirdPlatform.mContext, null);
                } catch (AliNotInitException | AliLackActivityException e) {
                    e.printStackTrace();
                    // The SDK can't exit, so the game shows its own exit.
                    PlatformInterface.OnPlatformExit(true);
                }
            }
        });
        return 1;
    }

    /**
     * Builds one log line holding the quoted order id, amount, pay way and pay way name, with no
     * separators between the pairs; a null order logs nothing.
     */
    private void PrintOrderInfo(OrderInfo orderInfo) {
        if (orderInfo != null) {
            StringBuilder orderMsg = new StringBuilder();
            orderMsg.append(String.format("'orderId':'%s'", orderInfo.getOrderId()));
            orderMsg.append(String.format("'orderAmount':'%s'", orderInfo.getOrderAmount()));
            orderMsg.append(String.format("'payWay':'%s'", orderInfo.getPayWay()));
            orderMsg.append(String.format("'payWayName':'%s'", orderInfo.getPayWayName()));
            Log.i(TAG, "callback orderInfo = " + orderMsg);
        }
    }

    private boolean IsStringEmpty(String data) {
        // Same test as TextUtils.isEmpty: true for null or a zero-length string.
        return data == null || data.isEmpty();
    }

    /**
     * Collects role data from PlatformInterface and submits it with submitRoleData; nothing is
     * sent when the role id is null or empty.
     */
    private void DoReportUserGameInfoData() {
        String roleID          = PlatformInterface.getRoleID();//角色 ID
        long   roleLevel       = 0;
        long   roleCTime       = 0;                            //角色创建时间

        if (IsStringEmpty(roleID)) return;

        String roleName        = PlatformInterface.getRoleName();//角色名称
        // Placeholder values keep the report complete when the name, area id or area name is
        // missing.
        if (IsStringEmpty(roleName)) roleName = "emptyName";
        String roleLevelStr = PlatformInterface.getLevel();
        if (!IsStringEmpty(roleLevelStr)) {
            // The level text is parsed as an int and widened to long, so "25" gives 25; a missing
            // level is reported as 1.
            roleLevel = Integer.parseInt(roleLevelStr);
        } else {
            roleLevel = 1;
        }
        String createTimeStr = PlatformInterface.getRoleCreateTime();//角色创建时间
        if (!IsStringEmpty(createTimeStr)) {
            // Creation time stays 0 when it is absent, and because it goes through
            // Integer.parseInt, the text must fit an int even though the field is a long.
            roleCTime = Integer.parseInt(createTimeStr);
        }

        String serverID        = PlatformInterface.getAreaID();//区服ID
        if (IsStringEmpty(serverID)) serverID = "1";  // 区服ID
        String serverName      = PlatformInterface.getAreaName();//区服名称
        if (IsStringEmpty(serverName)) serverName = "1区"; // 区服名称

        SDKParams sdkParams = new SDKParams();
        sdkParams.put("roleId",     roleID);
        sdkParams.put("roleName",       roleName);
        sdkParams.put("roleLevel",      roleLevel);
        sdkParams.put("roleCTime",      roleCTime);
        sdkParams.put("zoneId",         serverID);
        sdkParams.put("zoneName",       serverName);
        try {
            // Any exception from the submission is caught and dropped, so the caller learns
            // nothing about a rejected report.
            UCGameSdk.defaultSdk().submitRoleData(mContext, sdkParams);
        } catch (IllegalArgumentException | AliNotInitException | AliLackActivityException e) {

        }

    }
    @Override
    public void DealMessage(int msgID, String data) {
        // Only PDTSetRoleLevel and PDTAuthInfo change anything; the other listed types only log,
        // and PDTUserCenter and unknown ids do nothing.
        switch (msgID) {
            case PlatformDealType.PDTSetAreaID:
                Log.d(TAG, "PDTSetAreaID");
                break;
            case PlatformDealType.PDTSetRoleLevel:
                Log.d(TAG, "PDTSetRoleLevel");
                // Role data is reported on PDTSetRoleLevel only, not on PDTCreateRole or
                // PDTEnterGame.
                DoReportUserGameInfoData();
                break;
            case PlatformDealType.PDTAuthInfo: {
                try {
                    JSONObject loginMsg = new JSONObject(data);
                    // data must be JSON with an accountname string; if parsing fails or the key is
                    // missing, getString throws before the assignment, so mAccountID keeps its
                    // previous value.
                    mAccountID = loginMsg.getString("accountname");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
            }
            case PlatformDealType.PDTCreateRole:
                Log.d(TAG, "PDTCreateRole");
                break;
            case PlatformDealType.PDTEnterGame:
                Log.d(TAG, "PDTEnterGame");
                break;
            case PlatformDealType.PDTUserCenter:
                break;
            default:
                break;
        }
    }

    private void DoGetVerifiedInfo() {

    }

    @Override
    public void doSdkPay(final String productId, final String productName, final String callbackUrl, final int price, final float payAmount, final String orderId) {
        Log.i(TAG, "pay");

        // The check and the request both run on the UI thread. Cancel code -1 means a missing
        // order id or account, or a missing-activity error from pay; code -2 means a sign request
        // or response failure, or an uninitialised SDK.
        mContext.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                try {
                    // Both the cpOrderId value and the account id must be present before anything
                    // is sent. mAccountID is set only by PDTAuthInfo, so paying before that message
                    // reports cancel code -1 and makes no request.
                    if (TextUtils.isEmpty(orderId) || TextUtils.isEmpty(mAccountID)) {
                        PlatformInterface.onPayCancel(-1);
                        return;
                    }
                    List<Pair<String, String>> params = new ArrayList<>(0);
                    params.add(new Pair<String, String>("channel", ThirdPlatform.this.getChannelName()));
                    // payAmount is sent as its float text, so 6.0f becomes "6.0"; productId,
                    // productName and price are not sent anywhere.
                    params.add(new Pair<>("amount", "" + payAmount));
                    params.add(new Pair<>("accountId", mAccountID));
                    // The same order id is sent again as cpOrderId in the pay parameters, so both
                    // requests carry it.
                    params.add(new Pair<>("cpOrderId", orderId));

                    // The server must reply with JSON whose ret is 0 and which contains sign and
                    // notifyUrl strings.
                    DodRequest.request(callbackUrl, params, new RequestCallback() {
                        @Override
                        public void onSuccess(Object data) {
                            // A null response gets no callback to the game.
                            if(null != data) {
                                JSONObject json = (JSONObject)data;
                                int result = 0;
                                try {
                                    // If ret is missing or not an integer, cancel -2 is reported
                                    // and nothing further happens.
                                    result = json.getInt("ret");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Log.e(TAG, "请求签名失败，请点击重试");
                                    PlatformInterface.onPayCancel(-2);
                                    return;
                                }

                                // Only ret 0 goes on to the SDK; any other value is only logged.
                                if(0 == result) {
                                    String sign = "";
                                    String notifyUrl = "";
                                    try {
                                        sign = json.getString("sign");
                                        notifyUrl = json.getString("notifyUrl");

                                        // The SDK pay request reuses the order id, amount text and
                                        // account id sent to the server, adding the server's sign
                                        // with the MD5 sign type.
                                        SDKParams sdkParams = new SDKParams();
                                        sdkParams.put("cpOrderId", orderId);
                                        sdkParams.put("notifyUrl",     notifyUrl);
                                        sdkParams.put("amount",        payAmount+"");
                                        sdkParams.put("accountId",     mAccountID);
                                        sdkParams.put("signType", "MD5");
                                        sdkParams.put("sign", sign);
                                        try {
                                            UCGameSdk.defaultSdk().pay(mContext, sdkParams);
                                        } catch (AliLackActivityException e) {
                                            e.printStackTrace();
                                            PlatformInterface.onPayCancel(-1);
                                        } catch (AliNotInitException e) {
                                            e.printStackTrace();
                                            PlatformInterface.onPayCancel(-2);
                                        }
                                    }
                                    catch (Exception e) {
                                        // Failures reading sign or notifyUrl end up here;
                                        // exceptions from pay itself are caught first by the inner
                                        // handlers, which send their own codes.
                                        Log.e(TAG, "请求签名失败，请点击重试");
                                        PlatformInterface.onPayCancel(-2);
                                    }
                                }
                                else {
                                    Log.e(TAG, "请求签名失败，请点击重试 ret:" + result);
                                }
                            }
                        }

                        @Override
                        public void onFail(Object error) {
                            // error is dereferenced by toString, so it must not be null here.
                            Log.e(TAG, "onFail:" + error.toString());
                            PlatformInterface.onPayCancel(-2);
                        }
                    });
                }
                catch (Exception e) {
                    e.printStackTrace();
                    PlatformInterface.onPayCancel(-2);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // Matches the registration in initWithInstance, so no events reach this object after
        // destruction.
        UCGameSdk.defaultSdk().unregisterSDKEventReceiver(mEventReceiver);
    }

    @Override
    public boolean quickLogin() {
        // false for this channel.
        return false;
    }

    @Override
    public boolean supportSwitchAccount() {
        // true for this channel.
        return true;
    }

    @Override
    public void reqSpringGameFBAct(int actType, boolean needback) {

    }

    @Override
    public String getSdkCountryInfo() {
        // Returns null for this channel.
        return null;
    }
}
