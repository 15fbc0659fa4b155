/*
 * Static adapter between the Unity game and a channel SDK chosen at runtime. init must run first:
 * it stores the activity, reads SdkCfg.bytes into a JSON config and obtains an IThirdPlatform from
 * ThirdPlatformFactory. It also starts the Tracking SDK when an ad app key is found in the
 * manifest metadata or in that config. After that, the game's calls and the activity's lifecycle
 * callbacks are forwarded to the platform object, and each forward is skipped while it is null.
 * DealMessage records account and role fields in a shared PlatformStatisticsData, which the
 * getters and tracking calls read, and results go back to the game through sendU3dMessage.
 */
package com.galrodex.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.bun.miitmdid.core.JLibrary;
import com.galrodex.thirdPlatform.ThirdPlatformFactory;
import com.galrodex.utilities.DodBaseContext;
import com.galrodex.utilities.IUnityPlayer;
import com.galrodex.utils.DodLog;
import com.galrodex.utils.DodSdkEngine;
import com.galrodex.utils.XXPermissionHelper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 该类作为第三方SDK的adapter类
public class PlatformInterface {
	
	/**
	 * Type codes the game passes as the first argument of DealMessage. The values run from 1 to
	 * 39, plus 1000, and DealMessage switches on them before handing the same code to the
	 * platform.
	 */
	public class PlatformDealType 
	{
		public final static int PDTSetAreaID = 1; 
		public final static int PDTSetAreaName = 2; 
		public final static int PDTSetRoleID = 3; 
		public final static int PDTSetRoleName = 4; 
		public final static int PDTSetRoleLevel = 5; 
		public final static int PDTSetRoleJob = 6; 
		public final static int PDTSetGold = 7; 
		public final static int PDTSetYuan = 8; 
		public final static int PDTSetCorpName = 9; 
		public final static int PDTSetFightVal = 10; 
		public final static int PDTCreateRole = 11; 
		public final static int PDTEnterGame = 12; 
		public final static int PDTUserCenter = 13; 
		public final static int PDTSetVipLevel = 14; 
		public final static int PDTSetRoleCreateTime = 15; 
		public final static int PDTExitGame = 16; 
		public final static int PDTSetPayUrl = 17; 
		public final static int PDTChargeSuccess = 18; 
		public final static int PDTSetGender = 19; 
		public final static int PDTAuthInfo = 20; 
		public final static int PDTSelectRole = 21; 
		public final static int PDTUpgrade = 22; 
		public final static int PDTAuthFailed = 23; 
		public final static int PDTTurorialCompletion = 24; 
		public final static int PDTAchievementUnlocked = 25; 
		public final static int PDTSubscribeMonthCard = 26; 
		public final static int PDTFirstPay = 27; 
		public final static int PDTDailycheck = 28; 
		public final static int PDTShowCustomerService = 29; 
		public final static int PDTShowFullBanner = 30; 
		public final static int PDTFinishLoading = 31; 
		public final static int PDTNaver = 32; 
		public final static int PDTUpgradeSuc = 33; 
		public final static int PDTLoadDir = 34; 
		public final static int PDTLoadDirSuc = 35; 
		public final static int PDTLevelStage = 36; 
		public final static int PDTEventLog = 37; 
		public final static int PDTClickStore = 38; 
		public final static int PDTClickCurrencyAdd = 39; 
		/**
		 * Has no case in DealMessage's switch, so it falls to default and only reaches the
		 * platform's own DealMessage.
		 */
		public final static int PDTCustomData = 1000; 
	}
	
    /**
     * Null until init runs, and stays null if the factory returns null. Every forwarding method
     * checks it, so calls then do nothing and return 0, false or an empty string.
     */
    static IThirdPlatform sPlatform = null;
    /**
     * Unity object name that sendU3dMessage targets; it stays null until SetListener runs.
     */
    private static String mListenerName;
    private static Activity mActivity;
    
