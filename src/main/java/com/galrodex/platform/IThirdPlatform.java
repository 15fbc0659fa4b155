/*
 * Defines the contract each channel SDK adapter implements so that PlatformInterface can drive it.
 * It covers one-time setup through initWithInstance and initThirdSdk, and the login, pay, exit and
 * account calls from the game. Android activity lifecycle callbacks are forwarded to it unchanged,
 * and DealMessage receives the game's typed events.
 */
package com.galrodex.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

public interface IThirdPlatform {

	void initWithInstance(Activity activity, Bundle savedInstanceState);
	
	void initThirdSdk();
	
	// Unity调用登录接口如果需要快速登录反回true，不需要返回false
	boolean quickLogin();
	
	void GameToPlatformLogout();
	
	/**
	 * PlatformInterface.doSdkLogin returns this value unchanged to the game, and calls it only
	 * when quickLogin returned false.
	 */
	int login();
	
	void doSdkPay(String productId, String productName, String productDesc, int price, float priceT, String orderId);
	
	int exitGame();
	
	String getSdkCountryInfo();
	
	String getChannelName();
	
	boolean supportSwitchAccount();
	
	void reqSpringGameFBAct(int nSpringGameFBActivityId, boolean isNeedCacheAward);
	
	void onStart();
	
	void onStop();
	
	void onDestroy();
	
	void onResume();
	
	void onPause();
	
	void onConfigurationChanged(Configuration newConfig);
	
	void attachBaseContext(Context base);
	
	void onSaveInstanceState(Bundle outState);
	
	void onActivityResult(int requestCode, int resultCode, Intent data);
	
	void onBackPressed();
	
	void onNewIntent(Intent intent);
	
	void onRestart();
	
	void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
	
	void DealMessage(int type, String mess);
	
	void preventIndulge();
}
