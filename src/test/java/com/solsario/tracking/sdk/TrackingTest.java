package com.solsario.tracking.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.text.SpannableString;

import com.solsario.tracking.config.ConstConfig;
import com.solsario.tracking.util.CommonUtil;
import com.solsario.tracking.util.HttpNetworkUtil;
import com.solsario.tracking.util.LocationUtil;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import standin.TrackingServer;

@RunWith(RobolectricTestRunner.class)
public class TrackingTest {
    private Application app;
    private TrackingServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new TrackingServer(0);
        ConstConfig.server_url = server.url();
        // Tracking sends its start-up events once per process: the tests that follow them say so.
        setStatic(Tracking.class, "isSDKInited", true);
        Tracking.init(app, "key1", "aid1", "cid1", "channel1", "sub1", false);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void setStatic(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            long start = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue("the main thread was held up", System.currentTimeMillis() - start < 3000);
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    private JSONObject post(String api) throws Exception {
        idleUntil(() -> !server.posts(api).isEmpty());
        return new JSONObject(server.posts(api).get(0));
    }

    @Test
    public void initSendsOpenSdkThenInstallAndStartup() throws Exception {
        setStatic(Tracking.class, "isSDKInited", false);
        Tracking.init(app, "key1", "aid1", "cid1", "channel1", "sub1", false);
        JSONObject openSdk = post("track/processEvent/openSdk");
        assertEquals("key1", openSdk.getString("appKey"));
        assertEquals("channel1", openSdk.getString("channel"));
        assertEquals("android", openSdk.getString("os"));
        JSONObject install = post("track/processEvent/acttime");
        assertEquals("cid1", install.getString("cid"));
        assertFalse(install.getString("oaid").isEmpty());
        assertEquals(CommonUtil.oaid, post("track/processEvent/startup").getString("oaid"));
        assertEquals("installed", XmlDataUtil.getString(app, "tracking_install", "install", ""));
    }

    @Test
    public void initWithoutAppKeySendsNothing() throws Exception {
        setStatic(Tracking.class, "isSDKInited", false);
        Tracking.init(app, " ", "aid1", "cid1", "channel1", "sub1", false);
        Tracking.setRegister("u1");
        Thread.sleep(500);
        assertTrue(server.posts("track/processEvent/openSdk").isEmpty());
        assertTrue(server.posts("track/register").isEmpty());
    }

    @Test
    public void failedPostIsSentAgainByTheHeartbeat() throws Exception {
        int port = server.port();
        server.stop();
        XmlDataUtil.addString(app, "tracking_install", "install", "installed");
        setStatic(Tracking.class, "isSDKInited", false);
        Tracking.init(app, "key1", "aid1", "cid1", "channel1", "sub1", false);
        Context context = app;
        BooleanSupplier kept = () -> !context.getSharedPreferences(HttpNetworkUtil.FAILURE_XML, 0).getAll().isEmpty();
        idleUntil(kept);

        server = new TrackingServer(port);
        post("track/processEvent/openSdk");
        assertTrue(server.posts("track/processEvent/acttime").isEmpty());
        idleUntil(() -> !kept.getAsBoolean());
    }

    @Test
    public void eventsPostTheirFieldsAndDropBadInput() throws Exception {
        Tracking.setRegister("");
        Tracking.setRegister("u1");
        Tracking.setCreateRole("u1", "");
        Tracking.setCreateRole("u1", "r9");
        Tracking.setLogin("", "r9");
        Tracking.setLogin("u1", "r9");
        Tracking.setFinishTask("u1", "r9", 0);
        Tracking.setFinishTask("u1", "r9", 4);
        Tracking.setRoleUpLevel("u1", "r9", 0);
        Tracking.setRoleUpLevel("u1", "r9", 5);
        Tracking.setConsumer("u1", "r9", 0, 1.5, 2);
        Tracking.setConsumer("u1", "r9", 6, 1.5, 2);
        Tracking.setOrder("u1", "r9", "o1", "CNY", 0);
        Tracking.setOrder("u1", "r9", "o1", "CNY", 6.5);
        Tracking.setRechargeEnd("u1", "r9", "o1", 3, "", "CNY", 0);
        Tracking.setRechargeEnd("u1", "r9", "o1", 3, "", "CNY", 6.5);

        JSONObject recharge = post("track/recharge");
        assertEquals("FREE", recharge.getString("paymentType"));
        assertEquals(3, recharge.getInt("payGoodsId"));
        assertEquals("u1", post("track/register").getString("uid"));
        assertEquals("r9", post("track/createrole").getString("roleId"));
        assertEquals("r9", post("track/login").getString("roleId"));
        assertEquals(4, post("track/finishtask").getInt("taskId"));
        assertEquals(5, post("track/levelup").getInt("level"));
        assertEquals(6, post("track/consumer").getInt("goodsId"));
        assertEquals(6.5, post("track/order").getDouble("currencyAmount"), 0);
        for (String api : new String[]{"track/register", "track/createrole", "track/login", "track/finishtask",
                "track/levelup", "track/consumer", "track/order", "track/recharge"})
            assertEquals(api, 1, server.posts(api).size());
    }

    @Test
    public void channelReportCarriesItsInstallTime() throws Exception {
        Tracking.vivo_report(app, "vivo-info", "1700000000");
        JSONObject report = post("ad/vivo/vivo_report");
        assertEquals("vivo-info", report.getString("channelinfo"));
        assertEquals("1700000000", report.getString("installtime"));
        assertEquals("android", report.getString("os"));
    }

    @Test
    public void checkAccountAndRoleComparesBothParts() {
        Tracking.setLogin("u1", "r9");
        ConstConfig.DebugMode = true;
        CommonUtil.checkAccountAndRole(app, "u1", "r9");
        ConstConfig.DebugMode = false;
        assertTrue(ShadowLog.getLogsForTag("TrackingIO").stream().anyMatch(l -> l.msg.endsWith("account the same: true")));
        assertTrue(ShadowLog.getLogsForTag("TrackingIO").stream().anyMatch(l -> l.msg.endsWith("role the same: true")));
    }

    @Test
    public void compressStringPacksTwoBytesInAChar() {
        assertEquals("\u6162\u6300", CommonUtil.compressString("abc"));
    }

    @Test
    public void installedApplicationsKeepTheirLabels() throws Exception {
        PackageInfo notes = new PackageInfo();
        notes.packageName = "com.example.notes";
        notes.applicationInfo = new ApplicationInfo();
        notes.applicationInfo.packageName = notes.packageName;
        notes.applicationInfo.nonLocalizedLabel = new SpannableString("Notizen für dich");
        shadowOf(app.getPackageManager()).installPackage(notes);

        ByteArrayOutputStream list = new ByteArrayOutputStream();
        for (char packed : CommonUtil.getInstalledApplications(app).toCharArray()) {
            list.write(packed >> 8);
            list.write(packed);
        }
        assertTrue(list.toString("UTF-8").contains("com.example.notes\u0005Notizen für dich\u0005"));
    }

    @Test
    public void locationIsKeptAndPrinted() throws Exception {
        setStatic(LocationUtil.class, "instance", null);
        assertEquals("unknown", LocationUtil.getInstance(app).toString());

        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION");
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(31.5);
        location.setLongitude(121.25);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        setStatic(LocationUtil.class, "instance", null);
        LocationUtil.getInstance(app).requestUpdateLocationOnce();
        setStatic(LocationUtil.class, "instance", null);
        assertEquals("31.5|121.25", LocationUtil.getInstance(app).toString());
    }
}