    /**
     * Holds the account and role fields written by DealMessage and read by the getters and
     * tracking calls. ClearData resets it on init and on platform logout.
     */
    private static PlatformStatisticsData sStatisticsData = new PlatformStatisticsData();
    /**
     * Parsed SdkCfg.bytes. It stays null if the asset can't be opened or isn't a JSON object, and
     * GetDodSdkCfg then yields empty strings.
     */
    private static JSONObject mSdkCfgJson;
    /**
     * Set before the read is attempted, so a failed read is not retried by a later init.
     */
    private static boolean m_haveInitCfg = false;
    /**
     * True once init has started the Tracking SDK; every Tracking call in this class is gated on
     * it.
     */
    private static boolean mHaveAdTracking = false;
    /**
     * Set by PDTEnterGame and cleared by ClearData. Role level changes reach tracking only while
     * this is true.
     */
    private static boolean mEnteredGame = false;
    /**
     * Returns a metadata value as text: a String as is, an Integer converted (42 gives "42"), and
     * an empty string for a missing key or any other type such as Boolean. metaData must not be
     * null.
     */
    public static String readMetaString(Bundle metaData, String key)
    {
    	if (!metaData.containsKey(key))
        {
            return "";
        }
        
        Object object = metaData.get(key);
        if (object instanceof String)
        {
            return (String) object;
        }
        else if (object instanceof Integer)
        {
            return String.valueOf(object);
        }
        else
        {
            return "";
        }
    }
    
    /**
     * Must run before the other methods. ClearData wipes data from an earlier session, and
     * InitSdkCfg has to run before the ad key fallback below, which reads GetDodSdkCfg.
     */
    public static void init(IUnityPlayer unityPlayer, String notifyName, Bundle savedInstanceState)
    {
    	Log.e("Unity", "init ");
        DodBaseContext.SetUnityPlayer(unityPlayer);
    	mActivity = unityPlayer.GetGameActivity();
        DodLog.enableLog(false);
        DodSdkEngine.getInstance().start();

        PlatformConfig.Init(mActivity);
        final Activity activity = mActivity;
        ClearData();
        
        InitSdkCfg(activity);
        
        sPlatform = ThirdPlatformFactory.create();
        if (sPlatform != null) 
        	sPlatform.initWithInstance(activity, savedInstanceState);

        Bundle metaData = PlatformConfig.GetMetaData();
        final String adAppKey = readMetaString(metaData, "AdAppKey");
        XXPermissionHelper.RequestPermission(activity, "android.permission.READ_PHONE_STATE");
        // Manifest metadata wins: the Dod* keys in SdkCfg.bytes are consulted only when AdAppKey
        // is missing or empty. A missing sub-key becomes an empty string in either branch.
        if (!TextUtils.isEmpty(adAppKey))
        {
        	XXPermissionHelper.RequestPermission(activity, "android.permission.READ_PHONE_STATE");
        	mHaveAdTracking = true;
    		String adChannel = readMetaString(metaData, "AdChannel");
    		String adAID = readMetaString(metaData, "AID");
    		String adCID = readMetaString(metaData, "CID");
    		String adSubChannel = readMetaString(metaData, "SubChannel");
    		com.solsario.tracking.sdk.Tracking.init(activity, adAppKey, adAID, adCID, adChannel, adSubChannel, false);
        }
        else
        {
    		String adAppKeyCfg = GetDodSdkCfg("DodAdAppKey");
    		if (!TextUtils.isEmpty(adAppKeyCfg))
    		{
    			mHaveAdTracking = true;
    			String adChannel = GetDodSdkCfg("DodAdChannel");
        		String adAID = GetDodSdkCfg("DodAID");
        		String adCID = GetDodSdkCfg("DodCID");
        		String adSubChannel = GetDodSdkCfg("DodSubChannel");
        		com.solsario.tracking.sdk.Tracking.init(activity, adAppKeyCfg, adAID, adCID, adChannel, adSubChannel, false);
    		}
        }
    }
    
    public static Activity getCurActivity(){
    	return mActivity;
    }
    
