/*
 * Starts, tracks and installs a single APK download through the system DownloadManager. Create
 * must run first, because every other method goes through the stored context. StartDownload
 * enqueues a Wi-Fi-only download and saves its id and URL in the default shared preferences, so
 * the same download can be found again after a restart. GetDownloadStateData turns the system's
 * progress row into a small JSON string for the caller. InstallApk looks up the finished file by
 * the saved id, opens it with a package-archive view intent, and then forgets the id.
 */
package com.galrodex.dodlib;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.content.FileProvider;
import android.util.Log;

import java.io.File;

public class ApkDownloadMgr extends DodLibBaseMgr {
    /**
     * Set only by Create and used by every other method, including Destroy, so calling any of them
     * before Create fails on a null context.
     */
    public Context mContext = null;
    /**
     * Registered lazily by the first StartDownload and unregistered by Destroy, so only one
     * receiver is ever active per instance.
     */
    BroadcastReceiver mReceiver = null;

    /**
     * Shown as the title of the download notification.
     */
    String mTitle = null;
    /**
     * Preference keys shared by all instances, so only one tracked download exists at a time and a
     * new StartDownload overwrites the previous id and URL.
     */
    static String mProgDownID = "com.galrodex.xgame.down_prog_id";
    static String mProgDownUri = "com.galrodex.xgame.down_prog_uri";

    public ApkDownloadMgr(String title) {
        mTitle = title;
    }

    @Override
    public boolean Create(Activity activity) {
        mContext = activity;

        return true;
    }

    @Override
    public void Destroy() {
        // Destroy does nothing when StartDownload never ran, because no receiver was registered.
        if (mReceiver != null) {
            mContext.unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    private String GetApkFileName(String downloadUrl) {
        int nSp = downloadUrl.lastIndexOf("/");
        if (nSp <= 0)
            return null;
        String name = downloadUrl.substring(nSp + 1);
        if (!name.endsWith(".apk"))
            return null;
        return name;
    }

    /**
     * Passes the URL to whichever app handles ACTION_VIEW. The result is not tracked, and the
     * method returns true whenever startActivity does not throw.
     */
    public boolean ManualDownload(String downloadUrl) {
        Uri uri = Uri.parse(downloadUrl);
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        mContext.startActivity(it);

        return true;
    }

    public boolean StartDownload(String downloadUrl) {
        // 获取系统下载服务
        DownloadManager downloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        if (downloadManager == null) {
            Log.e("galrodex", "getSystemService(DOWNLOAD_SERVICE) failed");
            return false;
        }

        Log.e("galrodex", "downloadUrl:"+downloadUrl);
        // The previously saved download is removed before the new URL is checked, so a rejected
        // URL still leaves no older download in the system. When nothing was saved, the id is 0.
        long id = GetExistDownID();
        downloadManager.remove(id);

        Uri uri = Uri.parse(downloadUrl);
        if (uri == null) {
            Log.e("galrodex", "invalid download uri:" + downloadUrl);
            return false;
        }

        String name = GetApkFileName(downloadUrl);
        if (name == null) {
            Log.e("galrodex", "invalid apk download url: " + downloadUrl);
            return false;
        }

        // Limited to Wi-Fi, so on mobile data the download waits with PAUSED_QUEUED_FOR_WIFI,
        // which ConvStatusReason turns into a message asking for Wi-Fi.
        DownloadManager.Request request = new DownloadManager.Request(uri);
        //设置在什么网络情况下进行下载
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
        request.setVisibleInDownloadsUi(true);
        request.setMimeType("application/vnd.android.package-archive");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);// 下载过程中通知栏显示通知
        // Saves the file as "prog/<name>" under the app's external files directory, keeping the
        // name taken from the URL.
        request.setDestinationInExternalFilesDir(mContext, "prog", name);
        request.setTitle(mTitle);

        long downloadId = downloadManager.enqueue(request);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        if (prefs == null) {
            Log.e("galrodex", "getDefaultSharedPreferences failed");
            return false;
        }
        SharedPreferences.Editor editor = prefs.edit();
        // The id and URL are saved together; GetDownloadStateData compares against this URL, and
        // InstallApk looks up the file by this id.
        editor.putLong(mProgDownID, downloadId);
        editor.putString(mProgDownUri, downloadUrl);
        editor.commit();

        // Only the first successful call registers the receiver for the system's completion
        // broadcast; later calls reuse it.
        if (mReceiver == null) {
            mReceiver = new DodDownCompleteReciver(this);
            mContext.registerReceiver(mReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        }

        return true;
    }

    /**
     * Returns 0 when no download has been saved. Callers treat any id <= 0 as meaning no download.
     */
    public long GetExistDownID() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        if (prefs == null) {
            Log.e("galrodex", "getDefaultSharedPreferences failed");
            return 0;
        }

        return prefs.getLong(mProgDownID, 0);
    }

    public String GetExistDownUri() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        if (prefs == null) {
            Log.e("galrodex", "getDefaultSharedPreferences failed");
            return null;
        }

        return prefs.getString(mProgDownUri, null);
    }

