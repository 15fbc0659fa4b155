/*
 * Reports app lifecycle, account and payment events as JSON posts to fixed server paths, using
 * identifiers that init stores in static fields that every event call reads. init must run first.
 * In the main process only, it sends one openSDK event, asks for device ids, requests the server
 * time and asks for one location update. The server-time reply goes to a background Handler
 * thread, which may store a clock offset, sends install once per stored flag, waits five seconds,
 * sends startup and then starts a repeating timer. That timer resends every entry found in the
 * preference file named by HttpNetworkUtil.FAILURE_XML.
 */
package com.solsario.tracking.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.Log;

import com.solsario.tracking.config.ConstConfig;
import com.solsario.tracking.listener.IHttpListener;
import com.solsario.tracking.listener.TrackingHttpListener;
import com.solsario.tracking.util.CommonUtil;
import com.solsario.tracking.util.HttpNetworkUtil;
import com.solsario.tracking.util.LocationUtil;
import com.solsario.tracking.util.LogUtil;
import com.solsario.tracking.util.MiitHelper;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class Tracking {
    /**
     * Used both as the log tag and as the name of the background HandlerThread.
     */
    private static final String TAG = "TrackingIO";
    /**
     * Application context set by init once the appKey check passes; every public event method and
     * both time callbacks return early while it is null.
     */
    private static Context m_context = null;
    /**
     * Runs on its own thread, so its wait before startup never holds up the main thread. Both
     * outcomes of the server-time request land here: 2 on success and 1 on failure. Install,
     * startup and heartbeat therefore go out either way, and only a 2 stores a clock offset.
     */
    private static Handler m_timeHandler=new Handler(startTimeLooper()){
        @Override
        public void handleMessage(@NonNull Message msg) {
            // Messages only come from the time callbacks, which check m_context too; this repeats
            // that check on the handler thread.
            if (m_context == null) {
                return;
            }
            // The offset is only written on a successful time reply, so after a failure any value
            // stored by an earlier launch stays in place.
            if(msg.what==2) {
                // Holds the boxed long that onSuccess put in msg.obj; only messages with what 2
                // carry it.
                long serverTime=(long)msg.obj;
                XmlDataUtil.addLong(m_context, "tracking_interval", "interval", serverTime);
             }
            // The empty-string default makes a first launch, or one after app data was cleared,
            // read as not installed.
            String install = XmlDataUtil.getString(m_context, "tracking_install", "install", "");
            if (CommonUtil.isNullOrEmpty(install)) {
                // The flag is written before the post, so this handler posts install at most once
                // while the flag stays stored, whatever the outcome of that request.
                XmlDataUtil.addString(m_context, "tracking_install", "install", "installed");
                LogUtil.d(TAG, "============send install event=========");
                try {
                    JSONObject reqparamsJ = new JSONObject();
                    reqparamsJ.put("appKey", m_appKey);
                    reqparamsJ.put("aid", m_aid);
                    reqparamsJ.put("cid", m_cid);
                    reqparamsJ.put("channel", m_channel);
                    reqparamsJ.put("subchannel", m_subchannel);
                    HttpNetworkUtil.post(m_context, API.INSTALL, reqparamsJ, new TrackingHttpListener(m_context, "installed"));
                } catch (Exception e) {
                }
            }
            try {
                // Sleeps the handler thread, not the main thread, so startup goes out about five
                // seconds after the install step; a second time message arriving meanwhile waits
                // in the queue.
                Thread.sleep(5000);
            }catch (Exception e){

            }

                try {
                    LogUtil.i( "============send startup event=========");
                    JSONObject reqparamsJ = new JSONObject();
                    reqparamsJ.put("appKey", m_appKey);
                    reqparamsJ.put("aid", m_aid);
                    reqparamsJ.put("cid", m_cid);
                    reqparamsJ.put("channel", m_channel);
                    reqparamsJ.put("subchannel", m_subchannel);
                    HttpNetworkUtil.post(m_context, API.STARTUP, reqparamsJ, new TrackingHttpListener(m_context, "startup"));
                } catch (Exception e) {
                }
            // Runs every time a time message is handled; startHeartBeat cancels any earlier timer
            // first, so repeated messages leave one heartbeat running.
            startHeartBeat(m_context);
        }
    };
    /**
     * Set only once init has passed every check, so a later init call stops before sending openSDK
     * again or starting a second time request.
     */
    private static boolean isSDKInited = false;
    /**
     * Copied into every event payload; each init call that gets past the appKey check overwrites
     * them, including a call that then stops at the once-only guard.
     */
    private static String m_appKey;
    private static String m_channel;
    private static String m_subchannel;
    private static String m_aid;
    private static String m_cid;
    private static String m_imei;
    private static String m_android;
    public static String m_oaid;



    /**
     * Daemon timer, so it never keeps the process alive on its own; startHeartBeat replaces it
     * with a fresh one.
     */
    private static Timer m_heartBeatTimer = new Timer(true);
    /**
     * Kept in a field so stopHeartBeat can cancel the repeating task.
     */
    private static TimerTask m_heartBeatTask = null;

    /**
     * Relative paths passed to HttpNetworkUtil; the track group carries the common app
     * identifiers, while the three ad paths carry only channel install data.
     */
    private interface API {
        String INSTALL = "track/processEvent/acttime";
        String STARTUP = "track/processEvent/startup";
        String OPENSDK = "track/processEvent/openSdk";
        String REGISTER = "track/register";
        String CREATEROLE = "track/createrole";
        String LOGIN = "track/login";
        String FINISHTASK = "track/finishtask";
        String LEVELUP = "track/levelup";
        String CONSUMER = "track/consumer";
        String ORDER = "track/order";
        String RECHARGE = "track/recharge";
        String GETTIME = "track/gettime";

        //渠道上报
        String vivo="ad/vivo/vivo_report";
        String oppo="ad/oppo/oppo_report";
        String huawei="ad/huawei/huawei_report";


    }

    /**
     * Runs during class initialization, so the handler thread exists before any init call;
     * getLooper blocks until that thread has prepared its looper, and the thread is never quit.
     */
    private static Looper startTimeLooper() {
        HandlerThread thread = new HandlerThread(TAG);
        thread.start();
        return thread.getLooper();
    }

    /**
     * Restarts the retry cycle from scratch by dropping the old timer and task and creating new
     * ones, since a cancelled java.util.Timer or TimerTask cannot be scheduled again.
     */
    private static void startHeartBeat(Context context) {
        if (context == null) {
            return;
        }
        stopHeartBeat();
        if (null == m_heartBeatTimer) {
            m_heartBeatTimer = new Timer(true);
        } else {
            m_heartBeatTimer.cancel();
            m_heartBeatTimer = new Timer(true);
        }
        if (null == m_heartBeatTask) {
            m_heartBeatTask = new TimerTask() {
                // Runs on the timer's own thread, not on the handler thread or the main thread.
                public void run() {
                    //start send failure records
                    sendFailureRecord();
                }
            };
        }
        if (null != m_heartBeatTimer && null != m_heartBeatTask) {
            try {
                // The first run is one second after scheduling, then every 30 seconds in debug
                // mode and every 5 minutes otherwise, as init set DebugMode.
                m_heartBeatTimer.schedule(m_heartBeatTask, 1000L, ConstConfig.DebugMode ? 30000 : 300000);
            } catch (Exception e) {
            }
        }
    }


    /**
     * Cancels and clears both fields, so the null checks in startHeartBeat create new instances.
     */
    private static void stopHeartBeat() {
        if (null != m_heartBeatTimer) {
            m_heartBeatTimer.cancel();
            m_heartBeatTimer = null;
        }
        if (null != m_heartBeatTask) {
            m_heartBeatTask.cancel();
            m_heartBeatTask = null;
        }
    }

    // 华为渠道 设备激活上报
    public static void huawei_report(Context context, String cid, String installtime){
        // Sends only cid and installtime to a channel report path, without the appKey fields, and
        // skips the context and appKey checks that the event methods make.
        try {
            JSONObject reqparamsJ = new JSONObject();
            reqparamsJ.put("cid", cid);
            reqparamsJ.put("installtime", installtime);
            HttpNetworkUtil.post(context, API.huawei, reqparamsJ, new TrackingHttpListener(m_context, "huawei_channelinfo"));
        } catch (Exception e) {
        }
    }
    /**
     * Same shape as the other two channel reports, except that the first field is named
     * channelinfo.
     */
    public static void vivo_report(Context context, String channelinfo, String installtime){
        try {
            JSONObject reqparamsJ = new JSONObject();
            reqparamsJ.put("channelinfo", channelinfo);
            reqparamsJ.put("installtime", installtime);
            HttpNetworkUtil.post(context, API.vivo, reqparamsJ, new TrackingHttpListener(m_context, "vivo_channelinfo"));
        } catch (Exception e) {
        }
    }
    /**
     * Same payload as the cid report above; only the path and listener tag differ.
     */
    public static void oppo_report(Context context, String cid, String installtime){
        try {
            JSONObject reqparamsJ = new JSONObject();
            reqparamsJ.put("cid", cid);
            reqparamsJ.put("installtime", installtime);
            HttpNetworkUtil.post(context,API.oppo, reqparamsJ, new TrackingHttpListener(m_context, "oppo_channelinfo"));
        } catch (Exception e) {
        }
    }

    public static void init(Context appContext, String appKey,String aid, String cid,String channel, String subChannel, boolean isDebugMode) {
        // Set before any check, so debug logging and the heartbeat period follow this flag even
        // when init returns early.
        ConstConfig.DebugMode = isDebugMode;//是否可用调试LOG
        m_appKey = appKey;
        // An empty appKey is the only identifier that stops init; an empty channel or aid is just
        // logged at debug level and init goes on.
        if (CommonUtil.isNullOrEmpty(m_appKey)) {
            Log.w(TAG, "Your appKey is incorrect! init failed!");
            return;
        }
        m_channel = channel;
        m_subchannel= subChannel;
        if (CommonUtil.isNullOrEmpty(m_channel)) {
            LogUtil.d(TAG, "Your m_channel is incorrect! init failed!");
        }
        m_aid = aid;
            m_cid = cid;
        if (CommonUtil.isNullOrEmpty(m_aid)) {
            LogUtil.d(TAG, "Your m_aid is incorrect! init failed!");
        }

        // Stores the application context rather than the caller's. It is assigned before the
        // process checks, so event methods can post from any process, while only the main process
        // runs the startup sequence below.
        m_context = appContext.getApplicationContext();

        m_imei = CommonUtil.getImei(m_context);
        m_android = CommonUtil.getAndroid(m_context);

        if (m_context == null) {
            Log.e(TAG, "appContext can not be null!");
        }
        String pkgName = CommonUtil.getPackageName(m_context);

        String processName = CommonUtil.getProcessName(m_context, android.os.Process.myPid());
        // A null process name or an empty package name stops init after m_context, m_imei and
        // m_android have already been set.
        if (processName == null) {
            Log.e(TAG, "processName is null! init FAILED!");
            return;
        }

        if (CommonUtil.isNullOrEmpty(pkgName)) {
            Log.e(TAG, "pkgName is unknown! init FAILED!");
            return;
        }
        // A secondary process name differs from the package name, for example by a colon suffix,
        // so it fails this equality and returns.
        if (pkgName.equals(processName)) {
            Log.i(TAG, "Initial sdk successful!");
        } else {
            Log.e(TAG, "Only main process can init sdk");
            return;
        }
        // The guard sits after the process check, so a call from a secondary process never marks
        // the SDK as initialised.
        if(isSDKInited) {return;}
        isSDKInited=true;
        //sdk init 特别注意只调用一次
        try {
            JSONObject reqparamsJ = new JSONObject();
            reqparamsJ.put("appKey", m_appKey);
            reqparamsJ.put("aid", m_aid);
            reqparamsJ.put("cid", m_cid);
            reqparamsJ.put("channel", m_channel);
            reqparamsJ.put("subchannel", m_subchannel);
            HttpNetworkUtil.post(m_context, API.OPENSDK, reqparamsJ, new TrackingHttpListener(m_context, "openSDK"));
        } catch (Exception e) {

        }

        // Ids arrive through callbacks; only the OAID is kept, in CommonUtil.oaid, and the other
        // three are just logged.
        MiitHelper idUtil = new MiitHelper(new MiitHelper.AppIdsUpdater() {

            @Override
            public void OnIdsOAID(@NonNull String oaid) {
                LogUtil.i("oaid: " + oaid);
                CommonUtil.oaid = oaid;
            }

            @Override
            public void OnIdsVAID(@NonNull String vaid) {
                LogUtil.i("vaid: " + vaid);
            }

            @Override
            public void OnIdsAAID(@NonNull String aaid) {
                LogUtil.i("aaid: " + aaid);
            }

            @Override
            public void OnIdsUUID(@NonNull String udid) {
                LogUtil.i("udid: " + udid);
            }
        });
        // Uses the context passed in, not the stored application context.
        idUtil.getDeviceIds(appContext);


        // The reply to this request drives the install, startup and heartbeat sequence through
        // m_timeHandler.
        HttpNetworkUtil.get(API.GETTIME, new IHttpListener() {
            @Override
            public void onSuccess(int code, JSONObject data) {
                if (m_context == null) {
                    return;
                }
                try {
                    // The reply's data field holds a JSON string that has to be parsed a second
                    // time to read ts.
                    JSONObject json = new JSONObject(data.getString("data"));
                    long serverTime = json.getLong("ts");
                    // Turns the server timestamp into an offset from the local clock: ts 10500
                    // with a local time of 10000 gives 500 ms. A ts of 0 stores 0 instead of a
                    // large negative offset.
                    if (serverTime!=0){
                        serverTime -= System.currentTimeMillis();
                    }else{
                        serverTime=0;
                    }
                    Message msg=m_timeHandler.obtainMessage();
                    msg.obj=serverTime;
                    msg.what=2;
                    // what 2 tells the handler to store the offset before sending events.
                    m_timeHandler.sendMessage(msg);
                } catch (Exception ignore) {

                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                if (m_context == null) {
                    return;
                }
                Message msg=m_timeHandler.obtainMessage();
                // what 1 runs the same install, startup and heartbeat steps without touching the
                // stored offset.
                msg.what=1;
                m_timeHandler.sendMessage(msg);

            }
        });

        LogUtil.d(Tracking.class.getSimpleName(),"@@@@@@@@@@@@@@@@requestUpdateLocationOnce");
        // Asked for after the time request is queued; what happens with the result is handled
        // inside LocationUtil.
        LocationUtil.getInstance(m_context).requestUpdateLocationOnce();

    }


    public static void setRegister(String account) {
        // A null context means no init call has yet got past its appKey check; every event method
        // below starts with these two guards.
        if (m_context == null) {
            LogUtil.w("setRegister Error: Null context! Did you call the method 'init'?");
            return;
        }
        if (CommonUtil.isNullOrEmpty(m_appKey)) {
            LogUtil.w("setRegister Error: Invalid appKey! Did you call the method 'init'?");
            return;
        }
        if (CommonUtil.isNullOrEmpty(account)) {
            LogUtil.w("setRegister Error: Invalid account! Upload setRegister data failed!");
            return;
        }
        // Uses the account as both key and value in its own preference file, so each distinct
        // account leaves one entry and a repeat only rewrites it.
        XmlDataUtil.addString(m_context, "tracking_account", account, account);


        try {
            JSONObject reqparamsJ = new JSONObject();
            reqparamsJ.put("appKey", m_appKey);
            reqparamsJ.put("aid", m_aid);
            reqparamsJ.put("cid", m_cid);
            reqparamsJ.put("channel", m_channel);
            reqparamsJ.put("subchannel", m_subchannel);
            // The account is sent as uid, the field name every account-based event below uses.
            reqparamsJ.put("uid", account);
            HttpNetworkUtil.post(m_context, API.REGISTER, reqparamsJ, new TrackingHttpListener(m_context, "register"));
        } catch (Exception e) {
        }
    }


    public static void setCreateRole(String account, String role) {
        if (m_context == null) {
            LogUtil.w("setCreateRole Error: Null context! Did you call the method 'init'?");
            return;
        }
        if (CommonUtil.isNullOrEmpty(m_appKey)) {
            LogUtil.w("setCreateRole Error: Invalid appKey! Did you call the method 'init'?");
            return;
        }
        if (CommonUtil.isNullOrEmpty(account)) {
            LogUtil.w("setCreateRole Error: Invalid account! Upload setCreateRole data failed!");
            return;
        }
        if (CommonUtil.isNullOrEmpty(role)) {
            LogUtil.w("setCreateRole Error: Invalid role! Upload setCreateRole data failed!");
            return;
        }
        // Key is account and role joined by an underscore: account u1 with role r9 stores key
        // u1_r9 with value r9, so each role of each account is kept once.
        XmlDataUtil.addString(m_context, "tracking_role", account + "_" + role, role);
        try {
            JSONObject reqparamsJ = new JSONObject();
            reqparamsJ.put("appKey", m_appKey);
            reqparamsJ.put("aid", m_aid);
            reqparamsJ.put("cid", m_cid);
            reqparamsJ.put("channel", m_channel);
            reqparamsJ.put("subchannel", m_subchannel);
            reqparamsJ.put("uid", account);
            reqparamsJ.put("roleId", role);
            HttpNetworkUtil.post(m_context, API.CREATEROLE, reqparamsJ, new TrackingHttpListener(m_context, "setCreateRole"));
        } catch (Exception e) {
        }
    }

    public static void setLogin(String account, String role) {
        if (m_context == null) {
            LogUtil.w("setLogin Error: Null context! Did you call the method 'init'?");
            return;
        }
        if (CommonUtil.isNullOrEmpty(m_appKey)) {
            LogUtil.w("setLogin Error: Invalid appKey! Did you call the method 'init'?");
            return;
        }
        if (CommonUtil.isNullOrEmpty(account)) {
            LogUtil.w("setLogin Error: Invalid account! Upload setLogin data failed!");
            return;
        }
        if (CommonUtil.isNullOrEmpty(role)) {
            LogUtil.w("setLogin Error: Invalid role! Upload setLogin data failed!");
            return;
        }
        // One fixed key, so only the latest login pair is kept, for example u1_r9.
        XmlDataUtil.addString(m_context, "tracking_login", "login", account + "_" + role);
        try {
            JSONObject reqparamsJ = new JSONObject();
            reqparamsJ.put("appKey", m_appKey);
            reqparamsJ.put("aid", m_aid);
            reqparamsJ.put("cid", m_cid);
            reqparamsJ.put("channel", m_channel);
            reqparamsJ.put("subchannel", m_subchannel);
            reqparamsJ.put("uid", account);
            reqparamsJ.put("roleId", role);
            HttpNetworkUtil.post(m_context, API.LOGIN, reqparamsJ, new TrackingHttpListener(m_context, "setLogin"));
        } catch (Exception e) {
        }
    }

    public static void setFinishTask(String account, String role, int taskId) {
        if (m_context == null) {
            LogUtil.w("setTask Error: Null context! Did you call the method 'init'?");
            return;
        }
        if (CommonUtil.isNullOrEmpty(m_appKey)) {
            LogUtil.w("setTask Error: Invalid appKey! Did you call the method 'init'?");
            return;
        }
        if (CommonUtil.isNullOrEmpty(account)) {
            LogUtil.w("setTask Error: Invalid account! Upload setTask data failed!");
            return;
        }
        if (CommonUtil.isNullOrEmpty(role)) {
            LogUtil.w("setTask Error: Invalid role! Upload setTask data failed!");
            return;
        }
        // taskId must be positive; zero or a negative id is rejected before any payload is built.
        if (taskId <= 0) {
            LogUtil.w("setTask Error: Invalid taskId,must > 0! Upload setTask data failed!");
            return;
        }
        try {
            JSONObject reqparamsJ = new JSONObject();
            reqparamsJ.put("appKey", m_appKey);
            reqparamsJ.put("aid", m_aid);
            reqparamsJ.put("cid", m_cid);
            reqparamsJ.put("channel", m_channel);
            reqparamsJ.put("subchannel", m_subchannel);
            reqparamsJ.put("uid", account);
            reqparamsJ.put("roleId", role);
            reqparamsJ.put("taskId", taskId);
            HttpNetworkUtil.post(m_context, API.FINISHTASK, reqparamsJ, new TrackingHttpListener(m_context, "setTask"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setRoleUpLevel(String account, String role, int level) {
        if (m_context == null) {
            LogUtil.w("setLevel Error: Null context! Did you call the method 'init'?");
            return;
        }
        if (CommonUtil.isNullOrEmpty(m_appKey)) {
            LogUtil.w("setLevel Error: Invalid appKey! Did you call the method 'init'?");
            return;
        }
        if (CommonUtil.isNullOrEmpty(account)) {
            LogUtil.w("setLevel Error: Invalid account! Upload setLevel data failed!");
            return;
        }
        if (CommonUtil.isNullOrEmpty(role)) {
            LogUtil.w("setLevel Error: Invalid role! Upload setLevel data failed!");
            return;
        }
        // level must be positive; level 0 or below is rejected before any payload is built.
        if (level <= 0) {
            LogUtil.w("setLevel Error: Invalid level, must > 0! Upload setLevel data failed!");
            return;
        }
        try {
            JSONObject reqparamsJ = new JSONObject();
            reqparamsJ.put("appKey", m_appKey);
            reqparamsJ.put("aid", m_aid);
            reqparamsJ.put("cid", m_cid);
            reqparamsJ.put("channel", m_channel);
            reqparamsJ.put("subchannel", m_subchannel);
            reqparamsJ.put("uid", account);
            reqparamsJ.put("roleId", role);
            reqparamsJ.put("level", level);
            HttpNetworkUtil.post(m_context, API.LEVELUP, reqparamsJ, new TrackingHttpListener(m_context, "setLevel"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setConsumer(String account, String role, int goodsId, double goodsPrice, double goodsCost) {
        if (m_context == null) {
            LogUtil.w("setConsumer Error: Null context! Did you call the method 'init'?");
            return;
        }
        if (CommonUtil.isNullOrEmpty(m_appKey)) {
            LogUtil.w("setConsumer Error: Invalid appKey! Did you call the method 'init'?");
            return;
        }
        if (CommonUtil.isNullOrEmpty(account)) {
            LogUtil.w("setConsumer Error: Invalid account! Upload setConsumer data failed!");
            return;
        }
        if (CommonUtil.isNullOrEmpty(role)) {
            LogUtil.w("setConsumer Error: Invalid role! Upload setConsumer data failed!");
            return;
        }
        // Only goodsId is range-checked; price and cost go through as given, zero or negative
        // included.
        if (goodsId <= 0) {
            LogUtil.w("setConsumer Error: Invalid goodsId, must > 0! Upload setConsumer data failed!");
            return;
        }
        try {
            JSONObject reqparamsJ = new JSONObject();
            reqparamsJ.put("appKey", m_appKey);
            reqparamsJ.put("aid", m_aid);
            reqparamsJ.put("cid", m_cid);
            reqparamsJ.put("channel", m_channel);
            reqparamsJ.put("subchannel", m_subchannel);
            reqparamsJ.put("uid", account);
            reqparamsJ.put("roleId", role);
            reqparamsJ.put("goodsId", goodsId);
            reqparamsJ.put("goodsPrice", goodsPrice);
            reqparamsJ.put("goodsCost", goodsCost);
            HttpNetworkUtil.post(m_context, API.CONSUMER, reqparamsJ, new TrackingHttpListener(m_context, "setConsumer"));
        } catch (Exception e) {
        }
    }

    /**
     * 下单
     * @param account
     * @param role
     * @param orderId  订单id
     * @param currencyType  货币类型
     * @param currencyAmount 金额数量
     */
    public static void setOrder(String account, String role, String orderId, String currencyType, double currencyAmount) {
        // Unlike the other events, account and role are not checked here. A null one leaves its
        // key out, since JSONObject.put with null removes the key. currencyType is any non-empty
        // string and is not matched against CurrencyTypeEnum.
        if (m_context == null) {
            LogUtil.w("setOrder Error: Null context! Did you call the method 'init'?");
            return;
        }
        if (CommonUtil.isNullOrEmpty(m_appKey)) {
            LogUtil.w("setOrder Error: Invalid appKey! Did you call the method 'init'?");
            return;
        }
        if (CommonUtil.isNullOrEmpty(orderId)) {
            LogUtil.w("setOrder Error: Invalid orderId! Upload setOrder data failed!");
            return;
        }
        if (CommonUtil.isNullOrEmpty(currencyType)) {
            LogUtil.w("setOrder Error: Invalid currencyType! Upload setOrder data failed!");
            return;
        }
        // The amount must be strictly positive. NaN passes this comparison, but JSONObject.put
        // rejects it with an exception that the catch below swallows, so nothing is sent.
        if (currencyAmount <= 0) {
            LogUtil.w("setOrder Error:  setOrder Error: param currencyAmount cannot <= 0! Upload setOrder data failed!");
            return;
        }
        try {
            JSONObject reqparamsJ = new JSONObject();
            reqparamsJ.put("appKey", m_appKey);
            reqparamsJ.put("aid", m_aid);
            reqparamsJ.put("cid", m_cid);
            reqparamsJ.put("channel", m_channel);
            reqparamsJ.put("subchannel", m_subchannel);
            reqparamsJ.put("uid", account);
            reqparamsJ.put("roleId", role);
            reqparamsJ.put("orderId", orderId);
            reqparamsJ.put("currencyType", currencyType);
            reqparamsJ.put("currencyAmount", currencyAmount);

            HttpNetworkUtil.post(m_context, API.ORDER, reqparamsJ, new TrackingHttpListener(m_context, "setOrder"));
        } catch (Exception e) {
        }
    }

    /**
     * 支付开始(统计拉起支付)
     *
     * @param account
     * @param role
     * @param orderId
     * @param paymentType
     * @param currencyType
     * @param currencyAmount
     */
    public static void setRechargeStart(String account, String role, String orderId, String paymentType, String currencyType, double currencyAmount) {
        // Checks match setOrder, except that an empty paymentType is replaced by the FREE payment
        // name instead of ending the call.
        if (m_context == null) {
            LogUtil.w("setPaymentStart Error: Null context! Did you call the method 'init'?");
            return;
        }
        if (CommonUtil.isNullOrEmpty(m_appKey)) {
            LogUtil.w("setPaymentStart Error: Invalid appKey! Did you call the method 'init'?");
            return;
        }
        if (CommonUtil.isNullOrEmpty(orderId)) {
            LogUtil.w("setPaymentStart Error: Invalid orderId! Upload setOrder data failed!");
            return;
        }
        if (CommonUtil.isNullOrEmpty(paymentType)) {
            LogUtil.w("setOrder Error: Invalid paymentType! Upload setOrder data failed!");
            paymentType = PaymentTypeEnum.FREE.getPaymentType();
        }
        if (CommonUtil.isNullOrEmpty(currencyType)) {
            LogUtil.w("setPaymentStart Error: Invalid currencyType! Upload setOrder data failed!");
            return;
        }
        if (currencyAmount <= 0) {
            LogUtil.w("setPaymentStart Error:  setOrder Error: param currencyAmount cannot <= 0! Upload setOrder data failed!");
            return;
        }
        try {
            JSONObject reqparamsJ = new JSONObject();
            reqparamsJ.put("appKey", m_appKey);
            reqparamsJ.put("aid", m_aid);
            reqparamsJ.put("cid", m_cid);
            reqparamsJ.put("channel", m_channel);
            reqparamsJ.put("subchannel", m_subchannel);
            reqparamsJ.put("uid", account);
            reqparamsJ.put("roleId", role);
            reqparamsJ.put("orderId", orderId);
            reqparamsJ.put("paymentType", paymentType);
            reqparamsJ.put("currencyType", currencyType);
            reqparamsJ.put("currencyAmount", currencyAmount);
        } catch (Exception e) {
        }
    }

    /**
     * Same checks as setRechargeStart; goodsId is not range-checked and goes out as payGoodsId,
     * and the listener is tagged setPaymentStart.
     */
    public static void setRechargeEnd(String account, String role, String orderId, int goodsId, String paymentType, String currencyType, double currencyAmount) {
        if (m_context == null) {
            LogUtil.w("setOrder Error: Null context! Did you call the method 'init'?");
            return;
        }
        if (CommonUtil.isNullOrEmpty(m_appKey)) {
            LogUtil.w("setOrder Error: Invalid appKey! Did you call the method 'init'?");
            return;
        }
        if (CommonUtil.isNullOrEmpty(orderId)) {
            LogUtil.w("setOrder Error: Invalid orderId! Upload setOrder data failed!");
            return;
        }
        if (CommonUtil.isNullOrEmpty(paymentType)) {
            LogUtil.w("setOrder Error: Invalid paymentType! Upload setOrder data failed!");
            // The fallback takes the enum's string, so the payload's paymentType becomes "FREE".
            paymentType = PaymentTypeEnum.FREE.getPaymentType();
        }
        if (CommonUtil.isNullOrEmpty(currencyType)) {
            LogUtil.w("setOrder Error: Invalid currencyType! Upload setOrder data failed!");
            return;
        }
        if (currencyAmount <= 0) {
            LogUtil.w("setOrder Error:  setOrder Error: param currencyAmount cannot <= 0! Upload setOrder data failed!");
            return;
        }
        try {
            JSONObject reqparamsJ = new JSONObject();
            reqparamsJ.put("appKey", m_appKey);
            reqparamsJ.put("aid", m_aid);
            reqparamsJ.put("cid", m_cid);
            reqparamsJ.put("channel", m_channel);
            reqparamsJ.put("subchannel", m_subchannel);
            reqparamsJ.put("uid", account);
            reqparamsJ.put("roleId", role);
            reqparamsJ.put("orderId", orderId);
            reqparamsJ.put("payGoodsId", goodsId);
            reqparamsJ.put("paymentType", paymentType);
            reqparamsJ.put("currencyType", currencyType);
            reqparamsJ.put("currencyAmount", currencyAmount);
            HttpNetworkUtil.post(m_context, API.RECHARGE, reqparamsJ, new TrackingHttpListener(m_context, "setPaymentStart"));
        } catch (Exception e) {
        }
    }

    /**
     * Pairs each payment name with a numeric code; here only the string of FREE is used, as the
     * fallback for an empty paymentType.
     */
    public enum PaymentTypeEnum {
        UNIONPAY("UNIONPAY", 0), APPLE("APPLE", 1), FREE("FREE", 2), GOOGLE("GOOGLE", 3);
        private String paymentType;
        private int paymentCode;

        PaymentTypeEnum(String paymentType, int paymentCode) {
            this.paymentType = paymentType;
            this.paymentCode = paymentCode;
        }

        public String getPaymentType() {
            return paymentType;
        }

        public int getPaymentCode() {
            return paymentCode;
        }
    }

    /**
     * 货币
     */
    public enum CurrencyTypeEnum {
        /**
         * Each constant's string equals its name. The event methods take currency as a plain
         * String, so these values are offered to callers but not enforced.
         */
        CNY("CNY", 0),
        HKD("HKD", 1),
        JPY("JPY", 2),
        CAD("CAD", 3),
        KRW("KRW", 4),
        GBP("GBP", 5),
        TWD("TWD", 6),
        USD("USD", 7),
        EUR("EUR", 8),
        VND("VND", 9),
        BRL("BRL", 10);

        private String currencyType;
        private int currencyCode;

        CurrencyTypeEnum(String currencyType, int currencyCode) {
            this.currencyType = currencyType;
            this.currencyCode = currencyCode;
        }

        public String getCurrencyType() {
            return currencyType;
        }

        public int getCurrencyCode() {
            return currencyCode;
        }
    }

    /**
     * Reads every entry in the failure preference file and hands its value and key to
     * HttpNetworkUtil.send with a listener tagged "failure record"; an empty file sends nothing.
     * It runs on the heartbeat timer thread.
     */
    private static void sendFailureRecord() {
        Map<String, ?> records = m_context.getSharedPreferences(HttpNetworkUtil.FAILURE_XML, Context.MODE_PRIVATE).getAll();
        for (Map.Entry<String, ?> record : records.entrySet()) {
            HttpNetworkUtil.send(m_context, (String) record.getValue(), record.getKey(), new TrackingHttpListener(m_context, "failure record"));
        }
    }
}