    /**
     * Copies the whole asset into memory one byte at a time and parses it as a single JSON object.
     * The bytes are decoded with the default charset. Any exception is printed and leaves
     * mSdkCfgJson null.
     */
    private static void InitSdkCfg(Context context)
    {
    	if(m_haveInitCfg)
    	{
    		return;
    	}
    	m_haveInitCfg = true;
    	try
    	{
    		InputStream is = context.getResources().getAssets().open("SdkCfg.bytes");
    		ByteArrayOutputStream byteArrayStream = new ByteArrayOutputStream();
            int ch;
            while ((ch = is.read()) != -1) {
            	byteArrayStream.write(ch);
            }
            is.close();
            mSdkCfgJson = new JSONObject(byteArrayStream.toString());
    	}
    	catch(Exception ex)
    	{
    		ex.printStackTrace();
    	}
    }

    public static void initThirdSdk()
    {
    	DodLog.Log("on init thrid sdk");
    	if (sPlatform != null) {
        	sPlatform.initThirdSdk();
        }
    }
    
    public static void SetListener(String name) 
    {
    	mListenerName = name;
    }
    
    /**
     * Null params are sent as an empty string, otherwise as JSON text, for example {"type":2}.
     */
    public static void sendU3dMessage(String methodName, JSONObject params) {
    	if (params != null) {
    		DodBaseContext.UnitySendMessage(mListenerName, methodName, params.toString());
    	}
    	else {
    		DodBaseContext.UnitySendMessage(mListenerName, methodName, "");
    	}
    }
    
    /**
     * Throws IllegalStateException while DodSdkEngine.getDodApiHandler() is null.
     */
    static void checkInit() {
        if(DodSdkEngine.getDodApiHandler()==null) {
            throw new IllegalStateException("please invoke PlatformInterface.init() first");
        }
    }
    
    /**
     * Returns 1 when the platform asks for a quick login, otherwise the platform's login() result;
     * with no platform object it logs and returns 0.
     */
    public static int doSdkLogin() 
    {
    	DodLog.Log("on call sdk login");
    	if (sPlatform != null) {
    		if (sPlatform.quickLogin())
    			return 1;
    		else
    			return sPlatform.login();
        }
    	else
    	{
    		Log.e("Unity", "splatform is null");
    	}
    	
    	return 0;
    }
    
    /**
     * Resets only the per-session data; the loaded config, the tracking flag and the platform
     * object are kept.
     */
    private static void ClearData()
    {
    	DodLog.Log("on clear data");
    	sStatisticsData.ClearData();
    	mEnteredGame = false;
    }
    
    /**
     * The method names passed here are the names the game receives, so renaming them breaks the
     * Unity side.
     */
    public static void onLoginSuccess(JSONObject params) {
    	sendU3dMessage("LoginSuccess", params);
    }
    
    public static void onLoginCancel(JSONObject params) {
    	sendU3dMessage("LoginCancel", params);
    }
    
    public static void onPaySuccess(JSONObject params) {
    	sendU3dMessage("onPaySuccess", params);
    }
    
    /**
     * The cancel code is sent to the game under the key "type".
     */
    public static void onPayCancel(int type) {
    	// A JSON failure is printed and then no message is sent.
    	try {
			JSONObject params = new JSONObject();
			params.put("type", type);
			sendU3dMessage("onPayCancel", params);
 			} 
    	catch (Throwable e) {
			e.printStackTrace();
 			}
    }

    /**
     * Sends {"showGameExit":1} for true and {"showGameExit":0} for false.
     */
    public static void OnPlatformExit(boolean bExit)
    {
    	try {
			JSONObject params = new JSONObject();
			int exitFlag = 0;
			if(bExit){
				exitFlag = 1;
			}
			params.put("showGameExit", exitFlag);
			sendU3dMessage("OnPlatformExit", params);
 			} 
    	catch (Throwable e) {
			e.printStackTrace();
 			}
    }

    public static void GameToPlatformLogout()
    {
    	DodLog.i(DodLog.TAG, "GameToPlatformLogout");
    	if (sPlatform != null) {
    		sPlatform.GameToPlatformLogout();
        }
    }

