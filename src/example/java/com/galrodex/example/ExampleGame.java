/*
 * Points ConstConfig.server_url at the TrackingServer and then builds GameActivity. It then makes
 * PlatformInterface calls in game order: login and account data, role data, an order and pay, then
 * exit and logout. Work done on other threads is let through by waitFor, which idles the main
 * looper between checks. It waits first until the UCGameSdk log shows the pay call, then until
 * each TRACKED api has a post. Teardown follows, and only then are the UnityPlayer and UCGameSdk
 * lines printed.
 */
package com.galrodex.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galrodex.platform.PlatformInterface;
import com.solsario.tracking.config.ConstConfig;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import standin.PaySignServer;
import standin.TrackingServer;

/**
 * The start: Unity's part under Robolectric. It starts the stand-in servers and the game's
 * activity, makes the game's calls in order, and prints what reaches Unity and the tracking server.
 * Run it with: mvn -B test -Dtest=ExampleGame
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {
    /**
     * Each api the run waits to see at least one post for before it tears the activity down.
     */
    private static final String[] TRACKED = {"track/processEvent/openSdk", "track/processEvent/acttime",
            "track/processEvent/startup", "track/register", "track/createrole", "track/login",
            "track/levelup", "track/order", "track/recharge"};

    @Test
    public void playsTheGame() throws Exception {
        TrackingServer tracking = new TrackingServer(0);
        PaySignServer paySign = new PaySignServer("example-key");
        // Set before the activity is built, so tracking posts made during its setup already go to
        // this server.
        ConstConfig.server_url = tracking.url();
        try {
            ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();

            PlatformInterface.SetListener(GameActivity.LISTENER);
            PlatformInterface.doSdkLogin();
            PlatformInterface.DealMessage(20, "{\"uin\":1001,\"authtime\":1700000000,\"createtime\":\"1700000000\",\"accountname\":\"player1\"}");
            PlatformInterface.DealMessage(3, "9001");
            PlatformInterface.DealMessage(11, "");
            PlatformInterface.DealMessage(15, "1700000100");
            PlatformInterface.DealMessage(12, "");
            PlatformInterface.DealMessage(5, "2");
            PlatformInterface.DealMessage(18, "{\"GoodID\":\"3\",\"Price\":\"6.0\",\"OrderID\":\"order-1\"}");
            PlatformInterface.doSdkPay("3", "60 gems", paySign.url(), 6, 6.0f, "order-1");
            // The pay goes through a sign request on a worker thread first, so the "pay " log
            // appears only after the main looper has run its answer.
            waitFor(() -> ShadowLog.getLogsForTag("UCGameSdk").stream().anyMatch(l -> l.msg.startsWith("pay ")));
            PlatformInterface.ExitGame();
            PlatformInterface.GameToPlatformLogout();
            for (String api : TRACKED)
                waitFor(() -> !tracking.posts(api).isEmpty());
            game.pause().stop().destroy();

            for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
                if (item.tag.equals("UnityPlayer") || item.tag.equals("UCGameSdk"))
                    System.out.println(item.tag + ": " + item.msg);
            }
        } finally {
            // In finally, so both servers stop even when a call or a wait throws.
            paySign.stop();
            tracking.stop();
        }
    }

    /** Lets the main looper run until done, for 20 seconds at the most. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Gives up silently after 20000 ms and asserts nothing, so a post that never arrives shows
        // only as a line missing from the printout.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end && !done.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}
