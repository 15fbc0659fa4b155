/*
 * Robolectric tests of ApkDownloadMgr and DodPermission. setUp gives each test a fresh activity,
 * an ApkDownloadMgr created on it, and a DownloadManager already holding one unrelated download.
 * download() starts the .apk download and sets its status on the shadow request, creating the
 * destination file for a finished one. The tests follow the download from start through state
 * queries to the completion broadcast and install intent. They then check the permission prompts
 * with and without a rationale, and below API 23.
 */
package com.galrodex.dodlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(DodLibTest.Runner.class)
public class DodLibTest {
    /**
     * Loads android.Manifest.permission as a device has it: instrumented by Robolectric, it gains
     * an instance field that DodPermission's walk over the permission names can't read.
     */
    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
            // Wraps the default configuration and only keeps android.Manifest$permission out of
            // Robolectric's instrumentation.
            return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                    .doNotAcquireClass("android.Manifest$permission").build();
        }
    }

    private static final String APK_URL = "http://localhost/updates/agame-2.apk";
    private Activity activity;
    private ApkDownloadMgr updater;
    private DownloadManager downloads;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        updater = new ApkDownloadMgr("AGame update");
        updater.Create(activity);
        downloads = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // A device numbers downloads from 1; the shadow from 0, which ApkDownloadMgr takes for none.
        downloads.enqueue(new DownloadManager.Request(Uri.parse("http://localhost/updates/other.apk")));
    }

    /** Starts the download and gives its request the status; finished, its file is there. */
    private File download(int status) throws Exception {
        assertTrue(updater.StartDownload(APK_URL));
        // The shadow keeps each enqueued request by id, so the one ApkDownloadMgr kept can be
        // fetched and given a status.
        DownloadManager.Request request = shadowOf(downloads).getRequest(updater.GetExistDownID());
        shadowOf(request).setStatus(status);
        File apk = new File(shadowOf(request).getDestination().getPath());
        // Nothing downloads under the shadow, so the file is created by hand for a finished
        // download.
        if (status == DownloadManager.STATUS_SUCCESSFUL)
            assertTrue(apk.createNewFile());
        return apk;
    }

    private Intent startedActivity() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void startDownloadKeepsTheDownloadAndWaitsForIt() throws Exception {
        // This url is refused: StartDownload returns false and no id is kept.
        assertFalse(updater.StartDownload("http://localhost/updates/readme.txt"));
        assertEquals(0, updater.GetExistDownID());

        download(DownloadManager.STATUS_RUNNING);
        assertTrue(updater.GetExistDownID() > 0);
        assertEquals(APK_URL, updater.GetExistDownUri());
        // While a download is kept, a receiver for the completion broadcast is registered on the
        // application, and Destroy removes it.
        assertTrue(shadowOf(activity.getApplication()).hasReceiverForIntent(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)));
        updater.Destroy();
        assertFalse(shadowOf(activity.getApplication()).hasReceiverForIntent(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)));
    }

    @Test
    public void downloadStateData() throws Exception {
        download(DownloadManager.STATUS_RUNNING);
        // DownloadManager.STATUS_RUNNING is 2 and STATUS_SUCCESSFUL is 8; the trailing comma keeps
        // a longer number such as 20 from matching.
        assertTrue(updater.GetDownloadStateData(APK_URL).contains("\"Status\":2,"));
        // Another url than the kept download gives null.
        assertNull(updater.GetDownloadStateData("http://localhost/updates/agame-3.apk"));

        File apk = download(DownloadManager.STATUS_SUCCESSFUL);
        assertTrue(updater.GetDownloadStateData(APK_URL).contains("\"Status\":8,"));
        // With the file gone, a finished download reports Status 0.
        assertTrue(apk.delete());
        assertTrue(updater.GetDownloadStateData(APK_URL).contains("\"Status\":0,"));
    }

    /** The one test that reaches FileProvider, which keeps its roots (this test's folders) for the process. */
    @Test
    public void completedDownloadIsInstalledAndForgotten() throws Exception {
        download(DownloadManager.STATUS_SUCCESSFUL);
        long id = updater.GetExistDownID();
        // A broadcast for another id, here id + 1, must start nothing; idle() lets the main looper
        // deliver it before the check.
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id + 1));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(startedActivity());

        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
        Intent install = startedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The install goes through the FileProvider authority and keeps the url's last path
        // segment, agame-2.apk, as the file name.
        assertEquals("content://com.galrodex.agame.fileprovider/prog/agame-2.apk", install.getData().toString());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // After installing, the id is cleared, so a second InstallApk returns false.
        assertEquals(0, updater.GetExistDownID());
        assertFalse(updater.InstallApk());
    }

    @Test
    public void manualDownloadOpensTheUrl() {
        // ManualDownload opens the url itself in a view intent instead of downloading it.
        assertTrue(updater.ManualDownload(APK_URL));
        Intent view = startedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(APK_URL, view.getDataString());
    }

    @Test
    public void permissionIsAskedForAndItsTextShownWhenDue() {
        DodPermission permission = new DodPermission();
        permission.Create(activity);
        // The first check returns false and requests the permission.
        assertFalse(permission.IsPermissionGranted("android.permission.CAMERA", "The camera scans codes"));
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals("android.permission.CAMERA", asked.requestedPermissions[0]);

        // Answers the request with a denial; the given text is then expected as a toast.
        permission.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("The camera scans codes", ShadowToast.getTextOfLatestToast());

        // With the rationale due, the check toasts the new text at once and asks again with a new
        // request.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale("android.permission.CAMERA", true);
        assertFalse(permission.IsPermissionGranted("android.permission.CAMERA", "Scanning needs the camera"));
        assertEquals("Scanning needs the camera", ShadowToast.getTextOfLatestToast());
        assertNotSame(asked, shadowOf(activity).getLastRequestedPermission());
        assertEquals("android.permission.CAMERA", shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        // The microphone check asks for RECORD_AUDIO and returns false until it is granted.
        assertFalse(permission.CheckAndRequesetMicroPhonePermission());
        assertEquals("android.permission.RECORD_AUDIO", shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(activity.getApplication()).grantPermissions("android.permission.CAMERA", "android.permission.RECORD_AUDIO");
        assertTrue(permission.IsPermissionGranted("android.permission.CAMERA", "The camera scans codes"));
        assertTrue(permission.CheckAndRequesetMicroPhonePermission());
    }

    @Test
    public void permissionBeforeApi23IsGrantedAtInstall() {
        DodPermission permission = new DodPermission();
        permission.Create(activity);
        int sdk = Build.VERSION.SDK_INT;
        // Below API 23 permissions are granted at install, so the check returns true without
        // asking.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 22);
        try {
            assertTrue(permission.IsPermissionGranted("android.permission.CAMERA", "The camera scans codes"));
        } finally {
            // Restored in finally, because the static field would otherwise stay changed for later
            // tests in the same process.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }
}