    /**
     * Clears the recorded account and role data first, then notifies the game with a fixed one-key
     * payload.
     */
    public static void PlatformToGameLogout()
    {
    	DodLog.i(DodLog.TAG, "PlatformToGameLogout");
    	if(mHaveAdTracking)
    	{
    		try
    		{
    			Integer.parseInt(getAccountID());
    			Long.parseLong(getRoleID());
    			Integer.parseInt(getAreaID());
    		}
    		catch (Exception e) 
    		{
                e.printStackTrace();
            }
    		
    	}
    	
    	ClearData();
    	
    	try {
			JSONObject params = new JSONObject();
			params.put("test", "test");
			sendU3dMessage("PlatformToGameLogout", params);
 			} 
    	catch (JSONException e) {
			e.printStackTrace();
 			}
    }
    
    public static void RequestPermission(String permission)
    {
    	DodLog.Log("sdk RequestPermission");
    	XXPermissionHelper.RequestPermission(mActivity, permission);
    }
    
    /**
     * Expects a JSON array of permission names, for example
     * ["android.permission.CAMERA","android.permission.RECORD_AUDIO"]. The array is turned into a
     * String[] and requested in one call. Malformed JSON is printed and nothing is requested.
     */
    public static void RequestPermissionList(String permissionString)
    {
    	DodLog.Log("sdk RequestPermission array");
    	try
		{
    		JSONArray jsonArray = new JSONArray(permissionString);
        	List<String> permissionList = new ArrayList<String>();
        	for (int i = 0; i < jsonArray.length(); i++) {
        		permissionList.add(jsonArray.getString(i));
            }
        	String[] permissionArray  = permissionList.toArray(new String[permissionList.size()]);
			XXPermissionHelper.RequestPermission(mActivity, permissionArray);
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
    	
    }
    
    /**
     * Each getter returns the latest value stored by DealMessage (or by PDTAuthInfo for the
     * account ID), or whatever ClearData left.
     */
    public static String getAccountID()
    {
    	return sStatisticsData.m_accountID;
    }   

    public static String getGender()
    {
    	return sStatisticsData.m_gender;
    }

    public static String getRoleID()
    {
    	return sStatisticsData.m_roleID;
    }

    public static String getAreaID()
    {
    	return sStatisticsData.m_areaID;
    }

    public static String getAreaName()
    {
    	return sStatisticsData.m_areaName;
    }

    public static String getRoleName()
    {
    	return sStatisticsData.m_roleName;
    }

    public static String getLevel()
    {
    	return sStatisticsData.m_roleLevel;
    }

    public static String getRoleJob()
    {
    	return sStatisticsData.m_roleJob;
    }

    public static String getGameGoldBalance()
    {
    	return sStatisticsData.m_gameGoldBalance;
    }
    public static String getFightVal()
    {
    	return sStatisticsData.m_fightVal;
    }

    public static String getRMBVal()
    {
    	return sStatisticsData.m_rmbVal;
    }
    
    public static String getGameUnionName()
    {
    	return sStatisticsData.m_gameUnionName;
    }
    
    public static String getVipLv(){
    	return sStatisticsData.m_vipLv;
    }
    
    public static String getRoleCreateTime(){
    	return sStatisticsData.m_roleCreateTime;
    }
    
    /**
     * Looks up the string resource named app_name in the activity's package, and returns an empty
     * string before init has set mActivity.
     */
    public static String getAppName()
    {
    	String appName = "";
    	if(null != PlatformInterface.mActivity)
    	{
    		Resources resources = PlatformInterface.mActivity.getResources();
    		int appNameId = resources.getIdentifier("app_name", "string", PlatformInterface.mActivity.getPackageName());
    		appName = PlatformInterface.mActivity.getString(appNameId);
    	}
    	return appName;
    }

    public static String getChannelName()
    {
    	if (sPlatform != null) {
    		return sPlatform.getChannelName();
        }
    	
    	return "";
    }
    
    public static int ExitGame()
    {
    	if (sPlatform != null) {
    		return sPlatform.exitGame();
        }
    	
    	return 0;
    }
    
    /**
     * Tracking first records the recharge start and the order, both in CNY with priceT as the
     * amount, and then the platform starts the payment. A tracking exception is printed and does
     * not stop the payment.
     */
    public static void doSdkPay(String productId, String productName, String productDesc, int price, float priceT, String orderId) 
    {
    	
    	if(mHaveAdTracking)
		{
			try
			{
				com.solsario.tracking.sdk.Tracking.setRechargeStart(getAccountID(), getRoleID(), orderId, "", "CNY", priceT);
				com.solsario.tracking.sdk.Tracking.setOrder(getAccountID(), getRoleID(), orderId, "CNY", priceT);
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
			
		}
    	if (sPlatform != null) {
    		sPlatform.doSdkPay(productId, productName, productDesc, price, priceT, orderId);
        }
    }

    public static boolean quickLogin() {
    	if (sPlatform != null) {
    		return sPlatform.quickLogin();
        }
    	
    	return false;
    }
    
    public static void onStart() {
    	if (sPlatform != null) {
    		sPlatform.onStart();
        }
    }
    
    public static void onStop() {
    	if (sPlatform != null) {
    		sPlatform.onStop();
        }
    }
    
    public static void onDestroy() 
    {
        if (sPlatform != null) {
            sPlatform.onDestroy();
        }
    }
    
    public static void onResume() {
    	
    	if (sPlatform != null) {
    		sPlatform.onResume();
        }
    }
    
    public static void onPause() {
    	
    	if (sPlatform != null) {
    		sPlatform.onPause();
        }
    }
    
    public static void onConfigurationChanged(Configuration newConfig)
    {
        if (sPlatform != null) {
            sPlatform.onConfigurationChanged(newConfig);
        }
    }
    
    /**
     * If called before init, sPlatform is still null and only JLibrary.InitEntry runs. Its
     * exceptions are printed so the caller carries on.
     */
    public static void attachBaseContext(Context base)
    {
        if (sPlatform != null) {
            sPlatform.attachBaseContext(base);
        }
        
        try {
        	JLibrary.InitEntry(base);
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }
    
    public static void onSaveInstanceState(Bundle outState) {
    	
    	if (sPlatform != null) {
    		sPlatform.onSaveInstanceState(outState);
        }
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (sPlatform != null) {
			sPlatform.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	public static void onBackPressed() {
        
		if (sPlatform != null) {
            sPlatform.onBackPressed();
        }
    }

	public static void onNewIntent(Intent intent) {
		
		if (sPlatform != null) {
	        sPlatform.onNewIntent(intent);
	    }
	}

	public static void onRestart() {
		
		if (sPlatform != null) {
	        sPlatform.onRestart();
	    }
	}
	
	public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
		
		if (sPlatform != null) {
	        sPlatform.onRequestPermissionsResult(requestCode, permissions, grantResults);
	    }
	}
	
	/**
	 * Each call first applies the type locally, by storing a field or reporting to tracking, and
	 * then forwards the same type and mess to the platform. Types with an empty case, and unknown
	 * types, are only forwarded.
	 */
	public static void DealMessage(int type, String mess) {
		DodLog.Log("type is " + type + " mess is " + mess);
		switch (type) 
    	{
    	default:
    		break;
    	case PlatformDealType.PDTSetAreaID:
    		sStatisticsData.m_areaID = mess; 
    		break;
    	case PlatformDealType.PDTSetAreaName:
    		sStatisticsData.m_areaName = mess; 
    		break;
    	case PlatformDealType.PDTSetRoleID:
    		sStatisticsData.m_roleID = mess; 
    		break;
    	case PlatformDealType.PDTSetRoleName:
    		sStatisticsData.m_roleName = mess; 
    		break;
    	// The field is always stored, but the level goes to tracking only after PDTEnterGame. mess
    	// must parse as an int, for example "35"; otherwise the report is skipped with a printed
    	// stack trace.
    	case PlatformDealType.PDTSetRoleLevel:
    		sStatisticsData.m_roleLevel = mess; 
    		if(mEnteredGame && mHaveAdTracking)
    		{
    			try
    			{
    				int roleLevel = Integer.parseInt(getLevel());
        			com.solsario.tracking.sdk.Tracking.setRoleUpLevel(getAccountID(), getRoleID(), roleLevel);
    			}
    			catch(Exception ex)
    			{
    				ex.printStackTrace();
    			}
			}
    		
    		break;
    	case PlatformDealType.PDTSetRoleJob:
    		sStatisticsData.m_roleJob = mess; 
    		break;
    	case PlatformDealType.PDTSetGold:
    		sStatisticsData.m_gameGoldBalance = mess; 
    		break;
    	case PlatformDealType.PDTSetYuan:
    		sStatisticsData.m_rmbVal = mess; 
    		break;
    	case PlatformDealType.PDTSetCorpName:
    		sStatisticsData.m_gameUnionName = mess; 
    		break;
    	case PlatformDealType.PDTSetFightVal:
    		sStatisticsData.m_fightVal = mess; 
    		break;
    	// Reports whatever account and role IDs are stored now, so PDTAuthInfo and PDTSetRoleID
    	// must arrive before this for the new role to be reported correctly.
    	case PlatformDealType.PDTCreateRole:
    		if(mHaveAdTracking)
    		{
    			try
    			{
            		com.solsario.tracking.sdk.Tracking.setCreateRole(getAccountID(), getRoleID());
    			}
    			catch(Exception ex)
    			{
    				ex.printStackTrace();
    			}
    		}
    		break;
    	// Sets the flag before reporting, so later PDTSetRoleLevel calls are tracked even if this
    	// report throws.
    	case PlatformDealType.PDTEnterGame:
    		mEnteredGame = true;
    		if(mHaveAdTracking)
    		{
    			try
    			{
    				com.solsario.tracking.sdk.Tracking.setLogin(getAccountID(), getRoleID());
    			}
    			catch(Exception ex)
    			{
    				ex.printStackTrace();
    			}
    		}
    		break;
    	case PlatformDealType.PDTUserCenter:
    		break;
    	case PlatformDealType.PDTSetVipLevel:
    		sStatisticsData.m_vipLv = mess; 
    		break;
    	case PlatformDealType.PDTSetRoleCreateTime:
    		sStatisticsData.m_roleCreateTime = mess; 
    		break;
    	case PlatformDealType.PDTExitGame:
    		break;
    	// mess is JSON whose GoodID, Price and OrderID are read as strings and parsed. For
    	// example, {"GoodID":"101","Price":"6.0","OrderID":"A1"} gives goodId 101 and price 6.0. A
    	// missing key or an unparsable number skips the report.
    	case PlatformDealType.PDTChargeSuccess:
    		if (mHaveAdTracking) 
    		{
    			try
    			{
    				JSONObject rechargeJson = new JSONObject(mess);
                    int goodId = Integer.parseInt(rechargeJson.getString("GoodID"));
                    float rechargePriceT = Float.parseFloat(rechargeJson.getString("Price"));
                    String orderId = rechargeJson.getString("OrderID");
    				
                    com.solsario.tracking.sdk.Tracking.setRechargeEnd(getAccountID(), getRoleID(), orderId, goodId, "", "CNY", rechargePriceT);
    			}
    			catch(Exception ex)
    			{
    				ex.printStackTrace();
    			}
    			

			}
    		break;
    	case PlatformDealType.PDTSetGender:
    		sStatisticsData.m_gender = mess; 
    		break;
    	// mess must hold an int uin, stored as the account ID that later tracking calls use.
    	// Registration is compared as authtime against createtime parsed to an int, so authtime
    	// 500 with createtime "500" reports it. If uin is missing, the account ID keeps its old
    	// value.
    	case PlatformDealType.PDTAuthInfo:
    		try
    		{
    			JSONObject obj_auth = new JSONObject(mess);
    			int uin = obj_auth.getInt("uin");
        		sStatisticsData.m_accountID = String.valueOf(uin);
        	
    			if(mHaveAdTracking)
        		{
					int authTime = obj_auth.getInt("authtime");
					String createTime = obj_auth.getString("createtime");
					
					// 首次授权即注册
					if(authTime == Integer.parseInt(createTime))
					{
	            		com.solsario.tracking.sdk.Tracking.setRegister(getAccountID());
					}
        		}
        		
			} catch (Exception e) {
				e.printStackTrace();
			}
    		break;
    	case PlatformDealType.PDTSelectRole:
    		break;
    	case PlatformDealType.PDTUpgrade:
    		break;
    	case PlatformDealType.PDTAuthFailed:
    		break;
    	case PlatformDealType.PDTTurorialCompletion:
    		break;
    	case PlatformDealType.PDTAchievementUnlocked:
    		break;
    	case PlatformDealType.PDTSubscribeMonthCard:
    		break;
    	case PlatformDealType.PDTFirstPay:
    		break;
    	case PlatformDealType.PDTDailycheck:
    		break;
    	case PlatformDealType.PDTShowCustomerService:
    		break;
    	case PlatformDealType.PDTShowFullBanner:
    		break;
    	case PlatformDealType.PDTFinishLoading:
    		break;
    	case PlatformDealType.PDTNaver:
    		break;
    	case PlatformDealType.PDTUpgradeSuc:
    		break;
    	case PlatformDealType.PDTLoadDir:
    		break;
    	case PlatformDealType.PDTLoadDirSuc:
    		break;
    	case PlatformDealType.PDTLevelStage:
    		break;
    	case PlatformDealType.PDTEventLog:
    		break;
    	case PlatformDealType.PDTClickStore:
    		break;
    	case PlatformDealType.PDTClickCurrencyAdd:
    		break;
    	}
    	
    	// Runs after the switch, so the platform already sees the updated fields through the
    	// getters.
    	if (sPlatform != null) {
            sPlatform.DealMessage(type, mess);
        }
	}
	
	public static void PreventIndulge()
	{
		if (sPlatform != null) {
            sPlatform.preventIndulge();
        }
	}
	
	public static boolean supportSwitchAccount() {
    	if (sPlatform != null) {
    		return sPlatform.supportSwitchAccount();
        }
    	
    	return false;
    }
	
	/**
	 * Returns an empty string when the config did not load, lacks the key, or getString throws.
	 */
	public static String GetDodSdkCfg(String key)
	{
		if(mSdkCfgJson == null)
		{
			return "";
		}
		
		if(!mSdkCfgJson.has(key))
		{
			return "";
		}
		
		try
		{
			return mSdkCfgJson.getString(key);
		}
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		
		return "";
	}
	
	/**
	 * Returns the shared object itself, or null if loading failed, so changes a caller makes to it
	 * show up in GetDodSdkCfg.
	 */
	public static JSONObject GetDodSdkCfgJson()
	{
		return mSdkCfgJson;
	}
	
	public static IThirdPlatform GetPlatformObj()
	{
		return sPlatform;
	}	
	
	public static String GetSdkCountryInfo()
	{
		if (sPlatform != null) 
		{
			return sPlatform.getSdkCountryInfo();
		}
		
		return "";
	}
	
	public static void ReqSpringGameFBAct(final int nSpringGameFBActivityId, final boolean isNeedCacheAward)
	{
		if (sPlatform != null) 
		{
			sPlatform.reqSpringGameFBAct(nSpringGameFBActivityId, isNeedCacheAward);
		}
			
	}
	
	/**
	 * Builds a language-country tag from the first configured locale on API 24 and later, or from
	 * the legacy locale field before that. For example, language "in" with country "ID" gives
	 * "id-ID", and a locale without a country gives "en-". It needs init to have set mActivity.
	 */
	public static String GetLocalLanguage()
	{
	    Locale locale = null;
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
	        locale = mActivity.getResources().getConfiguration().getLocales().get(0);
	    } else{
	        locale = mActivity.getResources().getConfiguration().locale;
	    }
	    
	    String szLanguage = locale.getLanguage();
	    
	    //安卓有些语言代码是旧的，需要转换下
		if (szLanguage.equals("in")){
			szLanguage = "id";
		}
		if (szLanguage.equals("iw")){
			szLanguage = "he";
		}
		if (szLanguage.equals("ji")){
			szLanguage = "yi";
		}
	    return szLanguage + "-" + locale.getCountry();
	    
	}
}
