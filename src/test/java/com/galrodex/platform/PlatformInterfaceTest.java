/*
 * Robolectric tests of PlatformInterface as GameActivity drives it. Before each test a
 * TrackingServer and a PaySignServer start, ConstConfig.server_url points at the tracking one, and
 * the activity is set up; afterwards the activity is torn down and both servers stop. Results are
 * read from three places: UnityPlayer log lines through unity(), UCGameSdk log lines through
 * ucCall, and the posts each server recorded. idleUntil runs the main looper so answers from
 * worker threads arrive.
 */
package com.galrodex.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import com.galrodex.example.GameActivity;
import com.solsario.tracking.config.ConstConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import standin.PaySignServer;
import standin.TrackingServer;

@RunWith(RobolectricTestRunner.class)
public class PlatformInterfaceTest {
    /**
     * Account data as DealMessage(20, ...) takes it; its uin 1001 and accountname player1 reappear
     * in the register post and in the signed order.
     */
    private static final String AUTH = "{\"uin\":1001,\"authtime\":1700000000,\"createtime\":\"1700000000\",\"accountname\":\"player1\"}";
    private TrackingServer tracking;
    private PaySignServer paySign;
    private ActivityController<GameActivity> game;

    @Before
    public void startGame() throws Exception {
        tracking = new TrackingServer(0);
        paySign = new PaySignServer("test-key");
        // Set before setup, so posts made during init go to this test's server.
        ConstConfig.server_url = tracking.url();
        game = Robolectric.buildActivity(GameActivity.class).setup();
        PlatformInterface.SetListener(GameActivity.LISTENER);
    }

    @After
    public void stopGame() {
        game.pause().stop().destroy();
        paySign.stop();
        tracking.stop();
    }