    /**
     * Returns the download's local URI string, or null when the system has no row for the id or
     * the cursor is null.
     */
    private String getDownloadPath(Context context, long downId) {
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downId);
        DownloadManager downloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);

        Cursor cursor = downloadManager.query(query);
        String path = null;
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI);
                    path = cursor.getString(columnIndex);
                }
            } finally {
                cursor.close();
            }
        }

        return path;
    }

    /**
     * Only checks that the file exists at the given path; the file's content is not inspected.
     */
    public boolean IsApkFileValid(String uriPath) {
        File file = new File(Uri.parse(uriPath).getPath());
        if (!file.exists())
            return false;

        return true;
    }

    // 安装apk
    public boolean InstallApk() {
        // Each step returns false on its own failure: no saved id, no local URI from the system,
        // or no file on disk. Only a file that is actually present reaches the install intent.
        long id = GetExistDownID();
        if (id <= 0) {
            return false;
        }
        String path = getDownloadPath(mContext, id);
        if (path == null)
            return false;
        Uri uri = Uri.parse(path);
        if (uri == null)
            return false;

        String filePath = uri.getPath();
        if (!IsApkFileValid(filePath))
            return false;

        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //判读版本是否在7.0以上
            //参数1 上下文, 参数2 Provider主机地址 和配置文件中保持一致，参数3 共享的文件
            uri = FileProvider.getUriForFile(mContext, "com.galrodex.agame.fileprovider", new File(filePath));
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        } else { //否则使用之前的uri即可
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        }
        // NEW_TASK lets the intent start from any context; READ_URI_PERMISSION lets the installer
        // open the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        mContext.startActivity(intent);

        // Only the id is cleared; the URL stays. A second InstallApk call therefore returns false,
        // and GetDownloadStateData returns null until the next StartDownload.
        RmvExistDownID();
        return true;
    }

    public String GetDownloadStateData(String downloadUrl)
    {
        String uri = GetExistDownUri();
        // A null saved URL passes this check, so the id alone decides the result when no URL was
        // saved.
        if (uri != null && uri.compareTo(downloadUrl) != 0)
            return null;

        DownloadManager downloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        long id = GetExistDownID();
        if (id <= 0)
            return null;

        return getBytesAndStatus(downloadManager, id);
    }

    private void RmvExistDownID() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        prefs.edit().remove(mProgDownID).commit();
    }

    /**
     * Builds JSON from the first row, for example
     * {"DownloadedSize":512,"TotalSize":1024,"Status":2,"StatusReason":""} for a running download.
     * The status value is DownloadManager's raw status constant. Returns null when there is no
     * cursor or no row.
     */
    private String getBytesAndStatus(DownloadManager downloadManager, long id) {
        Cursor cursor = null;

        try {
            DownloadManager.Query query = new DownloadManager.Query().setFilterById(id);
            cursor = downloadManager.query(query);

            if (cursor == null)
                return null;

            if (cursor.moveToFirst()) {
                int bytesDownloaded = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                // The system reports -1 here until the total size is known.
                int bytesTotal = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));

                String reason = "";

                // StatusReason is filled in only for failed or paused downloads; for every other
                // status it stays "".
                if (status == DownloadManager.STATUS_FAILED || status == DownloadManager.STATUS_PAUSED) {
                    int statusReason = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_REASON));
                    reason = ConvStatusReason(status, statusReason);
                } else if (status == DownloadManager.STATUS_SUCCESSFUL) {
                    String uriPath = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                    // 下载完成但文件已不存在时，状态报告为0
                    if (!IsApkFileValid(Uri.parse(uriPath).getPath())) {
                        // 0 matches none of DownloadManager's status constants, so the caller can
                        // tell this case apart from a real success (8).
                        status = 0;
                    }
                }
                return String.format("{\"DownloadedSize\":%d,\"TotalSize\":%d,\"Status\":%d,\"StatusReason\":\"%s\"}",
                        bytesDownloaded, bytesTotal, status, reason);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Maps a failed or paused reason code to a user-facing message, using a generic fallback for
     * codes not listed; any other status gives "".
     */
    protected String ConvStatusReason(int status, int statusReason)
    {
        String reason = "";
        if (status == DownloadManager.STATUS_FAILED) {
            switch (statusReason) {
                case DownloadManager.ERROR_FILE_ALREADY_EXISTS:
                    reason = "文件已经下载成功";
                    break;
                case DownloadManager.ERROR_UNHANDLED_HTTP_CODE:
                case DownloadManager.ERROR_HTTP_DATA_ERROR:
                case DownloadManager.ERROR_TOO_MANY_REDIRECTS:
                    reason = "网络下载失败，请稍后重试";
                    break;
                case DownloadManager.ERROR_FILE_ERROR:
                case DownloadManager.ERROR_INSUFFICIENT_SPACE:
                    reason = "存储空间不够";
                    break;
                case DownloadManager.ERROR_DEVICE_NOT_FOUND:
                    reason = "找不到存储卡";
                    break;
                default:
                    reason = "未知错误";
                    break;
            }
        } else if (status == DownloadManager.STATUS_PAUSED) {
            switch (statusReason) {
                case DownloadManager.PAUSED_QUEUED_FOR_WIFI:
                    reason = "请在WIFI环境下下载更新";
                    break;
                case DownloadManager.PAUSED_WAITING_FOR_NETWORK:
                    reason = "网络无法连接";
                    break;
                case DownloadManager.PAUSED_WAITING_TO_RETRY:
                    reason = "等待重新下载";
                    break;
                default:
                    reason = "未知原因";
                    break;
            }
        }

        return reason;
    }
}