    /** What reached Unity, as "method json". */
    private static List<String> unity() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityPlayer"))
            messages.add(item.msg.substring(GameActivity.LISTENER.length() + 1));
        return messages;
    }

    private static String ucCall(String name) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UCGameSdk")) {
            // The space after the name keeps "pay" from matching a longer call name; the first
            // matching line wins.
            if (item.msg.startsWith(name + " "))
                return item.msg;
        }
        return null;
    }

    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds of 50 ms, about 10 seconds; then the condition is asserted, so a
        // timeout fails the test.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void initStartsTheSdkFromSdkCfgAndTurnsTrackingOn() throws Exception {
        // The activity's setup alone is expected to initialise the SDK, load DodUCGameID and
        // DodAdAppKey from the config, and ask only for READ_PHONE_STATE.
        assertTrue(ShadowLog.getLogsForTag("ThirdPlatform").stream().anyMatch(l -> l.msg.equals("sdk init succ.")));
        assertEquals("1001", PlatformInterface.GetDodSdkCfg("DodUCGameID"));
        assertEquals("agame-appkey", PlatformInterface.GetDodSdkCfgJson().getString("DodAdAppKey"));
        ShadowActivity.PermissionsRequest asked = shadowOf(game.get()).getLastRequestedPermission();
        assertEquals(Arrays.asList("android.permission.READ_PHONE_STATE"), Arrays.asList(asked.requestedPermissions));

        PlatformInterface.DealMessage(20, AUTH);
        idleUntil(() -> !tracking.posts("track/register").isEmpty());
        // The register post carries the account's uin as uid.
        assertEquals("1001", new JSONObject(tracking.posts("track/register").get(0)).getString("uid"));
    }

    @Test
    public void loginAnswersUnityAndCatchesAnUninitialisedSdk() throws Exception {
        // Login answers at once: return value 1 and one LoginSuccess message whose JSON holds a
        // non-empty sid.
        assertEquals(1, PlatformInterface.doSdkLogin());
        assertEquals(1, unity().size());
        assertTrue(unity().get(0).startsWith("LoginSuccess "));
        // 13 is the length of "LoginSuccess " with its space, leaving only the JSON.
        assertFalse(new JSONObject(unity().get(0).substring(13)).getString("sid").isEmpty());

        UCGameSdk.defaultSdk().deliver(5, "user cancelled");
        assertEquals("LoginCancel {\"desc\":\"user cancelled\"}", unity().get(1));

        // Re-initialises the SDK with an empty ParamInfo; login must then add no message to Unity,
        // so the count stays at 2.
        SDKParams noGame = new SDKParams();
        noGame.put("gameParams", new ParamInfo());
        UCGameSdk.defaultSdk().initSdk(game.get(), noGame);
        PlatformInterface.doSdkLogin();
        assertEquals(2, unity().size());
    }

    @Test
    public void logoutClearsRoleDataAndTellsUnity() {
        PlatformInterface.DealMessage(3, "9001");
        PlatformInterface.GameToPlatformLogout();
        // Logout tells Unity with a fixed JSON and clears the role id set just before to "".
        assertEquals("PlatformToGameLogout {\"test\":\"test\"}", unity().get(0));
        assertEquals("", PlatformInterface.getRoleID());
    }

    @Test
    public void payWithoutAnAccountIsCancelled() {
        PlatformInterface.doSdkPay("3", "60 gems", paySign.url(), 6, 6.0f, "order-1");
        // With no account given, pay ends at once in onPayCancel with type -1.
        assertEquals("onPayCancel {\"type\":-1}", unity().get(0));
    }

    @Test
    public void payReachesTheSdkWithTheServersSign() throws Exception {
        PlatformInterface.DealMessage(20, AUTH);
        PlatformInterface.doSdkPay("3", "60 gems", paySign.url(), 6, 6.0f, "order-1");
        idleUntil(() -> ucCall("pay") != null);
        // The four order fields PaySignServer signs, in key order; the comma after the sign keeps
        // a longer value from matching.
        TreeMap<String, String> order = new TreeMap<>();
        order.put("channel", "uc");
        order.put("amount", "6.0");
        order.put("accountId", "player1");
        order.put("cpOrderId", "order-1");
        assertTrue(ucCall("pay").contains("sign=" + paySign.sign(order) + ","));
        assertTrue(ucCall("pay").contains("notifyUrl=" + paySign.notifyUrl()));
        // A pay that reaches the SDK sends nothing to Unity; the order post follows.
        assertTrue(unity().isEmpty());
        idleUntil(() -> !tracking.posts("track/order").isEmpty());
    }

    @Test
    public void payFailuresOfTheSignServer() throws Exception {
        String serverDown = "onPayCancel {\"type\":-2}";
        PlatformInterface.DealMessage(20, AUTH);
        // A zero-price pay must add no Unity message, while the tracking server's "sign" path,
        // which gives no sign, ends in type -2.
        PlatformInterface.doSdkPay("3", "free gems", paySign.url(), 0, 0f, "order-0");
        PlatformInterface.doSdkPay("3", "60 gems", tracking.url() + "sign", 6, 6.0f, "order-1");
        idleUntil(() -> unity().contains(serverDown));
        assertEquals(Arrays.asList(serverDown), unity());

        paySign.stop();
        // With the sign server stopped the connection fails, giving type -2 again, and no pay ever
        // reached the SDK.
        PlatformInterface.doSdkPay("3", "60 gems", paySign.url(), 6, 6.0f, "order-2");
        idleUntil(() -> unity().size() == 2);
        assertEquals(serverDown, unity().get(1));
        assertEquals(null, ucCall("pay"));
    }

    @Test
    public void exitTellsUnityNotToShowTheGamesExit() {
        assertEquals(1, PlatformInterface.ExitGame());
        assertEquals("OnPlatformExit {\"showGameExit\":0}", unity().get(0));
    }

    @Test
    public void dealMessageKeepsRoleDataAndReportsIt() throws Exception {
        PlatformInterface.DealMessage(20, AUTH);
        PlatformInterface.DealMessage(3, "9001");
        PlatformInterface.DealMessage(1, "7");
        PlatformInterface.DealMessage(11, "");
        PlatformInterface.DealMessage(12, "");
        PlatformInterface.DealMessage(5, "");
        // With only ids set, submitRoleData is expected to fill in roleName emptyName, roleLevel
        // 1, zoneName 1区 and roleCTime 0.
        assertEquals("submitRoleData {roleCTime=0, roleId=9001, roleName=emptyName, zoneId=7, roleLevel=1, zoneName=1区}",
                ucCall("submitRoleData"));
        // The level goes from "" to 12, yet exactly one levelup post is expected, and it carries
        // 12.
        PlatformInterface.DealMessage(5, "12");
        PlatformInterface.DealMessage(18, "{\"GoodID\":\"3\",\"Price\":\"6.0\",\"OrderID\":\"order-1\"}");
        assertEquals("1001", PlatformInterface.getAccountID());
        assertEquals("9001", PlatformInterface.getRoleID());
        assertEquals("7", PlatformInterface.getAreaID());
        assertEquals("12", PlatformInterface.getLevel());

        // Posts go out one at a time in call order, so once recharge is there the earlier posts
        // have been sent too.
        idleUntil(() -> !tracking.posts("track/recharge").isEmpty());
        assertEquals("9001", new JSONObject(tracking.posts("track/createrole").get(0)).getString("roleId"));
        assertEquals("9001", new JSONObject(tracking.posts("track/login").get(0)).getString("roleId"));
        assertEquals(1, tracking.posts("track/levelup").size());
        assertEquals(12, new JSONObject(tracking.posts("track/levelup").get(0)).getInt("level"));
        assertEquals("order-1", new JSONObject(tracking.posts("track/recharge").get(0)).getString("orderId"));
    }

    @Test
    @Config(qualifiers = "in-rID")
    public void queries() {
        assertEquals("AGame", PlatformInterface.getAppName());
        assertEquals("uc", PlatformInterface.getChannelName());
        assertEquals(null, PlatformInterface.GetSdkCountryInfo());
        assertTrue(PlatformInterface.supportSwitchAccount());
        assertFalse(PlatformInterface.quickLogin());
        assertEquals("", PlatformInterface.GetDodSdkCfg("NoSuchKey"));
        assertEquals("id-ID", PlatformInterface.GetLocalLanguage());
        assertSame(game.get(), PlatformInterface.getCurActivity());
        assertNotNull(PlatformInterface.GetPlatformObj());
    }

    @Test
    public void requestPermissionListAsksForEachPermission() {
        // A JSON array asks for all of its permissions in one request.
        PlatformInterface.RequestPermissionList("[\"android.permission.CAMERA\",\"android.permission.RECORD_AUDIO\"]");
        ShadowActivity.PermissionsRequest asked = shadowOf(game.get()).getLastRequestedPermission();
        assertEquals(Arrays.asList("android.permission.CAMERA", "android.permission.RECORD_AUDIO"),
                Arrays.asList(asked.requestedPermissions));

        PlatformInterface.RequestPermissionList("android.permission.CAMERA");
        // A plain string, not a JSON array, makes no new request, so the last request is still the
        // same object.
        assertSame(asked, shadowOf(game.get()).getLastRequestedPermission());
    }

    @Test
    public void destroyedActivityGetsNoMoreSdkEvents() {
        game.pause().stop().destroy();
        // After destroy, an SDK event must no longer reach Unity.
        UCGameSdk.defaultSdk().deliver(4, "late-sid");
        assertTrue(unity().isEmpty());
        // A fresh activity, so the teardown in stopGame has a live one to destroy.
        game = Robolectric.buildActivity(GameActivity.class).setup();
    }
}
